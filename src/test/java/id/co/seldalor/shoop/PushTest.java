/*
 * Drives the app's GCM handling under Robolectric. push() hands a JSON message to GCMIntentService
 * as a RECEIVE intent, pushPm builds the private-message payload, and notifikasi reads back what
 * the app posted to the notification shadow. The first test follows registration through login,
 * then private-message pushes (code 3) into the open inbox, the notifications and a live
 * conversation. The second covers an upload result (code 1) and a location version (code 5). Both
 * rely on the backend replacement's seeded users. Both also rely on push() running on the test
 * thread, so assertions right after a push already see its effects.
 */
package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.Product;
import id.co.seldalor.shoop.kelas.User;

/** J18: GCM registration and the pushes the app handles (codes 1, 3 and 5). */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends Langkah {

    /** Delivers a GCM message to the app's service, as GCM would. */
    static void push(JSONObject pesan) {
        // setupService creates the service and runs onCreate. onHandleIntent is then called
        // directly, so the push is fully handled before push() returns. The whole JSON travels as
        // one string extra named message.
        Robolectric.setupService(GCMIntentService.class)
                .onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", pesan.toString()));
    }

    /** What the push server sends the receiver of a private message. */
    static JSONObject pushPm(BackendServer.User dari, BackendServer.Message m) throws Exception {
        // Sender id and name sit at the top level. The text, time and the sender's avatar are
        // nested two levels down under pesan.message. code is the string "3", not a number.
        return new JSONObject().put("code", "3").put("id_user", dari.id).put("name", dari.name).put("pesan",
                new JSONObject().put("message", new JSONObject().put("id", m.id).put("message", m.text)
                        .put("time", m.time).put("avatar", dari.avatar)));
    }

    /**
     * The notification shadow keeps posted notifications by id. In these tests the ids are 100000
     * plus a numeric user or product id, so user id 7 would give 100007.
     */
    static Notification notifikasi(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void registrasiDanPesanBaruLewatPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both users come from the backend replacement's seed data, looked up by email.
        BackendServer.User andi = BackendServer.userByEmail("andi@demo.example");
        BackendServer.User budi = BackendServer.userByEmail("budi@demo.example");

        // The login screen registers with GCM; the id arrives in GCMIntentService and goes with the login.
        DatabaseHandler.getInstance(app).buatDB();
        // setup() runs the login screen to resumed. The GCM registration it starts is only
        // recorded as a started service, not run.
        LoginUser login = Robolectric.buildActivity(LoginUser.class).setup().get();
        Intent registrasi = shadowOf(app).getNextStartedService();
        // Handing the recorded registration intent to GCMIntentService plays GCM's reply. The id
        // is read from that same intent, so the assertion ties User.gcm_id to exactly that extra.
        Robolectric.setupService(GCMIntentService.class).onHandleIntent(registrasi);
        String regId = registrasi.getStringExtra("registration_id");
        assertEquals(regId, User.gcm_id);
        ((EditText) login.findViewById(R.id.ETemail)).setText(andi.email);
        ((EditText) login.findViewById(R.id.ETpassword)).setText("rahasia");
        // Login sends the entered credentials, and the backend records the device's GCM id on the
        // user, which is checked once Home has opened.
        login.findViewById(R.id.Bsetup1).performClick();
        Home home = berikut(Home.class);
        assertEquals(regId, andi.gcm);

        // Andi's inbox is empty; Budi writes: a notification, and the open inbox shows the message.
        home.findViewById(R.id.pm).performClick();
        Pm pm = berikut(Pm.class);
        // Waiting for the empty view first means the later count of 1 can only come from the push,
        // not from the inbox's initial load.
        tunggu(() -> PmTest.daftar(pm).getEmptyView() != null);
        BackendServer.Message m = PmTest.kirim(budi, andi, "Kak, sepatunya ready?");
        // The message is stored on the backend before it is announced, as when the server notifies
        // after saving it.
        push(pushPm(budi, m));
        tunggu(() -> PmTest.jumlah(pm) == 1);
        // Expected row: sender name, text, time as PmTest.jam formats it, and "1".
        assertEquals(Arrays.asList(budi.name, "Kak, sepatunya ready?", PmTest.jam(m), "1"), PmTest.baris(pm, 0));

        // Citra writes too; Budi's notification still opens Budi's conversation, which takes the next message live.
        BackendServer.User citra = BackendServer.userByEmail("citra@demo.example");
        // A second sender gets its own notification id, 100000 plus that sender's id, so it does
        // not replace the first sender's notification. Its content intent names the second sender.
        push(pushPm(citra, PmTest.kirim(citra, andi, "Halo Andi")));
        assertEquals(citra.id, shadowOf(notifikasi(100000 + Integer.parseInt(citra.id)).contentIntent).getSavedIntent().getStringExtra("id_user"));
        // The first sender's notification still shows the first message as its text.
        Notification n = notifikasi(100000 + Integer.parseInt(budi.id));
        assertEquals("Kak, sepatunya ready?", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent buka = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Conversation.class.getName(), buka.getComponent().getClassName());
        assertEquals(budi.id, buka.getStringExtra("id_user"));
        // Building the activity from the saved content intent opens the conversation just as
        // tapping the notification would.
        Conversation conv = Robolectric.buildActivity(Conversation.class, buka).setup().get();
        View isi = conv.findViewById(R.id.layout_komen);
        tunggu(() -> teks(isi).contains("Kak, sepatunya ready?"));
        m = PmTest.kirim(budi, andi, "Ukuran 42 ada?");
        // While the conversation is open, a new push from the same sender must appear in it
        // without reopening it.
        push(pushPm(budi, m));
        tunggu(() -> teks(isi).contains("Ukuran 42 ada?"));
        List<String> t = teks(isi);
        // The newest message comes last, with its text followed by its time.
        assertEquals(Arrays.asList("Ukuran 42 ada?", PmTest.jam(m)), t.subList(t.size() - 2, t.size()));
    }

    @Test
    public void hasilUploadDanVersiLokasi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.User andi = masuk("andi@demo.example");
        BackendServer.Product p = BackendServer.productsOf(andi.id).get(0);
        DatabaseHandler db = DatabaseHandler.getInstance(app);
        // A local product with status 2, tied to the server product id and linked to the store
        // named Main Store, is what the code 1 push is matched against. addProduct returns the
        // local row id used for the link lookup below.
        Product lokal = new Product();
        lokal.setTitle(p.title);
        lokal.setImage("/sdcard/shoop/sepatu.jpg");
        lokal.setId_produk_server(Integer.parseInt(p.id));
        lokal.setStatus(2);
        int id = (int) db.addProduct(lokal);
        db.addLinkProductHubmeup(id, "Main Store", "2", p.id);
        User.deleteUser(); // the push starts the app's process anew

        // code 1: the upload result becomes the product's link; the notification opens the product.
        push(new JSONObject().put("code", "1").put("status", 1).put("product", new JSONObject().put("id_product", p.id))
                .put("link", "http://shoop.example/p/" + p.id));
        // The link row's first column now holds the link that came in the push.
        Cursor c = DatabaseHandler.getInstance(app).getProductLinkHubmeup(id);
        assertTrue(c.moveToNext());
        assertEquals("http://shoop.example/p/" + p.id, c.getString(0));
        // The notification id is 100000 plus the server product id.
        Notification n = notifikasi(100000 + Integer.parseInt(p.id));
        assertEquals("Product uploaded in Main Store", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent buka = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ProductDetails.class.getName(), buka.getComponent().getClassName());
        // Both extras are joined into one string so a single assertion checks product and owner
        // together.
        assertEquals(p.id + " " + andi.id, buka.getStringExtra("id_product") + " " + buka.getStringExtra("id_user"));
        // Opening the saved intent must show the product's title once its details have loaded.
        ProductDetails detail = Robolectric.buildActivity(ProductDetails.class, buka).setup().get();
        tunggu(() -> teks(detail.getWindow().getDecorView()).contains(p.title));

        // code 5: a newer location version reloads the locations, the same version does nothing.
        assertEquals(0, DatabaseHandler.getInstance(app).getAllCity().getCount());
        // Version "1" is read as a number and stored, and the city list is filled.
        push(new JSONObject().put("code", "5").put("version_location", "1"));
        assertEquals(1, DatabaseHandler.getInstance(app).getVersiLokasi());
        assertTrue(DatabaseHandler.getInstance(app).getAllCity().getCount() > 0);
        // Once the locations are cleared, pushing the same version again leaves them empty. This
        // shows code 5 reloads only for a newer version, not on every push.
        DatabaseHandler.getInstance(app).emptySuperLokasi();
        push(new JSONObject().put("code", "5").put("version_location", "1"));
        assertEquals(0, DatabaseHandler.getInstance(app).getAllCity().getCount());
    }
}
