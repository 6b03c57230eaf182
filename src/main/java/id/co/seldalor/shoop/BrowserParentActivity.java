/*
 * Base screen for in-app web pages: subclasses get a WebView with JavaScript and a wide viewport
 * enabled, a CustomLoading overlay as a progress indicator, a refresh button on the right and a
 * back button on the left. Back and forward keys walk the WebView history, and while the overlay
 * is visible Back only stops loading and hides it.
 */
package id.co.seldalor.shoop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import id.co.seldalor.shoop.kelas.CustomLoading;

public class BrowserParentActivity extends ParentActivity implements View.OnClickListener {
	/**
	 * Protected so subclasses can load their own content into it.
	 */
	protected WebView webView;
	protected CustomLoading mProgress;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_webview);
		
		webView = (WebView)findViewById(R.id.webView1);
		
		setRightButtonRefresh();
		
		right.setOnClickListener(this);
		
		left.setOnClickListener(this);
		
		mProgress = new CustomLoading(findViewById(R.id.root_custom_loading));
		
		webView.getSettings().setJavaScriptEnabled(true);
		// Overview mode together with a wide viewport lays pages out at their declared width and
		// scales them to fit the screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		
	}
	
	@Override
	protected void setJudul(String judul){
		this.judul.setText(judul);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		 // Order matters: a visible overlay takes priority, so Back first stops loading. With no
		 // overlay, Back steps back in history, and with no history kembali closes the screen.
		 // Handled keys return true; others fall through to the parent.
		 if(keyCode == KeyEvent.KEYCODE_BACK && mProgress.isShown()){  
			 webView.stopLoading();
			 dismissPDialog();
	   	 }else if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
			 webView.stopLoading();
			 dismissPDialog();
      	 	 webView.goBack();
    	 }else if(keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack()){
    		 kembali();
    	 } else if(keyCode == KeyEvent.KEYCODE_FORWARD && webView.canGoForward()){
			 webView.stopLoading();
			 dismissPDialog();
			 webView.goForward();
    	 }else{
			 return super.onKeyDown(keyCode, ev);
		 }
    	 
    	 return true;
    }
	
	protected void showPDialog(){
		// The overlay is made visible only if it is not already shown; any exception here is
		// swallowed and the method just returns.
		try{
			if(!mProgress.isShown()){
				mProgress.setVisibility(View.VISIBLE);
			}
		}catch(Exception ext){
			return;
		}
    }
 	
 	protected void dismissPDialog(){
 		try{
			if(mProgress.isShown()){
				mProgress.setVisibility(View.GONE);
			}
		}catch(Exception ext){
			return;
		}
    }
 	
 	/**
 	 * Loading is stopped and the overlay hidden before finishing, so no page load continues while
 	 * the screen closes.
 	 */
 	protected void kembali(){
 		webView.stopLoading();
		dismissPDialog();
 		aa.finishThis();
 	}
 	
	@Override
	public void onClick(View v) {
			// Refresh stops the current load, shows the overlay and reloads the same page.
			if(v == right){
				webView.stopLoading();
				showPDialog();
				webView.reload();
			} else if(v == left) {
				kembali();
			}
	}
}
