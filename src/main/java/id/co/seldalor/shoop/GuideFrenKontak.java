/*
 * Shows which of the device's phone contacts are registered users, in batches of LIMIT numbers.
 * Each batch comes from FrenKontak and is posted to the server, and the returned users are added
 * to the list. onCreate builds the views and the single OnAksesData callback, then loadDataKontak
 * starts the first AsyncProcess. Each onPostExecute renders its batch and immediately starts the
 * next one. The fields offset, phone_numbers and baru carry state between batches, and
 * pull-to-refresh resets them. The back key is swallowed, and the right button moves on to Home
 * and finishes this screen.
 */
package id.co.seldalor.shoop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import id.co.seldalor.shoop.adapter.FrenAdapter;
import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.AsyncProcess;
import id.co.seldalor.shoop.kelas.CustomLoading;
import id.co.seldalor.shoop.kelas.FrenKontak;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.OnAksesData;
import id.co.seldalor.shoop.kelas.User;
import id.co.seldalor.shoop.kelas.UserItem;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideFrenKontak extends ParentActivity implements View.OnClickListener {
	/**
	 * Batch size: each request sends the numbers for at most 30 contacts, and offset advances by
	 * this amount after every completed request.
	 */
	private static final int LIMIT=30;
	private PullToRefreshListView pull_list;
	private ListView list;
	private View empty;
	private CustomLoading loading, pb;
	/**
	 * Stays true until a non-empty batch has been shown. While true, onPostExecute builds a new
	 * adapter instead of appending, and the first row gets its header shown.
	 */
	private boolean baru = true;
	private OnAksesData akses;
	private FrenAdapter la;
	private AsyncProcess ap;
	private ImageApik ia;
	private FrenKontak fk;
	private int offset = 0;
	/**
	 * Always holds the batch for the current offset; onDoInBackground posts whatever is stored
	 * here, so it must be set before each run.
	 */
	private String phone_numbers="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follow);
		
		pb = new CustomLoading(findViewById(R.id.root_custom_loading));
		
		empty = getLayoutInflater().inflate(R.layout.pull_down_hint, null);
		((TextView) empty.findViewById(R.id.teks_kosong)).setText("No friends using shoop\nPull down to refresh");
		View load_more = getLayoutInflater().inflate(R.layout.browse_load_more,
				null);
		loading = new CustomLoading(load_more.findViewById(R.id.root_custom_loading));
		// The footer spinner stays hidden except while another batch is queued after the current
		// one.
		loading.setVisibility(View.GONE);
		
		fk = new FrenKontak(c);
		// The first batch is computed before any request, so the initial loadDataKontak has
		// numbers to send.
		phone_numbers = fk.getPhoneFrenString(LIMIT,offset);
		ia = new ImageApik(c);

		pull_list = (PullToRefreshListView) findViewById(R.id.list);
		pull_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (ci.isOnLine()) {
							// Resetting offset and baru makes the next result replace the adapter
							// instead of being appended to stale rows.
							offset = 0;
							baru = true;
							phone_numbers = fk.getPhoneFrenString(LIMIT,offset);
							loadDataKontak();
						} else {
							pull_list.onRefreshComplete();
							st.show("No internet connection");
						}
					}
				});
		list = pull_list.getRefreshableView();
		list.addFooterView(load_more);
		list.setOnScrollListener(ia.getPauseOnScrollListener());

		// Online, the empty hint is attached only after the first batch comes back empty, so it
		// does not appear while the list is still loading.
		if (!ci.isOnLine()) {
			list.setEmptyView(empty);
		}

		setJudul("My Contacts");
		hideLeftButton();
		setRightButtonNext();
		right.setOnClickListener(this);

		akses = new OnAksesData() {
			// Results of the latest request, rebuilt in the background on every run and read on
			// the UI thread in onPostExecute.
			ArrayList<UserItem> li;

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute() {
				try{
					if (pb.isShown()) {
						pb.setVisibility(View.GONE);
					}
					if (li.size() > 0) {
						if (baru) {
							la = new FrenAdapter(c, li, ia);
							list.setAdapter(la);
							baru = false;
						} else {
							la.addItems(li);
						}
					} else {
						// An empty first batch shows the pull-down hint; an empty later batch only
						// hides the footer spinner.
						if (baru) {
							if (list.getEmptyView() == null) {
								list.setEmptyView(empty);
							}
						} else {
							if (loading.isShown()) {
								loading.setVisibility(View.GONE);
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// load the next page of contact numbers
				offset+=LIMIT;
				phone_numbers = fk.getPhoneFrenString(LIMIT,offset);
				// Batches chain without any scrolling: with offsets 0, 30, 60, requests keep
				// starting until the batch read at the new offset is empty or the device is
				// offline.
				if (ci.isOnLine() && !TextUtils.isEmpty(phone_numbers)) {
					if (!loading.isShown()) {
						loading.setVisibility(View.VISIBLE);
					}
					if (ap != null
							&& ap.getStatus() == AsyncTask.Status.RUNNING) {
						ap.cancel(true);
					}
					ap = new AsyncProcess(c, "", true);
					ap.showProgressDialog(false);
					ap.setOnAksesData(akses);
					ap.jalankan();
				} else {
					if (loading.isShown()) {
						loading.setVisibility(View.GONE);
					}
				}
				// The refresh indicator is completed after every batch, even when another batch
				// has just been started.
				pull_list.onRefreshComplete();
			}

			@Override
			public void onDoInBackground() throws UnknownHostException {
				li = new ArrayList<UserItem>();
				AksesDataServer ak = new AksesDataServer();
				ak.addParam("key", User.key);
				ak.addParam("phone_numbers",phone_numbers);
				// Any exception while parsing stops the loop, but rows already added to li are
				// kept and still shown.
				try {
					JSONObject json = ak.getRespon("https://api.backend.example/appv3/v3/friend/check-phone-number-registered", "POST");
					if(json!=null){
						if(json.optInt("status")==1){
							JSONArray arr = json.optJSONArray("users");
							if(arr!=null && arr.length()>0){
								for(int i=0; i<arr.length();i++){
									JSONObject j = arr.getJSONObject(i);
									String nama = j.getString("name");
									String id_user = j.getString("id");
									String avatar = j.optString("avatar");
									int following = j.optInt("follow_status");
									String phone = j.optString("phone");
									UserItem ui = new UserItem(c, id_user, nama, avatar, following);
									String nama_kontak = fk.getNameFrenByPhone(phone);
									ui.setNameKontak(nama_kontak);
									// The signed-in user's own row is still added but marked
									// hidden.
									if(id_user.equalsIgnoreCase(User.id_user)){
										ui.visibility = View.GONE;
									}
									// Only the very first row of the first batch shows the header;
									// later batches append without one.
									if (baru) {
										if(i==0){
											ui.visibility_header = View.VISIBLE;
										}
									}
									li.add(ui);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCancelled() {
				pull_list.onRefreshComplete();
			}

			@Override
			public boolean dismissProgressDialog() {
				return true;
			}
		};

		loadDataKontak();
	}
	
	/**
	 * Starts a request for the batch currently in phone_numbers, cancelling one that is still
	 * running; when offline it only hides the initial spinner.
	 */
	private void loadDataKontak(){
		if (ci.isOnLine()) {
			if (ap != null && ap.getStatus() == AsyncTask.Status.RUNNING) {
				ap.cancel(true);
			}
			ap = new AsyncProcess(c, "", true);
			ap.showProgressDialog(false);
			ap.setOnAksesData(akses);
			ap.jalankan();
		} else {
			pb.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ap != null && ap.getStatus() == AsyncTask.Status.RUNNING) {
			ap.cancel(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == right) {
				aa.startForwardAndFinish(new Intent(c,
						Home.class));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the only way forward is the right button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
