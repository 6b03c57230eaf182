package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.User;

/** J1: the launcher opens AwalActivity without a saved login, Home with one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Langkah {

    @Test
    public void tanpaLoginTersimpanMembukaAwalActivity() {
        Robolectric.buildActivity(Main_Activity.class).setup();
        AwalActivity awal = berikut(AwalActivity.class);
        assertTrue(awal.findViewById(R.id.Bfacebooksetting).isShown() || awal.findViewById(R.id.advance).isShown());
    }

    @Test
    public void loginTersimpanMembukaHomeDenganUserOffline() {
        Context c = RuntimeEnvironment.getApplication();
        BackendServer.User andi = BackendServer.userByEmail("andi@demo.example");
        String key = BackendServer.loginKey(andi);
        JSONObject json = new AksesDataServer().getRespon("https://api.store.example/store/api/v2/user/get_active_user", "GET", key);
        DatabaseHandler.getInstance(c).buatDB();
        assertTrue(new User(c).loginNewUser(json, key));
        User.deleteUser();

        Robolectric.buildActivity(Main_Activity.class).setup();
        berikut(Home.class);
        assertEquals(key, User.key);
        assertEquals(andi.name, User.name);
        assertEquals(andi.id, User.id_user);
    }
}
