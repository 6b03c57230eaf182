/*
 * Lets the user connect or disconnect Facebook and Twitter with two buttons whose icons show the
 * current state. Each tap first checks connectivity, then logs in or out depending on whether that
 * account is logged in. The listeners registered afterwards recolor the icon and show a toast when
 * a login, logout or failure is reported. Twitter's login is given this fragment, and a
 * request-code-5 result arriving in onActivityResult passes the oauth token pair to TwitterAct.
 */
package id.co.seldalor.shoop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.kelas.FacebookAct;
import id.co.seldalor.shoop.kelas.SocialMediaListener;
import id.co.seldalor.shoop.kelas.TwitterAct;

public class FragmentSharing extends FragmentParent {
	FacebookAct facebookAct;
	TwitterAct twitterAct;
	LinearLayout facebookButton, twitterButton;
	ImageView icon_fb, icon_tw;
	private final int fb_active = R.drawable.icon_fb;
	private final int fb_inactive = R.drawable.icon_fb_grey;
	private final int tw_active = R.drawable.icon_tw;
	private final int tw_inactive = R.drawable.icon_tw_grey;
	/**
	 * Holds this fragment for the anonymous click listener, where this would refer to the listener
	 * itself.
	 */
	FragmentSharing main;
	View root;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.content_account_sharing,container,false); 
		main=this;
		twitterAct = new TwitterAct((Activity)c);
		facebookAct = new FacebookAct((Activity)c);
		facebookButton = (LinearLayout)root.findViewById(R.id.fb);
		twitterButton = (LinearLayout)root.findViewById(R.id.tw);
		// The first child of each button layout is used as its icon.
		icon_fb = (ImageView)facebookButton.getChildAt(0);
		icon_tw = (ImageView)twitterButton.getChildAt(0);
		facebookButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!ci.isOnLine()){
					st.show("No internet connection");
					return;
				}
				if(!facebookAct.is_logged_in()){
					facebookAct.doLogin();
				}else{
					facebookAct.doLogout();
				}
			}
	    });
		twitterButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!ci.isOnLine()){
					st.show("No internet connection");
					return;
				}
				if(!twitterAct.is_logged_in()){
					twitterAct.doLogin(main);
				}else{
					twitterAct.doLogout();
				}
			}
	    });
		// The initial icons come from the stored login state, before any listener callback can
		// change them.
		if(facebookAct.is_logged_in()){
			loggedInFb();
		}else{
			loggedOutFb();
		}
		if(twitterAct.is_logged_in()){
			loggedInTw();
		}else{
			loggedOutTw();
		}
		twitterAct.setListener(new SocialMediaListener(){
			@Override
			public void onFailed(){
				st.show("Error occured");
			}
			@Override
			public void onLoggedOut() {
				loggedOutTw();
				st.show("Disconnected from twitter");
			}
			@Override
			public void onLoggedIn() {
				loggedInTw();
				st.show("Connected with twitter");
			}
		});
		facebookAct.setListener(new SocialMediaListener(){
			@Override
			public void onFailed() {
				st.show("Error occured");
			}
			@Override
			public void onLoggedIn() {
				loggedInFb();
				st.show("Connected with facebook");
			}
			@Override
			public void onLoggedOut() {
				loggedOutFb();
				st.show("Disconnected from facebook");
			}
		});
		return root;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("req kode fragment = "+requestCode,"req kode = "+resultCode);
        // Only a RESULT_OK with request code 5 carries the oauth token and secret that it
        // forwards.
        if(resultCode==Activity.RESULT_OK && requestCode==5){
        	twitterAct.updateTokenServer(data.getStringExtra("oauth_token"), data.getStringExtra("oauth_token_secret"));
        }
	}
	public void updateDataFB(){
		facebookAct.setDataFB(false);
	}
	/**
	 * These four helpers only switch the drawables between the coloured and grey variants; they
	 * run for the initial state and from the login listeners.
	 */
	private void loggedOutFb(){
		icon_fb.setImageResource(fb_inactive);
	}
	private void loggedInFb(){
		icon_fb.setImageResource(fb_active);
	}
	private void loggedOutTw(){
		icon_tw.setImageResource(tw_inactive);
	}
	private void loggedInTw(){
		icon_tw.setImageResource(tw_active);
	}
}
