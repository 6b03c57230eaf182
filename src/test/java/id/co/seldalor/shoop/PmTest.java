/*
 * Drives the private-message screens under Robolectric against the in-process BackendServer, then
 * checks both what the screens show and what the server stored. The first test sends once from a
 * profile dialog and once from the inbox's new-message dialog, switches login to the recipient,
 * reads the history in Conversation and replies. The second checks that a recycled inbox row keeps
 * its own conversation after a push. The third checks that a long history loads in pages. The
 * inbox helpers all read the ListView found by daftar, and kirim puts messages on the server as
 * another user without touching any screen.
 */
package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.AksesDataServer;

/** J17: private messages between two users (DialogPM, Pm, Conversation, DialogNewPM). */
@RunWith(RobolectricTestRunner.class)
public class PmTest extends Langkah {

    /**
     * Every inbox helper below goes through this lookup, so they all read the same ListView.
     */
    static ListView daftar(Pm pm) {
        return tarik(pm.findViewById(R.id.list));
    }

    /** Conversations listed in the inbox. */
    static int jumlah(Pm pm) {
        ListView l = daftar(pm);
        // A ListView with header or footer views reports them in its adapter's count, so they are
        // subtracted to leave only conversation rows; with 1 header, no footer and a count of 3
        // this gives 2. A null adapter means nothing has loaded yet and counts as 0.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** The texts shown in inbox row i. */
    static List<String> baris(Pm pm, int i) {
        ListView l = daftar(pm);
        // getChildAt indexes visible child views, not adapter positions, so the header count is
        // added and the first visible position is subtracted; with 1 header, row 0 and nothing
        // scrolled this reads child 1. The row must be on screen or getChildAt returns null.
        return teks(l.getChildAt(l.getHeaderViewsCount() + i - l.getFirstVisiblePosition()));
    }

    /** The time of day a message shows ("HH:mm"). */
    static String jam(BackendServer.Message m) {
        // Characters 11 to 15 of a "yyyy-MM-dd HH:mm" stamp, so "2014-06-10 10:15" gives "10:15";
        // a time shorter than 16 characters throws StringIndexOutOfBoundsException.
        return m.time.substring(11, 16);
    }

    /** A message sent from the other user's own device. */
    static BackendServer.Message kirim(BackendServer.User dari, BackendServer.User ke, String teks) {
        // The app's own request class is used with the sender's login key, so the message takes
        // the same endpoint the app uses but is authenticated as the other user.
        AksesDataServer ak = new AksesDataServer();
        ak.addParam("from", dari.id);
        ak.addParam("to", ke.id);
        ak.addParam("message", teks);
        ak.getRespon("https://api.example/appv3/v3/privatemessage/addMessage", "POST", BackendServer.loginKey(dari));
        // The newest message is taken to be the last one between the pair; an empty list here
        // would throw.
        List<BackendServer.Message> l = BackendServer.messagesBetween(dari.id, ke.id);
        return l.get(l.size() - 1);
    }

    @Test
    public void pesanDikirimDanDibalasAntaraDuaUser() {
        BackendServer.User andi = BackendServer.userByEmail("andi@demo.example");
        BackendServer.User budi = masuk("budi@demo.example");

        // Budi writes to Andi from Andi's profile (DialogPM).
        UserProfile profil = Robolectric.buildActivity(UserProfile.class, new Intent()
                .putExtra("id_user", andi.id).putExtra("name", andi.name).putExtra("avatar", "")).setup().get();
        profil.findViewById(R.id.pm).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog's title is built from the profile owner's name.
        assertEquals("Send message to " + andi.name, ((TextView) d.findViewById(R.id.title)).getText().toString());
        ((EditText) d.findViewById(R.id.message)).setText("Halo Andi, barangnya masih ada?");
        d.findViewById(R.id.send_pm).performClick();
        // The dialog closing is the signal that the send has finished, so the toast and the stored
        // message are only checked after it.
        tunggu(() -> !d.isShowing());
        assertEquals("Message has been sent", toast());
        List<BackendServer.Message> m = BackendServer.messagesBetween(budi.id, andi.id);
        // Exactly one stored message proves the send was not repeated.
        assertEquals(1, m.size());
        assertEquals("Halo Andi, barangnya masih ada?", m.get(0).text);

        // Budi's inbox; a new message to one he follows (Andi and Citra), picked by name (DialogNewPM).
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.pm).performClick();
        Pm pm = berikut(Pm.class);
        // The inbox holds the single conversation created by the first send.
        tunggu(() -> jumlah(pm) == 1);
        pm.findViewById(R.id.layout_add_message).performClick();
        Dialog baru = ShadowDialog.getLatestDialog();
        AutoCompleteTextView ke = (AutoCompleteTextView) baru.findViewById(R.id.username);
        // Before any typing, the suggestion adapter lists the two users the sender follows.
        tunggu(() -> ke.getAdapter() != null && ke.getAdapter().getCount() == 2);
        ke.requestFocus();
        ke.setText("an");
        // Typing "an" narrows the suggestions to one entry, so suggestion 0 below is the intended
        // recipient.
        tunggu(() -> ke.getAdapter().getCount() == 1);
        // the tap on the suggestion row
        ke.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((EditText) baru.findViewById(R.id.message)).setText("Kalau ada, ongkir ke Bandung berapa?");
        baru.findViewById(R.id.send_pm).performClick();
        tunggu(() -> !baru.isShowing());
        m = BackendServer.messagesBetween(budi.id, andi.id);
        // Sender, recipient and text are joined into one string so that a failure shows all three
        // at once.
        assertEquals(budi.id + " " + andi.id + " Kalau ada, ongkir ke Bandung berapa?", m.get(1).from + " " + m.get(1).to + " " + m.get(1).text);
        // The inbox row refreshes to the newest message text once the send has finished.
        tunggu(() -> baris(pm, 0).contains("Kalau ada, ongkir ke Bandung berapa?"));
        // A row's texts run in this order: other user's name, last message, time of day.
        assertEquals(Arrays.asList(andi.name, "Kalau ada, ongkir ke Bandung berapa?", jam(m.get(1))), baris(pm, 0));

        // Andi: his inbox lists Budi with two unread messages at today's time.
        masuk("andi@demo.example");
        home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.pm).performClick();
        Pm pm2 = berikut(Pm.class);
        tunggu(() -> jumlah(pm2) == 1);
        // For the recipient the row gains a fourth text, the unread count, which is 2 because both
        // messages are unread.
        assertEquals(Arrays.asList(budi.name, "Kalau ada, ongkir ke Bandung berapa?", jam(m.get(1)), "2"), baris(pm2, 0));

