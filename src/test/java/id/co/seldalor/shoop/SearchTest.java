/*
 * Exercises the Search screen against the backend replacement. A keyword search fills
 * product_custom_list with one page plus a load-more row, and an idle scroll at the end appends
 * the next page. Tapping a result opens SellProduct prefilled with the web product's title, price,
 * tags, description and a downloaded copy of its photo, which then publishes. The second test
 * checks that next-page loads after putus() keep the products already listed.
 */
package id.co.seldalor.shoop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.Constants;

/** J12: products found on the web, paged, one copied into the sell form with its photo. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends Langkah {

    @Test
    public void produkWebDisalinKeFormJual() throws Exception {
        masuk("citra@demo.example");
        // started as DialogAddImage's browse button does
        Search cari = Robolectric.buildActivity(Search.class, new Intent(c, Search.class)).setup().get();
        ListView daftar = cari.findViewById(R.id.product_custom_list);
        // Delivered before any adapter exists, so the test fails if an idle scroll with no results
        // throws.
        cari.onScrollStateChanged(daftar, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // a fling before any search

        ((EditText) cari.findViewById(R.id.keyword)).setText("pria");
        cari.findViewById(R.id.cari).performClick();
        tunggu(() -> daftar.getAdapter() != null);
        assertEquals(16, daftar.getAdapter().getCount()); // a page of 15 and the "load more" row
        // The load-more row has no product behind it, so getItem returns null at position 15.
        assertNull(daftar.getAdapter().getItem(15));
        // setSelection only moves the list. The wait makes 15 the last visible position before the
        // test delivers the idle scroll itself, as the end of a fling would.
        daftar.setSelection(15);
        tunggu(() -> daftar.getLastVisiblePosition() == 15);
        cari.onScrollStateChanged(daftar, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // scrolled to the end
        // Going from 16 to 17 rows shows the next page was appended after the first.
        tunggu(() -> daftar.getAdapter().getCount() == 17);

        // Position 0 is the first web product; no view is passed with the click.
        daftar.performItemClick(null, 0, 0);
        SellProduct jual = berikut(SellProduct.class);
        assertEquals("Kemeja Batik Pria Lengan Panjang", ((EditText) jual.findViewById(R.id.ETtitle)).getText().toString());
        assertEquals("150000", ((EditText) jual.findViewById(R.id.ETprice)).getText().toString());
        assertEquals("batik,kemeja", ((EditText) jual.findViewById(R.id.ETag)).getText().toString());
        assertEquals("Kemeja batik pria bahan katun, ukuran M sampai XL.", ((EditText) jual.findViewById(R.id.ETdescription)).getText().toString());
        // The form keeps the downloaded photo's path as the image view's tag. The saved name
        // (web-shop-1001) differs from the backend's (web-1001), yet the bytes must be identical.
        String foto = (String) jual.findViewById(R.id.img1).getTag();
        assertEquals(Constants.path_image_shoop + "web-shop-1001.jpg", foto);
        assertArrayEquals(BackendServer.image("web-1001.jpg"), Files.readAllBytes(new File(foto).toPath()));

        // The copied details open with the form, so its description and tags are published.
        tunggu(() -> jual.findViewById(R.id.layout_more_detail).isShown() && ((Spinner) jual.findViewById(R.id.kota)).getSelectedItem() != null);
        // Publishing stores the product on the backend asynchronously, hence the wait on its
        // title.
        jual.findViewById(R.id.Bdoneproductdetail).performClick();
        tunggu(() -> BackendServer.productByTitle("Kemeja Batik Pria Lengan Panjang") != null);
        BackendServer.Product p = BackendServer.productByTitle("Kemeja Batik Pria Lengan Panjang");
        assertEquals("Kemeja batik pria bahan katun, ukuran M sampai XL.", p.desc);
        // The comma-separated field becomes a list: "batik,kemeja" gives [batik, kemeja].
        assertEquals(Arrays.asList("batik", "kemeja"), p.tags);
    }

    @Test
    public void halamanBerikutGagalTidakMembuangProduk() {
        masuk("citra@demo.example");
        Search cari = Robolectric.buildActivity(Search.class, new Intent(c, Search.class)).setup().get();
        ListView daftar = cari.findViewById(R.id.product_custom_list);
        ((EditText) cari.findViewById(R.id.keyword)).setText("pria");
        cari.findViewById(R.id.cari).performClick();
        tunggu(() -> daftar.getAdapter() != null);
        // putus() comes only after the first page is listed, so the first search succeeds and only
        // the later loads are affected.
        putus();
        // Each pass recomputes the last position and scrolls there. It then delivers an idle
        // scroll and waits for cari_produk to reach FINISHED, so the second attempt starts only
        // after the first has ended.
        for (int i = 0; i < 2; i++) { // scrolled to the end twice
            int akhir = daftar.getAdapter().getCount() - 1;
            daftar.setSelection(akhir);
            tunggu(() -> daftar.getLastVisiblePosition() == akhir);
            cari.onScrollStateChanged(daftar, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            tunggu(() -> cari.cari_produk.getStatus() == AsyncTask.Status.FINISHED);
        }
        // 15 rows means the first page's 15 products stay, while the load-more row (16 before) is
        // gone.
        assertEquals(15, daftar.getAdapter().getCount());
    }
}
