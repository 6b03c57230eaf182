/*
 * Drives the SellProduct form end to end under Robolectric. Helpers create stores on both the
 * backend and the device database, write real JPEG files as photos, open the screens the form
 * starts for a result, and return their results with kembali. The main test adds a camera photo
 * through the crop screen and picks an eBay sub category and item specific. It then changes the
 * eBay listing options and publishes to two stores. Finally it checks the backend product, what
 * each store received, the share and the notification. The other tests cover validation and the
 * item specifics screen after putus().
 */
package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.Constants;
import id.co.seldalor.shoop.kelas.CropImage;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.User;

/** J11: a product sold with its photos, published to the user's connected stores, shared and notified. */
@RunWith(RobolectricTestRunner.class)
public class SellProductTest extends Langkah {

    /** A store connected on the backend and kept on the device as the app keeps it. */
    String tokoDiHape(String key, int platform, String nama, String url, String... kolom) {
        // toko creates the store on the backend and returns its id. addStore writes the same id to
        // the device database, so both sides refer to one store.
        String id = toko(key, platform, nama, url, kolom);
        DatabaseHandler.getInstance(c).addStore(platform, id, nama, url, 1, "");
        return id;
    }

    /** The eBay sign-in page's Allow gives the token in the address it sends the app to. */
    static String tokenEbay() throws Exception {
        // Redirects are turned off so the allow response's Location header can be read directly.
        // The token is its ebay_oauth_token query parameter.
        HttpURLConnection h = (HttpURLConnection) new URL(BackendServer.start() + "/app/proses/get_token_ebay/allow").openConnection();
        h.setInstanceFollowRedirects(false);
        String ke = h.getHeaderField("Location");
        h.disconnect();
        return Uri.parse(ke).getQueryParameter("ebay_oauth_token");
    }

    /** A photo file as the camera or the crop screen leaves it. */
    static String foto(String path) throws Exception {
        // A blank 300x200 RGB image is encoded as JPEG with ImageIO, so the app can decode it like
        // a real photo. An existing file at path is overwritten.
        java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        try (FileOutputStream out = new FileOutputStream(path)) {
            javax.imageio.ImageIO.write(b, "jpg", out);
        }
        return path;
    }

    /** The sell form as the crop result opens it, with its store fields and categories loaded. */
    SellProduct jual(String foto) {
        // The crop result passes the photo as the pathimage extra. The wait returns the form only
        // once the category spinner has an adapter.
        SellProduct jual = Robolectric.buildActivity(SellProduct.class, new Intent(c, SellProduct.class).putExtra("pathimage", foto)).setup().get();
        tunggu(() -> ((Spinner) jual.findViewById(R.id.kategorii)).getAdapter() != null);
        return jual;
    }

    /** Opens the screen the activity started for a result, as the OS would. */
    static <T extends Activity> T layarHasil(IntentForResult r, Class<T> kelas) {
        // Fails at once if a different screen was started, then builds the expected one from that
        // same intent.
        assertEquals(kelas.getName(), r.intent.getComponent().getClassName());
        return Robolectric.buildActivity(kelas, r.intent).setup().get();
    }