        // The row opens the conversation with its history; Andi replies.
        ListView l = daftar(pm2);
        // The first conversation row sits right after the headers, assuming the list is not
        // scrolled.
        l.getChildAt(l.getHeaderViewsCount()).performClick();
        Conversation conv = berikut(Conversation.class);
        View isi = conv.findViewById(R.id.layout_komen);
        tunggu(() -> teks(isi).contains("Kalau ada, ongkir ke Bandung berapa?"));
        // History is shown oldest first.
        assertTrue(teks(isi).indexOf("Halo Andi, barangnya masih ada?") < teks(isi).indexOf("Kalau ada, ongkir ke Bandung berapa?"));
        ((EditText) conv.findViewById(R.id.komentar)).setText("Masih, ongkir 15 ribu");
        conv.findViewById(R.id.kirim).performClick();
        // The "Sending.." placeholder disappears only once the reply is confirmed.
        tunggu(() -> !teks(isi).contains("Sending.."));
        m = BackendServer.messagesBetween(budi.id, andi.id);
        assertEquals(andi.id + " " + budi.id + " Masih, ongkir 15 ribu", m.get(2).from + " " + m.get(2).to + " " + m.get(2).text);
        List<String> t = teks(isi);
        // The reply and its time of day are the last two texts of the conversation.
        assertEquals(Arrays.asList("Masih, ongkir 15 ribu", jam(m.get(2))), t.subList(t.size() - 2, t.size()));

