/*
 * Entry screen for users who are not logged in: it prepares image storage directories, records
 * registration IDs, and offers a Facebook login or an email login. When Facebook reports a login,
 * an AsyncProcess posts the Facebook token to the login endpoint. If the server accepts it,
 * category and location data are fetched, the active user is loaded and Home opens. Otherwise a
 * second AsyncProcess leads into a CreateNew task that registers an account with a random password
 * and the Facebook profile values. Both tasks are kept in fields so onDestroy can cancel them, and
 * onActivityResult passes the Facebook result to the session.
 */
package id.co.seldalor.shoop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.facebook.AppEventsLogger;
import com.facebook.Session;

import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.AsyncProcess;
import id.co.seldalor.shoop.kelas.Constants;
import id.co.seldalor.shoop.kelas.CreateNew;
import id.co.seldalor.shoop.kelas.DevOptions;
import id.co.seldalor.shoop.kelas.FacebookAct;
import id.co.seldalor.shoop.kelas.GCMAction;
import id.co.seldalor.shoop.kelas.NokiaAction;
import id.co.seldalor.shoop.kelas.OnAksesData;
import id.co.seldalor.shoop.kelas.Posisi;
import id.co.seldalor.shoop.kelas.SocialMediaListener;
import id.co.seldalor.shoop.kelas.Super;
import id.co.seldalor.shoop.kelas.User;
import id.co.seldalor.shoop.kelas.Utility;

import java.net.UnknownHostException;
import java.security.SecureRandom;

import org.json.JSONObject;

public class AwalActivity extends NoLoggedInParentActivity implements View.OnClickListener{

