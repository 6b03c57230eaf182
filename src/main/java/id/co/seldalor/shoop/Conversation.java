/*
 * Runs a private chat with one other user, whose id, avatar and name come from the launching
 * intent. When online, GetMessage fetches the newest page of up to LIMIT messages and inserts each
 * item at child 1 of ll, so the page stacks upward, and the "more" control repeats the fetch with
 * before_post as the cursor. Sent text is added at the bottom as "Sending.." and queued in
 * antri_komen, where only the head SendMessage runs and each finished task starts the next. A
 * local broadcast appends incoming messages from the same user, and finishAe returns the latest
 * message and time to the caller.
 */
package id.co.seldalor.shoop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.CircleImageView;
import id.co.seldalor.shoop.kelas.CopyText;
import id.co.seldalor.shoop.kelas.CustomLoading;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.Scroll;
import id.co.seldalor.shoop.kelas.User;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Conversation extends ParentActivity implements OnClickListener{
	/**
	 * Modes for addComment: PREVIOUS_COMMENTS inserts above earlier rows at child 1, and any other
	 * mode appends at the bottom after a possible date separator.
	 */
	private static final int PREVIOUS_COMMENTS=0;
	private static final int NEW_COMMENTS=1;
	private static final int POST_COMMENTS=2;
	GetMessage last_komen;
	LinearLayout ll;
	RelativeLayout more;
	Scroll scrol;
	CopyText co;
	private ImageApik ia;
	ImageButton kirim;
	EditText komentar;
	CustomLoading progress_more,pb;
	/**
	 * Stays true until the first page has been shown; it picks the centre spinner over the bottom
	 * one and lets that first load scroll to the bottom.
	 */
	boolean baru=true;
	/**
	 * FIFO of pending sends; index 0 is the task currently running or about to run.
	 */
	ArrayList<SendMessage> antri_komen=new ArrayList<SendMessage>();
	ScrollView sc;
	/**
	 * tgl_terakhir_ngechat is the "yyyy-MM-dd" of the newest day with a separator at the bottom;
	 * tgl_chat_sebelumnya is the date of the topmost group while paging upward.
	 */
	String tgl_terakhir_ngechat = "",tgl_chat_sebelumnya="";
	private LayoutInflater inflater;
	private int bekgron_chat_in,bekgron_chat_out=R.drawable.shape_putih_pinggir_abu;
	/**
	 * before_post holds the id_post of the oldest loaded message and is the paging cursor; while
	 * it is empty, the request asks for the newest page.
	 */
	String last_time_msg="",last_msg="",to_user="",av_user="",before_post="";
	private int merah_gagal;
	TextView tv_more;
	/**
	 * Page size; a page with exactly this many items means older ones may exist, so the "more"
	 * control stays visible.
	 */
	private static final int LIMIT=40;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		left.setOnClickListener(this);
		hideRightButton();
		ia =  new ImageApik(c);
		merah_gagal=getResources().getColor(R.color.merah_unpressed);
		inflater = getLayoutInflater();
		Intent in =getIntent();
		to_user=in.getStringExtra("id_user");
		av_user=in.getStringExtra("avatar");
		setJudul(in.getStringExtra("name"));
		progress_more=new CustomLoading(findViewById(R.id.loading_more).findViewById(R.id.root_custom_loading));
		progress_more.setVisibility(View.GONE);
		pb=new CustomLoading(findViewById(R.id.loading_tengah).findViewById(R.id.root_custom_loading));
		ll=(LinearLayout) findViewById(R.id.layout_komen);
		tv_more=(TextView) findViewById(R.id.search_more);
		tv_more.setOnClickListener(this);
		komentar=(EditText) findViewById(R.id.komentar);
		more=(RelativeLayout) findViewById(R.id.show_prev);
		sc=(ScrollView) findViewById(R.id.sc);
		scrol=new Scroll(sc);
		findViewById(R.id.layout_ngomen).setBackgroundResource(Res.getInstance(c).getBekgronShape());
		bekgron_chat_in=Res.getInstance(c).getShapePutihAdaPinggirnya();
		kirim=(ImageButton) findViewById(R.id.kirim);
		kirim.setOnClickListener(this);
		if(ci.isOnLine()){
			last_komen=new GetMessage();
			last_komen.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		// Registered here and unregistered in onDestroy, so incoming messages are shown only while
		// this screen exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("id.co.seldalor.shoop.new_conversation"));
	}
	
	
	/**
	 * Chooses the right-hand layout when the sender matches User.id_user (case-insensitive) and
	 * the left-hand one otherwise. With status 1, a time such as "2000-01-01 14:05:33" shows as
	 * "14:05"; with status 2, the row shows "Sending..". Any exception makes it return null, so
	 * callers may get null.
	 */
	private ViewGroup addComment(String id_post,String id_user,String from,String msg,String tgl,int mode,String link_avatar,int status){
		try{
			int layout;
			int bekgron_drawable;
			if(id_user.equalsIgnoreCase(User.id_user)){
				layout=R.layout.right_chat;
				bekgron_drawable=bekgron_chat_out;
			}else{
				// The first incoming message supplies the other user's avatar when the intent
				// carried none.
				if(TextUtils.isEmpty(av_user))
					av_user=link_avatar;
				layout=R.layout.left_chat;
				bekgron_drawable=bekgron_chat_in;
			}
			ViewGroup vg=(ViewGroup) inflater.inflate(layout, null);
			CircleImageView avatar = (CircleImageView) vg.findViewById(R.id.av_user);
			
			ia.displayImage("http://images.example/"+link_avatar, avatar);
			// user_click reads this list by index: 0 is the id, 1 the avatar, 2 the name.
			ArrayList<String> data_user=new ArrayList<String>();
			data_user.add(id_user);
			data_user.add(link_avatar);
			data_user.add(from);
			avatar.setTag(data_user);
			avatar.setOnClickListener(user_click);
			View layout_isi=vg.findViewById(R.id.layout_isi);
			
			layout_isi.setBackgroundResource(bekgron_drawable);
			layout_isi.setClickable(true);
			// Tagging the bubble with its row lets the long-click and retry listeners reach the
			// message text.
			layout_isi.setTag(vg);
			layout_isi.setOnLongClickListener(chat_long_click);
			TextView isi=(TextView) vg.findViewById(R.id.ngobrol_isi);
			isi.setText(msg);
			TextView tstatus=(TextView) vg.findViewById(R.id.ngobrol_time);
			if(status==1){
				String[] date=tgl.split(" ");
				tstatus.setText(date[1].split(":")[0]+":"+date[1].split(":")[1]);
			}else if(status==2){
				tstatus.setText("Sending..");
			}
			
			if(mode==PREVIOUS_COMMENTS){
				ll.addView(vg,1);
			}else{
				try{
					// Appended rows take today's date, not tgl; a separator is added only when
					// today differs from tgl_terakhir_ngechat, which is then updated.
					Date d=new Date();
					String time_add_msg=new SimpleDateFormat("yyyy-MM-dd").format(d);
					if(!time_add_msg.equalsIgnoreCase(tgl_terakhir_ngechat)){
						View vv=inflater.inflate(R.layout.chat_separator, null);
						 DateFormat df = DateFormat.getDateInstance();
						((TextView) vv.findViewById(
								R.id.last_time)).setText(df.format(d));
						ll.addView(vv);
					}	
					tgl_terakhir_ngechat=time_add_msg;
					
				}catch(Exception e){
					e.printStackTrace();
				}
				ll.addView(vg);
			}
			
			return vg;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	private void addDateSeparator(){
		try{
			View vv=inflater.inflate(R.layout.chat_separator, null);
			 DateFormat df = DateFormat.getDateInstance();
			 // Expects "yyyy-MM-dd" and subtracts one from the month because Calendar months are
			 // zero-based. Any other form throws, is caught, and leaves no separator.
			 String[] pecah=tgl_chat_sebelumnya.split("-");
			 
			 
			 Calendar cal=Calendar.getInstance();
			 cal.set(Integer.parseInt(pecah[0]), Integer.parseInt(pecah[1])-1, Integer.parseInt(pecah[2]));
			((TextView) vv.findViewById(
					R.id.last_time)).setText(df.format(cal.getTime()));
			// Goes in at child 1, above the group just inserted.
			ll.addView(vv,1);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private String getTanggalByTime(String time){
		return time.split(" ")[0];
	}
	
	
	// true while an earlier queued message is still being sent
	private boolean is_antri(){
		return antri_komen.size()>1;
	}
	
	private final OnClickListener user_click=new OnClickListener() {
		@Override
		public void onClick(View v) {
			ArrayList<String> data_user=(ArrayList<String>) v.getTag();
			Intent i=new Intent(Conversation.this.c,UserProfile.class);
			i.putExtra("id_user", data_user.get(0));
			i.putExtra("name", data_user.get(2));
			i.putExtra("avatar", data_user.get(1));
			aa.startForward(i);
		}
	};
	
	/**
	 * Removes the failed row, then sends its text again as a new bottom row through the same queue
	 * as the send button.
	 */
	private final OnClickListener tap_to_retry=new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(ci.isOnLine()){
				ViewGroup vg2=(ViewGroup) v.getTag();
				TextView tv=(TextView) vg2.findViewById(R.id.ngobrol_isi);
				String komen=tv.getText().toString();
				ll.removeView(vg2);
				if(!TextUtils.isEmpty(komen)){
					ViewGroup vg=addComment("", User.id_user, User.name, komen, "Sending.. ", POST_COMMENTS, User.avatar_user,2);
					scrol.scrollToBottom();
					antri_komen.add(new SendMessage(komen,vg));
					if(!is_antri()){
						SendMessage sk=antri_komen.get(0);
						sk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}else{
				st.show("No internet connection");
			}
			
		}
	};
	
	private final OnLongClickListener chat_long_click=new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			boolean result=false;
			if(v.getTag()!=null){
				// Created on first use and reused for later long-clicks.
				if(co==null)
					co=new CopyText(c, "Copy message", "Message copied");
				ViewGroup vg=(ViewGroup) v.getTag();
				TextView tv=(TextView) vg.findViewById(R.id.ngobrol_isi);
				co.showDialogCopy(tv.getText().toString());
				result=true;
			}
			return result;
		}
	};
	@Override
	public void onClick(View v) {
		if(v==left){
			finishAe();
		}else if(v==kirim){
			if(ci.isOnLine()){
				String komen=komentar.getText().toString();
				if(!TextUtils.isEmpty(komen)){
					ViewGroup vg=addComment("", User.id_user, User.name, komen, "Sending.. ", POST_COMMENTS, User.avatar_user,2);
					komentar.setText("");
					scrol.scrollToBottom();
					antri_komen.add(new SendMessage(komen,vg));
					// Starts the task only if the queue was empty before this add; otherwise the
					// running task's onPostExecute starts it in turn.
					if(!is_antri()){
						SendMessage sk=antri_komen.get(0);
						sk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}else
				st.show("No internet connection");
		}else if(v==tv_more){
			if(ci.isOnLine()){
				// Clearing baru makes GetMessage show the bottom spinner and skip scrolling to the
				// bottom.
				baru=false;
				tv_more.setVisibility(View.GONE);
				progress_more.setVisibility(View.VISIBLE);
				last_komen=new GetMessage();
				last_komen.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else
				st.show("No internet connection");
		}
		
	}
	@Override
	protected void onNewIntent(Intent in) {
		super.onNewIntent(in);
		// An intent for another user opens a fresh Conversation carrying only id_user; one for the
		// current user is ignored.
		if(!to_user.equalsIgnoreCase(in.getStringExtra("id_user")))
			aa.startForward(
					new Intent(c, Conversation.class).
					putExtra("id_user", in.getStringExtra("id_user")));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		if(last_komen!=null && last_komen.getStatus()!=AsyncTask.Status.FINISHED)
			last_komen.cancel(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		// Back goes through finishAe so the caller still gets the last message.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finishAe();
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private class GetMessage extends AsyncTask<String, String, String>{
		/**
		 * Written on the background thread and read in onPostExecute; a null response makes
		 * j.optJSONArray throw, which the catch handles by hiding "more".
		 */
		JSONObject j=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(baru)
				pb.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(String... params) {
			AksesDataServer ak=new AksesDataServer();
			ak.addParam("from", to_user);
			ak.addParam("to", User.id_user);
			ak.addParam("limit", Integer.toString(LIMIT));
			if(!TextUtils.isEmpty(before_post)){
				ak.addParam("before_post", before_post);
			}
			j=null;
			j=ak.getRespon("https://api.example/app/api/v2/privatemessage/get_list_message", "GET");
			return null;
		}

		@Override
		protected void onPostExecute(String x) {
			super.onPostExecute(x);
			if(baru)
				pb.setVisibility(View.GONE);
			try {
				JSONArray messages = j.optJSONArray("message");
				if(messages!=null){
					if(messages.length()>0){
						// Items are inserted upward, so a date change puts the separator for the
						// earlier-read date above its group before this item goes in. An older page
						// that goes on with the date on top removes that separator (child 1) first.
						for(int i=0; i<messages.length();i++){
							JSONObject message = messages.getJSONObject(i);
							// The date part of "time" is what groups messages under separators.
							String tgl_chat_ini=message.getString("time").split(" ")[0];
							if(TextUtils.isEmpty(tgl_chat_sebelumnya))
								tgl_chat_sebelumnya=tgl_chat_ini;
							else if(i==0 && !baru && tgl_chat_ini.equalsIgnoreCase(tgl_chat_sebelumnya))
								ll.removeViewAt(1);
							if(!tgl_chat_ini.equalsIgnoreCase(tgl_chat_sebelumnya)){
								addDateSeparator();
								tgl_chat_sebelumnya=tgl_chat_ini;
							}
							addComment(message.getString("id_post"), message.optString("id_user"),
									message.getString("name"),message.getString("message") , 
									message.getString("time"), PREVIOUS_COMMENTS,message.getString("avatar"),1);
							// The last item is the oldest one placed, so its date's separator goes
							// above it.
							if(i==messages.length()-1){
								addDateSeparator();
							}
							if(i==messages.length()-1)
								before_post=message.optString("id_post");
							
							// On the first page, item 0 ends up lowest, so its date seeds
							// tgl_terakhir_ngechat and same-day appends get no duplicate
							// separator.
							if(i==0 && TextUtils.isEmpty(tgl_terakhir_ngechat)){
								tgl_terakhir_ngechat=getTanggalByTime(message.getString("time"));
							}	
						}
						if(baru){
							baru=false;
							scrol.scrollToBottom();
						}else
							progress_more.setVisibility(View.GONE);
						// A short page means nothing older remains.
						if(messages.length()<LIMIT)
							more.setVisibility(View.GONE);
						else{
							tv_more.setVisibility(View.VISIBLE);
							more.setVisibility(View.VISIBLE);
						}
					}else{
						tv_more.setVisibility(View.GONE);
						more.setVisibility(View.GONE);
						// Dropping the listener stops any further page requests after an empty or
						// missing list.
						tv_more.setOnClickListener(null);
					}
				}else{
					tv_more.setVisibility(View.GONE);
					more.setVisibility(View.GONE);
					tv_more.setOnClickListener(null);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				more.setVisibility(View.GONE);
			} catch (Exception e3) {
				e3.printStackTrace();
				more.setVisibility(View.GONE);
			}
		}
			
	}
	
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent in) {
			try {
				if(in.getAction().equalsIgnoreCase("id.co.seldalor.shoop.new_conversation")){
					String id_user=in.getStringExtra("id_user");
					// Only messages from the user in this chat are shown; others are ignored.
					if(id_user.equalsIgnoreCase(to_user)){
						String id_post=in.getStringExtra("id_post");
						String from=in.getStringExtra("from");
						String msg=in.getStringExtra("message");
						String tgl=in.getStringExtra("time");
						if(TextUtils.isEmpty(av_user))
							av_user=in.getStringExtra("avatar");
						// finishAe returns these values to the caller, the time as received
						// ("yyyy-MM-dd HH:mm:ss", the form Messaging.setTime reads).
						last_time_msg=tgl;
						last_msg=msg;
						addComment(id_post,id_user, from,msg , 
								tgl, NEW_COMMENTS,av_user,1);
						scrol.scrollToBottom();
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	
	/**
	 * Posts one message. Status 1 puts the server's HH:mm on the row and records it as the latest
	 * message; any other status or error turns the row into a red "Failed, tap to retry". In every
	 * case it then dequeues itself and starts the next send.
	 */
	private class SendMessage extends AsyncTask<String, String, String>{
		String pesan="";
		ViewGroup vg=null;
		public SendMessage(String pesan,ViewGroup vg){
			this.pesan=pesan;
			this.vg=vg;
		}
		JSONObject message=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			AksesDataServer ak=new AksesDataServer();
			ak.addParam("from", User.id_user);
			ak.addParam("message", pesan);	
			ak.addParam("to", to_user);
			message=ak.getRespon("https://api.example/appv3/v3/privatemessage/addMessage", "POST");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The status is parsed as an int, so a null response or non-numeric status throws
				// and goes to the failure path.
				if(Integer.parseInt(message.getString("status"))==1){
					JSONObject sent = message.getJSONObject("message");
					if(vg!=null){
						String tgl=sent.getString("time");
						String waktu="";
						try{
							String[] w=tgl.split(" ");
							// A time without a space or colon leaves waktu empty and the row shows
							// no time.
							waktu=w[1].split(":")[0]+":"+w[1].split(":")[1];
						}catch(Exception exp){exp.printStackTrace();}
						last_time_msg=tgl;
						last_msg=sent.getString("message");
						TextView tv=(TextView) vg.findViewById(R.id.ngobrol_time);
						tv.setText(waktu);
					}
				}else{
					if(vg!=null){
						vg.findViewById(R.id.layout_isi).setOnClickListener(tap_to_retry);
						TextView tv=(TextView) vg.findViewById(R.id.ngobrol_time);
						tv.setText("Failed\nTap to retry");
						tv.setTextColor(merah_gagal);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(vg!=null){
					vg.findViewById(R.id.layout_isi).setOnClickListener(tap_to_retry);
					TextView tv=(TextView) vg.findViewById(R.id.ngobrol_time);
					tv.setText("Failed\nTap to retry");
					tv.setTextColor(merah_gagal);
				}
			}
			
			// Removes this task from the head before starting its successor, which keeps only one
			// send running at a time.
			if(antri_komen.size()>0)
				antri_komen.remove(0);
			if(antri_komen.size()>0){
				SendMessage sk=antri_komen.get(0);
				sk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
		
	}
	
	private void finishAe(){
		// A result is set only if a message was sent or received during this visit; otherwise the
		// caller gets the default result.
		if(!TextUtils.isEmpty(last_msg)){
			Intent data=new Intent();
			data.putExtra("id_user", to_user);
			data.putExtra("last_time", last_time_msg);
			data.putExtra("last_message", last_msg);
			setResult(RESULT_OK, data);
		}
		aa.finishThis();
	}
	
}
