/*
 * Walks phone verification through Pulsa and Waiting_sms without a real radio. The test plays both
 * sides of the phone: it fires the PendingIntents handed to SmsManager and inserts the echoed SMS
 * through KotakMasuk, a provider registered under the "sms" authority. After verification the
 * phone number must be on the server, in User and in DatabaseHandler, and TokenTelkomsel must
 * open. Waiting_sms shows its continue button only after a delivery report and then opens
 * Setup_Store. Smaller tests cover how a stored number is split into country code and local part,
 * an empty number, the exclusive check boxes in PilihServer, and saving in Notifikasi.
 */
package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.User;

/** J23 Pulsa and Waiting_sms (verification SMS, phone saved, Setup_Store), J24 PilihServer and Notifikasi. */
@RunWith(RobolectricTestRunner.class)
public class PulsaTest extends Langkah {

    /** The phone's SMS inbox (the host's part): what the test lets arrive, as address and body. */
    public static class KotakMasuk extends ContentProvider {
        /**
         * The list is static and shared by every provider instance and every test, so each test
         * clears it before registering the provider.
         */
        static final List<String[]> ISI = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Selection, arguments and sort order are ignored: every stored SMS comes back, in
         * insertion order.
         */
        @Override public synchronized Cursor query(Uri uri, String[] kolom, String s, String[] a, String urut) {
            // Only the two columns the inbox rows hold, address and body.
            MatrixCursor m = new MatrixCursor(new String[] {"address", "body"});
            for (String[] sms : ISI) m.addRow(sms);
            return m;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Stores the new SMS and returns the same URI. Insert and query are synchronized on the
         * provider, so a read never runs while a row is being added.
         */
        @Override public synchronized Uri insert(Uri uri, ContentValues v) { ISI.add(new String[] {v.getAsString("address"), v.getAsString("body")}); return uri; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The radio reports the last SMS sent: the PendingIntent the app gave with it fires with RESULT_OK. */
    ShadowSmsManager.TextSmsParams terkirim() throws Exception {
        // Takes the last SMS sent and fires its sent PendingIntent with RESULT_OK, as the radio
        // would on success; it throws NullPointerException if no SMS was sent.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        sms.getSentIntent().send(c, Activity.RESULT_OK, null);
        tunggu(() -> true);
        return sms;
    }

    @Test
    public void pulsaMemverifikasiNomorLaluMenyimpannyaDanWaitingSmsMembukaSetupStore() throws Exception {
        BackendServer.User andi = masuk("andi@demo.example");
        KotakMasuk.ISI.clear();
        Robolectric.setupContentProvider(KotakMasuk.class, "sms");

        // No phone code known on this device: the country is picked first.
        Pulsa p = Robolectric.buildActivity(Pulsa.class, new Intent(c, Pulsa.class)).setup().get();
        // The phone field is filled in from the account's number.
        assertEquals("081200000001", ((TextView) p.findViewById(R.id.etphone)).getText().toString());
        // With no phone code known yet, this opens the country list.
        p.findViewById(R.id.button1).performClick();
        ShadowAlertDialog negara = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The country is chosen by its index in the list, not by a fixed position.
        negara.clickOnItem(Arrays.asList(negara.getItems()).indexOf("Indonesia"));
        assertEquals("62", User.phone_code);
        // The code is stored bare in User.phone_code and shown with a leading "+".
        assertEquals("+62", ((TextView) p.findViewById(R.id.etkode)).getText().toString());

        p.findViewById(R.id.button2).performClick();
        tunggu(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sms = terkirim();
        // The SMS goes to the country code joined to the number with its leading zero dropped.
        assertEquals("+6281200000001", sms.getDestinationAddress());
        assertEquals("SMS sent", toast());
        ContentValues masuk = new ContentValues();
        masuk.put("address", sms.getDestinationAddress());
        masuk.put("body", sms.getText());
        // Echoing the same address and body back as an incoming SMS completes the verification.
        c.getContentResolver().insert(Uri.parse("content://sms/inbox"), masuk);
        // Both the saved phone and the closed progress dialog are awaited.
        tunggu(() -> "+6281200000001".equals(andi.phone) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("+6281200000001", User.phone);
        assertEquals("+6281200000001", DatabaseHandler.getInstance(c).getPhone());
        // The verified phone gets a Telkomsel token from the gate, shown on its own page.
        TokenTelkomsel token = berikut(TokenTelkomsel.class);
        // The page shows exactly the one token the backend holds.
        assertEquals(BackendServer.telkomselTokens(), Arrays.asList(((TextView) token.findViewById(R.id.token)).getText().toString()));

        Waiting_sms w = Robolectric.buildActivity(Waiting_sms.class, new Intent(c, Waiting_sms.class).putExtra("phone", "+6281200000001")).setup().get();
        View lanjut = w.findViewById(R.id.Button01);
        // One SMS goes to the number; its delivery report is awaited once both tasks have ended.
        tunggu(() -> !ShadowDialog.getLatestDialog().isShowing());
        ShadowSmsManager.TextSmsParams konfirmasi = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertTrue(konfirmasi.getText().startsWith("This is message confrimation"));
        // The continue button stays hidden until the SMS is delivered.
        assertEquals(View.GONE, lanjut.getVisibility());
        konfirmasi.getDeliveryIntent().send(c, Activity.RESULT_OK, null);
        tungguToast("SMS delivered");
        assertEquals(View.VISIBLE, lanjut.getVisibility());
        lanjut.performClick();
        // Continuing passes the phone to Setup_Store and finishes Waiting_sms.
        assertEquals("+6281200000001", berikut(Setup_Store.class).getIntent().getStringExtra("phone"));
        assertTrue(w.isFinishing());
    }

    @Test
    public void nomorTersimpanDibukaTanpaKodeNegaranyaSaja() {
        BackendServer.userByEmail("andi@demo.example").phone = "+6285762621234";
        masuk("andi@demo.example");
        Pulsa p = Robolectric.buildActivity(Pulsa.class, new Intent(c, Pulsa.class)).setup().get();
        // A stored number that starts with the country code is split, so only the local part
        // appears in the phone field.
        assertEquals("+62", ((TextView) p.findViewById(R.id.etkode)).getText().toString());
        assertEquals("85762621234", ((TextView) p.findViewById(R.id.etphone)).getText().toString());
    }

    @Test
    public void tanpaNomorPulsaTerbukaDanOkMengirim() {
        BackendServer.userByEmail("andi@demo.example").phone = "";
        masuk("andi@demo.example");
        KotakMasuk.ISI.clear();
        Robolectric.setupContentProvider(KotakMasuk.class, "sms");
        Pulsa p = Robolectric.buildActivity(Pulsa.class, new Intent(c, Pulsa.class)).setup().get();
        assertEquals("", ((TextView) p.findViewById(R.id.etphone)).getText().toString());
        // Even with the phone field empty, OK still sends an SMS.
        p.findViewById(R.id.button2).performClick();
        tunggu(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        // the SMS reaches the inbox, which ends the wait for it
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        ContentValues masuk = new ContentValues();
        masuk.put("address", sms.getDestinationAddress());
        masuk.put("body", sms.getText());
        // Echoing the SMS back ends the wait, just as in the full verification test.
        c.getContentResolver().insert(Uri.parse("content://sms/inbox"), masuk);
        tunggu(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pilihServerMembukaHomeDanNotifikasiMenyimpan() {
        masuk("andi@demo.example");
        PilihServer ps = Robolectric.buildActivity(PilihServer.class, new Intent(c, PilihServer.class)).setup().get();
        CheckBox c1 = ps.findViewById(R.id.c1), c2 = ps.findViewById(R.id.c2);
        // The two check boxes exclude each other: checking one clears the other.
        c2.performClick();
        assertFalse(c1.isChecked());
        c1.performClick();
        assertFalse(c2.isChecked());
        // Confirming shows the selected server's endpoint in a toast and opens Home.
        ps.right.performClick();
        assertEquals("https://api.market.example/market/api/v2/product/add_product", toast());
        berikut(Home.class);

        Notifikasi n = Robolectric.buildActivity(Notifikasi.class, new Intent(c, Notifikasi.class)).setup().get();
        n.right.performClick();
        Dialog simpan = ShadowDialog.getLatestDialog();
        // Saving the notification settings shows a progress dialog, which must close on its own.
        assertTrue(teks(simpan.getWindow().getDecorView()).contains("Saving settings.."));
        tunggu(() -> !simpan.isShowing());
        n.left.performClick();
        // The left control finishes Notifikasi.
        assertTrue(n.isFinishing());
    }
}