	FacebookAct facebookAct;
	Posisi posisi;
	Button using_fb, using_email;
	/**
	 * Kept as fields rather than locals so onDestroy can reach and cancel whichever of the two
	 * tasks is still running.
	 */
	AsyncProcess asyncProcess, avatarProcess;
	CreateNew createNew;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.awal);
		
		ab.hide();
		
		AppEventsLogger.activateApp(c, "YOUR_FACEBOOK_APP_ID");
		
		//membuat direktori
		if (Constants.isSdMounted()) {
			// External directories are used when the SD card is mounted, otherwise directories
			// under the context c; each branch creates both the regular and the Original
			// directory.
			Constants.createExternalDirectory();
			Constants.createExternalDirectoryOriginal();
		} else {
			Constants.createInternalDirectory(c);
			Constants.createInternalDirectoryOriginal(c);
		}

		new Utility(c).getFBKeyHash();

		// Stored in static User fields before any login, so both the login request and the
		// create-account request can send gcm_id.
		User.gcm_id = new GCMAction().getGCMRegistrationID(c);
		User.nokia_id = new NokiaAction().getNokiaRegistrationID(c);

		facebookAct = new FacebookAct(this);
		facebookAct.clearFacebookSharedPreferences();
		facebookAct.setListener(new SocialMediaListener() {
			
			@Override
			public void onLoggedOut() {
			}
			
			// Runs once FacebookAct reports a login; it depends on User.fb_token and
			// User.fb_user_id being filled, since both are sent to the server.
			@Override
			public void onLoggedIn() {
				
				asyncProcess = new AsyncProcess(c,"Please wait..", true);
				asyncProcess.showProgressDialog(true);
				asyncProcess.setOnAksesData(new OnAksesData() {
					// Written by onDoInBackground and read in onPostExecute; it becomes true only
					// when the login response has status 1, so a null response or any other status
					// leads to account creation instead.
					boolean registered = false;
					
					@Override
					public void onPreExecute() {
						
					}
					
					@Override
					public void onPostExecute() {
						if(registered) {

							st.show("You already registered");

							// A Facebook account the server already knows goes straight to Home
							// with the awalmasuk extra set to true.
							Intent intent = new Intent(c, Home.class); //Buka activity beranda
							intent.putExtra("awalmasuk", true);
							aa.startForwardAndFinish(intent);
							
						} else {
							
							// New accounts pass through avatarProcess first; only its
							// onPostExecute starts CreateNew, so account creation waits until that
							// task has finished.
							avatarProcess = new AsyncProcess(c, "Downloading avatar..", true);
							avatarProcess.showProgressDialog(true);
							avatarProcess.setOnAksesData(new OnAksesData() {
								String path_image = "";
								
								@Override
								public void onPreExecute() {}
								
								@Override
								public void onPostExecute() {
									// A random int in 0..99,999,999 from SecureRandom becomes the
									// password as decimal text, e.g. 4821 gives "4821"; the same
									// string goes to setPassword and to the password parameter.
									String password = String.valueOf(new SecureRandom().nextInt(100000000));
									createNew = new CreateNew(c);
									createNew.setPassword(password);
				    				createNew.addParam("email", User.fb_email);
				    				createNew.addParam("password", password);
				    				createNew.setImagePath(path_image);
									createNew.addParam("fb_token", User.fb_token);
									createNew.addParam("fb_uid", User.fb_user_id);
									createNew.addParam("fb_token_expired", User.fb_token_expired);
									createNew.addParam("name", User.fb_first_name);
									// Gender, id_location, latitude and longitude are sent as
									// fixed values, not taken from the Facebook profile.
									createNew.addParam("gender", "female");
									createNew.addParam("gcm_id", User.gcm_id);
									createNew.addParam("id_location", "97");
									createNew.addParam("latitude", "-6.195168");
									createNew.addParam("longitude", "106.845371");
									// THREAD_POOL_EXECUTOR lets CreateNew run alongside other
									// AsyncTasks instead of queuing behind them on the default
									// serial executor.
									createNew.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}
								
								@Override
								public void onDoInBackground() throws UnknownHostException {}
								
								@Override
								public void onCancelled() {}

								@Override
								public boolean dismissProgressDialog() {
									return true;
								}
							});
							avatarProcess.jalankan();
						}
					}
					
					@Override
					public void onDoInBackground() throws UnknownHostException {
						// Runs off the UI thread: posts gcm_id, the Facebook token and uid and the
						// app version to the login endpoint with an empty key.
						AksesDataServer aksesData = new AksesDataServer();
						aksesData.addParam("gcm_id", User.gcm_id);
						aksesData.addParam("fb_token", User.fb_token);
						aksesData.addParam("fb_uid", User.fb_user_id);
						aksesData.addParam("app_version", new Utility(c).getAppVersion());
						JSONObject respon = aksesData.getRespon("https://api.store.example/api/v2/auth/login", "POST", "");
						if(respon != null) {
							int status = respon.optInt("status", 0);
							if(status == 1) {

								// On status 1, super categories and locations are requested before
								// the active user is loaded.
								new Super(c).getSuperCategory(null);
								new Super(c).getSuperLokasi(null);

								registered = true;
								// The key from the login response authorizes the get_active_user
								// request, and both that response and the key are passed to
								// User.loginNewUser.
								String key = respon.optString("key");
								AksesDataServer server = new AksesDataServer();
								respon = server.getRespon("https://api.store.example/api/v2/user/get_active_user", "GET", key);
								new User(c).loginNewUser(respon, key);
							}
						}
					}
					
					@Override
					public void onCancelled() {}

					@Override
					public boolean dismissProgressDialog() {
						return true;
					}
				});
				asyncProcess.jalankan();
			}
			
			@Override
			public void onFailed() {
			}
		});
		
		posisi = new Posisi(c);

		// Posisi.getPhone runs only when either static User.phone_code or User.country_name is
		// null or empty.
		if(TextUtils.isEmpty(User.phone_code) || TextUtils.isEmpty(User.country_name)) {
			posisi.getPhone();
		}

		using_fb = (Button)findViewById(R.id.Bfacebooksetting);
		using_fb.setOnClickListener(this);
		
		using_email = (Button)findViewById(R.id.advance);
		using_email.setOnClickListener(this);
		
		// The DevOptions dialog is shown only when isAlwaysFinishActivitiesOptionEnabled returns
		// true.
		DevOptions devOptions = new DevOptions(c);
        if(devOptions.isAlwaysFinishActivitiesOptionEnabled()) {
            devOptions.showDialogDevOptions();
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only tasks still in the RUNNING state are cancelled; a task that has finished or was
		// never created is left alone.
		if (asyncProcess != null && asyncProcess.getStatus() == AsyncTask.Status.RUNNING) {
			asyncProcess.cancel(true);
		}
		if (avatarProcess != null && avatarProcess.getStatus() == AsyncTask.Status.RUNNING) {
			avatarProcess.cancel(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with request code 18 and non-null data goes to the active Facebook
		// Session, and setDataFB(true) runs after the session has handled it.
		if(resultCode == RESULT_OK && requestCode == 18 && data != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			facebookAct.setDataFB(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		// Back finishes this screen through aa.finishThis and consumes the key; every other key
		// keeps the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			aa.finishThis();
			return true;
		} else {
			return super.onKeyDown(keyCode, ev);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == using_fb) {
			// Facebook login starts only when ci.isOnLine() is true; otherwise a message is shown
			// through st.
			if (!ci.isOnLine()) {
				st.show("No internet connection");
			} else {
				facebookAct.clearFacebookSharedPreferences();
				facebookAct.doLogin();
			}
		} else if(v == using_email) {
			// The email path hands over to LoginUser and finishes this screen.
			Intent intent = new Intent(this, LoginUser.class);
			aa.startForwardAndFinish(intent);
		}
	}


}
