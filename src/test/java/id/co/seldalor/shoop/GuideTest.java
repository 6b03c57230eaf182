/*
 * Walks the guides a new user sees after sign-up (gender, suggested users, contacts) and the
 * logout from Setting, checking backend and local state after each step. baris picks out the rows
 * of a list that have a follow button. ikuti taps one and waits until it reads Unfollow, which is
 * how the test knows a follow has finished.
 */
package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.User;

/** J6 first-run guides and J7 logout. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest extends Langkah {

    static List<View> baris(ViewGroup g) {
        List<View> l = new ArrayList<>();
        // Only direct children are scanned, so headers and other views without a follow button are
        // left out.
        for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i).findViewById(R.id.follow) != null) l.add(g.getChildAt(i));
        return l;
    }

    static void ikuti(View baris) {
        Button b = baris.findViewById(R.id.follow);
        b.performClick();
        // Waiting for the text to read Unfollow keeps the next check from running before the
        // follow is done.
        tunggu(() -> "Unfollow".contentEquals(b.getText()));
    }

    @Test
    public void panduanGenderIkutiKontakLaluHome() {
        // Eko is registered straight through the API instead of the screens, so the test can start
        // at the gender guide.
        AksesDataServer ak = new AksesDataServer();
        ak.addParam("email", "eko@demo.example");
        ak.addParam("password", "rahasia");
        ak.addParam("name", "Eko Prasetyo");
        ak.getRespon("https://api.app.example/app/api/v2/auth/register", "POST", "");
        BackendServer.User eko = masuk("eko@demo.example");
        // the device's contacts, sorted by name as asked
        kontak(new String[] {"Budi Kantor", "0812-0000-0002"}, new String[] {"Dewi", "0812 0000 0004"}, new String[] {"Tukang Sayur", "0899 1234567"});

        GuideEditGender gender = Robolectric.buildActivity(GuideEditGender.class).setup().get();
        gender.findViewById(R.id.radio_male).performClick();
        gender.findViewById(R.id.next).performClick();
        GuideSuggestedUser saran = berikut(GuideSuggestedUser.class);
        assertEquals("male", eko.gender);
        // The chosen gender is checked both on the backend and in the local database.
        assertTrue(DatabaseHandler.getInstance(c).isMale());

        ViewGroup daftar = saran.findViewById(R.id.root);
        tunggu(() -> baris(daftar).size() == 4);
        List<String> nama = new ArrayList<>();
        for (View b : baris(daftar)) nama.add(((TextView) b.findViewById(R.id.nama)).getText().toString());
        assertEquals(Arrays.asList("Andi Wijaya", "Citra Lestari", "Budi Santoso", "Dewi Anggraini"), nama);
        assertEquals(2, ((ViewGroup) baris(daftar).get(0).findViewById(R.id.image_layout)).getChildCount());
        saran.right.performClick();
        // Moving on with fewer than three follows is refused.
        assertEquals("Please select at least 3 Shoopers to follow", toast());
        for (int i = 0; i < 3; i++) ikuti(baris(daftar).get(i));
        assertEquals(3, eko.following.size());
        saran.right.performClick();

        GuideFrenKontak kontak = berikut(GuideFrenKontak.class);
        ListView lv = tarik(kontak.findViewById(R.id.list));
        tunggu(() -> baris(lv).size() == 2);
        // Budi was followed in the step before, so his row already shows Unfollow; the first row
        // also carries the list header.
        assertEquals(Arrays.asList("Your contacts on Shoop!", "Budi Santoso", "Budi Kantor", "Unfollow"), teks(baris(lv).get(0)));
        // Only contacts whose numbers match a backend user get a row, so Tukang Sayur is left out
        // even though he is among the device's contacts.
        assertEquals(Arrays.asList("Dewi Anggraini", "Dewi", "Follow"), teks(baris(lv).get(1)));
        ikuti(baris(lv).get(1));
        assertTrue(eko.following.contains(BackendServer.userByEmail("dewi@demo.example").id));
        // the user area of a row opens that user's profile
        baris(lv).get(1).findViewById(R.id.layout_user).performClick();
        // The profile is opened with the row's user id in the extra id_user.
        assertEquals(BackendServer.userByEmail("dewi@demo.example").id, dimulai().getStringExtra("id_user"));
        kontak.right.performClick();
        berikut(Home.class);
    }

    @Test
    public void logoutMenghapusDataLaluAwalActivity() {
        Home home = home("andi@demo.example");
        home.findViewById(R.id.setting).performClick();
        Setting setting = berikut(Setting.class);
        tunggu(() -> setting.findViewById(R.id.logout) != null);
        setting.findViewById(R.id.logout).performClick();
        // Logout asks for confirmation first, and the positive button accepts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        balas(home, setting);
        berikut(AwalActivity.class);
        // Both the stored key and the static User fields are cleared.
        assertEquals("", DatabaseHandler.getInstance(c).getKode());
        assertEquals("", User.id_user);

        // A push that still arrives after the logout finds no stored user.
        Robolectric.setupService(GCMIntentService.class).onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "{\"code\":\"5\",\"version_location\":0}"));
        assertEquals("", User.id_user);
    }
}
