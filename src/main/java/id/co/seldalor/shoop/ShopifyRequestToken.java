package id.co.seldalor.shoop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import id.co.seldalor.shoop.kelas.Teks;

/**
 * Shopify sign-in page for the shop in the extra "url_toko", served by our server. When the
 * sign-in is done the server sends the WebView to get_token_shopify/done with the parameter token;
 * this screen then returns it as the extra "token".
 */
public class ShopifyRequestToken extends BrowserParentActivity {

	private static final String URL_TOKEN = "https://api.storeapp.example/app/proses/get_token_shopify";
	private static final String PATH_SELESAI = "/proses/get_token_shopify/done";
	boolean selesai = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setJudul("Shopify");
		showPDialog();

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showPDialog();
				cekToken(url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return cekToken(url);
			}

			@Override
			public void onPageFinished(WebView view, String address) {
				dismissPDialog();
				Log.e("url", address);
			}
		});

		String url_toko = getIntent().getStringExtra("url_toko");
		webView.loadUrl(URL_TOKEN + "?shop=" + Uri.encode(url_toko));
	}

	/**
	 * True when url is the final page. An empty token finishes without a result.
	 */
	private boolean cekToken(String url) {
		if (selesai || url == null) {
			return selesai;
		}
		Uri uri = Uri.parse(url);
		if (uri.getPath() == null || !uri.getPath().endsWith(PATH_SELESAI)) {
			return false;
		}
		selesai = true;
		String token = uri.getQueryParameter("token");
		if (!Teks.is_kosong(token)) {
			setResult(Activity.RESULT_OK, new Intent().putExtra("token", token));
		}
		webView.stopLoading();
		dismissPDialog();
		aa.finishThis();
		return true;
	}
}
