package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.DataUser;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.Posisi;
import id.co.seldalor.shoop.kelas.User;

/** J22: contacts invited by SMS with the backend's invitation code; Facebook friends invited through the WebDialog. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends Langkah {

    /** The device's contacts (the host's part). */
    public static class Kontak extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] kolom, String s, String[] a, String urut) {
            MatrixCursor m = new MatrixCursor(kolom);
            for (String[] k : new String[][] {{"Eko", "0812-0000-0009"}, {"Fitri", "0813 1111 2222"}}) {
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

    static ListView daftar(android.support.v4.app.Fragment f, int baris) {
        tunggu(() -> f.getView() != null && ((ListView) f.getView().findViewById(R.id.friend_custom_list)).getChildCount() == baris);
        return f.getView().findViewById(R.id.friend_custom_list);
    }

    @Test
    public void kontakDiundangLewatSmsDanTemanFacebookLewatWebDialog() {
        BackendServer.User andi = BackendServer.userByEmail("andi@demo.example");
        // As LoginUser does: the SIM's country gives the phone code, then the login is saved.
        shadowOf(c.getSystemService(TelephonyManager.class)).setSimCountryIso("id");
        new Posisi(c).getPhone();
        String key = BackendServer.loginKey(andi);
        DatabaseHandler.getInstance(c).buatDB();
        assertTrue(new User(c).loginNewUser(new AksesDataServer().getRespon("https://api.store.example/store/api/v2/user/get_active_user", "GET", key), key));
        Robolectric.setupContentProvider(Kontak.class, ContactsContract.AUTHORITY);
        // The phone's SMS service (the host's part), which SmsManager asks for the subscription to send with.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            final Binder binder = new Binder();
            @Override public IBinder asBinder() { return binder; }
        });

        Invite inv = Robolectric.buildActivity(Invite.class, new Intent(c, Invite.class)).setup().get();
        inv.findViewById(R.id.Bcontact).performClick();
        ListView kontak = daftar(inv.ffc, 2);
        assertEquals(Arrays.asList("Eko", "+6281200000009"), teks(kontak.getChildAt(0)));
        kontak.performItemClick(kontak.getChildAt(0), 0, 0);
        inv.findViewById(R.id.Binvite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Button01).performClick();
        tunggu(() -> "Invitation sent".equals(ShadowToast.getTextOfLatestToast()));
        BackendServer.Invitation undangan = BackendServer.invitationOf(andi.id);
        assertEquals(Collections.singleton("+6281200000009"), undangan.phones);
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("+6281200000009", sms.getDestinationAddress());
        assertTrue(String.join("", sms.getParts()).contains("insert " + undangan.code + " invitation code"));

        // No Facebook token yet: the first tab only signs in; the token is saved for the next visit.
        Session.setDeviceAccount("100001", "Andi", "Wijaya", "andi@demo.example", "fb-token-andi");
        inv.ffb_add.getView().findViewById(R.id.Bfacebooksetting).performClick();
        StoreTest.balas(inv, berikut(LoginActivity.class));
        tunggu(() -> {
            new DataUser(c).getDataUserOffline();
            return "fb-token-andi".equals(User.fb_token);
        });
        assertEquals("fb-token-andi", andi.fbToken);

        Invite lagi = Robolectric.buildActivity(Invite.class, new Intent(c, Invite.class)).setup().get();
        ListView fb = daftar(lagi.ffb, 2);
        assertEquals(Arrays.asList("Eko Prasetyo"), teks(fb.getChildAt(0)));
        assertEquals(Arrays.asList("Fitri Handayani"), teks(fb.getChildAt(1)));
        fb.performItemClick(fb.getChildAt(1), 1, 1);
        lagi.findViewById(R.id.Binvite).performClick();
        tunggu(() -> "Sent".equals(ShadowToast.getTextOfLatestToast()));
        Bundle dikirim = WebDialog.sentRequests.get(0);
        assertEquals("100010", dikirim.getString("to"));
        assertEquals("Invite your friend using Shoop", dikirim.getString("message"));
    }
}
