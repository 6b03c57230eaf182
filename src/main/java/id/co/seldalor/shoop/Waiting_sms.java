/*
 * Sends a confirmation SMS to the phone number passed in the starting intent, reports the send and
 * delivery results as toasts, and reveals the Next button once delivery succeeds. onCreate stores
 * the number, also in User.phone, hides Next and starts SendSms. SendSms sends the message with a
 * sent and a delivered PendingIntent and registers a receiver for the sent report. When it
 * finishes it starts ReceivingSms, which registers a receiver for the delivery report. Each
 * receiver unregisters itself after the first report it handles.
 */
package id.co.seldalor.shoop;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import id.co.seldalor.shoop.kelas.CustomDialog;
import id.co.seldalor.shoop.kelas.SMS;
import id.co.seldalor.shoop.kelas.User;

public class Waiting_sms extends ParentActivity {

	
	/**
	 * Stays hidden until a delivery report with RESULT_OK arrives; it then leads to Setup_Store.
	 */
	Button next;
	String mPhoneNumber;
	SMS sms;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_sms);
		// getStringExtra returns null when the starting intent carries no "phone" extra, and that
		// null then flows into User.phone and the send.
		this.mPhoneNumber = getIntent().getStringExtra("phone");
		User.phone = mPhoneNumber;
		next = (Button) findViewById(R.id.Button01);
		// GONE rather than INVISIBLE, so the button takes no layout space until delivery is
		// confirmed.
		next.setVisibility(View.GONE);
		new SendSms()
				.execute();

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The same number is forwarded, and finish removes this screen so Back does not
				// return to it.
				Intent i=new Intent(getApplicationContext(),
						Setup_Store.class);
				i.putExtra("phone", mPhoneNumber);
				startActivity(i);
				finish();
			}
		});
	}
	
	/**
	 * doInBackground only creates and registers the delivery receiver and returns at once, so
	 * onPostExecute usually runs before any report and sukses is still false. The button is then
	 * made visible from onReceive itself.
	 */
	class ReceivingSms extends AsyncTask<String, String, String> {
		CustomDialog pDialog;
		Context context;
		BroadcastReceiver br ;
		/**
		 * Must equal the action of the delivered PendingIntent built in SendSms, or the delivery
		 * report never matches this filter.
		 */
		String DELIVERED = "SMS_DELIVERED";
		/**
		 * Written in onReceive and read in onPostExecute, both on the main thread.
		 */
		boolean sukses = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			context = Waiting_sms.this;
			// Shown for the registration step and dismissed in onPostExecute.
			pDialog = CustomDialog.show(context, "", "", true, true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// the delivery report of the SMS that SendSms sent (its delivery intent) comes here
				br = new BroadcastReceiver() {
							@Override
							public void onReceive(Context ctx, Intent intent) {
								// The result code is set by the SMS system when it fires the
								// delivered PendingIntent. Codes other than OK and CANCELED show
								// no toast but still unregister.
								switch (getResultCode()) {
								case Activity.RESULT_OK:
									Toast.makeText(
											Waiting_sms.this.getBaseContext(),
											"SMS delivered", Toast.LENGTH_SHORT)
											.show();
									sukses = true;
									next.setVisibility(View.VISIBLE);
									break;
								case Activity.RESULT_CANCELED:
									Toast.makeText(
											Waiting_sms.this.getBaseContext(),
											"SMS not delivered",
											Toast.LENGTH_LONG).show();
									break;
								}
								// Unregistering after the first report means each registration
								// handles one report.
								Waiting_sms.this.unregisterReceiver(br);
							}
						};
				// register only once the receiver exists
				Waiting_sms.this.registerReceiver(br,
						new IntentFilter(DELIVERED));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			Waiting_sms.this.runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							if(sukses)
							{
								next.setVisibility(View.VISIBLE);
							}
						}
					});
		}

	};

	
	/**
	 * Sends the message and listens for the sent report, then chains to ReceivingSms from
	 * onPostExecute.
	 */
	class SendSms extends AsyncTask<String, String, String>
	{
		CustomDialog pDialog;
		Context context;
        BroadcastReceiver br;
        PendingIntent sentPi;
        /**
         * Must match the action of sentPi so the sent report reaches the receiver registered
         * below.
         */
        String SENT = "SMS_SENT";
        @Override
		protected void onPreExecute() {
			super.onPreExecute();
			context = Waiting_sms.this;
			pDialog = CustomDialog.show(context, "", "", true, true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
			// Both PendingIntents use request code 0 and flags 0, but their intents have different
			// actions, so the system keeps them as two separate PendingIntents.
			sentPi = PendingIntent.getBroadcast(Waiting_sms.this.getApplicationContext(), 0, new Intent(SENT), 0);
			PendingIntent deliveredPi = PendingIntent.getBroadcast(Waiting_sms.this.getApplicationContext(), 0, new Intent("SMS_DELIVERED"), 0);
			SmsManager sms = SmsManager.getDefault();
			// A null service center address uses the default one. The message text is fixed.
			sms.sendTextMessage(Waiting_sms.this.mPhoneNumber, null,
					"This is message confrimation StoreApp!, thanks for using StoreApp!", sentPi, deliveredPi);
      
	          br = new BroadcastReceiver(){
	                  @Override
	                  public void onReceive(Context ctx, Intent intent) {
	                          // OK and four SmsManager error codes each get a toast; any other
	                          // code is ignored apart from unregistering.
	                          switch (getResultCode())
	                          {
	                                  case Activity.RESULT_OK:
	                                          Toast.makeText(Waiting_sms.this.getBaseContext(), "SMS sent", 
	                                                  Toast.LENGTH_SHORT).show();
	                                          break;
	                                  case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
	                                          Toast.makeText(Waiting_sms.this.getBaseContext(), "SMS: Generic failure",
	                                                  Toast.LENGTH_SHORT).show();
	                                          break;
	                                  case SmsManager.RESULT_ERROR_NO_SERVICE:
	                                          Toast.makeText(Waiting_sms.this.getBaseContext(), "SMS: No service",
	                                                  Toast.LENGTH_SHORT).show();
	                                          break;
	                                  case SmsManager.RESULT_ERROR_NULL_PDU:
	                                          Toast.makeText(Waiting_sms.this.getBaseContext(), "SMS: Null PDU",
	                                                  Toast.LENGTH_SHORT).show();
	                                          break;
	                                  case SmsManager.RESULT_ERROR_RADIO_OFF:
	                                          Toast.makeText(Waiting_sms.this.getBaseContext(), "SMS: Radio off",
	                                                  Toast.LENGTH_SHORT).show();
	                                          break;
	                          }
	                          Waiting_sms.this.unregisterReceiver(br);
	                  }
	          };
			// register only once the receiver exists
			Waiting_sms.this.registerReceiver(br, new IntentFilter(SENT));
			}catch(Exception e)
			{
				// Any exception, such as a SecurityException when SEND_SMS is not granted, is only
				// printed, and onPostExecute still starts ReceivingSms.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();

			Waiting_sms.this.runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							// onPostExecute already runs on the UI thread, so runOnUiThread runs
							// this at once and ReceivingSms starts right after the dialog closes.
							new ReceivingSms()
									.execute();
						}
					});
		}
		
		
	}
}
