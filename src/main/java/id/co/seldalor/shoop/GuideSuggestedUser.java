/*
 * Guides the user to follow suggested users. It fetches active users with some of their products
 * and builds one row per user, showing the avatar, name, product thumbnails and a follow toggle.
 * get_suggest loads the list on create and on pull-to-refresh; its onPostExecute clears old rows
 * and calls setLayout for each user. follow_click sends a follow or unfollow request for one row.
 * The field selected counts the users currently shown as followed, and is updated by both
 * setLayout and follow_click. The Next button requires at least three before moving to
 * GuideFrenKontak. Back is disabled.
 */
package id.co.seldalor.shoop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.AsyncProcess;
import id.co.seldalor.shoop.kelas.CircleImageView;
import id.co.seldalor.shoop.kelas.CustomLoading;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.OnAksesData;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.RoundedImageView;
import id.co.seldalor.shoop.kelas.ScreenSize;
import id.co.seldalor.shoop.kelas.Teks;
import id.co.seldalor.shoop.kelas.ThumbnailImage;
import id.co.seldalor.shoop.kelas.User;
import id.co.seldalor.shoop.kelas.Utility;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideSuggestedUser extends ParentActivity implements View.OnClickListener{
	private PullToRefreshScrollView pull_sc;
	private CustomLoading pb;
	private LinearLayout l;
	private OnAksesData get_suggest;
	/**
	 * These listeners are shared by every row; each one reads the data it needs from the tag that
	 * setLayout put on the clicked view.
	 */
	private View.OnClickListener prod_click, user_click, follow_click;
	private AsyncProcess ap;
	private ImageApik ia;
	private int logo;
	private LayoutInflater inf;
	/**
	 * w is the side length in pixels of each product thumbnail, button_follow is the background
	 * used in the Follow state, and selected counts rows currently in the followed state.
	 */
	private int w=40, button_follow, selected=0;
	private int margin=0;
	private ThumbnailImage th = new ThumbnailImage();
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(ap!=null && ap.getStatus()==AsyncTask.Status.RUNNING){
			ap.cancel(true);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggested_user);
		
		setJudul("Suggested Shooper");
		hideLeftButton();
		setRightButtonNext();
		right.setOnClickListener(this);
		
		pb = new CustomLoading(findViewById(R.id.root_custom_loading));
		logo = Res.getInstance(c).getLogo();
		inf = getLayoutInflater();
		ia = new ImageApik(c);
		pull_sc = (PullToRefreshScrollView) findViewById(R.id.pull_sc);
		pull_sc.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView){
				if(ci.isOnLine()){
					if (ap != null && ap.getStatus() == AsyncTask.Status.RUNNING) {
						ap.cancel(true);
					}
					ap = new AsyncProcess(c, "", true);
					ap.showProgressDialog(false);
					ap.setOnAksesData(get_suggest);
					ap.jalankan();
				}else{
					pull_sc.onRefreshComplete();
					pe.showMessageButuhKoneksi();
				}
			}
		});
		
		l = (LinearLayout) findViewById(R.id.root);
		ScreenSize screenSize = new ScreenSize(c);
		Utility utility = new Utility(c);
		// Fits four thumbnails across the screen after 50dp is subtracted. For example, 1080px
		// wide at 3x density gives (1080 - 150) / 4 = 232px per thumbnail.
		w = (screenSize.getWidth()-utility.getPixelByDP(50))/4;
		button_follow = Res.getInstance(c).getButtonDrawable();
		margin = utility.getPixelByDP(10);
		
		user_click = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				//tag = id_user, name, avatar
				@SuppressWarnings("unchecked")
				ArrayList<String> user = (ArrayList<String>) v.getTag();
				Intent i = new Intent(c, UserProfile.class);
				i.putExtra("id_user", user.get(0));
				i.putExtra("name", user.get(1));
				i.putExtra("avatar", user.get(2));
				aa.startForward(i);
			}
		};
		prod_click = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				//tag = id_product
				String id_product = v.getTag().toString();
				Intent i = new Intent(c, ProductDetails.class);
				i.putExtra("id_product", id_product);
				i.putExtra("id_user", "");
				aa.startForwardFromTop(i);
			}
		};
		follow_click = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				if(ci.isOnLine()){
					//tag = UserSuggest
					Button b = (Button) v;
					final UserSuggest li = (UserSuggest) b.getTag();
					// The busy flag blocks a second request for the same row while one is in
					// flight. It is set just before the task starts and cleared when the task
					// finishes, whatever the outcome.
					if(!li.isProcessing()){
						AsyncProcess followProcess;
						followProcess = new AsyncProcess(c, "", false);
						followProcess.setTag(b);
						followProcess.showProgressDialog(false);
						followProcess.setOnAksesData(new OnAksesData(){
							boolean sukses = false;
							@Override
							public void onPreExecute() {
							}
							@Override
							public void onPostExecute() {
								if(sukses){
									// On success the status flips between 0 and 1 and selected
									// moves with it, so the Next check counts follows made on this
									// screen. On failure the unchanged status is reapplied,
									// leaving the label as it was.
									li.setStatusFollow(li.status_follow==0?1:0);
									if(li.status_follow==1){
										selected++;
									}else{
										selected--;
									}
								}else{
									li.setStatusFollow(li.status_follow);
								}
								li.setStatusProses(1);
								// The button comes back from the process tag; it is the same
								// button that was clicked.
								Button b = (Button) followProcess.getTag();
								b.setText(li.tek);
								b.setBackgroundResource(li.bekgron);
							}
							@Override
							public void onDoInBackground()
									throws UnknownHostException {
								String url;
								// The request is chosen from the status before the toggle: 0 sends
								// a follow, 1 sends an unfollow.
								if(li.status_follow==0){
									url="https://api.backend.example/app/api/v2/follow/set_follow";
								}else{
									url="https://api.backend.example/app/api/v2/follow/set_unfollow";
								}
								AksesDataServer ak = new AksesDataServer();
								ak.addParam("id_user", li.id_user);
								try {
									JSONObject json = ak.getRespon(url, "POST");
									// If the request or the parsing throws, sukses stays false and
									// the row keeps its old state.
									sukses = json.optInt("status",0)==1;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							@Override
							public void onCancelled() {
							}
							@Override
							public boolean dismissProgressDialog() {
								return true;
							}
						});
						li.setStatusProses(0);
						followProcess.jalankan();
					}
				}else{
					st.show("No internet connection");
				}
			}
		};
		
		pb.setVisibility(View.VISIBLE);
		
		get_suggest = new OnAksesData(){
			JSONObject j=null;
			@Override
			public void onPreExecute(){
				// j is cleared so a failed request is never read as the previous response.
				j = null;
			}
			@Override
			public void onPostExecute(){
				try{
					// A null j makes this call throw. The exception is caught below, so the
					// spinner is still hidden and the refresh still completed.
					JSONArray user = j.optJSONArray("users");
					if(user!=null){
						// Keeps the first three children of root and drops the user rows from a
						// previous load. selected is reset next because setLayout counts followed
						// rows again.
						if(l.getChildCount()>1){
							l.removeViews(3, l.getChildCount()-3);
						}
						selected=0;
						for(int i=0; i<user.length();i++){
							ArrayList<Prod> image = new ArrayList<Prod>();
							JSONObject u = user.getJSONObject(i);
							JSONArray produk = u.getJSONArray("products");
							// Each product supplies one thumbnail, taken from its first image. A
							// product without images throws inside the inner try and is skipped.
							for(int j=0;j<produk.length();j++){
								try{
									JSONObject p = produk.getJSONObject(j);
									JSONArray img = p.getJSONArray("images");
									image.add(new Prod(p.getString("id"), img.getJSONObject(0).getString("image")));
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							// A user without a name is shown as "Shooper " plus its position in
							// the list.
							setLayout(u.getInt("status_follow"),u.getString("id"),u.optString("name","Shooper "+i), u.getString("avatar"),image);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				pb.setVisibility(View.GONE);
				pull_sc.onRefreshComplete();
			}
			@Override
			public void onDoInBackground()
					throws UnknownHostException {
				AksesDataServer ak = new AksesDataServer();
				ak.addParam("key", User.key);
				j = ak.getRespon("https://api.backend.example/appv3/v3/user/get-user-active", "GET");
			}
			@Override
			public void onCancelled() {
				pb.setVisibility(View.GONE);
			}
			@Override
			public boolean dismissProgressDialog() {
				return true;
			}
		};
		
		if(ci.isOnLine()){
			ap = new AsyncProcess(c, "", true);
			ap.showProgressDialog(false);
			ap.setOnAksesData(get_suggest);
			ap.jalankan();
		}else{
			st.show("No internet connection");
		}
	}
	/**
	 * Inflates one user row, attaches the tag each shared listener expects, and appends the row to
	 * root. A row that arrives already followed adds to selected.
	 */
	private void setLayout(int status_follow,String id_user, String username,String image_user,ArrayList<Prod> image_produk){
		ViewGroup g = (ViewGroup) inf.inflate(R.layout.suggested_user_content, null);
		TextView name = (TextView) g.findViewById(R.id.nama);
		name.setText(username);
		ArrayList<String> user = new ArrayList<String>();
		user.add(id_user);
		user.add(username);
		user.add(image_user);
		name.setTag(user);
		name.setOnClickListener(user_click);
		
		CircleImageView civ = (CircleImageView) g.findViewById(R.id.av_user);
		if(Teks.is_kosong(image_user)){
			civ.setImageBitmap(th.getThumbnail(getResources(), logo));
		}else{
			ia.displayImage("http://images.backend.example/"+image_user, civ);
		}
		
		if(image_produk.size()>0){
			LinearLayout ll = (LinearLayout) g.findViewById(R.id.image_layout);
			for(int i=0;i<image_produk.size();i++){
				RoundedImageView rim = new RoundedImageView(c);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, w);
				// The right margin goes between thumbnails only, not after the last one.
				if(i<image_produk.size()-1){
					param.setMargins(0, 0, margin, 0);
				}
				rim.setLayoutParams(param);
				ll.addView(rim);
				
				Prod p = image_produk.get(i);
				String path = p.image;
				rim.setTag(p.id_product);
				rim.setOnClickListener(prod_click);
				if(Teks.is_kosong(path)){
					rim.setImageBitmap(th.getThumbnail(getResources(), logo));
				}else{
					ia.displayImage("http://images.backend.example/p/"+path,rim);
				}
			}
		}else{
			// A user with no products has the products heading hidden.
			g.findViewById(R.id.judul).setVisibility(View.GONE);
		}
		Button follow = (Button)g.findViewById(R.id.follow);
		UserSuggest us = new UserSuggest(id_user, status_follow);
		if(status_follow==1) selected++;
		follow.setText(us.tek);
		follow.setBackgroundResource(us.bekgron);
		follow.setTag(us);
		follow.setOnClickListener(follow_click);
		
		l.addView(g);
	}
	/**
	 * Pairs a product id with the path of its first image.
	 */
	private class Prod{
		String id_product, image;
		public Prod(String id_product, String image){
			this.id_product = id_product;
			this.image = image;
		}
	}
	/**
	 * Per-row follow state, label, background and busy flag. It is stored as the follow button's
	 * tag, so follow_click can read and update it.
	 */
	private class UserSuggest{
		int status_follow=0, bekgron=button_follow;
		String id_user, tek="Follow";
		boolean enable=true;
		public UserSuggest(String id_user, int status_follow){
			this.id_user = id_user;
			this.setStatusFollow(status_follow);
		}
		public void setStatusFollow(int status){
			this.status_follow = status;
			// A status other than 0 or 1 is stored but leaves the previous label and background
			// unchanged.
			if(status==0){
				tek="Follow";
				bekgron=button_follow;
			}else if(status==1){
				tek="Unfollow";
				bekgron=R.drawable.shape_abu_btn;
			}
		}
		public void setStatusProses(int status){
			// 0 marks the row busy; any other value marks it idle.
			if(status==0){
				enable=false;
			}else{
				enable=true;
			}
		}
		public boolean isProcessing(){
			return !enable;
		}
	}
	@Override
	public void onClick(View v){
		if(v==right){
			// Moving on requires at least three followed users, counting rows that loaded as
			// already followed.
			if(selected>=3){
				aa.startForwardAndFinish(new Intent(c, GuideFrenKontak.class));
			}else{
				st.show("Please select at least 3 Shoopers to follow");
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is consumed, so the user can only leave through the Next button.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
