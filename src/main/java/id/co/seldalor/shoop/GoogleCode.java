/*
 * Opens the Google token page in the activity's WebView and reads the result from the page itself.
 * After each page load, injected JavaScript logs the page HTML to the console with a MAGIC prefix,
 * and the console handler trims it and pulls out the first brace-delimited text. When that text
 * starts with an access key, it goes back to the caller as the "token" extra with RESULT_OK, and
 * the activity finishes.
 */
package id.co.seldalor.shoop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GoogleCode extends BrowserParentActivity {

	String token;
	String currentUrl;
	boolean isGoogleTokenUrl =false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setJudul("Blogger");
		showPDialog();
	
		webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                // Only output from the injected script starts with MAGIC. Returning true for it
                // keeps it out of the default console handling, while any other message passes
                // through.
                if (cmsg.message().startsWith("MAGIC")) {
                	// Fixed counts of characters are cut from both ends before the braces are
                	// searched.
                	String msg = cmsg.message().substring(24);
                	
                	msg = msg.substring(0, msg.length()-6-1);
                	token = msg;
                	Log.e("msg",msg);
                	int position1 = msg.indexOf("{"); 
            		int position2 = msg.indexOf("}"); 
            		if(position1!=-1 && position2!=-1){
            			String token1 = token.substring(position1, position2+1);
            			
            			Log.e("token1",token1);
            			Log.e("token1",token1.substring(2, 8));
                		
                		isGoogleTokenUrl = currentUrl.startsWith("https://api.store-app.example/app/proses/get_token_google");
                		// Characters 2 to 7 sit just after the opening brace and quote, so for
                		// {"access_token":"abc"} they read "access". Pages without that key are
                		// ignored and browsing continues.
                		if(token1.substring(2, 8).equalsIgnoreCase("access")){
                			
                			Log.e("token blogger","token blogger = "+token1);
                			
                			setResult(Activity.RESULT_OK,new Intent().putExtra("token", token1));
                			aa.finishThis();
                		}
            		}
                	
                    return true;
                }
                return false;
            }
        });
		
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            super.onPageStarted(view, url, favicon);
	            showPDialog();
	            
	        }

	       
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url != null){
					// Keeps the latest navigated URL; returning false lets the WebView load it
					// itself.
					currentUrl = url;
				}
				
				return false;
			}

			@Override
		    public void onPageFinished(WebView view, String address) {
				
				// echo the page HTML to the console so onConsoleMessage can read the token
		        view.loadUrl("javascript:console.log('MAGIC' + document.getElementsByTagName('html')[0].innerHTML);");
		        
		        dismissPDialog();
		        
		        Log.e("url",address);
		        currentUrl = address;
		    }
		 });
		
		 // Starts the flow; every page finish after this triggers another console scan.
		 webView.loadUrl("https://api.store-app.example/app/proses/get_token_google");
	}
	
}
