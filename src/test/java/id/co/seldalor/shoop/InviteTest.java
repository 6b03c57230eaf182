/*
 * Drives the Invite screen under Robolectric against the backend replacement: contacts come from
 * Langkah.kontak, the SMS service and the Facebook device account are put on the device, and the
 * screen is clicked through as a user would. The main test covers the two invitation paths in
 * order, and its Facebook half relies on the login made in its SMS half. The other two tests check
 * that an undone random pick leaves a friend free to tick by hand, and that leaving the screen
 * stops a contacts reload. Every wait goes through tunggu, because the screen loads lists and
 * sends requests in the background and posts results to the main looper.
 */
package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.android.internal.telephony.ISms;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.DataUser;
import id.co.seldalor.shoop.kelas.Posisi;
import id.co.seldalor.shoop.kelas.User;

/** J22: contacts invited by SMS with the backend's invitation code; Facebook friends invited through the WebDialog. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends Langkah {

    /**
     * Waits until the fragment has a view and its list has exactly baris child views, then returns
     * that list. A list that ends with more or fewer rows makes tunggu time out instead of
     * returning early.
     */
    static ListView daftar(android.support.v4.app.Fragment f, int baris) {
        tunggu(() -> f.getView() != null && ((ListView) f.getView().findViewById(R.id.friend_custom_list)).getChildCount() == baris);
        return f.getView().findViewById(R.id.friend_custom_list);
    }

    @Test
    public void kontakDiundangLewatSmsDanTemanFacebookLewatWebDialog() {
        // As LoginUser does: the SIM's country gives the phone code, then the login is saved.
        shadowOf(c.getSystemService(TelephonyManager.class)).setSimCountryIso("id");
        new Posisi(c).getPhone();
        BackendServer.User andi = masuk("andi@demo.example");
        // Two contacts whose numbers use different separators, dashes and spaces. daftar later
        // expects both of them as rows.
        kontak(new String[] {"Eko", "0812-0000-0009"}, new String[] {"Fitri", "0813 1111 2222"});
        // The phone's SMS service (the host's part), which SmsManager asks for the subscription to send with.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            // One Binder is kept and returned on every asBinder call, so each lookup of the
            // service sees the same object.
            final Binder binder = new Binder();
            @Override public IBinder asBinder() { return binder; }
        });

        Invite inv = Robolectric.buildActivity(Invite.class, new Intent(c, Invite.class)).setup().get();
        inv.findViewById(R.id.Bcontact).performClick();
        // The contacts tab fills in the background, so the rows are read only once both contacts
        // are drawn.
        ListView kontak = daftar(inv.ffc, 2);
        // The first row shows the number rewritten: 0812-0000-0009 loses its dashes, and its
        // leading 0 is replaced by the country's code, giving +6281200000009.
        assertEquals(Arrays.asList("Eko", "+6281200000009"), teks(kontak.getChildAt(0)));
        kontak.performItemClick(kontak.getChildAt(0), 0, 0);
        inv.findViewById(R.id.Binvite).performClick();
        // The latest dialog is the one Binvite just opened, and Button01 is the button that
        // confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.Button01).performClick();
        tungguToast("Invitation sent");
        // The backend keeps the inviter's invitation, with the invited numbers and the code the
        // SMS must carry.
        BackendServer.Invitation undangan = BackendServer.invitationOf(andi.id);
        assertEquals(Collections.singleton("+6281200000009"), undangan.phones);
        // The message is read from the multipart send, so its parts are joined before searching,
        // since the code sentence may be split across parts.
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("+6281200000009", sms.getDestinationAddress());
        assertTrue(String.join("", sms.getParts()).contains("insert " + undangan.code + " invitation code"));

        // No Facebook token yet: the first tab only signs in; the token is saved for the next visit.
        Session.setDeviceAccount("100001", "Andi", "Wijaya", "andi@demo.example", "fb-token-andi");
        inv.ffb_add.getView().findViewById(R.id.Bfacebooksetting).performClick();
        // The login screen's result is handed back to the first Invite, which saves the token.
        balas(inv, berikut(LoginActivity.class));
        // The token reaches storage in the background, so each poll reloads the saved user into
        // User's statics before comparing.
        tunggu(() -> {
            new DataUser(c).getDataUserOffline();
            return "fb-token-andi".equals(User.fb_token);
        });
        assertEquals("fb-token-andi", andi.fbToken);

        // A fresh Invite now finds the saved token, so its Facebook tab lists the friends without
        // the sign-in step.
        Invite lagi = Robolectric.buildActivity(Invite.class, new Intent(c, Invite.class)).setup().get();
        ListView fb = daftar(lagi.ffb, 2);
        assertEquals(Arrays.asList("Eko Prasetyo"), teks(fb.getChildAt(0)));
        assertEquals(Arrays.asList("Fitri Handayani"), teks(fb.getChildAt(1)));
        // Only the second friend is ticked, so the one request sent must go to that friend's id.
        fb.performItemClick(fb.getChildAt(1), 1, 1);
        lagi.findViewById(R.id.Binvite).performClick();
        tungguToast("Sent");
        // Langkah.awal clears sentRequests before every test, so index 0 is the request this
        // invite sent.
        Bundle dikirim = WebDialog.sentRequests.get(0);
        assertEquals("100010", dikirim.getString("to"));
        assertEquals("Invite your friend using Shoop", dikirim.getString("message"));
    }

    /** The random pick, ticked and unticked again once the friends are listed, leaves a friend free to tick by hand. */
    @Test
    public void pilihanAcakDibatalkanTemanBisaDipilih() {
        // The token is put on the backend user before masuk, so the login brings it to the device
        // and the Facebook tab can list friends at once.
        BackendServer.userByEmail("andi@demo.example").fbToken = "fb-token-andi";
        masuk("andi@demo.example");
        // No contacts at all: the provider answers with an empty cursor.
        kontak();
        Invite inv = Robolectric.buildActivity(Invite.class, new Intent(c, Invite.class)).setup().get();
        CheckBox acak = inv.ffb.getView().findViewById(R.id.cb);
        // Waits until the random-pick box is on screen before toggling it.
        tunggu(acak::isShown);
        acak.setChecked(true);
        acak.setChecked(false);
        ListView fb = daftar(inv.ffb, 2);
        // With the pick undone, a tap on the first row must make that friend the selection.
        fb.performItemClick(fb.getChildAt(0), 0, 0);
        assertEquals("100009", inv.ffb.getSelectedFriendFb());
    }

    /** Going back while the contacts reload stops that reload too. */
    @Test
    public void kembaliMenghentikanMuatUlangKontak() {
        masuk("andi@demo.example");
        kontak(new String[] {"Eko", "0812-0000-0009"});
        Invite inv = Robolectric.buildActivity(Invite.class, new Intent(c, Invite.class)).setup().get();
        inv.findViewById(R.id.Bcontact).performClick();
        ListView kontak = daftar(inv.ffc, 1);
        inv.findViewById(R.id.Bbackedit).performClick(); // refresh
        inv.findViewById(R.id.button1).performClick(); // back
        tunggu(() -> true); // what the reload posted runs
        // The list had an adapter after the first load, so a reload that still finished after
        // going back would show up here.
        assertNull(kontak.getAdapter());
    }
}
