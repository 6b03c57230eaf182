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
 * Etsy sign-in page served by our server. When the sign-in is done the server sends the WebView to
 * get_token_etsy/done with the parameters token and secret; this screen then returns them as the
 * extras "token" and "secret".
 */
public class EtsyOauth extends BrowserParentActivity {

	private static final String URL_TOKEN = "https://api.storeapp.example/app/proses/get_token_etsy";
	private static final String PATH_SELESAI = "/proses/get_token_etsy/done";
	boolean selesai = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setJudul("Etsy");
		showPDialog();

		// Edit_Store_Activity refreshes its Etsy button in onResume when it finds 1 here.
		Constants.oauth_activity = 1;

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

		webView.loadUrl(URL_TOKEN);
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
		String secret = uri.getQueryParameter("secret");
		if (!Teks.is_kosong(token)) {
			setResult(Activity.RESULT_OK, new Intent().putExtra("token", token).putExtra("secret", secret));
		}
		webView.stopLoading();
		dismissPDialog();
		aa.finishThis();
		return true;
	}
}
