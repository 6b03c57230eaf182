/*
 * Opens ProductDetails for a seeded product and checks it both as a visitor and as the owner. The
 * visitor run covers views, loves, unfollow, a comment, a private message, a call, a share and a
 * tag link. The owner run covers the stock toggle and paid promotion, with its balance checks.
 * Other tests cover a follow tap after putus(), a product id the server does not know, sharing
 * without a social token, comment paging and an empty comment. The screen talks to the in-process
 * BackendServer, so assertions read the same fixture objects that the server changes. The buka
 * helper blocks until the product has loaded, and the dialog helper picks out a dialog by its
 * title.
 */
package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.User;

/** J9: product details, as a visitor and as the owner. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest extends Langkah {

    static Activity buka(BackendServer.Product p) {
        // The screen needs both the product id and its owner's id.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetails.class)
                .putExtra("id_product", p.id).putExtra("id_user", p.userId);
        Activity a = Robolectric.buildActivity(ProductDetails.class, i).setup().get();
        TextView title = a.findViewById(R.id.title);
        // The title filled in with the product's name marks the end of loading, so later steps see
        // a loaded screen.
        tunggu(() -> title.getText().toString().equals(p.title));
        // The details open with the sliding panel already expanded.
        assertTrue(((SlidingUpPanelLayout) a.findViewById(R.id.sliding_layout)).isExpanded());
        return a;
    }

    static void klik(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static Dialog dialog(String judul) {
        // The latest dialog may be null or one left over from an earlier step, so its title must
        // match as well.
        tunggu(() -> ShadowDialog.getLatestDialog() != null
                && judul.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void produkOrangLain() {
        // The visitor gets a social token before logging in, so the share step later posts
        // directly; without one, sharing opens Setting, as in tanpaAkunSosialShareMembukaSetting.
        BackendServer.userByEmail("andi@demo.example").twToken = "tw-andi";
        BackendServer.User andi = masuk("andi@demo.example");
        BackendServer.User budi = BackendServer.userByEmail("budi@demo.example");
        BackendServer.Product tablet = BackendServer.productByTitle("Tablet Bekas Mulus");
        Activity a = buka(tablet);
        // This product's pager has two pages.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertTrue(teks(a.findViewById(R.id.layout_detail)).contains("Buy"));
        // Opening the product records the visitor as a viewer on the server, and the view counter
        // then shows 1.
        tunggu(() -> tablet.viewers.contains(andi.id));
        tunggu(() -> ((TextView) a.findViewById(R.id.content_product_view)).getText().toString().equals("1"));

        klik(a, R.id.v_love);
        // The first tap loves the product, on the server and in the counter.
        tunggu(() -> ((TextView) a.findViewById(R.id.content_product_love)).getText().toString().equals("1"));
        assertTrue(tablet.loves.contains(andi.id));
        klik(a, R.id.v_love);
        // A second tap, with the product already loved, opens the list of lovers, and the list
        // must fill.
        ListView lovers = dialog("Loved this product").findViewById(android.R.id.list);
        tunggu(() -> lovers.getAdapter() != null && lovers.getAdapter().getCount() > 0);
        klik(a, R.id.v_view);
        ListView viewers = dialog("Viewed this product").findViewById(android.R.id.list);
        tunggu(() -> viewers.getAdapter() != null && viewers.getAdapter().getCount() > 0);

        // Given the fixture data, this first tap unfollows the owner: the button ends on "Follow"
        // and the owner is gone from the visitor's following list.
        klik(a, R.id.profil_follow);
        tunggu(() -> ((TextView) a.findViewById(R.id.profil_follow)).getText().toString().equals("Follow"));
        assertFalse(andi.following.contains(budi.id));

        klik(a, R.id.comment);
        ((EditText) a.findViewById(R.id.komentar)).setText("Masih ada?");
        klik(a, R.id.kirim);
        // Both the stored comment and the disappearance of the "Sending.." placeholder are
        // awaited, so the screen and the server agree.
        tunggu(() -> tablet.comments.size() == 1 && !teks(a.findViewById(R.id.layout_komen)).contains("Sending.."));
        assertEquals("Masih ada?", tablet.comments.get(0).text);

        klik(a, R.id.pm);
        // The message dialog's title names the product owner.
        Dialog pm = dialog("Send message to Budi Santoso");
        ((EditText) pm.findViewById(R.id.message)).setText("Bisa nego?");
        pm.findViewById(R.id.send_pm).performClick();
        tunggu(() -> BackendServer.messagesBetween(andi.id, budi.id).size() == 1);

        klik(a, R.id.call);
        // Call starts an ACTION_CALL intent with a tel: URI for the owner's phone.
        Intent call = dimulai();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:081200000002", call.getDataString());

        klik(a, R.id.v_share);
        tungguToast("Posted on your social account");
        // The share is counted once on the server and once in the on-screen counter.
        assertEquals(1, tablet.shareCount);
        assertEquals("1", ((TextView) a.findViewById(R.id.content_product_share)).getText().toString());

        ((LinearLayout) a.findViewById(R.id.layout_tag)).getChildAt(0).findViewById(R.id.tagx).performClick();
        // A tag opens ListProduk with that tag passed as the "tag" extra.
        assertEquals("tablet", berikut(ListProduk.class).getIntent().getStringExtra("tag"));

        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back finishes the details screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void produkSendiriStokDanPromosi() {
        BackendServer.User budi = masuk("budi@demo.example");
        BackendServer.Product tablet = BackendServer.productByTitle("Tablet Bekas Mulus");
        Activity a = buka(tablet);
        TextView buy = a.findViewById(R.id.buy);
        // For the owner, the buy button becomes a stock toggle.
        assertEquals("Update product to out of stock", buy.getText().toString());
        // Each tap flips the stock between 1 and 0 and the label follows: 1 becomes 0 becomes 1.
        buy.performClick();
        tunggu(() -> buy.getText().toString().equals("Update product to available"));
        assertEquals(0, tablet.stock);
        buy.performClick();
        tunggu(() -> buy.getText().toString().equals("Update product to out of stock"));
        assertEquals(1, tablet.stock);

        klik(a, R.id.do_promote);
        Dialog d = dialog("Promote Tablet Bekas Mulus");
        // The owner's balance in the fixture is 80.
        assertEquals("Your balance : 80", ((TextView) d.findViewById(R.id.poin)).getText().toString());
        EditText poin = d.findViewById(R.id.poin_promote);
        // Each invalid amount and the toast it must give: empty, not a number, zero, and 81, which
        // is one above the balance of 80.
        String[][] salah = {{"", "Insert your balance"}, {"abc", "Invalid cost number"}, {"0", "Invalid cost number"},
                {"81", "Exceed your balance"}};
        for (String[] s : salah) {
            poin.setText(s[0]);
            d.findViewById(R.id.send_promote).performClick();
            // The toast is read without waiting, so each check happens before any request, and the
            // product stays unpromoted.
            assertEquals(s[1], toast());
        }
        assertFalse(tablet.promoted);
        poin.setText("30");
        d.findViewById(R.id.send_promote).performClick();
        tungguToast("Product has been promoted");
        assertTrue(tablet.promoted);
        // 80 minus the 30 spent leaves 50, both on the server and in User.poin.
        assertEquals(50, budi.points);
        assertEquals(50, User.poin);
        // Once the product is promoted, the promote button is hidden.
        assertFalse(a.findViewById(R.id.do_promote).isShown());

        klik(a, R.id.promoted_icon);
        Dialog p = dialog("Tablet Bekas Mulus's points");
        // The product keeps the 30 points spent on it.
        assertEquals("The rest of this product's points are 30", ((TextView) p.findViewById(R.id.sisa_poin)).getText().toString());
    }

    @Test
    public void ikutiLagiTanpaJawabanServerTidakMembalik() {
        masuk("andi@demo.example");
        TextView ikuti = buka(BackendServer.productByTitle("Tablet Bekas Mulus")).findViewById(R.id.profil_follow);
        ikuti.performClick();
        // The first tap unfollows, as in produkOrangLain.
        tunggu(() -> ikuti.getText().toString().equals("Follow"));
        putus();
        ikuti.performClick();
        // "..." is shown while the follow request runs; once it is replaced, the label must still
        // read "Follow" and must not flip without a server answer.
        tunggu(() -> !ikuti.getText().toString().equals("..."));
        assertEquals("Follow", ikuti.getText().toString());
    }

    @Test
    public void produkTerhapusLoadingHilangDenganPesan() {
        masuk("andi@demo.example");
        // The ids match no fixture product or user.
        Activity a = Robolectric.buildActivity(ProductDetails.class, new Intent(c, ProductDetails.class)
                .putExtra("id_product", "999999").putExtra("id_user", "999999")).setup().get();
        tungguToast("Failed to load product details");
        // The failure toast comes with the loading overlay hidden, so the screen does not stay
        // stuck loading.
        assertEquals(View.GONE, a.findViewById(R.id.rel_custom_loading_detail).findViewById(R.id.root_custom_loading).getVisibility());
    }

    @Test
    public void tanpaAkunSosialShareMembukaSetting() {
        masuk("andi@demo.example");
        Activity a = buka(BackendServer.productByTitle("Tablet Bekas Mulus"));
        klik(a, R.id.v_share);
        // The warning is shown at once, with no request made.
        assertEquals("Please connect your social account first", toast());
        Intent i = dimulai();
        assertEquals(Setting.class.getName(), i.getComponent().getClassName());
        // Setting is opened with connect_social set to true.
        assertTrue(i.getBooleanExtra("connect_social", false));
        // No share is counted on the server.
        assertEquals(0, BackendServer.productByTitle("Tablet Bekas Mulus").shareCount);
    }

    @Test
    public void komentarDibacaPerHalamanKomentarKosongDiabaikan() {
        masuk("andi@demo.example");
        BackendServer.User citra = BackendServer.userByEmail("citra@demo.example");
        BackendServer.Product tas = BackendServer.productByTitle("Tas Rajut Handmade");
        for (int i = 1; i <= 31; i++) {
            BackendServer.Comment k = new BackendServer.Comment();
            // The comments get times 10:11 to 10:41, so comment 1 is the oldest.
            k.id = "" + i; k.userId = citra.id; k.text = "komentar " + i; k.time = "2014-06-10 10:" + (10 + i);
            tas.comments.add(k);
        }
        Activity a = buka(tas);
        klik(a, R.id.comment);
        tunggu(() -> teks(a.findViewById(R.id.layout_komen)).contains("komentar 31"));
        List<String> halaman1 = teks(a.findViewById(R.id.layout_komen));
        // The first page leaves out the oldest comment and lists the rest oldest first.
        assertFalse(halaman1.contains("komentar 1"));
        assertTrue(halaman1.indexOf("komentar 2") < halaman1.indexOf("komentar 31"));
        klik(a, R.id.search_more);
        tunggu(() -> teks(a.findViewById(R.id.layout_komen)).contains("komentar 1"));
        // After the older comments load, the control that shows previous comments is hidden.
        assertFalse(a.findViewById(R.id.show_prev).isShown());

        ((EditText) a.findViewById(R.id.komentar)).setText("");
        // An empty comment is ignored: no placeholder appears and the server still holds 31
        // comments.
        klik(a, R.id.kirim);
        assertFalse(teks(a.findViewById(R.id.layout_komen)).contains("Sending.."));
        assertEquals(31, tas.comments.size());
    }
}
