/*
 * Base class for the job tests. Its @Before puts back the backend and the static state that
 * outlives Robolectric's reset, and its static helpers set up the device (login, contacts,
 * connectivity, stores) and read or drive the UI. App background work reaches the UI by posting to
 * the main looper, so every helper that waits does so through tunggu, which idles that looper and
 * polls a condition. Screens are followed with dimulai or berikut, which take the next started
 * Intent off the queue, so started screens must be consumed in the order the app starts them. The
 * text helpers walk view trees depth-first and skip what is not visible, so assertions see what a
 * user would.
 */
package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.Constants;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.Super;
import id.co.seldalor.shoop.kelas.User;

/** Steps the job tests share: the backend replacement, waiting for the app's background work, following screens. */
public abstract class Langkah {

    /**
     * The application context Robolectric gives each test. It is an instance field, so the static
     * helpers fetch it from RuntimeEnvironment themselves.
     */
    final Context c = RuntimeEnvironment.getApplication();

    /** Each test starts from the seed data and the server's address, with nobody signed in (statics outlive Robolectric's reset). */
    @Before
    public void awal() {
        // The server is started, with its address restored if putus changed it, before its data is
        // put back to the seed.
        BackendServer.start();
        BackendServer.reset();
        User.deleteUser();
        Constants.from_search = false;
        // The Facebook session, device account and sent requests are statics too, so a login or
        // invite from one test cannot show up in the next.
        com.facebook.Session.setActiveSession(null);
        com.facebook.Session.clearDeviceAccount();
        com.facebook.widget.WebDialog.sentRequests.clear();
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // kept between tests
    }

    /** The connection drops: requests go to a closed port until BackendServer.start() (each test begins with it). */
    static void putus() {
        System.setProperty("shoop.server", "http://127.0.0.1:1");
    }

    /**
     * Signs the seed user in on the device as a login does (LoginUser: a key, user/get_active_user with it,
     * User.loginNewUser keeps both; User.key then holds the key), the app's folders made as at its start.
     */
    public static BackendServer.User masuk(String email) {
        Context c = RuntimeEnvironment.getApplication();
        // loginKey gives the key the app would hold after logging this seed user in.
        BackendServer.User u = BackendServer.userByEmail(email);
        String key = BackendServer.loginKey(u);
        // The folders and the database are prepared first, as at app start, because the login is
        // saved on the device.
        Constants.createInternalDirectory(c);
        Constants.createInternalDirectoryOriginal(c);
        DatabaseHandler.getInstance(c).buatDB();
        // The get_active_user response and the key go to loginNewUser, and a false return fails
        // the test at once.
        assertTrue(new User(c).loginNewUser(new AksesDataServer().getRespon("https://api.store.example/store/api/v2/user/get_active_user", "GET", key), key));
        return u;
    }

    /** masuk, then the location list as LoginUser loads it after the login. */
    public static BackendServer.User masukDenganLokasi(String email) {
        BackendServer.User u = masuk(email);
        new Super(RuntimeEnvironment.getApplication()).getSuperLokasi(null);
        return u;
    }

    /** Signs the user in and opens Home the way the launcher does with a saved login. */
    public static Home home(String email) {
        masuk(email);
        // The statics masuk filled are cleared, so Main_Activity has to take up the login on its
        // own.
        User.deleteUser();
        Robolectric.buildActivity(Main_Activity.class).setup();
        // berikut fails if Main_Activity starts any screen other than Home first.
        return berikut(Home.class);
    }

    /** A store connected on the backend (store/add_store) with its own fields (name, value, ...); gives its id. */
    public static String toko(String key, int platform, String nama, String url, String... kolom) {
        AksesDataServer a = new AksesDataServer();
        a.addParam("id_platform", "" + platform);
        a.addParam("store_name", nama);
        a.addParam("store_url", url);
        // kolom is read in pairs, name then value, so it needs an even length: ("a", "1", "b",
        // "2") adds a=1 and b=2.
        for (int i = 0; i < kolom.length; i += 2) a.addParam(kolom[i], kolom[i + 1]);
        JSONObject j = a.getRespon("https://api.storeapp.example/app/api/v2/store/add_store", "POST", key);
        // The id is read from the store field only after the status check has passed.
        assertEquals(1, j.optInt("status"));
        return "" + j.optInt("store");
    }