    /** The shown spinner under v with this prompt. */
    static Spinner spinner(View v, String prompt) {
        // Depth-first search. A match must be a Spinner, currently shown, with exactly this
        // prompt. String.valueOf turns a null prompt into "null". Hidden spinners are skipped, so
        // only the store fields now on screen are found.
        if (v instanceof Spinner && v.isShown() && prompt.equals(String.valueOf(((Spinner) v).getPrompt()))) return (Spinner) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Spinner s = spinner(((ViewGroup) v).getChildAt(i), prompt);
            if (s != null) return s;
        }
        return null;
    }

    static void kembali(Activity a, IntentForResult r, Activity layar) {
        // Passes the finished screen's result code and data back to a, keyed by the original
        // intent so a receives its own request code.
        shadowOf(a).receiveResult(r.intent, shadowOf(layar).getResultCode(), shadowOf(layar).getResultIntent());
    }

    @After
    public void zonaAsal() {
        // Restores the system default zone so the zone set by the first test does not carry into
        // later tests.
        TimeZone.setDefault(null);
    }

    @Test
    public void produkTerjualDenganFotoKeDuaToko() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta")); // the device is not on GMT
        BackendServer.User andi = BackendServer.userByEmail("andi@demo.example");
        andi.fbToken = "fb-andi"; // Facebook connected, so the form asks to share
        masuk(andi.email);
        String key = User.key;
        // Platform 1 takes WordPress-style username and password columns, and platform 6 takes the
        // token from the eBay allow flow.
        String wp = tokoDiHape(key, 1, "Toko Andi", "http://toko-andi.example", "wp_username", "admin", "wp_password", "rahasia");
        String eb = tokoDiHape(key, 6, "Ebay", "http://ebay.com", "ebay_token", tokenEbay());
        // The first photo opens the form; the second slot is filled next.
        SellProduct jual = jual(foto(Constants.path_image_shoop + "pertama.jpg"));

        // second photo: camera, then the crop screen
        jual.findViewById(R.id.img2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // The camera is started for a result with an output URI. The test writes the photo file
        // there before sending OK with no data intent, so the file at that path is the only
        // result.
        IntentForResult kamera = shadowOf(jual).getNextStartedActivityForResult();
        foto(((Uri) kamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(jual).receiveResult(kamera.intent, Activity.RESULT_OK, null);
        // The camera result leads straight to the crop screen, with request code 11.
        IntentForResult potong = shadowOf(jual).getNextStartedActivityForResult();
        assertEquals(11, potong.requestCode);
        Activity crop = layarHasil(potong, CropImage.class);
        // crop_ok sets the crop screen's result, which kembali then hands back to the form.
        crop.findViewById(R.id.crop_ok).performClick();
        kembali(jual, potong, crop);

        ((EditText) jual.findViewById(R.id.ETtitle)).setText("Gaun Katun Biru");
        ((EditText) jual.findViewById(R.id.ETprice)).setText("175000");
        ((Spinner) jual.findViewById(R.id.kategorii)).setSelection(1); // For Her > Women's Clothing
        // eBay's category for it has sub categories: Kategori_Ebay (request 3)
        tunggu(() -> shadowOf(jual).peekNextStartedActivityForResult() != null);
        IntentForResult r = shadowOf(jual).getNextStartedActivityForResult();
        Kategori_Ebay ke = layarHasil(r, Kategori_Ebay.class);
        ListView daftar = ke.findViewById(R.id.kategori_custom_list);
        tunggu(() -> daftar.getAdapter() != null);
        assertEquals("Dresses", teks(daftar).get(2));
        daftar.performItemClick(null, 1, 1);
        // The sub category picked here is the one the eBay parameters later carry as CategoryID
        // 63861.
        kembali(jual, r, ke);
        tunggu(() -> !ShadowDialog.getLatestDialog().isShowing()); // the eBay features loaded

        View toko = jual.findViewById(R.id.LinearLayout04);
        // LinearLayout04 holds the store-specific fields, and the Add button there is found by its
        // label.
        cari(toko, Button.class, "Add").performClick(); // Item Specifics (request 17)
        IntentForResult ri = shadowOf(jual).getNextStartedActivityForResult();
        Item_Specifics is = layarHasil(ri, Item_Specifics.class);
        ListView spek = is.findViewById(R.id.item_custom_list);
        tunggu(() -> spek.getAdapter() != null);
        // This category offers three item specifics.
        assertEquals(3, spek.getAdapter().getCount());
        spek.performItemClick(null, 1, 1); // Material: its one value comes as a one-element list
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 0, 0);
        is.findViewById(R.id.Bsaveitem).performClick();
        kembali(jual, ri, is);
        // Fixed Price, Good 'Til Cancelled, a scheduled start: its date confirmed; then back to an auction at once
        Spinner jenis = spinner(toko, "Listing Type"), durasi = spinner(toko, "Listing Duration"), awal = spinner(toko, "Start Time");
        // Type index 1 reloads the durations, and the wait for 6 entries with no dialog showing
        // means that reload has finished.
        jenis.setSelection(1);
        tunggu(() -> durasi.getCount() == 6 && !ShadowDialog.getLatestDialog().isShowing());
        // A scheduled start with the last duration shows a date button and a None text. The
        // button's label is today's date as month/day/year with no zero padding. Calendar.MONTH
        // counts from 0, hence the +1.
        awal.setSelection(1);
        durasi.setSelection(5);
        tunggu(() -> cari(toko, "None") != null);
        Calendar k = Calendar.getInstance();
        cari(toko, Button.class, (k.get(Calendar.MONTH) + 1) + "/" + k.get(Calendar.DATE) + "/" + k.get(Calendar.YEAR)).performClick();
        // dOK confirms the picked date, and the None text is still there afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.dOK).performClick();
        assertNotNull(cari(toko, "None"));
        // Going back to start index 0 and type index 0 returns the durations to 5, and the test
        // again waits for loading to end.
        awal.setSelection(0);
        jenis.setSelection(0);
        tunggu(() -> durasi.getCount() == 5 && !ShadowDialog.getLatestDialog().isShowing());
        cari(toko, EditText.class, "Auction Start Price (required)").setText("20");
        cari(toko, EditText.class, "City, State").setText("Jakarta");

        // Saving shows the toast and finishes the form at once, while the upload goes on after the
        // activity is finishing.
        jual.findViewById(R.id.Bdoneproductdetail).performClick();
        assertEquals("Uploading product..", toast());
        assertTrue(jual.isFinishing());
        tunggu(() -> BackendServer.productByTitle("Gaun Katun Biru") != null);
        BackendServer.Product p = BackendServer.productByTitle("Gaun Katun Biru");
        // Both store publishes and the one share arrive asynchronously, so all three are awaited
        // together.
        tunggu(() -> p.published.size() == 2 && p.shareCount == 1);
        assertEquals(andi.id, p.userId);
        // Category spinner index 1 reaches the backend as "28".
        assertEquals("28", p.cat);
        assertEquals(2, p.images.size());
        for (String g : p.images) assertNotNull(BackendServer.image(g));
        // published keeps the order the stores were sent in: the first store, then eBay. Each
        // entry's param holds that store's fields.
        JSONObject keWp = p.published.get(0).getJSONObject("param"), keEbay = p.published.get(1).getJSONObject("param");
        assertEquals(wp, p.published.get(0).getString("id_store"));
        assertEquals("Uncategorized", keWp.getString("categories"));
        assertEquals(eb, p.published.get(1).getString("id_store"));
        assertEquals("63861", keEbay.getString("CategoryID"));
        // The chosen item specific goes as the first name/value pair, and StartPrice is the
        // auction price typed above.
        assertEquals("Material", keEbay.getString("ItemSpecificsName1"));
        assertEquals("Cotton", keEbay.getString("ItemSpecificsValue1"));
        assertEquals("20", keEbay.getString("StartPrice"));
        // started immediately: the upload's time in UTC
        long mulai = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX").parse(keEbay.getString("ScheduleTime")).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - mulai) < 600000);

        tungguToast("Product shared on your social account");
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is the upload's, and its content intent opens
        // ProductDetails for the new product.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Product Uploaded", shadowOf(n).getContentTitle());
        Intent buka = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ProductDetails.class.getName(), buka.getComponent().getClassName());
        assertEquals(p.id, buka.getStringExtra("id_product"));
    }

    @Test
    public void kolomKosongDanTagPanjangDitolak() throws Exception {
        masuk("budi@demo.example");
        SellProduct jual = jual(foto(Constants.path_image_shoop + "satu.jpg"));
        View simpan = jual.findViewById(R.id.Bdoneproductdetail);
        ((EditText) jual.findViewById(R.id.ETtitle)).setText("Sepatu Kets");
        // With a title but no price, the save is rejected with a toast.
        simpan.performClick(); // price empty
        assertEquals("Please Insert Blank Field", toast());

        ((EditText) jual.findViewById(R.id.ETprice)).setText("90000");
        jual.findViewById(R.id.more_detail).performClick(); // description and tags shown, both optional
        // Waiting for the city spinner's selection makes sure the form's details have loaded
        // before the next saves.
        tunggu(() -> ((Spinner) jual.findViewById(R.id.kota)).getSelectedItem() != null); // the user's city
        EditText tag = jual.findViewById(R.id.ETag);
        tag.setText("sepatu,kets,olahraga1"); // 21 characters
        simpan.performClick();
        assertEquals("Tags cannot be more than 20 characters", toast());
        // A rejected save leaves the form open.
        assertFalse(jual.isFinishing());

        tag.setText("sepatu,kets,olahraga"); // 20 characters
        simpan.performClick();
        assertEquals("Uploading product..", toast());
        tunggu(() -> BackendServer.productByTitle("Sepatu Kets") != null);
        // The 20-character field is split at commas into three tags.
        assertEquals(Arrays.asList("sepatu", "kets", "olahraga"), BackendServer.productByTitle("Sepatu Kets").tags);
    }

    @Test
    public void spesifikGagalDimuatUlangTetapBisaDipilih() {
        masuk("andi@demo.example");
        // The screen gets category 63861 and an empty name_value list.
        Item_Specifics is = Robolectric.buildActivity(Item_Specifics.class, new Intent(c, Item_Specifics.class)
                .putExtra("CategoryID", "63861").putStringArrayListExtra("name_value", new ArrayList<>())).setup().get();
        ListView spek = is.findViewById(R.id.item_custom_list);
        tunggu(() -> spek.getAdapter() != null);
        // After putus() the refresh via is.right ends with its dialog closed. The specifics loaded
        // before stay clickable, and Material's dialog still lists its one value.
        putus();
        is.right.performClick(); // refresh
        tunggu(() -> !ShadowDialog.getLatestDialog().isShowing());
        spek.performItemClick(null, 1, 1); // Material, still shown
        assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getAdapter().getCount());
    }
}
