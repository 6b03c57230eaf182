/*
 * Subclasses call bukaHalamanToken once from onCreate. It stores the done path and parameter
 * names, then loads the page. Every navigation, whether caught by shouldOverrideUrlLoading or by
 * onPageStarted, passes through cekToken. cekToken finishes the screen the first time a path ends
 * with the done path. After that, selesai makes every later check just return true.
 */
package id.co.seldalor.shoop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import id.co.seldalor.shoop.kelas.Teks;

/**
 * A sign-in page served by our server, for the screens that bring a token back (EbayOauth,
 * EtsyOauth, ShopifyRequestToken, TwitterLogin). When the sign-in is done the server sends the
 * WebView to a page whose path ends in the given done path; the screen then returns the page's
 * query parameters that it names, as extras of the same names. An empty first one finishes
 * without a result.
 */
public abstract class TokenActivity extends BrowserParentActivity {
	private boolean selesai = false;
	private String pathSelesai;
	private String[] nama;

	protected void bukaHalamanToken(String judul, String url, String pathSelesai, String... nama) {
		this.pathSelesai = pathSelesai;
		this.nama = nama;
		setJudul(judul);
		showPDialog();

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showPDialog();
				// This hook also checks, because shouldOverrideUrlLoading is not called for pages
				// opened with loadUrl.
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

		webView.loadUrl(url);
	}

	/**
	 * True when url is the final page.
	 */
	private boolean cekToken(String url) {
		if (selesai || url == null) {
			return selesai;
		}
		Uri uri = Uri.parse(url);
		// The path excludes the query. For example, "/app/proses/get_token_etsy/done?token=..."
		// matches "/proses/get_token_etsy/done".
		if (uri.getPath() == null || !uri.getPath().endsWith(pathSelesai)) {
			return false;
		}
		selesai = true;
		// At least one name is required. An empty or missing first value sets no result, so the
		// caller receives RESULT_CANCELED.
		if (!Teks.is_kosong(uri.getQueryParameter(nama[0]))) {
			Intent data = new Intent();
			for (String n : nama) {
				data.putExtra(n, uri.getQueryParameter(n));
			}
			setResult(Activity.RESULT_OK, data);
		}
		// Loading is stopped so the done page is not shown while the screen finishes.
		webView.stopLoading();
		dismissPDialog();
		aa.finishThis();
		return true;
	}
}
