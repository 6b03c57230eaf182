package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the job tests share: the backend replacement, waiting for the app's background work, following screens. */
public abstract class Langkah {

    @BeforeClass
    public static void mulaiServer() {
        backend.BackendServer.start();
    }

    /** Each test starts from the seed data, with nobody signed in (statics outlive Robolectric's reset). */
    @Before
    public void awal() {
        backend.BackendServer.reset();
        id.co.seldalor.shoop.kelas.User.deleteUser();
        com.facebook.Session.setActiveSession(null);
        com.facebook.Session.clearDeviceAccount();
        com.facebook.widget.WebDialog.sentRequests.clear();
    }

    /** Runs the main looper until the condition holds: background tasks post their results there. */
    public static void tunggu(BooleanSupplier kondisi) {
        long batas = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (kondisi.getAsBoolean()) return;
            if (System.currentTimeMillis() > batas) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next screen the app starts and creates it as the OS would. */
    public static <T extends Activity> T berikut(Class<T> kelas) {
        tunggu(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(i.getComponent());
        assertEquals(kelas.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(kelas, i).setup().get();
    }

    /** The texts of the shown views under v, in order. */
    public static List<String> teks(View v) {
        List<String> hasil = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return hasil;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) hasil.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) hasil.addAll(teks(((ViewGroup) v).getChildAt(i)));
        }
        return hasil;
    }
}