    /** The device's contacts (the host's part): the pairs of name and number given to kontak(). */
    public static class Kontak extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. kontak sets it before
         * registering, and it keeps its value across tests until set again.
         */
        static String[][] isi;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] kolom, String s, String[] a, String urut) {
            MatrixCursor m = new MatrixCursor(kolom);
            for (String[] k : isi) {
                Object[] baris = new Object[kolom.length];
                // Every requested column gets the name, except the phone-number column, which gets
                // the number. Asked for (display name, number), the pair ("A", "1") gives the row
                // (A, 1).
                for (int i = 0; i < kolom.length; i++) baris[i] = kolom[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? k[1] : k[0];
                m.addRow(baris);
            }
            // An empty isi gives a cursor with the requested columns and no rows.
            return m;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Puts these contacts (name, number) on the device. */
    public static void kontak(String[]... isi) {
        Kontak.isi = isi;
        // Registers Kontak under the contacts authority, so the app's contact queries reach it.
        Robolectric.setupContentProvider(Kontak.class, ContactsContract.AUTHORITY);
    }

    /** The device loses its connection. */
    public static void offline() {
        Context c = RuntimeEnvironment.getApplication();
        // A null active network is what the app reads as having no connection.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds: background tasks post their results there. */
    public static void tunggu(BooleanSupplier kondisi) {
        // The limit is 20 seconds. The condition is checked only after each idle, so even a
        // condition already true lets the looper run once, which is how tunggu(() -> true) drains
        // posted work.
        long batas = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (kondisi.getAsBoolean()) return;
            if (System.currentTimeMillis() > batas) throw new AssertionError("timed out waiting");
            try {
                // A short sleep between polls gives background threads time to finish and post.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void tungguToast(String s) {
        // Only the latest toast is compared, so a matching toast followed by another one is
        // missed.
        tunggu(() -> s.equals(toast()));
    }

    /** Waits for the next screen the app starts and gives its Intent. */
    public static Intent dimulai() {
        // peek waits without consuming, and getNextStartedActivity then takes the Intent off the
        // queue, so the following call sees the next screen.
        tunggu(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next screen the app starts and creates it as the OS would. */
    public static <T extends Activity> T berikut(Class<T> kelas) {
        Intent i = dimulai();
        assertNotNull(i.getComponent());
        // The Intent must name exactly kelas, so an implicit Intent or a different screen fails
        // here.
        assertEquals(kelas.getName(), i.getComponent().getClassName());
        // Building with the app's own Intent hands its extras to the new screen.
        return Robolectric.buildActivity(kelas, i).setup().get();
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    public static void balas(Activity induk, Activity anak) {
        // Waits for the child to finish, then returns its original Intent with the code and data
        // so the parent can match the request.
        tunggu(anak::isFinishing);
        shadowOf(induk).receiveResult(anak.getIntent(), shadowOf(anak).getResultCode(), shadowOf(anak).getResultIntent());
    }

    public static void isi(Activity a, int id, String teks) {
        ((EditText) a.findViewById(id)).setText(teks);
    }

    /** The texts of the shown views under v, in order. */
    public static List<String> teks(View v) {
        List<String> hasil = new ArrayList<>();
        // A hidden or gone view drops its whole subtree, so texts under it are never collected.
        if (v.getVisibility() != View.VISIBLE) return hasil;
        // Empty texts are skipped, so a row with a title and a blank field yields only the title.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) hasil.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) hasil.addAll(teks(((ViewGroup) v).getChildAt(i)));
        }
        return hasil;
    }

    /** The shown view of the class under root whose text or hint is t. */
    public static <T extends TextView> T cari(View root, Class<T> kelas, String t) {
        // Matches on text or hint, and only when shown, which also needs every ancestor visible.
        // The search is depth-first, so the first match in layout order wins.
        if (kelas.isInstance(root) && root.isShown() && (t.equals(((TextView) root).getText().toString())
                || t.equals(String.valueOf(((TextView) root).getHint())))) return kelas.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = cari(((ViewGroup) root).getChildAt(i), kelas, t);
                if (v != null) return v;
            }
        return null;
    }

    public static TextView cari(View root, String t) {
        return cari(root, TextView.class, t);
    }

    /** The list inside a pull-to-refresh view. */
    public static ListView tarik(View v) {
        // The cast fails unless v is a PullToRefreshListView.
        return ((PullToRefreshListView) v).getRefreshableView();
    }

    /** The texts of the list's rows, in order, as the adapter draws them (headers and footers left out). */
    public static List<String> teksBaris(ListView lv) {
        List<String> l = new ArrayList<>();
        ListAdapter a = lv.getAdapter();
        // The adapter's count includes header and footer rows, so the loop runs from the header
        // count to count minus footers. With 1 header, 3 items and 1 footer (count 5) it draws
        // positions 1 to 3. Each row is built fresh by the adapter, so rows off screen are
        // included too.
        for (int i = lv.getHeaderViewsCount(); a != null && i < a.getCount() - lv.getFooterViewsCount(); i++)
            l.addAll(teks(a.getView(i, null, lv)));
        return l;
    }

    /** The product titles among the texts. */
    public static List<String> produk(List<String> teks) {
        List<String> l = new ArrayList<>();
        // A text is kept only when the backend has a product with exactly that title, so prices,
        // names and labels fall out.
        for (String t : teks) if (BackendServer.productByTitle(t) != null) l.add(t);
        return l;
    }

    /** The product titles the list shows. */
    public static List<String> judul(ListView lv) {
        return produk(teksBaris(lv));
    }

    /** Taps the list row that shows the text t, once it is drawn. */
    public static void ketuk(ListView lv, String t) {
        // Waits until the text is drawn inside the list, then climbs from the matched TextView to
        // the list's direct child, the row view that getPositionForView and performItemClick
        // expect.
        tunggu(() -> cari(lv, t) != null);
        View v = cari(lv, t);
        while (v.getParent() != lv) v = (View) v.getParent();
        int pos = lv.getPositionForView(v);
        lv.performItemClick(v, pos, lv.getItemIdAtPosition(pos));
    }
}
