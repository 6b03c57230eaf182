/*
 * Reuses the WebView and loading-dialog helpers of BrowserParentActivity. The dialog is shown
 * before the first load and again at every page start, and it is dismissed when each page
 * finishes. Until the first page finishes, the header shows the raw URL from the extra.
 */
package id.co.seldalor.shoop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-app browser for the page in the extra "url". Links open in the same WebView, the loading
 * view shows while a page loads, and the header takes the page title. Back goes back in the
 * WebView history before closing (BrowserParentActivity).
 */
public class Browser extends BrowserParentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		setJudul(url);
		showPDialog();

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showPDialog();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String address) {
				dismissPDialog();
				String title = view.getTitle();
				// For example, a page with no title tag, or with an empty one, is headed by its
				// address.
				setJudul(title == null || title.length() == 0 ? address : title);
			}
		});

		webView.loadUrl(url);
	}
}
