/*
 * Builds a two-page invite screen that lets the user invite friends either through a Facebook
 * request dialog or by SMS to selected phone contacts. Page 0 of the ViewPager is a Facebook
 * friend list, or an add-Facebook fragment when no Facebook token is stored, and page 1 is always
 * the contact list. Tab buttons, page swipes and the invite button share the fields posisi and
 * contact, which decide which fragment is asked for selections and which sending path runs. The
 * Facebook path opens or reuses a Session, shows a WebDialog and then starts sendFbToServer. The
 * SMS path posts to the server for an invitation code inside SendSms and texts every selected
 * number.
 */
package id.co.seldalor.shoop;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import id.co.seldalor.shoop.fragment.FragmentAdapter;
import id.co.seldalor.shoop.fragment.FragmentFriendContact;
import id.co.seldalor.shoop.fragment.FragmentFriendFacebook;
import id.co.seldalor.shoop.fragment.FragmentFriendFacebook_add;
import id.co.seldalor.shoop.fragment.FragmentParent;
import id.co.seldalor.shoop.kelas.AnimasiActivity;
import id.co.seldalor.shoop.kelas.CustomProgressDialog;
import id.co.seldalor.shoop.kelas.DataUser;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.FacebookAct;
import id.co.seldalor.shoop.kelas.JSONParser;
import id.co.seldalor.shoop.kelas.PermitStrictMode;
import id.co.seldalor.shoop.kelas.PesanError;
import id.co.seldalor.shoop.kelas.ShowToast;
import id.co.seldalor.shoop.kelas.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the refresh and back views, while the tab and invite buttons get
 * their own anonymous listeners.
 */
