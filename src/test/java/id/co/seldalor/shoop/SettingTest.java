/*
 * Checks the Setting screen's three tabs and the Browser, TOS and Credit screens. The first test
 * checks each app link's target activity and url extra. It then toggles Facebook and Twitter on
 * and off, checking the backend user's tokens after each change. Last, it expects a store created
 * only on the backend to be listed in the stores tab. The second test checks the TOS text and that
 * a Credit link opens Browser at the link's own text.
 */
package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.LoginActivity;
import com.facebook.Session;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.TwitterLogin;

/** J19 the settings tabs (app links, Facebook and Twitter, connected stores; logout is GuideTest's) and J25 Browser, TOS and Credit. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends Langkah {

    /** Opens Home as the launcher does with the saved key, then its setting button. */
    static Setting setting(String email) {
        // Setting is reached from Home's setting button, the way a user would reach it.
        home(email).findViewById(R.id.setting).performClick();
        return berikut(Setting.class);
    }

    static void buka(Activity a, View baris, Class<?> kelas, String url) {
        baris.performClick();
        // The click must start exactly kelas. For TOS and Credit url is null, which getStringExtra
        // returns when the intent has no url extra.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(kelas.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra("url"));
    }

    @Test
    public void settingMembukaHalamanMenyambungAkunDanMendaftarToko() throws Exception {
        BackendServer.User andi = BackendServer.userByEmail("andi@demo.example");
        // Platform 14's store exists on the backend only, so the stores tab must load it from
        // there.
        toko(BackendServer.loginKey(andi), 14, "BukaLapak", "http://bukalapak.com", "username", "andi", "password", "rahasia");
        Setting s = setting("andi@demo.example");

        View app = s.app.getView();
        buka(s, app.findViewById(R.id.help), Browser.class, "http://market.example/faqs/");
        buka(s, app.findViewById(R.id.privacy), Browser.class, "http://www.vendor.example/app/privacy.policy");
        buka(s, app.findViewById(R.id.tos), TOS.class, null);
        buka(s, app.findViewById(R.id.credit), Credit.class, null);

        View sharing = s.sharing.getView();
        // The device account set here is what the Facebook login returns. balas then answers
        // Setting with LoginActivity's result.
        Session.setDeviceAccount("100001", "Andi", "Wijaya", "andi@demo.example", "fb-token-andi");
        sharing.findViewById(R.id.fb).performClick();
        balas(s, berikut(LoginActivity.class));
        tungguToast("Connected with facebook");
        assertEquals("fb-token-andi", andi.fbToken);
        // The same button toggles: a second click disconnects, and the backend token becomes
        // empty.
        sharing.findViewById(R.id.fb).performClick();
        tungguToast("Disconnected from facebook");
        assertEquals("", andi.fbToken);

        sharing.findViewById(R.id.tw).performClick();
        TwitterLogin tw = berikut(TwitterLogin.class);
        // izinkan returns the address the Twitter sign-in ended on. It must carry the exact token
        // and secret the backend then stored.
        String ujung = StoreTest.izinkan(tw);
        balas(s, tw);
        tungguToast("Connected with twitter");
        assertTrue(ujung.contains("oauth_token=" + andi.twToken + "&oauth_token_secret=" + andi.twSecret));
        sharing.findViewById(R.id.tw).performClick();
        tungguToast("Disconnected from twitter");
        assertEquals("", andi.twToken);

        View toko = StoreTest.tabToko(s);
        // The stores tab must list exactly the one store connected above.
        tunggu(() -> StoreTest.daftar(toko).equals(Arrays.asList("BukaLapak (BukaLapak)")));
    }

    @Test
    public void browserTosDanCreditMenampilkanIsinya() {
        masuk("andi@demo.example");
        TOS tos = Robolectric.buildActivity(TOS.class).setup().get();
        assertEquals("Terms of Service", tos.judul.getText().toString());
        // The first text on the screen is the full terms, starting with the title.
        assertTrue(teks(tos.findViewById(android.R.id.content)).get(0).startsWith("Terms of Service\n\n1. By using Shoop!"));

        Credit credit = Robolectric.buildActivity(Credit.class).setup().get();
        // Credit's content holds a list whose first row has the link as its second child.
        ViewGroup daftar = (ViewGroup) ((ViewGroup) credit.findViewById(android.R.id.content)).getChildAt(0);
        TextView link = (TextView) ((ViewGroup) daftar.getChildAt(0)).getChildAt(1);
        link.performClick();
        Browser b = berikut(Browser.class);
        // The link's text is the address itself: Browser loads it and shows it as the title.
        assertEquals(link.getText().toString(), shadowOf(b.webView).getLastLoadedUrl());
        assertEquals(link.getText().toString(), b.judul.getText().toString());
    }
}
