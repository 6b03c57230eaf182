/*
 * Opens the Shopify token page for the shop in url_toko, encoded as the shop query value. It
 * expects the token query value on the done page.
 */
package id.co.seldalor.shoop;

import android.net.Uri;
import android.os.Bundle;

/**
 * Shopify sign-in page for the shop in the extra "url_toko", served by our server; returns the
 * extra "token".
 */
public class ShopifyRequestToken extends TokenActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url_toko = getIntent().getStringExtra("url_toko");
		bukaHalamanToken("Shopify", "https://api.storeapp.example/app/proses/get_token_shopify?shop=" + Uri.encode(url_toko),
				"/proses/get_token_shopify/done", "token");
	}
}
