/*
 * Checks the Buy screen reached from product details: its prefilled fields, the order and profile
 * changes the backend records, and the input checks that block an order. bukaBuy signs in with
 * locations first, since the city field is checked against the available locations.
 */
package id.co.seldalor.shoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import id.co.seldalor.shoop.kelas.User;

/** J13: buying a product from its details (the order lists are OrderTest's). */
@RunWith(RobolectricTestRunner.class)
public class BuyTest extends Langkah {

    /** Signs in as a login does, locations included, and opens the Buy screen of the product. */
    static Buy bukaBuy(String email, BackendServer.Product p) {
        masukDenganLokasi(email);
        Activity detail = ProductDetailsTest.buka(p);
        detail.findViewById(R.id.buy).performClick();
        return berikut(Buy.class);
    }

    @Test
    public void beliDariDetailProduk() {
        BackendServer.User andi = BackendServer.userByEmail("andi@demo.example");
        BackendServer.Product tas = BackendServer.productByTitle("Tas Rajut Handmade");
        Buy buy = bukaBuy("andi@demo.example", tas);
        assertEquals("Tas Rajut Handmade", ((TextView) buy.findViewById(R.id.judul)).getText().toString());
        // Phone and city start from the signed-in user's profile, before the test overwrites them.
        assertEquals("081200000001", ((TextView) buy.findViewById(R.id.phone)).getText().toString());
        assertEquals("Jakarta Pusat", ((TextView) buy.findViewById(R.id.city)).getText().toString());
        isi(buy, R.id.phone, "081277777777");
        isi(buy, R.id.alamat, "Jl. Kenanga 5");
        isi(buy, R.id.city, "Jakarta Selatan");
        buy.findViewById(R.id.buy_button).performClick();
        BuySukses sukses = berikut(BuySukses.class);
        assertEquals(1, BackendServer.ordersOfProduct(tas.id).size());
        BackendServer.Order o = BackendServer.ordersOfProduct(tas.id).get(0);
        assertEquals(andi.id, o.buyerId);
        assertEquals("Jl. Kenanga 5", o.address);
        assertEquals("98", o.loc);
        // The new phone given with the order is saved on the backend user and in the static
        // User.phone.
        assertEquals("081277777777", andi.phone);
        assertEquals("081277777777", User.phone);
        // The order takes one unit off the product's stock.
        assertEquals(4, tas.stock);

        sukses.findViewById(R.id.close).performClick();
        // Closing BuySukses sets RESULT_OK; once that result reaches Buy, Buy finishes as well.
        assertEquals(Activity.RESULT_OK, shadowOf(sukses).getResultCode());
        balas(buy, sukses);
        assertTrue(buy.isFinishing());
    }

    @Test
    public void telponAlamatDanKotaDiperiksa() {
        BackendServer.Product tas = BackendServer.productByTitle("Tas Rajut Handmade");
        Buy buy = bukaBuy("andi@demo.example", tas);
        // Each row holds phone, address, city and the expected toast. Each row fills one field
        // badly and the others well, so every check is hit on its own.
        String[][] salah = {
                {"", "Jl. Kenanga 5", "Jakarta Pusat", "Please insert your phone number"},
                {"081200000001", "", "Jakarta Pusat", "Please insert your address"},
                {"081200000001", "Jl. Kenanga 5", "Atlantis", "Your location is not available, please choose or insert the available one.."}};
        for (String[] s : salah) {
            isi(buy, R.id.phone, s[0]);
            isi(buy, R.id.alamat, s[1]);
            isi(buy, R.id.city, s[2]);
            buy.findViewById(R.id.buy_button).performClick();
            assertEquals(s[3], toast());
        }
        // None of the rejected attempts may reach the backend as an order.
        assertTrue(BackendServer.ordersOfProduct(tas.id).isEmpty());
    }
}
