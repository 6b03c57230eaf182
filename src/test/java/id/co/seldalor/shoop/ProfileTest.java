/*
 * Edits the logged-in user's profile through Profile. Each save is checked in three places: the
 * fake server's user record, the static User fields, and the local copy that DataUser rereads
 * after User.deleteUser. The tests also cover the password dialog, saves that are refused (empty
 * name, unknown location, a phone taken by another user, offline), and the round trip from one's
 * own UserProfile through a request for a result. A last test uploads an avatar through Home's
 * first fragment. Every refusal is checked against the server record to show nothing changed.
 */
package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import id.co.seldalor.shoop.fragment.FragmentAdapter;
import id.co.seldalor.shoop.fragment.FragmentProfile;
import id.co.seldalor.shoop.kelas.DataUser;
import id.co.seldalor.shoop.kelas.User;

/** J16: one's own profile saved (user/edit_user) into User and the local database; password and avatar changed. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends Langkah {

    static Profile bukaProfile() {
        // Opens Profile directly with an explicit intent rather than through Home.
        return Robolectric.buildActivity(Profile.class, new Intent(RuntimeEnvironment.getApplication(), Profile.class)).setup().get();
    }

    @Test
    public void simpanProfilDanGantiPassword() {
        BackendServer.User andi = masukDenganLokasi("andi@demo.example");
        // The controller is kept so Home can be paused and resumed after the edit.
        ActivityController<Home> hc = Robolectric.buildActivity(Home.class).setup();
        // On one's own Home the follow button reads "Edit Profile" and opens Profile.
        assertEquals("Edit Profile", ((TextView) hc.get().findViewById(R.id.profil_follow)).getText().toString());
        hc.get().findViewById(R.id.profil_follow).performClick();
        Profile p = berikut(Profile.class);
        // The location field is filled in from the logged-in user's data.
        assertEquals("Jakarta Pusat", ((EditText) p.findViewById(R.id.ETlokasi)).getText().toString());

        isi(p, R.id.ETname, "Andi W.");
        isi(p, R.id.ETphone, "081299990000");
        isi(p, R.id.ETlokasi, "Bandung");
        p.findViewById(R.id.radio_female).performClick();
        p.findViewById(R.id.save_change).performClick();
        tungguToast("Profile updated");
        // The server record holds the new name, phone, location id and gender, joined into one
        // string so one comparison covers all four.
        assertEquals("Andi W.|081299990000|120|female", andi.name + "|" + andi.phone + "|" + andi.idLocation + "|" + andi.gender);
        // Clearing User and reloading it from the device's store proves the save also reached
        // local storage, not just memory.
        User.deleteUser();
        new DataUser(p).getDataUserOffline();
        assertEquals("Andi W.|081299990000|120|female", User.name + "|" + User.phone + "|" + User.id_lokasi + "|" + User.gender);

        p.findViewById(R.id.password).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.old_password)).setText("rahasia");
        ((EditText) d.findViewById(R.id.new_password)).setText("rahasia2");
        d.findViewById(R.id.Bpass_ok).performClick();
        tungguToast("Password changed");
        // The new password is stored on the server.
        assertEquals("rahasia2", andi.password);

        p.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // Leaving Profile with back reports RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // After a pause and resume, Home's name label shows the new name.
        hc.pause().resume();
        TextView nama = hc.get().findViewById(R.id.nama);
        tunggu(() -> nama.getText().toString().equals("Andi W."));
    }

    /**
     * The exact toast both offline cases must show.
     */
    static final String BUTUH_KONEKSI = "This proses needs internet connection, please check your internet connection";

    @Test
    public void simpanProfilDitolak() {
        BackendServer.User citra = masukDenganLokasi("citra@demo.example");
        Profile p = bukaProfile();
        // An empty name is refused before the location and phone are checked.
        isi(p, R.id.ETname, "");
        p.findViewById(R.id.save_change).performClick();
        tungguToast("Name couldn't be empty");
        isi(p, R.id.ETname, "Citra L.");
        // A location typed outside the available list is refused.
        isi(p, R.id.ETlokasi, "Kota Antah");
        p.findViewById(R.id.save_change).performClick();
        tungguToast("Your location is not available, please choose the available one..");

        isi(p, R.id.ETlokasi, "Malang");
        // The phone of another user makes the server refuse the save, and the record keeps its
        // name and location id.
        isi(p, R.id.ETphone, BackendServer.userByEmail("andi@demo.example").phone);
        p.findViewById(R.id.save_change).performClick();
        tungguToast("Failed update profile");
        assertEquals("Citra Lestari|130", citra.name + "|" + citra.idLocation);

        // Saved without touching the gender: a woman stays female.
        isi(p, R.id.ETphone, citra.phone);
        p.findViewById(R.id.save_change).performClick();
        tungguToast("Profile updated");
        assertEquals("Citra L.|131|female", citra.name + "|" + citra.idLocation + "|" + citra.gender);

        // Offline, the save is refused and the name on the server stays the same.
        offline();
        isi(p, R.id.ETname, "Citra");
        p.findViewById(R.id.save_change).performClick();
        tungguToast(BUTUH_KONEKSI);
        assertEquals("Citra L.", citra.name);
    }

    @Test
    public void gantiPasswordDitolak() {
        BackendServer.User budi = masuk("budi@demo.example");
        Profile p = bukaProfile();
        p.findViewById(R.id.password).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText lama = d.findViewById(R.id.old_password), baru = d.findViewById(R.id.new_password);
        View ok = d.findViewById(R.id.Bpass_ok);
        lama.setText("rahasia");
        // An empty new password is refused.
        ok.performClick();
        tungguToast("Please insert blank fields");
        baru.setText("rahasia");
        // A new password equal to the old one is refused.
        ok.performClick();
        tungguToast("Your new password is same as old password");
        lama.setText("salah");
        baru.setText("baru123");
        // A wrong old password makes the server refuse.
        ok.performClick();
        tungguToast("Failed change password");
        offline();
        lama.setText("rahasia");
        // Offline, even a correct old password gets the connection toast, and the stored password
        // is unchanged.
        ok.performClick();
        tungguToast(BUTUH_KONEKSI);
        assertEquals("rahasia", budi.password);
    }

    /** One's own UserProfile offers "Edit Profile": Profile for result 15, and the new name shows on return. */
    @Test
    public void profilSendiriLewatUserProfile() {
        BackendServer.User budi = masukDenganLokasi("budi@demo.example");
        Intent i = new Intent(c, UserProfile.class).putExtra("id_user", budi.id)
                .putExtra("name", budi.name).putExtra("avatar", budi.avatar);
        UserProfile up = Robolectric.buildActivity(UserProfile.class, i).setup().get();
        TextView follower = up.findViewById(R.id.follower), nama = up.findViewById(R.id.nama);
        // The follower count being filled in marks the end of loading.
        tunggu(() -> follower.getText().length() > 0);
        assertEquals("Edit Profile", ((TextView) up.findViewById(R.id.profil_follow)).getText().toString());
        // On one's own profile the call and message controls are hidden.
        assertEquals(View.GONE, up.findViewById(R.id.call_pm).getVisibility());

        up.findViewById(R.id.profil_follow).performClick();
        // The request for a result is captured rather than launched; Profile is then built from
        // the same intent so the result can be fed back by hand.
        ShadowActivity.IntentForResult r = shadowOf(up).getNextStartedActivityForResult();
        assertEquals(15, r.requestCode);
        Profile p = Robolectric.buildActivity(Profile.class, r.intent).setup().get();
        isi(p, R.id.ETname, "Budi S.");
        p.findViewById(R.id.save_change).performClick();
        tungguToast("Profile updated");
        p.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // Passing Profile's result code back to UserProfile updates its name label at once, with
        // no waiting.
        shadowOf(up).receiveResult(r.intent, shadowOf(p).getResultCode(), null);
        assertEquals("Budi S.", nama.getText().toString());
        assertEquals("Budi S.", budi.name);
    }

    /** Home hands a cropped photo to FragmentProfile.upload_avatar (its request 11 when the dialog is not for a product). */
    @Test
    public void gantiAvatar() throws Exception {
        BackendServer.User dewi = masuk("dewi@demo.example");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        File f = new File(home.getFilesDir(), "avatar.png");
        // An 8x8 PNG is written into the app's files directory as the upload source.
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewPager pager = home.findViewById(R.id.pagers);
        ((FragmentProfile) ((FragmentAdapter) pager.getAdapter()).getItem(0)).upload_avatar(f.getPath());
        tungguToast("Avatar changed");
        // The server stored as many bytes as the file holds.
        assertEquals(f.length(), BackendServer.image(dewi.avatar).length);
        // User.avatar_user takes the avatar name the server assigned.
        assertEquals(dewi.avatar, User.avatar_user);
    }
}
