/*
 * Checks the Order screen. Orders are placed straight on the backend, then Home's order button
 * opens Order, and its two pager tabs are read for product titles and row texts. A row is then
 * tapped, and the started ProductDetails screen is read to see whether it opens as the seller's
 * product or as the user's own.
 */
package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.AksesDataServer;

/** J14: Home's order button, the Buying and Selling tabs from the backend, a row opening its product. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends Langkah {

    /** The buyer orders the product, as Buy does. */
    static void pesan(String pembeli, String judul) {
        AksesDataServer ak = new AksesDataServer();
        ak.addParam("id_product", BackendServer.productByTitle(judul).id);
        ak.addParam("address", "Jl. Merdeka 1");
        ak.addParam("quantity", "1");
        ak.addParam("id_location", "97");
        String key = BackendServer.loginKey(BackendServer.userByEmail(pembeli));
        // Any status other than 1 fails here, before any screen is opened.
        assertEquals(1, ak.getRespon("https://api.store.example/api/v2/order/add_order", "POST", key).optInt("status"));
    }

    static ListView tab(Order o, int i) {
        // Takes the fragment the pager adapter gives for tab i and the pull-to-refresh list inside
        // its view. That view must already exist, so this is called only after Order is set up.
        View v = ((FragmentPagerAdapter) ((ViewPager) o.findViewById(R.id.pager)).getAdapter()).getItem(i).getView();
        return tarik(v.findViewById(R.id.list));
    }

    /** Taps the row and returns the texts of the product screen it opens. */
    static List<String> buka(ListView lv, String judul) {
        ketuk(lv, judul);
        ProductDetails d = berikut(ProductDetails.class);
        // The detail screen loads in the background, so its texts are read once the product's
        // title is among them.
        tunggu(() -> teks(d.getWindow().getDecorView()).contains(judul));
        return teks(d.getWindow().getDecorView());
    }

    @Test
    public void tabBeliDanJualMembukaProduk() {
        pesan("andi@demo.example", "Tablet Bekas Mulus");
        pesan("andi@demo.example", "Tas Rajut Handmade");
        // Ordered by a second buyer, and the Selling expectation shows it is one of the first
        // user's products, giving two Buying rows and one Selling row.
        pesan("budi@demo.example", "Kemeja Flanel Kotak");
        Home h = home("andi@demo.example");
        h.findViewById(R.id.order).performClick();
        Order o = berikut(Order.class);
        assertTrue(teks(o.getWindow().getDecorView()).containsAll(Arrays.asList("Buying", "Selling")));
        ListView beli = tab(o, 0), jual = tab(o, 1);
        // The two tabs load separately, so the wait covers both counts together.
        tunggu(() -> judul(beli).size() == 2 && judul(jual).size() == 1);
        assertEquals(Arrays.asList("Tas Rajut Handmade", "Tablet Bekas Mulus"), judul(beli));
        assertEquals(Arrays.asList("Kemeja Flanel Kotak"), judul(jual));
        // The Selling row also carries the buyer's details and the address given in pesan.
        assertTrue(teksBaris(jual).containsAll(Arrays.asList("Budi Santoso", "budi@demo.example", "Jl. Merdeka 1", "Jakarta Pusat")));

        // a bought product opens as the seller's (to message); a sold one as the user's own
        assertTrue(buka(beli, "Tablet Bekas Mulus").containsAll(Arrays.asList("Budi Santoso", "Message")));
        List<String> sendiri = buka(jual, "Kemeja Flanel Kotak");
        assertTrue(sendiri.contains("Update product to out of stock"));
        assertFalse(sendiri.contains("Message"));
    }
}
