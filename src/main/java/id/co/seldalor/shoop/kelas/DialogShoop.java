/*
 * Builds several one-off dialogs on a single shared Dialog field: an update or rate-the-app
 * prompt, a forgot-password form, and a store-connection failure notice. The update and review
 * prompts share one layout and differ only in their texts and in whether the user's choice is
 * remembered; both send the user to the app's Play Store page. The forgot-password form validates
 * the email, checks connectivity and posts the address to the server in an AsyncProcess, which is
 * cancelled if the dialog closes. Each call replaces the dialog field, so showDialogGagal reuses
 * it only when it still holds the failure layout.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import id.co.seldalor.shoop.R;

import org.json.JSONObject;

public class DialogShoop {
	
	private Dialog dialog;
	private Context context;
	/**
	 * Kept as a field so the dismiss listener can cancel the request started by the send button.
	 */
	private AsyncProcess forgot_pass;
	private ShowToast st;
	
	public DialogShoop(Context context) {
		this.context = context;
		st = new ShowToast(context);
	}
	
	public void showDialogUpdate() {
		showDialog(0);
	}
	
	public void showDialogReview() {
		showDialog(1);
	}
	
	/**
	 * mode 0 is the update prompt and mode 1 the review prompt. The isFinishing() check avoids
	 * showing a dialog on an activity that is closing, and the context must be an Activity for the
	 * cast.
	 */
	private void showDialog(final int mode) {
		
		if(!((Activity) context).isFinishing()) {
			
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_autoupdate);
			dialog.setTitle("");
		
			Button bupdate = (Button) dialog.findViewById(R.id.Button01);
			bupdate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if(dialog.isShowing())dialog.dismiss();
					final String appName = "id.co.seldalor.shoop";
					// Tries the Play Store app URI first; if no app handles it,
					// ActivityNotFoundException falls back to the web page for the same listing.
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=" + appName)));
					} catch (ActivityNotFoundException anfe) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://play.google.com/store/apps/details?id="
										+ appName)));
					}
					// Only the review prompt records the choice through DatabaseHandler, so
					// pressing OK stops it from appearing again; the update prompt is never
					// suppressed this way.
					if(mode == 1) {
						DatabaseHandler db = DatabaseHandler.getInstance(context);
						db.dontShowDialog();
						db.close();
					}
				}
			});
			
			Button later = (Button) dialog.findViewById(R.id.Button02);
			later.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			TextView judul = (TextView) dialog.findViewById(R.id.TextView01);
			TextView desc = (TextView) dialog.findViewById(R.id.TextView02);
			if(mode == 1) {
				judul.setText("Like Shoop!");
				desc.setText("Do you find Shoop! useful?" +
						" Please help us spread the word by rating it 5 and giving a good review on Google Play");
				bupdate.setText("OK");
				later.setText("Cancel");
			}else{
				desc.setText("Update version has been released. Wanna update your Shoop!?");
				later.setText("Later");
			}
			
			dialog.show();
		}
	}
	
	public void showDialogForgotPass() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_forgot_pass);
		dialog.setTitle("");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				if(forgot_pass != null && forgot_pass.getStatus() == AsyncTask.Status.RUNNING) {
					forgot_pass.cancel(true);
				}
			}
		});
		
		final EditText email = (EditText) dialog.findViewById(R.id.ETemail);
		Button send = (Button) dialog.findViewById(R.id.Button01);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String emailnya = email.getText().toString();
				// Checks run in order: empty field, email format via Utility, then connectivity. A
				// request starts only when all three pass.
				if(TextUtils.isEmpty(emailnya)) {
					st.show("Please insert your email");
				}else{
					Utility u = new Utility(context);
					if(!u.is_email_valid(emailnya)) {
						st.show("Please insert valid email");
					}else{
						CekInternet ci = new CekInternet(context);
						if(!ci.isOnLine()) {
							st.show("No internet connection");
						}else{
							// A new task is created on each press, and only the latest one is kept
							// in this field for the dismiss listener.
							forgot_pass = new AsyncProcess(context, "Sending account data...",true);
							forgot_pass.setOnAksesData(new OnAksesData() {
								boolean sukses = false;
								boolean error = false;
								
								public void onPreExecute() {}
								public void onPostExecute() {
									// error means no JSON came back at all; otherwise sukses
									// reflects whether status was 1. An unknown email and a server
									// problem therefore give different messages, and only success
									// closes the dialog.
									if(!error) {
										if(sukses) {
											st.show("Your account data have been sent in your email");
											dialog.dismiss();
										}else{
											st.show("Sorry, email is not registered");
										}
									}else{
										st.show("Sorry, there is some trouble in server. Please try again later");
									}
								}
								public void onDoInBackground() {
									AksesDataServer aks = new AksesDataServer();
									// Reads the field again on the background thread, so the
									// address sent is whatever the field holds when the task runs.
									aks.addParam("email", email.getText().toString());
									JSONObject json = aks.getRespon("https://api.appbackend.example/shoop/api/v2/auth/forgot_password", "POST", "");
									if(json != null) {
										sukses = (json.optInt("status", 0) == 1);
									}else{
										error = true;
									}
								}
								public void onCancelled() {}
								public boolean dismissProgressDialog() {
									return true;
								}
							});
							forgot_pass.jalankan();
						}
					}
				}
			}
		});
		
		dialog.show();
	}
	
	public void showDialogGagal(int id_platform) {
		
		TextView message = null, hint = null;
		
		// The field may still hold another of this class's dialogs. Testing for the i1 view
		// detects that case and rebuilds with the failure layout; otherwise the existing dialog is
		// reused.
		if(dialog == null || dialog.findViewById(R.id.i1) == null) {
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_gagal_konek);
			dialog.setCanceledOnTouchOutside(true);
			
			Button close = (Button) dialog.findViewById(R.id.bclose_xml_rpc);
			close.setBackgroundResource(Res.getInstance(context).getButtonDrawable());
			close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		message = (TextView) dialog.findViewById(R.id.i1);
		hint = (TextView) dialog.findViewById(R.id.i2);
		
		// When id_platform is 5 the etsy shipping-profile text is shown; every other value gets
		// the username, password and XML-RPC text.
		if(message != null) {
			if(id_platform == 5) {
				message.setText("Failed connecting with etsy, maybe you don't have Shipping Profile");
				hint.setText("Go to your etsy account and make sure You have Shipping Profile");
			}else{
				message.setText("Error when connecting to this store. Wrong Username Or Password Or XML-RPC is not activated yet");
				hint.setText("Go to Dashboard -> Setting -> Writing");
			}
		}
		
		dialog.show();
	}
	
}
