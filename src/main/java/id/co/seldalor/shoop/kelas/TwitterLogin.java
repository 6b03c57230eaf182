package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import id.co.seldalor.shoop.BrowserParentActivity;

/**
 * Twitter sign-in page served by our server, started by TwitterAct for request code 5. When the
 * sign-in is done the server sends the WebView to get_token_twitter/done with the parameters
 * oauth_token and oauth_token_secret; this screen then returns them as extras of the same names.
 */
public class TwitterLogin extends BrowserParentActivity {

	private static final String URL_TOKEN = "https://api.store-app.example/app/proses/get_token_twitter";
	private static final String PATH_SELESAI = "/proses/get_token_twitter/done";
	boolean selesai = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setJudul("Twitter");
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
		String token = uri.getQueryParameter("oauth_token");
		String secret = uri.getQueryParameter("oauth_token_secret");
		if (!Teks.is_kosong(token)) {
			setResult(Activity.RESULT_OK, new Intent().putExtra("oauth_token", token).putExtra("oauth_token_secret", secret));
		}
		webView.stopLoading();
		dismissPDialog();
		aa.finishThis();
		return true;
	}
}
