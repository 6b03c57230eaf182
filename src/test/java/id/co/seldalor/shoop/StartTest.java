package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.User;

/** J1: the launcher opens AwalActivity without a saved login, Home with one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Langkah {

    @Test
    public void tanpaLoginAwalActivityDenganLoginTersimpanHome() {
        Robolectric.buildActivity(Main_Activity.class).setup();
        AwalActivity awal = berikut(AwalActivity.class);
        assertTrue(awal.findViewById(R.id.Bfacebooksetting).isShown() || awal.findViewById(R.id.advance).isShown());

        // home(): a login saved, the statics emptied as in a new process, then the launcher
        home("andi@demo.example");
        BackendServer.User andi = BackendServer.userByEmail("andi@demo.example");
        assertSame(andi, BackendServer.userByKey(User.key));
        assertEquals(andi.name, User.name);
        assertEquals(andi.id, User.id_user);
    }
}
