package id.co.seldalor.shoop.kelas;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class Notifikasi {
	public void createNotif(Context c,Intent in,int id_notifikasi){
		// Reuses an open instance of the target activity instead of stacking a new one.
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The notification's id is the request code, so each notification keeps its own extras;
		// FLAG_UPDATE_CURRENT only refreshes those of a repost under the same id.
		PendingIntent p=PendingIntent.getActivity(c, id_notifikasi, in,PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT|Notification.DEFAULT_VIBRATE);
		// Title and text come from the intent's "title" and "message" extras.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(c).setSmallIcon(Res.getInstance(c).getLogo()).
		setContentTitle(in.getStringExtra("title")).setContentText(in.getStringExtra("message")).setContentIntent(p)
		.setAutoCancel(true);
		Notification notif=builder.getNotification();
		notif.flags|=Notification.FLAG_SHOW_LIGHTS;
		notif.ledOnMS=100;
		notif.ledOffMS=100;
		notif.defaults=Notification.DEFAULT_ALL;
		
		NotificationManager mNotificationManager = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE); 
		// Posting again with the same id replaces the earlier notification.
		mNotificationManager.notify(id_notifikasi, notif);
	}
}
