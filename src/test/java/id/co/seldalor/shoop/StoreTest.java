package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.widget.Spinner;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.JSONParser;

/** J20 connecting stores (Setup_Store) and J21 editing, reconnecting and deleting them (Edit_Store_Activity). */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends Langkah {

    /** A signed-in user's settings, opened as Home's setting button does (SettingTest goes through Home). */
    static Setting setting(String email) {
        masuk(email);
        return Robolectric.buildActivity(Setting.class, new Intent(RuntimeEnvironment.getApplication(), Setting.class)).setup().get();
    }

    /** The Store tab of the settings, once it has loaded. */
    static View tabToko(Setting s) {
        PagerSlidingTabStrip tabs = s.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        tunggu(() -> s.store.getView() != null && s.store.getView().findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        return s.store.getView();
    }

    static List<String> daftar(View toko) {
        return teks(toko.findViewById(R.id.layout_store));
    }

    static void pilih(Spinner s, String nama) {
        tunggu(() -> s.getAdapter() != null);
        for (int i = 0; i < s.getCount(); i++) if (nama.equals(s.getItemAtPosition(i))) s.setSelection(i);
        tunggu(() -> nama.equals(s.getSelectedItem()));
    }

    static String baca(URL u) throws IOException {
        return new String(u.openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Where the page's form goes when Allow is tapped (its hidden fields in the query). */
    static URL kirim(URL halaman, String html) throws IOException {
        Matcher form = Pattern.compile("action=\"([^\"]*)\"").matcher(html);
        assertTrue(html, form.find());
        StringBuilder q = new StringBuilder("?");
        Matcher in = Pattern.compile("name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
        while (in.find()) q.append(in.group(1)).append('=').append(URLEncoder.encode(in.group(2), "UTF-8")).append('&');
        return new URL(halaman, form.group(1) + q);
    }

    /** Where the backend's sign-in page ends once Allow is tapped: the redirect its form answers. */
    static String ujungOAuth(String alamat) throws IOException {
        URL halaman = new URL(JSONParser.alamat(alamat));
        HttpURLConnection allow = (HttpURLConnection) kirim(halaman, baca(halaman)).openConnection();
        allow.setInstanceFollowRedirects(false);
        return new URL(halaman, allow.getHeaderField("Location")).toString();
    }

    /** The OAuth screen's WebView (Robolectric's loads nothing) is led to the URL the backend page ends on. */
    static String izinkan(BrowserParentActivity a) throws IOException {
        String ujung = ujungOAuth(shadowOf(a.webView).getLastLoadedUrl());
        shadowOf(a.webView).getWebViewClient().shouldOverrideUrlLoading(a.webView, ujung);
        return ujung;
    }

    /** GoogleCode: every page the WebView finishes is logged as the page's script does; Allow is tapped on the first. */
    static void halamanGoogle(GoogleCode g) throws IOException {
        URL halaman = new URL(JSONParser.alamat(shadowOf(g.webView).getLastLoadedUrl()));
        String html = baca(halaman);
        selesai(g, halaman, html);
        halaman = kirim(halaman, html);
        selesai(g, halaman, baca(halaman));
    }

    static void selesai(GoogleCode g, URL halaman, String html) {
        shadowOf(g.webView).getWebViewClient().onPageFinished(g.webView, halaman.toString());
        String isi = html.substring(html.indexOf("<html>") + 6, html.lastIndexOf("</html>"));
        shadowOf(g.webView).getWebChromeClient().onConsoleMessage(new ConsoleMessage("MAGIC" + isi, halaman.toString(), 1, ConsoleMessage.MessageLevel.LOG));
    }

    static List<String> nilai(Cursor c) {
        List<String> l = new ArrayList<>();
        while (c.moveToNext()) l.add(c.getString(1));
        c.close();
        return l;
    }

    @Test
    public void tokoDisambungDenganAkunDanDenganBlogger() throws Exception {
        BackendServer.User andi = BackendServer.userByEmail("andi@demo.example");
        Setting s = setting("andi@demo.example");
        View toko = tabToko(s);

        toko.findViewById(R.id.Baddstore).performClick();
        Setup_Store wp = berikut(Setup_Store.class);
        Spinner jenis = wp.findViewById(R.id.Stype);
        pilih(jenis, "Wordpress");
        assertEquals(14, jenis.getCount());
        isi(wp, R.id.ETusername, "Toko Andi");
        isi(wp, R.id.ETurl, "http://toko-andi.example");
        isi(wp, R.id.ETstoreusername, "admin");
        isi(wp, R.id.ETstorepassword, "rahasia");
        wp.findViewById(R.id.Bsetup2).performClick();
        balas(s, wp);
        assertEquals("Store Succesfully Connected", toast());
        BackendServer.Shop w = BackendServer.shopsOf(andi.id).get(0);
        assertEquals("admin", w.params.get("wp_username"));
        DatabaseHandler db = DatabaseHandler.getInstance(c);
        assertEquals(Arrays.asList("Uncategorized", "Baju", "Sepatu"), nilai(db.getSpinner_value(w.id, 1)));
        tunggu(() -> daftar(toko).equals(Arrays.asList("Toko Andi (Wordpress)")));

        toko.findViewById(R.id.Baddstore).performClick();
        Setup_Store blog = berikut(Setup_Store.class);
        pilih(blog.findViewById(R.id.Stype), "Blogger");
        blog.findViewById(R.id.BAuthorization_blogger).performClick();
        GoogleCode g = berikut(GoogleCode.class);
        halamanGoogle(g);
        balas(blog, g);
        assertTrue(((TextView) blog.findViewById(R.id.authorization_code)).getText().toString().startsWith("{\"access_token\":\"ya29."));
        blog.findViewById(R.id.Bsetup2).performClick();
        balas(s, blog);
        BackendServer.Shop b = BackendServer.shopsOf(andi.id).get(1);
        assertEquals("13", b.platform);
        assertEquals(Arrays.asList("Jualan Saya", "Catatan Toko"), nilai(db.getSpinner_value(b.id, 4)));
        tunggu(() -> daftar(toko).equals(Arrays.asList("Toko Andi (Wordpress)", "Blogger (Blogger)")));
    }

    @Test
    public void kolomKosongDanAkunSalahDitolak() {
        BackendServer.User andi = BackendServer.userByEmail("andi@demo.example");
        Setting s = setting("andi@demo.example");
        tabToko(s).findViewById(R.id.Baddstore).performClick();
        Setup_Store wp = berikut(Setup_Store.class);
        pilih(wp.findViewById(R.id.Stype), "Wordpress");
        isi(wp, R.id.ETurl, "http://toko-andi.example");
        isi(wp, R.id.ETstoreusername, "admin");
        isi(wp, R.id.ETstorepassword, "salah");
        wp.findViewById(R.id.Bsetup2).performClick();
        assertEquals("Please insert blank fields", toast());

        isi(wp, R.id.ETusername, "Toko Andi");
        wp.findViewById(R.id.Bsetup2).performClick();
        tunggu(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.i1) != null);
        assertEquals("Error when connecting to this store. Wrong Username Or Password Or XML-RPC is not activated yet",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.i1)).getText().toString());
        assertFalse(wp.isFinishing());
        assertTrue(BackendServer.shopsOf(andi.id).isEmpty());
    }

    @Test
    public void tokoDisambungUlangDiubahDanDihapus() throws Exception {
        BackendServer.User andi = BackendServer.userByEmail("andi@demo.example");
        String key = BackendServer.loginKey(andi);
        Uri etsy = Uri.parse(ujungOAuth("https://api.storeapp.example/app/proses/get_token_etsy"));
        toko(key, 14, "BukaLapak", "http://bukalapak.com", "username", "andi", "password", "rahasia");
        toko(key, 5, "Etsy", "http://etsy.com", "etsy_token", etsy.getQueryParameter("token"), "etsy_secret", etsy.getQueryParameter("secret"));
        BackendServer.Shop bl = BackendServer.shopsOf(andi.id).get(0), e = BackendServer.shopsOf(andi.id).get(1);
        Setting s = setting("andi@demo.example");
        View daftar = tabToko(s);
        tunggu(() -> daftar(daftar).equals(Arrays.asList("BukaLapak (BukaLapak)", "Etsy (Etsy)")));

        baris(daftar, 1).performClick();
        Edit_Store_Activity ulang = berikut(Edit_Store_Activity.class);
        TextView oauth = ulang.findViewById(R.id.BOauth);
        tunggu(() -> oauth.getText().toString().equals("Disconnect from Etsy"));
        oauth.performClick();
        assertEquals("Connect to Etsy", oauth.getText().toString());
        oauth.performClick();
        EtsyOauth eo = berikut(EtsyOauth.class);
        Uri baru = Uri.parse(izinkan(eo));
        balas(ulang, eo);
        isi(ulang, R.id.ETusernameedit, "Etsy Andi"); // the description stays empty: it is optional
        ulang.findViewById(R.id.Bsavedit).performClick();
        balas(s, ulang);
        assertEquals("Store Succesfully Edited", toast());
        assertEquals("Etsy Andi", e.name);
        assertEquals("", e.desc);
        assertEquals(baru.getQueryParameter("token"), e.params.get("etsy_token"));
        assertEquals(baru.getQueryParameter("secret"), e.params.get("etsy_secret"));
        tunggu(() -> daftar(daftar).equals(Arrays.asList("BukaLapak (BukaLapak)", "Etsy Andi (Etsy)")));

        baris(daftar, 0).performClick();
        Edit_Store_Activity hapus = berikut(Edit_Store_Activity.class);
        tunggu(() -> ((TextView) hapus.findViewById(R.id.ETadminusername)).getText().toString().equals("andi"));
        assertEquals("rahasia", ((TextView) hapus.findViewById(R.id.ETadminpassword)).getText().toString());
        hapus.findViewById(R.id.Bdelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        balas(s, hapus);
        assertEquals("Store Deleted", toast());
        assertEquals(Arrays.asList(e), BackendServer.shopsOf(andi.id));
        tunggu(() -> daftar(daftar).equals(Arrays.asList("Etsy Andi (Etsy)")));
    }

    static View baris(View toko, int i) {
        return ((ViewGroup) toko.findViewById(R.id.layout_store)).getChildAt(i);
    }
}
