/*
 * Builds the app settings screen. onCreateView inflates the layout, keeps each entry view in a
 * field and registers the fragment as the click listener of every one. onClick then matches the
 * clicked view against those fields by identity and either shows the logout dialog or starts the
 * matching screen. Some of the screens it starts are the in-app Browser, loaded with a fixed
 * address.
 */
package id.co.seldalor.shoop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import id.co.seldalor.shoop.Browser;
import id.co.seldalor.shoop.Credit;
import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.TOS;
import id.co.seldalor.shoop.kelas.Constants;
import id.co.seldalor.shoop.kelas.ExitApp;

public class FragmentApp extends FragmentParent implements View.OnClickListener {

	/**
	 * onClick compares views with ==, so these fields must hold the same instances that
	 * onCreateView found and wired.
	 */
	private View logout, upgrade, notif, help, find_us, official, tos, privacy, credit;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View r = inflater.inflate(R.layout.content_app_setting, container, false);
		
		logout = r.findViewById(R.id.logout);
		logout.setOnClickListener(this);
		
		upgrade = r.findViewById(R.id.upgrade);
		upgrade.setOnClickListener(this);
		// Premium users see no upgrade entry, and the view with id a is hidden along with it.
		if(Constants.is_premium()) {
			upgrade.setVisibility(View.GONE);
			r.findViewById(R.id.a).setVisibility(View.GONE);
		}
		
		notif = r.findViewById(R.id.notif);
		notif.setOnClickListener(this);
		// The listener is still attached, but a GONE view cannot be tapped, so the notif branch in
		// onClick is not reached from this screen.
		notif.setVisibility(View.GONE);
		
		help = r.findViewById(R.id.help);
		help.setOnClickListener(this);
		
		find_us = r.findViewById(R.id.find_us);
		find_us.setOnClickListener(this);
		
		official = r.findViewById(R.id.official);
		official.setOnClickListener(this);
		
		privacy = r.findViewById(R.id.privacy);
		privacy.setOnClickListener(this);
		
		tos = r.findViewById(R.id.tos);
		tos.setOnClickListener(this);
		
		credit = r.findViewById(R.id.credit);
		credit.setOnClickListener(this);
		
		return r;
	}

	@Override
	public void onClick(View v) {
		// A view that matches none of the fields falls through every branch and does nothing.
		if(v == logout) {
			new ExitApp(c).ShowLogoutDialog();
		}
		else if(v == upgrade) {
			// Browser reads the page to open from the "url" extra. The other web entries below
			// follow the same pattern with different addresses.
			Intent intent = new Intent(c, Browser.class);
			intent.putExtra("url", "http://market.example/upgrade/");
			aa.startForward(intent);
		}
		else if(v == notif) {
			// notifications entry is hidden; nothing to open
		}
		else if(v == help) {
			Intent intent = new Intent(c, Browser.class);
			intent.putExtra("url", "http://market.example/faqs/");
			aa.startForward(intent);
		}
		else if(v == find_us) {

			Intent intent = new Intent(c, Browser.class);
			intent.putExtra("url", "https://www.facebook.com/marketapp");
			aa.startForward(intent);
			
		}
		else if(v == official) {
			Intent intent = new Intent(c, Browser.class);
			intent.putExtra("url", "http://market.example");
			aa.startForward(intent);
			
		}
		else if(v == tos) {
			// TOS and Credit are opened without extras.
			Intent intent = new Intent(c, TOS.class);
			aa.startForward(intent);
			
		}
		else if(v == privacy) {
			Intent intent = new Intent(c, Browser.class);
			intent.putExtra("url", "http://www.vendor.example/app/privacy.policy");
			aa.startForward(intent);
			
		}
		else if(v == credit) {
			Intent intent = new Intent(c, Credit.class);
			aa.startForward(intent);
		}
	}
}
