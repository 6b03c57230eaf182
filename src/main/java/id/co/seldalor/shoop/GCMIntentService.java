/*
 * Handles GCM push messages. onMessage parses the "message" extra as JSON and branches on its
 * "code" field (1 to 5) into product-status, comment, private-message, 4 and location-version
 * handling. Codes 1 and 3 post a notification through Notifikasi whose Intent opens ProductDetails
 * or Conversation, and codes 1 and 2 also write to the local DatabaseHandler. Registration keeps
 * the id in the static User.gcm_id, and a private message is also broadcast locally after its
 * notification is posted.
 */
package id.co.seldalor.shoop;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import id.co.seldalor.shoop.kelas.DataUser;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.Notifikasi;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.Super;
import id.co.seldalor.shoop.kelas.User;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";


	
	public GCMIntentService(){
		super();
	}

	@Override
	protected String[] getSenderIds(Context context) {
		return new String[] {"YOUR_GCM_SENDER_ID"};
	}

	@Override
	protected void onRegistered(Context context, String reg) {
		Log.d("ONreGister","ONreGister = "+reg);
		// The id is only held in the static User field here; nothing in this class stores it
		// elsewhere.
		User.gcm_id = reg;
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d("tak unregi","tak unregi");
	}

	@Override
	protected void onMessage(Context con, Intent intent) {
		Log.d("GCM masuk","GCM masuk");
		// A push can arrive when no screen has loaded the user, so the session is restored from
		// offline data before any branch reads User.id_user.
		if(TextUtils.isEmpty(User.id_user)){
			new DataUser(con).getDataUserOffline();
			Res.newInstance(con);
		}
		
		
		// Opened before the try, so the close at the end runs on every path, including when
		// parsing throws.
		DatabaseHandler db = DatabaseHandler.getInstance(con);
		
		try{
			String payload = intent.getExtras().getString("message");
			
			Log.e("message",payload);
			
			JSONObject mJSONObject = new JSONObject(payload);
			
			// A missing "code" defaults to 1, so an untyped message is handled as a product
			// update. A non-numeric code throws into the outer catch and nothing is shown.
			int kode = Integer.parseInt(mJSONObject.optString("code","1"));
			if(kode ==1){
				//product
				int status = 0;
				String link = "";
				String id_product = "",id_store = null;
				String nama_store = "";
				// Only JSONException is caught here, and fields read before a failure keep their
				// values. A missing "product" leaves id_product empty, so the parse below throws
				// into the outer catch and no notification is made.
				try {
					status = mJSONObject.optInt("status");
					
					Log.e("status gcm",""+status);
					id_product = mJSONObject.getJSONObject("product").getString("id_product");
					JSONObject store = mJSONObject.optJSONObject("store");
					if(store!=null){
						id_store = store.getString("id_store");
						nama_store = store.getString("store_name");
						Integer.parseInt(store.getString("id_platform"));
					
					}
					// When status is not 1, the link holds only the status number; for example,
					// status 2 gives "2".
					if(status==1){
						link = mJSONObject.getString("link");
						Log.e("link",link);
					}else
						link = status+"";
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				String title = "", message = "";
				
				Log.i(id_store==null?"mainstore":id_store, id_product);
				
				int id_produk_lokal = 0;
				String path = "";
				
				Log.e("id_product server",id_product+"");
				
				// When the server id has no local row, id_produk_lokal stays 0 and path stays
				// empty, and the update below is still issued with id 0.
				Cursor cur = db.getIdProductByIdServer(Integer.parseInt(id_product));
				
				if(cur.moveToNext()){
					id_produk_lokal = cur.getInt(0);
					path = cur.getString(1);
				}
				Log.e("id lokal = "+id_produk_lokal,path);
				
				// A present "store" object means a per-store result; otherwise the result is for
				// the main store. Status 1, 2 and 4 get their own titles, and anything else is
				// treated as a failure: status 3 in store "X" stores the link "Not uploaded in X,
				// 3".
				if(id_store!=null){
					if(status == 1){
						title = "Product Uploaded";
						message = "Product uploaded in "+nama_store;
					}else if(status == 2){
						title = "Product in the process of moderation";
						message = "Product in the process of moderation in "+nama_store;
					}else if(status == 4){
						title = "Rejected Products";
						message = "Rejected Products "+nama_store;
					}else{
						title = "Product Not Uploaded";
						
						message = "Product not uploaded in "+nama_store;
						link = "Not uploaded in "+nama_store+", "+link;
					}
					
					Log.e("link a",link);
					db.updateLinkProduct(id_produk_lokal,Integer.parseInt(id_store), link);
				}else{
					// For the main store only status 0 counts as a failure; every other status,
					// including 2 and 4, is reported as uploaded.
					if(status == 0){
						title = "Product Not Uploaded";
						
						message = "Product not uploaded in Main Store";
						link = "Not uploaded in Main Store, "+link;
					}else{
						title = "Product Uploaded";
						message = "Product uploaded in Main Store";
					}
					db.updateLinkProductHubmeup(id_produk_lokal, link);
				}
				
				Intent in = new Intent(con,ProductDetails.class);
				in.putExtra("id_user", User.id_user);
				in.putExtra("id_product", id_product);
				in.putExtra("title", title);
				in.putExtra("message", message);
				
				int id_notif = 1;
				// Each product gets its own notification id offset by 100000, so product 42 gives
				// 100042. A non-numeric id falls back to 1.
				try{ id_notif = 100000 + Integer.parseInt(id_product);}catch(Exception ex){ex.printStackTrace();}
				
				Notifikasi n = new Notifikasi();
				n.createNotif(con,in,id_notif);
			}else if(kode ==2){
				//komentar
				Notifikasi n = new Notifikasi();
				String product = mJSONObject.optString("product","New Messages");
				String message = mJSONObject.optString("pesan");
				String name = mJSONObject.optString("nama");
				String date = mJSONObject.optString("date","0");
				
				String id_product = mJSONObject.optString("id_product");
				
				Cursor cur = db.getIdProductByIdServer(Integer.parseInt(id_product));
				
				String path = "";
				if(cur.moveToNext()){
					path = cur.getString(1);
				}
				
				
				// Of the comment fields read above, only the date is stored, and it defaults to
				// "0" when absent.
				db.updateKomenTerbaru(id_product, date);
				
			}else if(kode ==3){
				//pm
				Intent in = new Intent(con,Conversation.class);
				String id_user = mJSONObject.getString("id_user");
				String name = mJSONObject.getString("name");
				in.putExtra("id_user", id_user);
				in.putExtra("name", name);
				in.putExtra("title", name);
				// The text comes from the nested pesan.message.message path. If any level is
				// missing, getJSONObject throws, and neither the notification nor the broadcast
				// happens.
				in.putExtra("message", mJSONObject.getJSONObject("pesan").getJSONObject("message").getString("message"));
				
				int id_notif = 1;
				// Uses the same 100000 offset as products, keyed by the sender's user id, so user
				// 7 gives 100007.
				try{ id_notif = 100000 + Integer.parseInt(id_user);}catch(Exception ex){ex.printStackTrace();}
				
				Notifikasi n = new Notifikasi();
				n.createNotif(con,in,id_notif);
				
				// Runs after the notification is posted, so a failure inside sendPM, which catches
				// its own exceptions, never suppresses the notification.
				sendPM(mJSONObject);
			}else if(kode == 4){
				//sundul
				String id_product = mJSONObject.optString("id_product");
				String nama_product = mJSONObject.optString("prod_name", "Product");
				if(!TextUtils.isEmpty(id_product)){
					Cursor cur = db.getIdProductByIdServer(Integer.parseInt(id_product));
					int id_prod_lokal = 0;
					String path = "";
					if(cur.moveToNext()){
						id_prod_lokal = cur.getInt(0);
						path = cur.getString(1);
					}
					String message = nama_product+" had been sundulled by kaskus sundul apps";
				}
			}else if(kode == 5){
				//versi lokasi
				int versi_di_server = Integer.parseInt(mJSONObject.optString("version_location", "0"));
				int versi_di_hape = db.getVersiLokasi();
				
				// Location data is refetched only when the server version is newer, for example 3
				// on the server against 2 locally. An absent version reads as 0 and never triggers
				// a fetch.
				if(versi_di_hape<versi_di_server){
					Super s = new Super(con);
					s.getSuperLokasiServer();
				}
			}
        }catch (Exception e) {
        	// Every branch failure ends here and is only logged; nothing in this method retries
        	// the message.
        	e.printStackTrace();
        }
		
		db.close();
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		// Whether to retry is left to the base class's decision.
		return super.onRecoverableError(context, errorId);
	}
	
	/**
	 * Sends the private message as a local broadcast with the new_conversation action, so only
	 * receivers registered inside this app process get it. A missing field is caught and the
	 * broadcast is skipped.
	 */
	private void sendPM(JSONObject message){
        try {
			JSONObject pesan = message.getJSONObject("pesan").getJSONObject("message");
			Intent in = new Intent("id.co.seldalor.shoop.new_conversation");
			in.putExtra("id_post", pesan.getString("id"));
			in.putExtra("id_user", message.getString("id_user"));
			in.putExtra("from", message.getString("name"));
			in.putExtra("message", pesan.getString("message"));
			in.putExtra("time", pesan.getString("time"));
			in.putExtra("avatar", pesan.getString("avatar"));
			LocalBroadcastManager.getInstance(this).sendBroadcast(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