        // Back: the inbox row shows the reply and its time of day.
        conv.findViewById(R.id.ab_back).performClick();
        balas(pm2, conv);
        assertEquals(Arrays.asList(budi.name, "Masih, ongkir 15 ribu", jam(m.get(2))), baris(pm2, 0));
    }

    /** A row the list reuses for another conversation keeps showing that one when a message comes for the first. */
    @Test
    public void barisDipakaiUlangTetapPercakapannya() throws Exception {
        BackendServer.User budi = BackendServer.userByEmail("budi@demo.example");
        BackendServer.User citra = BackendServer.userByEmail("citra@demo.example");
        BackendServer.User andi = masuk("andi@demo.example");
        kirim(budi, andi, "Dari Budi");
        kirim(citra, andi, "Dari Citra");
        Pm pm = Robolectric.buildActivity(Pm.class).setup().get();
        tunggu(() -> jumlah(pm) == 2);
        ListView l = daftar(pm);
        int n = l.getHeaderViewsCount();
        // A null convertView makes the adapter inflate a fresh row for the first conversation.
        View baris = l.getAdapter().getView(n, null, l);
        // The server does not fix the order of the two conversations, so the sender is chosen from
        // whichever name this row shows.
        BackendServer.User dari = teks(baris).get(0).equals(budi.name) ? budi : citra;
        // Passing the row as convertView makes the adapter reuse that same view for the second
        // conversation; lain records what it shows there.
        List<String> lain = teks(l.getAdapter().getView(n + 1, baris, l));
        // The new message belongs to the conversation the row first showed, not the one it now
        // shows.
        PushTest.push(PushTest.pushPm(dari, kirim(dari, andi, "Pesan baru")));
        // A fresh view for the first position must show the pushed message.
        tunggu(() -> teks(l.getAdapter().getView(n, null, l)).contains("Pesan baru"));
        // The reused view must still show the second conversation, so the update must not write
        // into a view that now belongs to another position.
        assertEquals(lain, teks(baris));
    }

    @Test
    public void riwayatPanjangDimuatPerHalaman() {
        BackendServer.User budi = BackendServer.userByEmail("budi@demo.example");
        BackendServer.User andi = masuk("andi@demo.example");
        // 41 messages, one more than the first page takes in this run.
        for (int i = 1; i <= 41; i++) kirim(budi, andi, "pesan " + i);

        Conversation conv = Robolectric.buildActivity(Conversation.class, new Intent()
                .putExtra("id_user", budi.id).putExtra("name", budi.name).putExtra("avatar", "")).setup().get();
        View isi = conv.findViewById(R.id.layout_komen);
        tunggu(() -> teks(isi).contains("pesan 41"));
        // List contains matches whole texts, so "pesan 1" does not match "pesan 10". The first
        // page therefore holds messages 2 to 41 and leaves out the oldest.
        assertTrue(teks(isi).contains("pesan 2") && !teks(isi).contains("pesan 1"));
        // Asks for the older messages.
        conv.findViewById(R.id.search_more).performClick();
        tunggu(() -> teks(isi).contains("pesan 1"));
        List<String> t = teks(isi);
        // The older page goes above the newer one, so the whole history stays oldest first.
        assertTrue(t.indexOf("pesan 1") < t.indexOf("pesan 2") && t.indexOf("pesan 40") < t.indexOf("pesan 41"));
        // With no older messages left, the control that shows previous messages is hidden.
        assertFalse(conv.findViewById(R.id.show_prev).isShown());
    }
}
