/*
 * Sends an SMS through the default SmsManager and shows a toast with the outcome the platform
 * reports. Each method builds a broadcast PendingIntent for its own action and passes it to
 * sendTextMessage. It then registers a receiver for that action, which toasts the result code and
 * unregisters itself after one broadcast. sendSMS watches the sent status, while receiveSMS also
 * sends a message but watches the delivery report. Both keep their receiver in the shared br
 * field, so a later call replaces the earlier reference.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.widget.Toast;

public class SMS {

	BroadcastReceiver br;

	public void sendSMS(final Context context, String nomor, String teks) {
		String SENT = "SMS_SENT";

		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
				new Intent(SENT), 0);

		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(nomor, null, teks, sentPI, null);

		br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				// Result codes outside these five cases show no toast, but the receiver still
				// unregisters itself.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(context, "SMS sent", Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(context, "SMS: Generic failure",
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(context, "SMS: No service",
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(context, "SMS: Null PDU", Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(context, "SMS: Radio off",
							Toast.LENGTH_SHORT).show();
					break;
				}
				context.unregisterReceiver(this);
			}
		};

		// ---when the SMS has been sent---
		context.registerReceiver(br, new IntentFilter(SENT));

	}

	public void receiveSMS(Context context, String nomor, String teks) {
		String DELIVERED = "SMS_DELIVERED";

		PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
				new Intent(DELIVERED), 0);
		SmsManager sms = SmsManager.getDefault();
		// The sent-status argument is null and the delivery intent goes in the last slot, so only
		// the delivery report reaches the receiver below.
		sms.sendTextMessage(nomor, null, teks, null, deliveredPI);

		br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(context, "SMS delivered", Toast.LENGTH_SHORT)
							.show();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(context, "SMS not delivered",
							Toast.LENGTH_LONG).show();
					break;
				}
				context.unregisterReceiver(this);
			}
		};

		// ---when the SMS has been delivered---
		context.registerReceiver(br, new IntentFilter(DELIVERED));
	}
}