public class Invite extends FragmentParentActivity implements android.view.View.OnClickListener  {
	View back, refresh, b_refresh;
	ViewPager pager;
	Button invite, Bfacebook,Bcontact, fb;
	/**
	 * Index of the current pager page, either 0 (Facebook) or 1 (contacts); it starts at 0 because
	 * it is never set before onCreate reads it.
	 */
	int posisi;
	AnimasiActivity animasi;
	/**
	 * Kept equal to posisi == 1 by every handler that changes the page, so the invite button can
	 * pick the SMS or Facebook path without asking the pager.
	 */
	boolean contact = false;
	JSONParser jsonParser = new JSONParser();
	PesanError errorPresenter;
	WebDialog requestsDialog;
	/**
	 * Comma-separated phone numbers from the contact fragment, stored by the invite click and read
	 * later by SendSms on its worker thread.
	 */
	String id_user_fb, token_fb, phone_dipilih;
	FragmentFriendFacebook ffb;
	FragmentFriendContact ffc;
	EditText filterField;
	LinearLayout layout_tab;
	RelativeLayout layout_tulisan;
	Dialog dialog;
	String mPhoneNumber;
	FragmentFriendFacebook_add ffb_add;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite);
		new PermitStrictMode().setPermit();
		
		errorPresenter = new PesanError(this);
		
		filterField = (EditText) findViewById(R.id.filter);
		// The filter starts hidden and is only shown by onPageSelected, which does not fire for
		// the initial page.
		filterField.setVisibility(View.GONE);
		
		refresh = (RelativeLayout)findViewById(R.id.RelativeLayout02);
		layout_tab = (LinearLayout)findViewById(R.id.LinearLayoutTab);
		layout_tulisan = (RelativeLayout)findViewById(R.id.tulisan);
		
		refresh.setOnClickListener(this);
		
		b_refresh = (Button)findViewById(R.id.Bbackedit);
		b_refresh.setOnClickListener(this);
		
		// The SMS warning dialog is built once and reused; its button listeners are attached each
		// time it is shown.
		dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning_sms);
        dialog.setTitle("");
        mPhoneNumber = User.phone;
        
		pager = (ViewPager) findViewById(R.id.pager);
		FragmentManager fm = getSupportFragmentManager();
		ArrayList<FragmentParent> f = new ArrayList<FragmentParent>();
		
		// Loads the stored user data first, because the Facebook id and token read just below come
		// from the fields it fills in User.
		DataUser du = new DataUser(c);
		du.getDataUserOffline();
		
		id_user_fb = User.fb_user_id;
		token_fb = User.fb_token;
		
		ffc = new FragmentFriendContact();
		// Page 0 depends on the token: an empty or null token gives the add fragment and leaves
		// ffb null. Every later ffb null check relies on this choice.
		if(TextUtils.isEmpty(token_fb))
		{
			Log.e("kosong", "kosong fbb");
			ffb_add = new FragmentFriendFacebook_add();
			f.add(ffb_add);
		}
		else
		{
			ffb = new FragmentFriendFacebook();
			f.add(ffb);
		}
		// The contact fragment is added last so it is always page 1, matching the hard-coded
		// indices 0 and 1 used by the tab buttons and onPageSelected.
		f.add(ffc);
		FragmentAdapter adapter = new FragmentAdapter(fm, f);
		pager.setAdapter(adapter);
		pager.setCurrentItem(posisi);
		
		Bfacebook = (Button) findViewById(R.id.Bfacebook);
		Bcontact = (Button) findViewById(R.id.Bcontact);
		
		// Marks the Facebook tab as active to match the initial page, since no page-change
		// callback runs for it.
		Bfacebook.setBackgroundResource(R.color.oren_tua);
		Bfacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				anima.ring_next(c);
				Bfacebook.setBackgroundResource(R.color.oren_tua);
				Bcontact.setBackgroundResource(R.color.oren);
				// The tab buttons set posisi and contact directly as well as moving the pager, so
				// the state is correct even before onPageSelected fires.
				posisi = 0;
				pager.setCurrentItem(posisi);
				contact = false;
			}
		});
		
		Bcontact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				anima.ring_next(c);
				Bcontact.setBackgroundResource(R.color.oren_tua);
				Bfacebook.setBackgroundResource(R.color.oren);
				posisi = 1;
				pager.setCurrentItem(posisi);
				contact = true;
			}
		});
		
		// Keeps the tab colours, posisi and contact in step when the user swipes; on page 0 the
		// filter is only shown if the real friend list exists.
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					Bfacebook.setBackgroundResource(R.color.oren_tua);
					Bcontact.setBackgroundResource(R.color.oren);
					contact = false;
					posisi = position;
					if(ffb!=null)
					{
						filterField.setVisibility(View.VISIBLE);
					}
					else
					{
						filterField.setVisibility(View.GONE);
					}
					break;
				case 1:
					Bcontact.setBackgroundResource(R.color.oren_tua);
					Bfacebook.setBackgroundResource(R.color.oren);
					contact = true;
					posisi = position;
					filterField.setVisibility(View.VISIBLE);
					break;
				}
			}
			public void onPageScrollStateChanged(int position) {
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		};
		pager.setOnPageChangeListener(listener);
		
		invite = (Button) findViewById(R.id.Binvite);
		invite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// contact true means the SMS path; otherwise the Facebook path runs, which needs a
				// connection and only shows a toast when offline.
				if(contact)
				{
					// The selection is read once here and kept in phone_dipilih, so SendSms later
					// uses exactly what was selected when the button was pressed.
					phone_dipilih = ffc.getSelectedFrenKontak();
					
					if(!TextUtils.isEmpty(phone_dipilih))
					{
						dialog.show();
						// setOnClickListener replaces any earlier listener, so re-attaching on
						// every show does not stack handlers; Send dismisses and starts invite(),
						// Later only dismisses.
						Button send = (Button)dialog.findViewById(R.id.Button01);
				        send.setOnClickListener(new View.OnClickListener() {
				            @Override
				            public void onClick(View v) {
				            	dialog.dismiss();
				            	invite();
				            }
				        });
				        
				        Button later = (Button)dialog.findViewById(R.id.Button02);
				        later.setOnClickListener(new View.OnClickListener() {
				            @Override
				            public void onClick(View v) {
				                dialog.dismiss();
				            }
				        });
					}
					else
					{
						new ShowToast(c).show("Please select your friends to be invited");
					}
				}
				else
				{
					if(!ci.isOnLine())
					{
						Toast.makeText(c, "This process that needs internet connection will happen automatically when we detect a stable internet connection", Toast.LENGTH_LONG).show();
					}
					else
					{
						invitefb();
					}
				}
			}
		});
		
		back = findViewById(R.id.button1);
		back.setOnClickListener(this);
		
		// Offline, the ads area is shown with a text view; online, the invite layout is given new
		// params that pin it to the bottom of its parent.
		if(!ci.isOnLine())
		{
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayoutAds);
			relativeLayout.setVisibility(View.VISIBLE);
			relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			relativeLayout.addView(tof.getTulisan());
		}
		else
		{
			View v = findViewById(R.id.layout_invite);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			v.setLayoutParams(layoutParams);		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result back to the active Facebook session so a pending login can finish, then
		// refreshes the stored Facebook data.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		FacebookAct facebookAct = new FacebookAct(this);
		facebookAct.setDataFB(false);
	}
	
	/**
	 * Cancels the background loads of both friend fragments; the Facebook list only exists when a
	 * token was present.
	 */
	protected void back()
	{
		if(ffb!=null)
		{
			ffb.cancelTask();
		}
		ffc.cancelTask();
	}
	
	/**
	 * Without the Facebook friend list (no token), the user is asked to log in instead; with it,
	 * an empty selection shows a toast and any other value is passed on as the request's
	 * recipients.
	 */
	protected void invitefb()
	{
		if(ffb!=null)
		{
			String id = ffb.getSelectedFriendFb();
			if(TextUtils.isEmpty(id))
			{
				st.show("Please select your friends to be invited");
			}
			else
			{
				sendRequest(id);
			}
		}
		else
		{
			st.show("You must login to your facebook account");
		}
	}
	
	/**
	 * The recipients go in the "to" parameter of the request dialog, together with a fixed
	 * message.
	 */
	protected void sendRequest(final String id) {
		final Bundle params = new Bundle();
		params.putString("to", id);
		params.putString("message", "Invite your friend using Shoop");
		Session msession = Session.getActiveSession();

	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	    Date convertedDate = new Date();
	    try {
	       convertedDate = dateFormat.parse(User.fb_token_expired);
	    }
	    catch (ParseException e) {
	        e.printStackTrace();
	    }
	    
	    Log.e("converted date", convertedDate+"");
		
		// With no active session, one is opened with a login prompt and the dialog is shown from
		// the callback once it is open; a session that exists but is not open leads to no dialog.
		if(msession == null)
		{
			new Session(this);
			Session.openActiveSession((Activity) c, true, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if (session.isOpened()) {
						showRequest(session, params);
					}
				}
			});
			
		}
		else if(msession.isOpened())
		{
			showRequest(msession, params);
		}
	}
	
		/**
		 * Builds the Facebook requests WebDialog; a cancel or error only gives a toast, and only a
		 * returned request id starts sendFbToServer.
		 */
		protected void showRequest(Session msession, Bundle params)
		{
				requestsDialog = 
			    new WebDialog.RequestsDialogBuilder(this,
				        msession,
				        params)
				        .setOnCompleteListener(new WebDialog.OnCompleteListener() {
				            @Override
				            public void onComplete(Bundle values,
				                FacebookException error) {
				                if (error != null) {
				                    if (error instanceof FacebookOperationCanceledException) {
				                        Toast.makeText(getApplicationContext(), 
				                            "Request cancelled", Toast.LENGTH_SHORT)
				                            .show();
				                    } else {
				                        Toast.makeText(getApplicationContext(), 
				                            "Network Error", 
				                            Toast.LENGTH_SHORT).show();
				                    }
				                } else {
				                    // A completed dialog with no "request" value is reported as
				                    // cancelled, the same as an explicit cancel exception.
				                    final String requestId = values.getString("request");
				                        if (requestId != null) {
				                        	// The Facebook id to report comes from the local
				                        	// database, not from the request result, and the
				                        	// handler is closed before the task starts.
				                        	DatabaseHandler db = DatabaseHandler.getInstance(c);
				                        	String id_fb = db.getIdFB();
				                        	Log.e("id_fb", id_fb);
				                        	db.close();
				                        	new sendFbToServer(id_fb).execute();
				                        } else {
				                            Toast.makeText(getApplicationContext(), 
				                                "Request cancelled", 
				                                Toast.LENGTH_SHORT).show();
				                        }
				                    }   
				                }
				        })
				        .build();
				requestsDialog.show();
		}
		
		protected void invite()
		{
			new SendSms().execute();
		}
		
		/**
		 * Shows a cancellable progress dialog around a background step, then reports "Sent" and
		 * dismisses the dialog.
		 */
		class sendFbToServer extends AsyncTask<String, String, String> 
		{
			private String id_fb;
			private CustomProgressDialog pDialog;
			public sendFbToServer(String id_fb)
			{
				this.id_fb = id_fb ;
			}
		    @Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		        pDialog = new CustomProgressDialog(c);
		        pDialog.setMessage("Sending invitation please wait...");
		        pDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {  
		            @Override  
		            public void onCancel(DialogInterface dialog) {
		                // Cancelling passes false, so a running doInBackground is not interrupted.
		                sendFbToServer.this.cancel(false);
		            }  
		        });
		        pDialog.show();
		    }

		    @Override
		    protected String doInBackground(String... args) {
		        try {
		            // The parameters are prepared but not sent anywhere
		            List<NameValuePair> params = new ArrayList<NameValuePair>();

		            params.add(new BasicNameValuePair("phone", mPhoneNumber));
		            params.add(new BasicNameValuePair("fbuid", id_fb));
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        return null;
		    }

		    @Override
		    protected void onPostExecute(String file_url) {
		    	 Toast.makeText(getApplicationContext(), "Sent", Toast.LENGTH_LONG).show();
		    	 pDialog.dismiss();
		    }
		}
		
		/**
		 * Requests an invitation code from the server for the inviter's and selected phone
		 * numbers, then texts the code to each selected number.
		 */
		class SendSms extends AsyncTask<String, String, String> 
		{
			CustomProgressDialog pDialog;
			/**
			 * Stays 0 unless the server answers with a status; onPostExecute only reports success
			 * when it is 1, so a null response or parse error gives no success toast.
			 */
			int sukses = 0;
		    @Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		        pDialog = new CustomProgressDialog(c);
		        pDialog.setMessage("Sending sms please wait...");
		        pDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {  
		            @Override  
		            public void onCancel(DialogInterface dialog) {
		            	SendSms.this.cancel(false);
		            }  
		        });
		        pDialog.show();
		    }

		    @Override
		    protected String doInBackground(String... args) {
		    	// phone_dipilih is only non-empty here, because the SMS dialog that leads to this
		    	// task is only shown after an emptiness check.
		    	Log.e("phone_dipilih", phone_dipilih);
		        List<NameValuePair> params = new ArrayList<NameValuePair>();

	            params.add(new BasicNameValuePair("phone_inviter", mPhoneNumber));
	            params.add(new BasicNameValuePair("phone_numbers", phone_dipilih));
		            
	            JSONObject json = jsonParser.makeHttpRequest("https://api.invites.example/app/invitation/mobile_generate_code", "POST", params);
	            try {
				    Log.e("response", json.toString());
	            	sukses = json.getInt("status");
				    // A refused request (status other than 1) sends no SMS, as there is no code to give.
				    if (sukses != 1) return null;
				    String code = json.optString("invitation_code");
				    String message = "I am now using android app Shoop! to sell online. It works great since it can uploads everywhere in one go, and make taking photo of my product easier.You should try it too, get it at http://link.example/getapp and insert "+code+" invitation code to get $10 worth 1 month-premium.";
				    SmsManager sms = SmsManager.getDefault();
					ArrayList<String> parts = sms.divideMessage(message);
					// Splits on a comma followed by any number of spaces, so "0811, 0812,0813"
					// gives three numbers: 0811, 0812 and 0813.
					String[] numbers = phone_dipilih.split(", *"); 
					
					// Every number gets the same message, already split into SMS-sized parts, with
					// no send or delivery callbacks.
					for(String number : numbers)
					{
						sms.sendMultipartTextMessage(number, null, parts, null, null);
					}
            	} catch (JSONException e) {
            		e.printStackTrace();
            		// A JSON error, for example a missing "status", is reported as a server error
            		// and leaves sukses at 0.
            		errorPresenter.showMessageErrorServer(); 
            	} catch (NullPointerException e) {
        			// The catch is used for a null response from the parser, which makes
        			// json.toString() throw; it is shown as a connection error.
        			errorPresenter.showMessageErrorKoneksi();
			}
		        return null;
		    }

		    @Override
		    protected void onPostExecute(String file_url) {
		    	pDialog.dismiss();
		    	// The progress dialog is always dismissed, even when the request failed.
		    	if(sukses == 1)
		    	{
		    		Toast.makeText(getApplicationContext(), "Invitation sent", Toast.LENGTH_LONG).show();
		    	}
		    }
		}
		
	/**
	 * The back key first cancels the fragments' background work, and the normal back handling
	 * still runs afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
        {
			back();
        }
        return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) 
	{
		// Both refresh views reload the list of the current page; on page 0 nothing reloads when
		// there is no token, since ffb is null then.
		if(v == refresh || v == b_refresh)
		{
			if(posisi == 0)
			{
				if(!TextUtils.isEmpty(token_fb))
				{
					ffb.reloadFren();
				}
			}
			else
			{
				ffc.reloadFren();
			}
		}
		else if (v == back) 
		{
			// The back view only cancels the fragments' tasks through back().
			back();
		}
	}
}
