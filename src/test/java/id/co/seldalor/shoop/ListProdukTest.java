/*
 * Checks product lists opened from Home's categories, from the profile header and by tag, against
 * the backend's seed data. Each test signs in and opens Home through Langkah.home, follows the
 * started ListProduk with berikut, and waits with tunggu, because rows arrive in the background.
 * Titles are read with judul, which keeps only texts that are product titles on the backend.
 */
package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.AksesDataServer;

/** J10: a category's product list, filtered through its right menu; a product opens its details. */
@RunWith(RobolectricTestRunner.class)
public class ListProdukTest extends Langkah {

    @Test
    public void kategoriDisaringDanProdukDibuka() {
        Home h = home("citra@demo.example");
        HomeTest.kategori(h, "For Him");
        ListProduk l = berikut(ListProduk.class);
        assertEquals("For Him", l.judul.getText().toString());
        // The listview id holds the pull-to-refresh wrapper, and the rows live in the ListView
        // inside it.
        ListView lv = tarik(l.findViewById(R.id.listview));
        // judul counts only product titles, so header and label texts cannot satisfy this wait
        // early.
        tunggu(() -> judul(lv).size() == 2);
        assertEquals(Arrays.asList("Jam Tangan Kulit", "Kemeja Flanel Kotak"), judul(lv));

        l.right.performClick();
        View menu = HomeTest.pilih(l, "Filter (For Him)", R.id.judul_sort, "Cheapest first");
        menu.findViewById(R.id.cari).performClick();
        // The old order stays on screen until the sorted reload arrives, so the wait is on the new
        // first title.
        tunggu(() -> judul(lv).get(0).equals("Kemeja Flanel Kotak"));
        assertEquals(Arrays.asList("Kemeja Flanel Kotak", "Jam Tangan Kulit"), judul(lv));

        // a tap on a product shows its details in the sliding panel
        cari(lv, "Jam Tangan Kulit").performClick();
        View detail = l.findViewById(R.id.product_details);
        tunggu(() -> teks(detail).contains("Jam tangan tali kulit asli, tahan air."));

        // a keyword no product has leaves the list empty
        l.right.performClick();
        // Reopens the menu at its search part, with no sort option picked this time.
        menu = HomeTest.pilih(l, "Filter (For Him)", R.id.judul_search, null);
        ((EditText) menu.findViewById(R.id.keywords)).setText("sepeda");
        menu.findViewById(R.id.cari).performClick();
        tunggu(() -> judul(lv).isEmpty());
    }

    /** The user's own and loved products from the profile header, and a tag's products. */
    @Test
    public void produkPenggunaDanTag() {
        // The likes are set straight on the backend with the user's key before the login, so the
        // profile already counts them.
        String key = BackendServer.loginKey(BackendServer.userByEmail("andi@demo.example"));
        for (String judul : new String[] {"Tas Rajut Handmade", "Batik Tulis Yogya"}) {
            AksesDataServer ak = new AksesDataServer();
            ak.addParam("id_product", BackendServer.productByTitle(judul).id);
            ak.getRespon("https://api.backend.example/app/api/v2/like/set_like", "POST", key);
        }
        Home h = home("andi@demo.example");
        View profil = HomeTest.halaman(h, 0);
        tunggu(() -> profil.findViewById(R.id.layout_like).isShown());
        profil.findViewById(R.id.layout_like).performClick();
        assertEquals(Arrays.asList("Batik Tulis Yogya", "Tas Rajut Handmade"), daftar(berikut(ListProduk.class), "I love it"));
        profil.findViewById(R.id.layout_post).performClick();
        assertEquals(Arrays.asList("Jam Tangan Kulit", "Kemeja Flanel Kotak"), daftar(berikut(ListProduk.class), "My Products"));

        // Opened directly with the tag extra, and the screen's title is expected to be the tag
        // itself.
        Intent i = new Intent(c, ListProduk.class).putExtra("tag", "kemeja");
        assertEquals(Arrays.asList("Kemeja Flanel Kotak"), daftar(Robolectric.buildActivity(ListProduk.class, i).setup().get(), "kemeja"));
    }

    /** The titles the list shows once loaded, after checking the screen's title. */
    static List<String> daftar(ListProduk l, String judul) {
        assertEquals(judul, l.judul.getText().toString());
        ListView lv = tarik(l.findViewById(R.id.listview));
        // Waits only for a non-empty list, so it returns whatever the first load with any product
        // shows.
        tunggu(() -> !judul(lv).isEmpty());
        return judul(lv);
    }
}
