/*
 * Drives the sign-in screens under Robolectric against BackendServer and SmtpServer, then checks
 * what the backend and the local database hold afterwards. The static helpers build on one
 * another: mulai starts from Main_Activity, loginUser moves on to LoginUser, and facebook and
 * daftar act from there. tersimpan ties the login key kept by DatabaseHandler back to a backend
 * user, so assertSame shows exactly which account the app is signed in as.
 */
package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.facebook.LoginActivity;
import com.facebook.Session;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.SmtpServer;
import id.co.seldalor.shoop.kelas.DatabaseHandler;

/** J2 to J5: Facebook sign-in and sign-up, email login, email sign-up, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest extends Langkah {

    static AwalActivity mulai() {
        // setup runs Main_Activity through create, start and resume, and the test then expects
        // AwalActivity to be the next screen.
        Robolectric.buildActivity(Main_Activity.class).setup();
        return berikut(AwalActivity.class);
    }

    static LoginUser loginUser() {
        mulai().findViewById(R.id.advance).performClick();
        return berikut(LoginUser.class);
    }

    /** The Facebook button: the login screen answers from the device account, as Facebook would. */
    static void facebook(AwalActivity awal) {
        awal.findViewById(R.id.Bfacebooksetting).performClick();
        balas(awal, berikut(LoginActivity.class));
    }

    /** The sign-up form filled in and sent. */
    static void daftar(String nama, String email, String password) {
        loginUser().findViewById(R.id.tv_daftar).performClick();
        Setup_Account daftar = berikut(Setup_Account.class);
        isi(daftar, R.id.ETname, nama);
        isi(daftar, R.id.ETemail, email);
        isi(daftar, R.id.ETpassword, password);
        daftar.findViewById(R.id.Bdaftar).performClick();
    }

    BackendServer.User tersimpan() {
        // Looks up the backend user by the key the app stored, so callers can compare against the
        // exact account object.
        return BackendServer.userByKey(DatabaseHandler.getInstance(c).getKode());
    }

    /** The one confirmation mail the mail replacement got, sent to the new user with the password. */
    static void suratKonfirmasi(BackendServer.User u) {
        // Waiting first lets the mail arrive after the screen has moved on. Checking the size
        // afterwards still fails if more than one mail was sent.
        tunggu(() -> !SmtpServer.mails().isEmpty());
        assertEquals(1, SmtpServer.mails().size());
        SmtpServer.Mail m = SmtpServer.mails().get(0);
        assertEquals(Collections.singletonList(u.email), m.to);
        // The trailing newline pins the whole password to its line, so a longer password that
        // starts with this one would not pass.
        assertTrue(m.body.contains("Password : " + u.password + "\n"));
    }

    @Test
    public void facebookPenggunaLamaMasukKeHome() {
        BackendServer.User andi = BackendServer.userByEmail("andi@demo.example");
        // The device account carries andi's existing Facebook id, so the backend finds him instead
        // of creating a new user.
        Session.setDeviceAccount(andi.fbUid, "Andi", "Wijaya", andi.email, "fb-andi");
        facebook(mulai());
        berikut(Home.class);
        assertEquals("You already registered", toast());
        assertSame(andi, tersimpan());
        // The token from the device account replaces the one the backend had for andi.
        assertEquals("fb-andi", andi.fbToken);
    }

    @Test
    public void facebookTanpaEmailTetapMasukKeHome() {
        BackendServer.User andi = BackendServer.userByEmail("andi@demo.example");
        // Without an email, the backend must still match andi by his Facebook id alone.
        Session.setDeviceAccount(andi.fbUid, "Andi", "Wijaya", null, "fb-andi"); // email not granted
        facebook(mulai());
        berikut(Home.class);
        assertSame(andi, tersimpan());
    }

    @Test
    public void facebookPenggunaBaruDidaftarkanKePanduan() {
        // Neither this Facebook id nor this email belongs to a backend user yet, so the login
        // creates an account and goes to the gender guide instead of Home.
        Session.setDeviceAccount("200009", "Eko", "Prasetyo", "eko@demo.example", "fb-eko");
        facebook(mulai());
        berikut(GuideEditGender.class);
        BackendServer.User eko = BackendServer.userByEmail("eko@demo.example");
        assertEquals("Eko Prasetyo", eko.name);
        assertEquals("200009", eko.fbUid);
        assertSame(eko, tersimpan());
        suratKonfirmasi(eko);
    }

    @Test
    public void loginEmailMasukKeHome() {
        LoginUser login = loginUser();
        isi(login, R.id.ETemail, "budi@demo.example");
        isi(login, R.id.ETpassword, "rahasia");
        login.findViewById(R.id.Bsetup1).performClick();
        berikut(Home.class);
        assertEquals("Login successful", toast());
        assertSame(BackendServer.userByEmail("budi@demo.example"), tersimpan());
    }

    @Test
    public void loginEmailMenolakIsianSalah() {
        LoginUser login = loginUser();
        // Each bad input is rejected before any request is made, which is why toast() can be read
        // at once instead of waited for.
        isi(login, R.id.ETemail, "");
        isi(login, R.id.ETpassword, "rahasia");
        login.findViewById(R.id.Bsetup1).performClick();
        assertEquals("Please Insert Required Field", toast());

        isi(login, R.id.ETemail, "budi.demo.example");
        login.findViewById(R.id.Bsetup1).performClick();
        assertEquals("Invalid email", toast());

        isi(login, R.id.ETemail, "budi@demo.example");
        isi(login, R.id.ETpassword, "salah");
        login.findViewById(R.id.Bsetup1).performClick();
        // A wrong password needs a server reply, so the toast is waited for. Afterwards no screen
        // is started and no key is stored.
        tungguToast("Wrong email or password");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", DatabaseHandler.getInstance(c).getKode());

        // Offline, the same valid input is stopped by the connection check before any request.
        offline();
        login.findViewById(R.id.Bsetup1).performClick();
        assertEquals("This proses needs internet connection, please check your internet connection", toast());
    }

    @Test
    public void daftarEmailMembuatAkunLaluPanduan() {
        daftar("Eko Prasetyo", "eko@demo.example", "rahasia9");
        berikut(GuideEditGender.class);
        assertEquals("Registration successful", toast());
        BackendServer.User eko = BackendServer.userByEmail("eko@demo.example");
        assertEquals("Eko Prasetyo", eko.name);
        assertEquals("rahasia9", eko.password);
        assertSame(eko, tersimpan());
        suratKonfirmasi(eko);
    }

    @Test
    public void daftarEmailYangSudahAdaDitolak() {
        // The email already belongs to andi; his password staying "rahasia" shows the failed
        // sign-up left his account alone.
        daftar("Andi Lain", "andi@demo.example", "rahasia9");
        tungguToast("Sorry account can't be created. Please try again with another email");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("rahasia", BackendServer.userByEmail("andi@demo.example").password);
    }

    @Test
    public void lupaPasswordTerkirimAtauTidakTerdaftar() {
        loginUser().findViewById(R.id.tv_forgot_pass).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText email = d.findViewById(R.id.ETemail);
        // The dialog checks the email before any request, first for empty and then for malformed
        // input.
        d.findViewById(R.id.Button01).performClick();
        assertEquals("Please insert your email", toast());
        email.setText("andi.demo.example");
        d.findViewById(R.id.Button01).performClick();
        assertEquals("Please insert valid email", toast());

        email.setText("siapa@demo.example");
        d.findViewById(R.id.Button01).performClick();
        tungguToast("Sorry, email is not registered");
        // An unknown email keeps the dialog open for another try, while a successful send closes
        // it.
        assertTrue(d.isShowing());

        email.setText("andi@demo.example");
        d.findViewById(R.id.Button01).performClick();
        tungguToast("Your account data have been sent in your email");
        assertFalse(d.isShowing());
        // resetRequests counts the reset requests the backend received for andi, so exactly one
        // went out.
        assertEquals(1, BackendServer.userByEmail("andi@demo.example").resetRequests);
    }
}
