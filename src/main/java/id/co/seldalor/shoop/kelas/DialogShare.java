/*
 * Shows a "Share to" dialog with Facebook and Twitter options, where each option is a checkbox
 * whose state and icon follow that account's login state. Tapping an option toggles its checkbox
 * when the account is logged in, or starts that network's login when the device is online; the
 * login listeners then check or uncheck the box and swap the icon. Pressing OK with at least one
 * network checked dismisses the dialog and runs the caller's OnAksesData in an AsyncProcess, and
 * the caller reads is_share_to_fb() and is_share_to_tw() to decide where to post. Views are built
 * once in showDialog(), and the accessor and select methods need it to have run first.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.seldalor.shoop.R;

public class DialogShare {
	
	private Context context;
	private Dialog dialog;
	private TextView title;
	private CheckBox fbcb, twcb;
	private LinearLayout fb, tw;
	private FacebookAct fbac;
	private TwitterAct twac;
	private CekInternet ci;
	private ShowToast st;
	private ImageView icon_fb, icon_tw;
	/**
	 * Drawable pairs for each option's icon: the coloured one when logged in, the grey one when
	 * logged out.
	 */
	private final int fb_active = R.drawable.icon_fb;
	private final int fb_inactive = R.drawable.icon_fb_grey;
	private final int tw_active = R.drawable.icon_tw;
	private final int tw_inactive = R.drawable.icon_tw_grey;
	/**
	 * Optional; when set, the Twitter login is started through this fragment instead of through
	 * the activity.
	 */
	private Fragment f;
	/**
	 * Passed to the AsyncProcess on OK; stays false unless showProgressBar(true) is called.
	 */
	private boolean show_progress_bar = false;
	private AsyncProcess ap;
	/**
	 * Supplied by the caller and run as it is on OK, so it should be set before the user presses
	 * OK.
	 */
	private OnAksesData akses;
	
	public DialogShare(Context context) {
		this.context = context;
		ci = new CekInternet(context);
		st = new ShowToast(context);
	}
	
	public void setFragmentForTwitterLogin(Fragment f) {
		this.f = f;
	}
	
	public void setOnAksesData(OnAksesData akses) {
		this.akses = akses;
	}
	
	public void showProgressBar(boolean b) {
		show_progress_bar = b;
	}
	
	public void stop() {
		if(ap != null && ap.getStatus() == AsyncTask.Status.RUNNING) {
			ap.cancel(true);
		}
	}
	
	public boolean isRunning() {
		return (ap != null && ap.getStatus() == AsyncTask.Status.RUNNING);
	}
	
	public void showDialog() {
		if(dialog == null) {
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_share_product);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			
			title = (TextView) dialog.findViewById(R.id.title);
			title.setText("Share to");
			
			fbcb = (CheckBox) dialog.findViewById(R.id.fbcb);
			twcb = (CheckBox) dialog.findViewById(R.id.twcb);
			
			fb = (LinearLayout) dialog.findViewById(R.id.share_fb);
			tw = (LinearLayout) dialog.findViewById(R.id.share_tw);
			
			icon_fb = (ImageView) fb.findViewById(R.id.icon_fb);
			icon_tw = (ImageView) tw.findViewById(R.id.icon_tw);
			
			// Both helpers require the context to be an Activity; any other Context fails this
			// cast.
			twac = new TwitterAct((Activity) context);
			fbac = new FacebookAct((Activity) context);
			
			twac.setListener(new SocialMediaListener() {
				public void onFailed() {
					st.show_short("Error occured");
				}
				
				public void onLoggedOut() {
					loggedOutTw();
					st.show_short("Disconnected from twitter");
				}
				
				public void onLoggedIn() {
					loggedInTw();
					st.show_short("Connected with twitter");
				}
			});
			
			fbac.setListener(new SocialMediaListener() {
				public void onFailed() {
					st.show_short("Error occured");
				}
				
				public void onLoggedIn() {
					loggedInFb();
					st.show_short("Connected with facebook");
				}
				
				public void onLoggedOut() {
					loggedOutFb();
					st.show_short("Disconnected from facebook");
				}
			});
			
			fb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A logged-in network is only ticked or unticked for this share; a login is
					// attempted only when the account is not connected.
					if(fbac.is_logged_in()) {
						fbcb.toggle();
					}else{
						if(ci.isOnLine()) {
							fbac.doLogin();
						}else{
							st.show_short("No internet connection");
						}
					}
				}
			});
			
			tw.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(twac.is_logged_in()) {
						twcb.toggle();
					}else{
						if(ci.isOnLine()) {
							if(f == null) {
								twac.doLogin();
							}else{
								twac.doLogin(f);
							}
						}else{
							st.show_short("No internet connection");
						}
					}
				}
			});
			
			dialog.findViewById(R.id.cancel_share).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			dialog.findViewById(R.id.ok_share).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Refuses to start when neither box is checked, for example when both accounts
					// are logged out or both boxes were unticked.
					if(!is_share_to_fb() && !is_share_to_tw()) {
						st.show("Please select where to share");
					}else{
						dialog.dismiss();
						// A new AsyncProcess is created on each press and the previous one is not
						// cancelled here; stop() and isRunning() act on the latest one.
						ap = new AsyncProcess(context, "Sharing..", true);
						ap.showProgressDialog(show_progress_bar);
						ap.setOnAksesData(akses);
						ap.jalankan();
					}
				}
			});
			
		}
		
		// Runs on every show, so a login or logout that happened while the dialog was hidden is
		// reflected. A logged-in network is ticked again even if the user unticked it last time.
		if(fbac.is_logged_in()) {
			loggedInFb();
		}else{
			loggedOutFb();
		}
		
		if(twac.is_logged_in()) {
			loggedInTw();
		}else{
			loggedOutTw();
		}
		
		dialog.show();
	}
	
	/**
	 * Logging out also unticks the box, so a disconnected network is never left selected for
	 * sharing.
	 */
	private void loggedOutFb() {
		fbcb.setChecked(false);
		icon_fb.setImageResource(fb_inactive);
	}
	
	private void loggedInFb() {
		fbcb.setChecked(true);
		icon_fb.setImageResource(fb_active);
	}
	
	private void loggedOutTw() {
		twcb.setChecked(false);
		icon_tw.setImageResource(tw_inactive);
	}
	
	private void loggedInTw() {
		twcb.setChecked(true);
		icon_tw.setImageResource(tw_active);
	}
	
	/**
	 * Throws NullPointerException if showDialog() has not yet created the dialog; dismiss() has
	 * the same requirement.
	 */
	public boolean isShowing() {
		return dialog.isShowing();
	}
	
	public void dismiss() {
		dialog.dismiss();
	}
	
	public void updateDataFB() {
		fbac.setDataFB(false);
	}
	
	public void updateDataTW(String token, String secret) {
		twac.updateTokenServer(token, secret);
	}
	
	public boolean is_share_to_fb() {
		return fbcb.isChecked();
	}
	
	public boolean is_share_to_tw() {
		return twcb.isChecked();
	}
	
	/**
	 * Ticks the box without checking the login state or changing the icon, so a caller can
	 * preselect a network; needs showDialog() first.
	 */
	public void selectFB() {
		fbcb.setChecked(true);
	}
	
	public void selectTW() {
		twcb.setChecked(true);
	}
}
