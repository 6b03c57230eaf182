/*
 * Passes the Twitter page to TokenActivity's bukaHalamanToken: its title, start address,
 * completion path and the two result keys.
 */
package id.co.seldalor.shoop.kelas;

import android.os.Bundle;

import id.co.seldalor.shoop.TokenActivity;

/**
 * Twitter sign-in page served by our server, started by TwitterAct for request code 5; returns
 * the extras "oauth_token" and "oauth_token_secret".
 */
public class TwitterLogin extends TokenActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bukaHalamanToken("Twitter", "https://api.store-app.example/app/proses/get_token_twitter",
				"/proses/get_token_twitter/done", "oauth_token", "oauth_token_secret");
	}
}
