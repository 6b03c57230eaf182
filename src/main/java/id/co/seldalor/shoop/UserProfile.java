/*
 * Shows a user's profile screen: a header with avatar, name, counters and a Follow, Unfollow or
 * Edit Profile button, above a paged list of that user's products. onCreate builds the header,
 * starts one request for the profile summary and another for the first product page. Scrolling to
 * the end of the list loads the next page through isScrollCompleted while the footer loader is
 * visible. Paging state (offset, baru, list) and the follower count are fields shared by the tasks
 * and the click handlers. The button's tag, written by setButton, carries the follow state that
 * the follow task reads.
 */
package id.co.seldalor.shoop;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import id.co.seldalor.shoop.adapter.ProfileAdapter;
import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.AnimasiActivity;
import id.co.seldalor.shoop.kelas.AsyncProcess;
import id.co.seldalor.shoop.kelas.CircleImageView;
import id.co.seldalor.shoop.kelas.Constants;
import id.co.seldalor.shoop.kelas.CustomLoading;
import id.co.seldalor.shoop.kelas.DialogPM;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.ItemProduct;
import id.co.seldalor.shoop.kelas.OnAksesData;
import id.co.seldalor.shoop.kelas.PermitStrictMode;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.Teks;
import id.co.seldalor.shoop.kelas.TutorialView;
import id.co.seldalor.shoop.kelas.User;
import id.co.seldalor.shoop.kelas.Utility;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfile extends ParentActivity implements View.OnClickListener, 
AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	/**
	 * Stays null until the first non-empty page arrives in setData; later pages are appended to
	 * it.
	 */
	ProfileAdapter lm;
	ImageApik imageLoader;
	/**
	 * True while the next product load is a fresh first page: it shows the top loader, replaces
	 * the adapter and may move the header; false means append.
	 */
	boolean baru = false;
	
	/**
	 * Number of product entries received so far, sent as the paging offset and advanced by each
	 * page's raw array length.
	 */
	int offset = 0;
	/**
	 * Follower count from the profile response, adjusted locally by one after each successful
	 * follow or unfollow.
	 */
	int jumlah_follower = 0;
	
	CircleImageView av_user;
	TextView follower, following, post, like, name;
	
	View layout_follower, layout_following, layout_like, layout_listing, pm, call;
	
	String until_time = "", id_user = "", nama = "", avatar = "", no_hape = "";
	
	RelativeLayout header;
	ListView list_produk;
	Button profil;
	AsyncProcess asyncProcess, fol;
	Res res;
	Utility uu;
	
	/**
	 * Whether the footer's loading view is shown also acts as the "more pages may exist" flag that
	 * isScrollCompleted checks.
	 */
	View load_more, layout_profil, call_pm;
	CustomLoading loading, topLoading;
	/**
	 * Page size; only a page with exactly this many parsed items keeps the footer loader shown,
	 * which allows another page to load.
	 */
	private static final int LIMIT = 30;
	DialogPM dialog_pm;
	EditText et;
	/**
	 * Starts as an unexecuted task, so status checks before the first load never meet null.
	 */
	LoadAllProductFromServer list = new LoadAllProductFromServer();
	/**
	 * Used while layout_profil is a ListView header; param_rel is used when setData moves it into
	 * the header RelativeLayout.
	 */
	AbsListView.LayoutParams param_list = new 
			AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
					AbsListView.LayoutParams.WRAP_CONTENT);
	
	RelativeLayout.LayoutParams param_rel = new 
			RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new ImageApik(c);
		setContentView(R.layout.content_profile);
		res = Res.getInstance(c);
		setJudul("Profile");
		hideRightButton();
		left.setOnClickListener(this);
		uu = new Utility(c);
		
		header = (RelativeLayout) findViewById(R.id.header);
		
		// Inflated with no parent so it can move between the list header slot and the header
		// container.
		layout_profil = getLayoutInflater().inflate(R.layout.header_profil, null);
		list_produk = (ListView) findViewById(R.id.list_produk);
		
		topLoading = new CustomLoading(findViewById(R.id.root_custom_loading));
		
		layout_profil.findViewById(R.id.tv_edit).setVisibility(View.GONE);
		profil = (Button) layout_profil.findViewById(R.id.profil_follow);
		
		layout_follower = layout_profil.findViewById(R.id.layout_follower);
		layout_following = layout_profil.findViewById(R.id.layout_following);
		layout_like = layout_profil.findViewById(R.id.layout_like);
		layout_listing = layout_profil.findViewById(R.id.layout_post);
		
		call_pm = layout_profil.findViewById(R.id.call_pm);
		call = call_pm.findViewById(R.id.call);
		pm = call_pm.findViewById(R.id.pm);
		
		follower = (TextView) layout_profil.findViewById(R.id.follower);
		following = (TextView) layout_profil.findViewById(R.id.follow);
		post = (TextView) layout_profil.findViewById(R.id.post);
		like = (TextView) layout_profil.findViewById(R.id.like);
		name = (TextView) layout_profil.findViewById(R.id.nama);
		
		pm.setOnClickListener(this);
		call.setOnClickListener(this);
		profil.setOnClickListener(this);
		layout_follower.setOnClickListener(this);
		layout_following.setOnClickListener(this);
		layout_like.setOnClickListener(this);
		layout_listing.setOnClickListener(this);
		
		new PermitStrictMode().setPermit();
		//avatar
		av_user = (CircleImageView) layout_profil.findViewById(R.id.av_user);
		av_user.setOnClickListener(this);
		
		load_more = getLayoutInflater().inflate(R.layout.browse_load_more, null);
		loading = new CustomLoading(load_more.findViewById(R.id.root_custom_loading));
		loading.setVisibility(View.GONE);
		
		list_produk.setOnItemClickListener(this);
		
		list_produk.setOnScrollListener(imageLoader.getPauseOnScrollListener(this));
		list_produk.setCacheColorHint(0);
		// Header and footer go in before any adapter, so list positions are shifted by one header,
		// which onItemClick subtracts.
		list_produk.addFooterView(load_more);
		list_produk.addHeaderView(layout_profil);
		
		Intent in = getIntent();
		nama = in.getStringExtra("name");
		id_user = in.getStringExtra("id_user");
		avatar = in.getStringExtra("avatar");
		// Defaults to an empty string so sayaSendiri can call equalsIgnoreCase without a null
		// check.
		if(id_user == null) id_user = "";
		if(nama != null) name.setText(nama);
		if(avatar != null) imageLoader.displayImage("http://images.market.example/"+avatar, av_user);
		
		// Viewing one's own profile turns the button into Edit Profile and shows the logged-in
		// name; other users get the bio label and the call/PM row.
		if(sayaSendiri()){
			profil.setBackgroundResource(res.getButtonDrawable());
			profil.setText("Edit Profile");
			this.name.setText(User.name);
		}else{
			TextView bio = (TextView) layout_profil.findViewById(R.id.bio);
			bio.setText("(Bio)");
			bio.setVisibility(View.VISIBLE);
			call_pm.setVisibility(View.VISIBLE);
		}
		
		// Profile summary request: onDoInBackground stores the response in j, and onPostExecute
		// fills the header from it.
		asyncProcess = new AsyncProcess(c, "", true);
		asyncProcess.showProgressDialog(false);
		asyncProcess.setOnAksesData(new OnAksesData() {
			JSONObject j;
			
			@Override
			public void onPreExecute() {
			}
			
			@Override
			public void onPostExecute() {
				// Only status 1 updates the header; any missing key throws into the catch and
				// skips the remaining steps, so counters set before the failure stay.
				if(j != null && j.optInt("status", 0) == 1){
					try {
						JSONObject follow = j.getJSONObject("follow");
						
						post.setText(uu.getCustomNominal(j.getJSONObject("product_count").getInt("all")));
						jumlah_follower = follow.getInt("follower");
						follower.setText(uu.getCustomNominal(jumlah_follower));
						following.setText(uu.getCustomNominal(follow.getInt("following")));
						like.setText(uu.getCustomNominal(j.getInt("shoop_count")));
						
						no_hape = j.getJSONObject("user").getString("phone");
						
						// The call button appears only for a non-empty phone that isSama does not
						// match with "0" or "00", and never on one's own profile.
						if(!Teks.is_kosong(no_hape)){
							if(!uu.isSama(no_hape,"0") 
									&& !uu.isSama(no_hape, "00")
									&& !sayaSendiri()){
								call.setVisibility(View.VISIBLE);
							}
						}
						
						JSONObject user = j.getJSONObject("user");
						
						// The server name is used only when the launching intent gave none.
						if(TextUtils.isEmpty(nama))
							name.setText(user.getString("name"));
						
						if(!sayaSendiri()){
							// The click handler below reads these entries by position, so the
							// order name, email, phone, location, gender must stay in step with
							// it.
							ArrayList<String> data_user = new ArrayList<String>();
							data_user.add(user.getString("name"));	// 0
							data_user.add(user.getString("email")); // 1
							data_user.add(user.getString("phone"));	// 2
							data_user.add(user.getString("id_location")); // 3
							data_user.add(user.optString("gender", "female")); // 4
							
							name.setTag(data_user);
							name.setBackgroundResource(R.drawable.background_tranparan);
							name.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									@SuppressWarnings("unchecked")
									ArrayList<String> user = (ArrayList<String>) v.getTag();
									Intent in = new Intent(c, Bio.class);
									in.putExtra("name", user.get(0));
									in.putExtra("email", user.get(1));
									in.putExtra("phone", user.get(2));
									in.putExtra("id_location", user.get(3));
									in.putExtra("gender", user.get(4));
									new AnimasiActivity(c).startForward(in);
								}
							});
						}
						// The avatar is fetched from the server only when the intent did not
						// supply one.
						if(TextUtils.isEmpty(avatar)){
							avatar = user.getString("avatar");
							if(!Teks.is_kosong(avatar))
								imageLoader.displayImage("http://images.market.example/"+avatar, av_user);
						}
						
						//follow or not
						if(follow.has("follow_status")){
							// Without follow_status the button's tag is never set, so a later
							// follow click fails parsing the tag and does nothing.
							int follow_status = follow.optInt("follow_status");
							profil.setEnabled(true);
							setButton(follow_status);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onDoInBackground() throws UnknownHostException {
				AksesDataServer ak = new AksesDataServer();
				ak.addParam("id_user", id_user);
				j = ak.getRespon("https://api.market.example/market/api/v2/user/get_user", "GET");
			}
			
			@Override public void onCancelled() { }
			
			@Override

			public boolean dismissProgressDialog() {
				return true;
			}
		});
		
		// Offline, no summary is requested and the counters keep their layout defaults.
		if(ci.isOnLine())
			asyncProcess.jalankan();
		
		// Created but not run, so the first follow click sees a non-RUNNING status and builds a
		// real task.
		fol = new AsyncProcess(c, "", true);
		
		LoadAllProductServer();
		
		TutorialView tv = new TutorialView(findViewById(R.id.focus));
		tv.addTutorialQueue("user_profile", "Tap username to see Shooper profile", 0);
		tv.doTutorialQueue();
	}
	
	/**
	 * Restarts paging from the first page: the header returns to the list if setData moved it out,
	 * counters reset, any running load is cancelled and a new one starts.
	 */
	private void LoadAllProductServer(){
		if(ci.isOnLine()){
			// Undoes the move setData makes when a fresh load returns nothing.
			if(header.getChildCount() > 0)
				header.removeAllViews();
			
			if(list_produk.getHeaderViewsCount() == 0)
				list_produk.addHeaderView(layout_profil);
			
			layout_profil.setLayoutParams(param_list);
			
			baru = true;
			until_time = "";
			offset = 0;
			if(list != null && list.getStatus() == AsyncTask.Status.RUNNING)
				list.cancel(true);
			list = new LoadAllProductFromServer();
			list.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
		}else
			topLoading.setVisibility(View.GONE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The header and footer rows are not products.
		if(v == load_more || v == layout_profil)
			return;
		
		// Subtracts the single header row, e.g. list position 1 maps to adapter item 0.
		ItemProduct i = (ItemProduct) lm.getItem(position-1); 
		if(i != null){
			Intent in = new Intent(c, ProductDetails.class);
			in.putExtra("id_product", i.id_server);
			in.putExtra("id_user", i.id_user);
			aa.startForwardFromTop(in);
		}
	}
	
	/**
	 * Status 1 means already following, so the button offers Unfollow; any other value offers
	 * Follow. The tag keeps the status as text for the follow task.
	 */
	private void setButton(int follow_status){
		if(follow_status == 1){
			profil.setBackgroundResource(R.drawable.shape_abu_btn);
			profil.setText("Unfollow");
		}else{
			profil.setBackgroundResource(res.getButtonDrawable());
			profil.setText("Follow");
		}
		profil.setTag(follow_status+"");
	}
	
	/**
	 * Compares the shown user id with the logged-in user id, ignoring case.
	 */
	private boolean sayaSendiri(){
		return id_user.equalsIgnoreCase(User.id_user);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 15 matches the Edit Profile launch in onClick, so the name is refreshed
		// from User after editing.
		if(resultCode == RESULT_OK && requestCode == 15){
			try {
				name.setText(User.name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every task still running so no result is applied after the screen is gone.
		if(asyncProcess != null && asyncProcess.getStatus() == AsyncTask.Status.RUNNING)
			asyncProcess.cancel(true);
		if(fol != null && fol.getStatus() == AsyncTask.Status.RUNNING)
			fol.cancel(true);
		if(list != null && list.getStatus() == AsyncTask.Status.RUNNING)
			list.cancel(true);
		
		if(dialog_pm != null)
			dialog_pm.stopAsync();
	}

	@Override
	public void onClick(View v) {
		if(v == left)
			aa.finishThis();
		else if(v == profil){
			if(sayaSendiri()){
				aa.startForwardForResult(new Intent(c, Profile.class), 15);
				return;
			}
			
			if(ci.isOnLine()){
				try {
					// Only one follow request runs at a time; clicks while one is running are
					// ignored.
					if(fol != null && fol.getStatus() != AsyncTask.Status.RUNNING){
						fol = new AsyncProcess(c, "", true);
						fol.showProgressDialog(false);
						fol.setOnAksesData(new OnAksesData() {
							boolean sukses = false;
							// Captures the state before the toggle from the tag that setButton
							// wrote; a missing tag throws here and the outer catch drops the
							// click.
							int status_follow = Integer.parseInt(profil.getTag().toString());
							
							@Override
							public void onPreExecute() {
							}
							
							@Override
							public void onPostExecute() {
								if(sukses){
									// On success the state flips and the count follows, e.g.
									// status 0 with 10 followers becomes status 1, 11 followers
									// and an Unfollow button.
									status_follow = status_follow == 0 ? 1 : 0;
									
									if(status_follow == 0)
										jumlah_follower--;
									else
										jumlah_follower++;
									//set follow
									follower.setText(uu.getCustomNominal(jumlah_follower));
									
									setButton(status_follow);
								}
								else
									setButton(status_follow);
							}
							
							@Override
							public void onDoInBackground() throws UnknownHostException {
								String url;
								// Status 0 means not yet following, so it sends a follow;
								// otherwise an unfollow.
								if(status_follow == 0)
									url = "https://api.market.example/market/api/v2/follow/set_follow";
								else
									url = "https://api.market.example/market/api/v2/follow/set_unfollow";
								
								AksesDataServer ak = new AksesDataServer();
								ak.addParam("id_user", id_user);
								// If the response is null or fails, the exception is caught and
								// sukses stays false.
								try {
									JSONObject j = ak.getRespon(url, "POST");
									if(j.optInt("status", 0) == 1)
											sukses = true;
									else sukses = false;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							@Override public void onCancelled() {	}
							
							@Override
							public boolean dismissProgressDialog() {
								return true;
							}
						});
						
						profil.setText("...");
						fol.jalankan();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else 
				st.show("No internet connection");
		}else if(v == layout_follower){
			Intent i = new Intent(c, Follow.class);
			i.putExtra("id_user", id_user);
			aa.startForward(i);
		}else if(v == layout_following){
			Intent i = new Intent(c, Follow.class);
			i.putExtra("following", true);
			i.putExtra("id_user", id_user);
			aa.startForward(i);
		}else if(v == layout_like){
			Intent i = new Intent(c, ListProduk.class);
			i.putExtra("filter", "love");	// get product user who like ==> filter = 'love'
			i.putExtra("id_user", id_user);
			i.putExtra("username", nama);
			aa.startForward(i);
		}else if(v == layout_listing){
			Intent i = new Intent(c, ListProduk.class);
			i.putExtra("filter", "own");	// get product user who own ==> filter = 'own'
			i.putExtra("id_user", id_user);
			i.putExtra("username", nama);
			aa.startForward(i);
		}else if(v == call){
			try {
				// Strips dashes, dots and spaces before building the tel: URI, e.g. "0812-345
				// 67.8" becomes "0812345678"; a failed start is caught and shown as a toast.
				no_hape = no_hape.replace("-", "").replace(".", "").replace(" ", "");
	            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+no_hape));
	            aa.startForward(callIntent);
	        } catch (Exception e) {
	            e.printStackTrace();
	            st.show("Error when trying to call");
	        }
		}else if(v == pm){
			// Created once and reused for later taps; onDestroy stops its work.
			if(dialog_pm == null)
				dialog_pm = new DialogPM(c, id_user, nama);
			
			dialog_pm.showDialogPM();
		}
	}

	/**
	 * Latest values from onScroll, read by isScrollCompleted when scrolling stops.
	 */
	private int firstItemViewed = 0, currentItemViewed = 0, scrollState = 0, totalItem;
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstItemViewed = firstVisibleItem;
		currentItemViewed = visibleItemCount;
		totalItem = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		isScrollCompleted();
	}

	private void isScrollCompleted() {
		// Loads more when the last row is visible and scrolling has stopped, e.g. first 27 plus 5
		// visible equals 32 total rows, the footer loader is shown and no load is running.
		if(currentItemViewed + firstItemViewed == totalItem && scrollState == SCROLL_STATE_IDLE
			&& loading.isShown() && list.getStatus()!=AsyncTask.Status.RUNNING ){
			Log.d("buka more", "buka more");
			// Cleared so the new page is appended to the adapter instead of replacing it.
			baru = false;
			
			list = new LoadAllProductFromServer();
			// Uses plain execute when Constants.is_under_HC() is true, otherwise the thread pool.
			if(Constants.is_under_HC())
				list.execute(new String[]{});
			else 
				list.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
		}
	}
	
	/**
	 * Fetches one page of the user's products; each instance collects only its own page in
	 * prod_item, and setData applies it on the UI thread.
	 */
	class LoadAllProductFromServer extends AsyncTask<String, String, String> {
        private ArrayList<ItemProduct> prod_item = new ArrayList<ItemProduct>();
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The top loader is shown only for a fresh first page; later pages rely on the footer
            // loader.
            if(baru)
            	topLoading.setVisibility(View.VISIBLE);
        }
 
        
        @Override
		protected String doInBackground(String... params) {
        	try {
        		AksesDataServer ak = new AksesDataServer();
				ak.addParam("id_user", id_user);
				ak.addParam("limit", LIMIT+"");
				ak.addParam("offset", offset+"");
				ak.addParam("direction","desc");
				ak.addParam("filter", "all");
				
				JSONObject j = ak.getRespon("https://api.market.example/market/api/v2/product/get_product_user", "GET");
				
				JSONArray data = j.optJSONArray("product");
				
				if(data != null && data.length() > 0){
					for (int i = 0; i < data.length(); i++) {
						try {
							JSONObject c = data.getJSONObject(i);
							
							String id_server = c.getString("id_product");
							
							// Entries whose id is the literal text "null" are skipped, but they
							// still count toward offset.
							if(id_server.equalsIgnoreCase("null"))
								continue;
							
							String title = c.getString("prod_title");
							String price = c.getString("prod_price");
							String curr = c.getString("prod_curr");
							String prod_time = c.optString("prod_time");
							// This local id_user is the product owner's id and hides the activity
							// field inside the loop.
							String id_user = c.getJSONObject("user").getString("id_user");
							int stok = c.optInt("prod_stock", 1);
							String love = c.optString("shoop_count", "0");
							String comm = c.optString("comment_count", "0");
							
							ArrayList<String> path = new ArrayList<String>();
				            JSONArray arr = c.optJSONArray("image");
				            if(arr != null)
				            	for(int q=0; q<arr.length(); q++) {
				            		JSONObject e = arr.getJSONObject(q);
				            	    path.add(e.getString("product_image"));//link image
				            	}
							
							// Empty or "null" currency defaults to IDR; the price becomes
							// currency, a space, then the formatted amount.
							if(TextUtils.isEmpty(curr)) curr = "IDR";
							else if(curr.equalsIgnoreCase("null")) curr = "IDR";
							price = curr.trim().toUpperCase()+" "+uu.getFormattedPrice(price);
							prod_item.add(new ItemProduct(title, price, stok, path, "0", id_server, love, comm, id_user, 1));
							
							// mengambil time dari data terakhir
							if(i == (data.length()-1))
								until_time = prod_time;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Advances by the raw array length, so skipped or failed entries still move
					// the server offset, e.g. 30 entries with one skipped add 30 to offset but
					// give 29 items.
					offset += data.length();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
        
        @Override
        protected void onPostExecute(String file_url) {
        	super.onPostExecute(file_url);
        	setData();
        }
 
        private void setData(){
        	try {
				// With fewer than LIMIT parsed items the footer loader is hidden, so
				// isScrollCompleted stops requesting pages.
				if(prod_item.size() != LIMIT){
					if(loading.isShown())
						loading.setVisibility(View.GONE);
				}else{
					if(!loading.isShown())
						loading.setVisibility(View.VISIBLE);
				}
				
				if(prod_item.size() > 0){
					// A fresh load replaces the adapter; later pages are appended to the existing
					// one.
					if(baru){
						lm = new ProfileAdapter(c, prod_item, imageLoader);
						list_produk.setAdapter(lm);
						baru = false;
					}else
						lm.addItems(prod_item);
					
				}else if(baru) {
					// With no adapter set the list would not show its header, so the profile view
					// is moved into the header container with RelativeLayout params to keep it
					// visible.
					if(list_produk.getHeaderViewsCount() > 0){
						list_produk.removeHeaderView(layout_profil);
						
						header.removeAllViews();
						
						layout_profil.setLayoutParams(param_rel);
						
						header.addView(layout_profil);
					}
				}
				
				topLoading.setVisibility(View.GONE);
			} catch (Exception e) {	}
		}
	}
}
