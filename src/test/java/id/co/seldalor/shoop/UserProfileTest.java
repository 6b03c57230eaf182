package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.AksesDataServer;

/** J15: users found from Home's search, followed from the list and from their profile; Bio and Follow lists. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest extends Langkah {

    static ListView daftar(Activity a) {
        return tarik(a.findViewById(R.id.list));
    }

    /** The row of the list showing the name (header and footer views skipped). */
    static View baris(ListView l, String nama) {
        for (int i = 0; i < l.getChildCount(); i++)
            if (teks(l.getChildAt(i)).contains(nama)) return l.getChildAt(i);
        throw new AssertionError(nama + " not in " + teks(l));
    }

    @Test
    public void cariUserIkutiDanLihatProfil() {
        BackendServer.User andi = masukDenganLokasi("andi@demo.example");
        BackendServer.User citra = BackendServer.userByEmail("citra@demo.example");
        BackendServer.User dewi = BackendServer.userByEmail("dewi@demo.example");
        BackendServer.productByTitle("Tablet Bekas Mulus").loves.add(citra.id);

        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.search).performClick();
        SearchUser cari = berikut(SearchUser.class);
        ((EditText) cari.findViewById(R.id.keyword)).setText("i");
        cari.findViewById(R.id.cari).performClick();
        ListView l = daftar(cari);
        tunggu(() -> l.getChildCount() > 4);
        assertEquals(View.GONE, baris(l, andi.name).findViewById(R.id.follow).getVisibility());

        Button ikuti = baris(l, dewi.name).findViewById(R.id.follow);
        assertEquals("Follow", ikuti.getText().toString());
        ikuti.performClick();
        tunggu(() -> ikuti.getText().toString().equals("Unfollow"));
        assertTrue(andi.following.contains(dewi.id));
        ikuti.performClick();
        tunggu(() -> ikuti.getText().toString().equals("Follow"));
        assertFalse(andi.following.contains(dewi.id));

        baris(l, citra.name).performClick();
        UserProfile profil = berikut(UserProfile.class);
        TextView follower = profil.findViewById(R.id.follower);
        Button tombol = profil.findViewById(R.id.profil_follow);
        tunggu(() -> tombol.getText().toString().equals("Follow") && follower.getText().length() > 0);
        ListView produk = profil.findViewById(R.id.list_produk);
        tunggu(() -> teks(produk).contains("Lulur Tradisional"));
        assertEquals(2 + 2, produk.getCount()); // header, citra's 2 products, footer
        assertEquals("1", follower.getText().toString());
        assertEquals("2", ((TextView) profil.findViewById(R.id.post)).getText().toString());
        assertEquals("1", ((TextView) profil.findViewById(R.id.like)).getText().toString());
        tombol.performClick();
        tunggu(() -> tombol.getText().toString().equals("Unfollow"));
        assertEquals("2", follower.getText().toString());
        assertTrue(andi.following.contains(citra.id));

        profil.findViewById(R.id.nama).performClick();
        Bio bio = berikut(Bio.class);
        assertEquals(citra.name, ((TextView) bio.findViewById(R.id.ETname)).getText().toString());
        assertEquals(citra.phone, ((TextView) bio.findViewById(R.id.ETphone)).getText().toString());
        assertEquals("Female", ((TextView) bio.findViewById(R.id.gender)).getText().toString());
        assertEquals("Surabaya", ((TextView) bio.findViewById(R.id.ETlokasi)).getText().toString());

        profil.findViewById(R.id.layout_follower).performClick();
        Follow follow = berikut(Follow.class);
        tunggu(() -> daftar(follow).getChildCount() > 2);
        assertTrue(teks(daftar(follow)).containsAll(Arrays.asList(andi.name, "Budi Santoso")));

        profil.findViewById(R.id.layout_like).performClick();
        ListProduk suka = berikut(ListProduk.class);
        tunggu(() -> teks(suka.getWindow().getDecorView()).contains("Tablet Bekas Mulus"));

        profil.findViewById(R.id.call).performClick();
        Intent telepon = dimulai();
        assertEquals(Intent.ACTION_CALL, telepon.getAction());
        assertEquals("tel:" + citra.phone, telepon.getDataString());
    }

    static SearchUser cari(String kata) {
        SearchUser a = Robolectric.buildActivity(SearchUser.class).setup().get();
        ((EditText) a.findViewById(R.id.keyword)).setText(kata);
        a.findViewById(R.id.cari).performClick();
        return a;
    }

    static int jumlah(ListView l) {
        return l.getAdapter() == null ? 0 : ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void cariUserBerhalamanTidakKetemuDanOffline() {
        masuk("andi@demo.example");
        cari("zzz");
        tungguToast("User not found");

        for (int i = 1; i <= 31; i++) {
            AksesDataServer ak = new AksesDataServer();
            ak.addParam("email", "toko" + i + "@demo.example");
            ak.addParam("password", "rahasia");
            ak.addParam("name", "Toko " + i);
            assertEquals(1, ak.getRespon("https://api.app.example/app/api/v2/auth/register", "POST").optInt("status"));
        }
        SearchUser a = cari("toko");
        ListView l = daftar(a);
        View lagi = l.findViewById(R.id.root_custom_loading);
        tunggu(() -> jumlah(l) == 30);
        assertEquals(View.VISIBLE, lagi.getVisibility());
        l.setSelection(jumlah(l));
        shadowOf(Looper.getMainLooper()).idle();
        a.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        tunggu(() -> jumlah(l) == 31);
        assertEquals(View.GONE, lagi.getVisibility());

        offline();
        a.findViewById(R.id.cari).performClick();
        assertEquals("No internet connection", toast());
    }

    /** Nobody follows Dewi: her followers list shows its hint; following her needs a connection. */
    @Test
    public void followersKosongDanFollowOffline() {
        masuk("andi@demo.example");
        BackendServer.User dewi = BackendServer.userByEmail("dewi@demo.example");
        Intent i = new Intent(c, UserProfile.class).putExtra("id_user", dewi.id).putExtra("name", dewi.name);
        UserProfile profil = Robolectric.buildActivity(UserProfile.class, i).setup().get();
        Button tombol = profil.findViewById(R.id.profil_follow);
        TextView follower = profil.findViewById(R.id.follower);
        tunggu(() -> follower.getText().toString().equals("0"));
        profil.findViewById(R.id.layout_follower).performClick();
        Follow follow = berikut(Follow.class);
        tunggu(() -> teks(follow.getWindow().getDecorView()).contains("No followers yet\nPull down to refresh"));

        offline();
        tombol.performClick();
        assertEquals("No internet connection", toast());
        assertEquals("Follow", tombol.getText().toString());
    }
}
