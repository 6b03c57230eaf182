/*
 * Marks eBay as the OAuth screen in progress and opens its token page, adding the phone when there
 * is one. TokenActivity then finishes with the "ebay_oauth_token" query value when the done path
 * loads.
 */
package id.co.seldalor.shoop;

import android.net.Uri;
import android.os.Bundle;

import id.co.seldalor.shoop.kelas.Constants;
import id.co.seldalor.shoop.kelas.Teks;

/**
 * eBay sign-in page served by our server; returns the user's token as the extra
 * "ebay_oauth_token".
 */
public class EbayOauth extends TokenActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callers refresh their eBay button in onResume when they find 2 here.
		Constants.oauth_activity = 2;

		// Edit_Store_Activity passes the user's phone; it goes along to the server.
		String url = "https://api.storeapp.example/app/proses/get_token_ebay";
		String phone = getIntent().getStringExtra("phone");
		if (!Teks.is_kosong(phone)) {
			// Uri.encode escapes spaces, plus signs and other reserved characters, so the phone
			// travels as a single query value.
			url = url + "?phone=" + Uri.encode(phone);
		}
		bukaHalamanToken("Ebay", url, "/proses/get_token_ebay/done", "ebay_oauth_token");
	}
}
