/*
 * Sets the OAuth marker to Etsy and opens its token page. It asks TokenActivity to return both
 * query values, token and secret, taken from the done page.
 */
package id.co.seldalor.shoop;

import android.os.Bundle;

import id.co.seldalor.shoop.kelas.Constants;

/**
 * Etsy sign-in page served by our server; returns the extras "token" and "secret".
 */
public class EtsyOauth extends TokenActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Edit_Store_Activity refreshes its Etsy button in onResume when it finds 1 here.
		Constants.oauth_activity = 1;
		bukaHalamanToken("Etsy", "https://api.storeapp.example/app/proses/get_token_etsy",
				"/proses/get_token_etsy/done", "token", "secret");
	}
}
