/*
 * Tests the three Home pages against BackendServer: the profile list of one's own products, the
 * browse grid of categories, and the feed. It covers the side-menu filters, row recycling, paging
 * at the end of a list and a failed page. The helpers reach into the views as a user would:
 * fragmen and halaman get a pager page, pilih taps through a side menu, kategori taps a category
 * cell, diAkhir scrolls a list to its end and reports it idle, and jual adds a product through the
 * API. Two tests add thirty products so there is more than one page.
 */
package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.AksesDataServer;

/** J8: Home's profile, browse and feed pages from the backend, filtered through the side menus. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Langkah {

    /** Home's pager page i (0 profile, 1 browse, 2 feed) and its view. */
    static Fragment fragmen(Home h, int i) {
        // The test reads the returned fragment's view, so the adapter's getItem must give back the
        // page already on screen.
        return ((FragmentPagerAdapter) ((ViewPager) h.findViewById(R.id.pagers)).getAdapter()).getItem(i);
    }

    static View halaman(Home h, int i) {
        return fragmen(h, i).getView();
    }

    /** In the open side menu titled judulMenu: opens a section and ticks an option (if any), as a finger would. */
    static View pilih(Activity a, String judulMenu, int bagian, String opsi) {
        View menu = cari(a.getWindow().getDecorView(), judulMenu);
        while (menu.findViewById(R.id.cari) == null) menu = (View) menu.getParent();
        menu.findViewById(bagian).performClick();
        // The option text sits inside its clickable row, so the click goes to the text's parent.
        if (opsi != null) ((View) cari(menu, opsi).getParent()).performClick();
        return menu;
    }

    /** Taps a category cell on Home's browse page. */
    static void kategori(Home h, String nama) {
        ((View) cari(halaman(h, 1), nama).getParent()).findViewById(R.id.top_image).performClick();
    }

    @Test
    public void halamanTerisiDanMenuSampingMenyaring() {
        Home h = home("andi@demo.example");
        ListView profil = halaman(h, 0).findViewById(R.id.list_produk);
        ListView feed = tarik(halaman(h, 2).findViewById(R.id.listview));
        tunggu(() -> judul(profil).size() == 2 && judul(feed).size() == 6);
        assertEquals(Arrays.asList("Jam Tangan Kulit", "Kemeja Flanel Kotak"), judul(profil));
        assertEquals(Arrays.asList("Batik Tulis Yogya", "Lulur Tradisional", "Tas Rajut Handmade", "Tablet Bekas Mulus",
                "Jam Tangan Kulit", "Kemeja Flanel Kotak"), judul(feed));
        assertTrue(teks(halaman(h, 0)).containsAll(Arrays.asList("Andi Wijaya", "2", "Posts")));

        // profile: the left menu sorts the own products, cheapest first
        h.left.performClick();
        h.left.performClick();
        // Nothing changes until cari is tapped, which applies the chosen sort.
        View kiri = pilih(h, "Filter (My Stream)", R.id.judul_sort, "Cheapest first");
        kiri.findViewById(R.id.cari).performClick();
        tunggu(() -> judul(profil).get(0).equals("Kemeja Flanel Kotak"));
        assertEquals(Arrays.asList("Kemeja Flanel Kotak", "Jam Tangan Kulit"), judul(profil));

        // feed: the right menu keeps the category "For Him" (Men's Clothing and Watches)
        h.right.performClick();
        h.right.performClick();
        h.right.performClick();
        View kanan = pilih(h, "Filter (Feed)", R.id.judul_kategori, "For Him");
        kanan.findViewById(R.id.cari).performClick();
        tunggu(() -> judul(feed).size() == 2);
        assertEquals(Arrays.asList("Jam Tangan Kulit", "Kemeja Flanel Kotak"), judul(feed));

        // browse: the top categories from the backend, each opening its product list
        assertTrue(teks(halaman(h, 1)).containsAll(Arrays.asList("For Him", "For Her", "Gadgets and Computers")));
        kategori(h, "For Him");
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ListProduk.class.getName(), i.getComponent().getClassName());
        // The category cell passes its id as the string extra id_kategori, and For Him gives "1"
        // here.
        assertEquals("1", i.getStringExtra("id_kategori"));

        // header and bottom buttons
        int[] tombol = {R.id.order, R.id.pm, R.id.search, R.id.setting};
        Class<?>[] layar = {Order.class, Pm.class, SearchUser.class, Setting.class};
        for (int k = 0; k < tombol.length; k++) {
            h.findViewById(tombol[k]).performClick();
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(layar[k].getName(), i.getComponent().getClassName());
        }
        h.findViewById(R.id.gal).performClick();
        assertEquals("Attention", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Rows of one and of two products use the same row view as the list recycles it. */
    @Test
    public void barisFeedDipakaiUlang() {
        Home h = home("andi@demo.example");
        ListView feed = tarik(halaman(h, 2).findViewById(R.id.listview));
        tunggu(() -> judul(feed).size() == 6);
        h.right.performClick();
        h.right.performClick();
        // The prices section is opened with no option ticked, and end_price is then set to 130000
        // by hand.
        View kanan = pilih(h, "Filter (Feed)", R.id.judul_prices, null);
        ((TextView) kanan.findViewById(R.id.end_price)).setText("130000");
        kanan.findViewById(R.id.cari).performClick();
        // The three products left fill one row of two and one row of one, since a feed row shows
        // two products.
        tunggu(() -> judul(feed).size() == 3);

        ListAdapter a = feed.getAdapter();
        int n = feed.getHeaderViewsCount();
        View dua = a.getView(n, null, feed);
        assertEquals(Arrays.asList("Lulur Tradisional", "Tas Rajut Handmade"), produk(teks(dua)));
        // The two-product view is passed back as convertView for the one-product row; its second
        // slot must be emptied, or Tas Rajut would still show.
        assertEquals(Arrays.asList("Kemeja Flanel Kotak"), produk(teks(a.getView(n + 1, dua, feed))));
        View satu = a.getView(n + 1, null, feed);
        // In reverse, a one-product view reused for a two-product row must fill its second slot
        // again.
        assertEquals(Arrays.asList("Lulur Tradisional", "Tas Rajut Handmade"), produk(teks(a.getView(n, satu, feed))));
    }

    /** A later feed page whose request fails is reported, and asked for again when the list next rests at its end. */
    @Test
    public void halamanFeedGagalDimintaLagi() {
        String key = BackendServer.loginKey(BackendServer.userByEmail("andi@demo.example"));
        // The feed shows 30 before paging, so the six older products come only with the next page.
        for (int i = 1; i <= 30; i++) jual(key, "Barang " + i, "" + i * 1000);
        Home h = home("andi@demo.example");
        ListView feed = tarik(halaman(h, 2).findViewById(R.id.listview));
        tunggu(() -> judul(feed).size() == 30);
        // With the backend cut off by putus, the next-page request fails. BackendServer.start
        // brings it back before the second try.
        putus();
        diAkhir(fragmen(h, 2), feed);
        tungguToast("Error occured when retrieve data from server, please try again");
        BackendServer.start();
        diAkhir(fragmen(h, 2), feed);
        // 36 means the failed page was asked for again and added once, not twice.
        tunggu(() -> judul(feed).size() == 36);
    }

    /** The feed comes to rest at its end (the pull-to-refresh footer after it can't be selected). */
    static void diAkhir(Fragment f, ListView lv) {
        // getCount includes the footer, so count - 2 is the last selectable row.
        lv.setSelection(lv.getCount() - 2);
        tunggu(() -> lv.getLastVisiblePosition() >= lv.getCount() - 2);
        ((AbsListView.OnScrollListener) f).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Sorted by price, the own products page by offset: the next page follows the first, with no
     * repeats; the newest-only reload on return asks for what is newer than the newest shown.
     */
    @Test
    public void profilUrutHargaBerhalaman() {
        String key = BackendServer.loginKey(BackendServer.userByEmail("andi@demo.example"));
        for (int i = 1; i <= 30; i++) jual(key, "Barang " + i, "" + i * 1000);
        Home h = home("andi@demo.example");
        ListView profil = halaman(h, 0).findViewById(R.id.list_produk);
        tunggu(() -> judul(profil).size() == 30);
        h.left.performClick();
        h.left.performClick();
        pilih(h, "Filter (My Stream)", R.id.judul_sort, "Cheapest first").findViewById(R.id.cari).performClick();
        tunggu(() -> judul(profil).get(0).equals("Barang 1"));

        // the list comes to rest at its end
        profil.setSelection(profil.getCount() - 1);
        tunggu(() -> profil.getLastVisiblePosition() == profil.getCount() - 1);
        ((AbsListView.OnScrollListener) fragmen(h, 0)).onScrollStateChanged(profil, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        tunggu(() -> judul(profil).size() > 30);
        List<String> harap = new ArrayList<>();
        for (int i = 1; i <= 30; i++) harap.add("Barang " + i);
        // The two older products follow all thirty cheaper ones, Kemeja before Jam Tangan as
        // cheapest-first requires.
        harap.add("Kemeja Flanel Kotak");
        harap.add("Jam Tangan Kulit");
        // Matching the full list shows the second page neither repeats nor skips a product.
        assertEquals(harap, judul(profil));

        // back on Home, only what is newer than the newest product shown comes on top
        jual(key, "Barang baru", "500");
        Instrumentation ins = ShadowInstrumentation.getInstrumentation();
        ins.callActivityOnPause(h);
        ins.callActivityOnResume(h);
        // The rest of the list stays as it was, so the reload only adds on top.
        tunggu(() -> judul(profil).get(0).equals("Barang baru"));
        harap.add(0, "Barang baru");
        assertEquals(harap, judul(profil));
    }

    static void jual(String key, String judul, String harga) {
        AksesDataServer ak = new AksesDataServer();
        ak.addParam("prod_title", judul);
        ak.addParam("prod_price", harga);
        // The key is the seller's login key, so the new product belongs to that user.
        ak.getRespon("https://api.marketplace.example/shoop/api/v2/product/add_product", "POST", key);
    }
}
