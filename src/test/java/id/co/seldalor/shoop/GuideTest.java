package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.User;

/** J6 first-run guides and J7 logout. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest extends Langkah {

    /** The device's contacts (the host's part), sorted by name as asked. */
    public static class Kontak extends ContentProvider {
        static final String[][] ISI = {{"Budi Kantor", "0812-0000-0002"}, {"Dewi", "0812 0000 0004"}, {"Tukang Sayur", "0899 1234567"}};

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] kolom, String s, String[] a, String urut) {
            MatrixCursor m = new MatrixCursor(kolom);
            for (String[] k : ISI) {
                Object[] baris = new Object[kolom.length];
                for (int i = 0; i < kolom.length; i++) baris[i] = kolom[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? k[1] : k[0];
                m.addRow(baris);
            }
            return m;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    final Context c = RuntimeEnvironment.getApplication();

    /** Saves the login as User.loginNewUser does after a login or sign-up. */
    void masuk(String key) {
        DatabaseHandler.getInstance(c).buatDB();
        new User(c).loginNewUser(new AksesDataServer().getRespon("http://api.app.example/app/api/v2/user/get_active_user", "GET", key), key);
    }

    static List<View> baris(ViewGroup g) {
        List<View> l = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i).findViewById(R.id.follow) != null) l.add(g.getChildAt(i));
        return l;
    }

    static void ikuti(View baris) {
        Button b = baris.findViewById(R.id.follow);
        b.performClick();
        tunggu(() -> "Unfollow".contentEquals(b.getText()));
    }

    @Test
    public void panduanGenderIkutiKontakLaluHome() {
        AksesDataServer ak = new AksesDataServer();
        ak.addParam("email", "eko@demo.example");
        ak.addParam("password", "rahasia");
        ak.addParam("name", "Eko Prasetyo");
        masuk(ak.getRespon("http://api.app.example/app/api/v2/auth/register", "POST", "").optString("key"));
        BackendServer.User eko = BackendServer.userByEmail("eko@demo.example");
        Robolectric.setupContentProvider(Kontak.class, ContactsContract.AUTHORITY);

        GuideEditGender gender = Robolectric.buildActivity(GuideEditGender.class).setup().get();
        gender.findViewById(R.id.radio_male).performClick();
        gender.findViewById(R.id.next).performClick();
        GuideSuggestedUser saran = berikut(GuideSuggestedUser.class);
        assertEquals("male", eko.gender);
        assertTrue(DatabaseHandler.getInstance(c).isMale());

        ViewGroup daftar = saran.findViewById(R.id.root);
        tunggu(() -> baris(daftar).size() == 4);
        List<String> nama = new ArrayList<>();
        for (View b : baris(daftar)) nama.add(((TextView) b.findViewById(R.id.nama)).getText().toString());
        assertEquals(Arrays.asList("Andi Wijaya", "Citra Lestari", "Budi Santoso", "Dewi Anggraini"), nama);
        assertEquals(2, ((ViewGroup) baris(daftar).get(0).findViewById(R.id.image_layout)).getChildCount());
        saran.right.performClick();
        assertEquals("Please select at least 3 Shoopers to follow", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++) ikuti(baris(daftar).get(i));
        assertEquals(3, eko.following.size());
        saran.right.performClick();

        GuideFrenKontak kontak = berikut(GuideFrenKontak.class);
        ListView lv = ((PullToRefreshListView) kontak.findViewById(R.id.list)).getRefreshableView();
        tunggu(() -> baris(lv).size() == 2);
        assertEquals(Arrays.asList("Your contacts on Shoop!", "Budi Santoso", "Budi Kantor", "Unfollow"), teks(baris(lv).get(0)));
        assertEquals(Arrays.asList("Dewi Anggraini", "Dewi", "Follow"), teks(baris(lv).get(1)));
        ikuti(baris(lv).get(1));
        assertTrue(eko.following.contains(BackendServer.userByEmail("dewi@demo.example").id));
        kontak.right.performClick();
        berikut(Home.class);
    }

    @Test
    public void logoutMenghapusDataLaluAwalActivity() {
        masuk(BackendServer.loginKey(BackendServer.userByEmail("andi@demo.example")));
        User.deleteUser();
        Robolectric.buildActivity(Main_Activity.class).setup();
        Home home = berikut(Home.class);

        home.findViewById(R.id.setting).performClick();
        ShadowActivity.IntentForResult r = shadowOf(home).peekNextStartedActivityForResult();
        Setting setting = berikut(Setting.class);
        tunggu(() -> setting.findViewById(R.id.logout) != null);
        setting.findViewById(R.id.logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tunggu(setting::isFinishing);
        shadowOf(home).receiveResult(r.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        berikut(AwalActivity.class);
        assertEquals("", DatabaseHandler.getInstance(c).getKode());
        assertEquals("", User.id_user);

        // A push that still arrives after the logout finds no stored user.
        Robolectric.setupService(GCMIntentService.class).onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "{\"code\":\"5\",\"version_location\":0}"));
        assertEquals("", User.id_user);
    }
}
