package id.co.seldalor.shoop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import id.co.seldalor.shoop.kelas.Constants;
import id.co.seldalor.shoop.kelas.Teks;

/**
 * eBay sign-in page served by our server. When the sign-in is done the server sends the WebView to
 * get_token_ebay/done with the user's token in the parameter ebay_oauth_token; this screen then
 * returns it as the extra "ebay_oauth_token".
 */
public class EbayOauth extends BrowserParentActivity {

	private static final String URL_TOKEN = "https://api.storeapp.example/app/proses/get_token_ebay";
	private static final String PATH_SELESAI = "/proses/get_token_ebay/done";
	boolean selesai = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setJudul("Ebay");
		showPDialog();

		// The callers refresh their eBay button in onResume when they find 2 here.
		Constants.oauth_activity = 2;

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

		// Edit_Store_Activity passes the user's phone; it goes along to the server.
		String url = URL_TOKEN;
		String phone = getIntent().getStringExtra("phone");
		if (!Teks.is_kosong(phone)) {
			url = url + "?phone=" + Uri.encode(phone);
		}
		webView.loadUrl(url);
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
		String token = uri.getQueryParameter("ebay_oauth_token");
		if (!Teks.is_kosong(token)) {
			setResult(Activity.RESULT_OK, new Intent().putExtra("ebay_oauth_token", token));
		}
		webView.stopLoading();
		dismissPDialog();
		aa.finishThis();
		return true;
	}
}
