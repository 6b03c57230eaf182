/*
 * Builds and drives a product detail screen that subclasses embed through getDetails(). setView()
 * must run first: it inflates the layout into d, creates the helpers and the OnAksesData
 * callbacks, and wires every click target to this object's onClick. Background work uses
 * AsyncProcess objects whose callbacks fill fields such as jumlah_love, jumlah_stok and
 * path_image, and later clicks read those fields. The comment tab pages comments through
 * GetLastKomen, using before_comment_id as a cursor. Outgoing comments go through antri_komen so
 * only one SendKomen runs at a time. onDestroyTask() cancels the running tasks when the host goes
 * away.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.viewpagerindicator.CirclePageIndicator;

import id.co.seldalor.shoop.Buy;
import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.Setting;
import id.co.seldalor.shoop.UserProfile;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DetailProduk implements View.OnClickListener, ViewPager.OnPageChangeListener{
	/**
	 * PREVIOUS_COMMENTS and POST_COMMENTS are the mode values passed to addComment. Mode 0 inserts
	 * at child index 1 and any other mode appends. LIMIT is the page size requested per comment
	 * fetch and is compared against the returned count.
	 */
	protected static final int PREVIOUS_COMMENTS=0, POST_COMMENTS=2, LIMIT=30 ;
	protected RelativeLayout d,more;
	protected Button buy,detail, comment, button_follow;
	protected EditText komentar;
	protected TextView tv_more,desc,lokasi;
    RunAnimations anima;
    protected ArrayList<ProdukLink> pl = new ArrayList<ProdukLink>();
	protected LinearLayout layout_comment,layout_tag,layout_link;
	protected RelativeLayout layout_profil;
    protected TextView title,price,username,ket;
    protected TextView tview,tlove,tshare;
    protected Button kirim;
    protected CircleImageView av_user;
    protected CustomLoading progress_detail,progress_komen;
    protected ShowToast st;
    protected ProgressBar progress_comment_more;
    protected CekInternet ci;
    protected AnimasiActivity aa;
    protected View rel_komen,call,pm,call_pm,layout_detail,layout_komentar,see_more,do_promote;
    protected View vlove,vshare,vview;
    protected Context c;
    protected CirclePageIndicator layout_slider;
    protected ViewPager pager;
    protected ScrollView sc;
    protected PullToRefreshScrollView pull_sc;
    protected Scroll scrol;
    protected View promoted;
    
    protected LayoutInflater inflater;
    /**
     * before_comment_id starts empty, so the first GetLastKomen request omits the
     * before-comment-id parameter. After that it holds the id of the last comment received.
     */
    protected String before_comment_id="", id_product="0",id_user="";
    /**
     * baru stays true until the first comment page arrives and picks which progress view
     * GetLastKomen uses. refresh is set by pull-to-refresh so the next detail response replaces
     * the images.
     */
    protected boolean baru = true, refresh = false;
    
    protected DialogViewer viewer;
    protected DialogPM dialog_pm;
    protected GetLastKomen last_komen;
    protected Utility uu;
    protected DialogLover lover;
    
    /**
     * Pending comment sends, in order. Index 0 is the one currently executing, and it is removed
     * when its onPostExecute finishes.
     */
    protected ArrayList<SendKomen> antri_komen = new ArrayList<SendKomen>();
    protected List<ImageView> im_slider_list = new ArrayList<ImageView>();
    protected ImageProdukSlider adapter;
    protected KonversiTimeStamp kv = new KonversiTimeStamp();
    /**
     * merah_gagal and hijau_sending hold colour values read in setView; they colour the date label
     * of a failed or sending comment. shoop_status 1 means the current user has already loved the
     * product.
     */
    protected int tab_inactive,tab_active,shoop_status=0,
    		jumlah_love=0,jumlah_stok=0,jumlah_share=0,
    		jumlah_view=0,status_follow=0,jumlah_follower=0,
    		jumlah_produk=0, merah_gagal,hijau_sending;
    /**
     * Image names from the detail response, handed to the slider adapter and passed as an extra to
     * the Buy screen. It stays null until a response with images arrives.
     */
    protected ArrayList<String> path_image;
    protected AddProductLink link;
    protected Love shoop;
    protected View.OnClickListener user_click,promoted_onclick;
    protected ImageApik ia;
    protected TulisanOffline tof;
    protected AsyncProcess view_product, loving,send_view, update_stock, detail_produk, sharing;
    protected ListView list_viewer;
    protected CustomLoading progres_list_viewer;
    protected boolean loaded=false;
    protected OnAksesData akses_detail,akses_sharing, akses_update_stock;
    protected View bayangane_komen;

    /**
     * Only stores the context and product id and prepares an inflater. All views and helpers are
     * created later in setView(), so no other method may run before it.
     */
    public DetailProduk(Context context,String id_product) {
    	this.c=context;
    	this.id_product=id_product;
    	inf = LayoutInflater.from(context);
	}
    
    private DialogPoinProduk ddpoin;
    private FacebookAct fbac;
    private TwitterAct twac;
    private TutorialView tutorial;
    
    private LayoutInflater inf;

    /**
     * Guarded by d == null, so the layout, helpers and callbacks are built once and repeated calls
     * only re-queue the tutorial steps. The context is cast to Activity for the social helpers and
     * the slider, so it must be an Activity.
     */
    public void setView(){
    	if(d==null){
    		d = (RelativeLayout) inf.inflate(R.layout.productdetail_user, null);
    		
    		tutorial = new TutorialView(d.findViewById(R.id.focus));
    		fbac = new FacebookAct((Activity)c);
    		twac = new TwitterAct((Activity)c);
    		ci = new CekInternet(c);
    		st = new ShowToast(c);
    		tof = new TulisanOffline(c);
    		aa = new AnimasiActivity(c);
    		link = new AddProductLink(c);
    		ia = new ImageApik(c);
    		inflater = LayoutInflater.from(c);
    		uu = new Utility(c);
    		sharing = new AsyncProcess(c, "", true);
    		tab_active = Res.getInstance(c).getTabActiveDrawable();
        	tab_inactive = Res.getInstance(c).getTabInActiveDrawable();
        	merah_gagal = c.getResources().getColor(R.color.merah_unpressed);
        	hijau_sending = c.getResources().getColor(R.color.hijau_unpressed);
        	
    		new PermitStrictMode().setPermit();
    		
    		// Profile click handler shared by the seller name and each comment author. The view
    		// tag must be an ArrayList whose entries are id, avatar and name in that order,
    		// matching how onPostExecute and addComment build it.
    		user_click = new View.OnClickListener() {

    			@SuppressWarnings("unchecked")
    			@Override
    			public void onClick(View v) {
    				ArrayList<String> data_user = (ArrayList<String>) v.getTag();
    				Intent i = new Intent(DetailProduk.this.c, UserProfile.class);
    				i.putExtra("id_user", data_user.get(0));
    				i.putExtra("name", data_user.get(2));
    				i.putExtra("avatar", data_user.get(1));
    				aa.startForward(i);
    			}
    		};
    		
    		// The point dialog is created on the first click, using the title and the integer
    		// parsed from that view's tag. Later clicks reuse that dialog.
    		promoted_onclick = new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				if(ddpoin==null){
    					ddpoin = new DialogPoinProduk(DetailProduk.this.c, title.getText().toString(), Integer.parseInt(v.getTag().toString()));
    				}
    				ddpoin.show();
    			}
    		};
    		buy = (Button) d.findViewById(R.id.buy);
        	buy.setBackgroundResource(Res.getInstance(c).getButtonDrawable());
    		bayangane_komen = d.findViewById(R.id.bayangane_komen);
    		bayangane_komen.setVisibility(View.GONE);
    		layout_link = (LinearLayout) d.findViewById(R.id.layout_a);//linkin View pertama dulu
    		username =(TextView) d.findViewById(R.id.username);
    		lokasi= (TextView) d.findViewById(R.id.lokasine);
    		ket= (TextView) d.findViewById(R.id.ket);
    		av_user = (CircleImageView) d.findViewById(R.id.av_user);
    		layout_slider = (CirclePageIndicator) d.findViewById(R.id.layout_slider);
    		layout_slider.setFillColor(Res.getInstance(c).getWarnaUnPressed());
    		shoop = new Love(c);
    		tview = (TextView) d.findViewById(R.id.content_product_view);
    		tlove = (TextView) d.findViewById(R.id.content_product_love);
    		tlove.setCompoundDrawablesWithIntrinsicBounds(Res.getInstance(c).getIconLove(), 0, 0, 0);
    		tshare = (TextView) d.findViewById(R.id.content_product_share);
    		vlove = d.findViewById(R.id.v_love);
    		vshare = d.findViewById(R.id.v_share);
    		vview = d.findViewById(R.id.v_view);
    		detail = (Button) d.findViewById(R.id.detail);
    		comment = (Button) d.findViewById(R.id.comment);
    		layout_detail = d.findViewById(R.id.layout_detail);
    		layout_comment = (LinearLayout) d.findViewById(R.id.layout_komen);
    		title = (TextView) d.findViewById(R.id.title);
    		price = (TextView) d.findViewById(R.id.price);
    		desc = (TextView) d.findViewById(R.id.descriptions);
    		layout_tag = (LinearLayout) d.findViewById(R.id.layout_tag);
    		layout_komentar = d.findViewById(R.id.pesan_detail_quick);
    		layout_profil = (RelativeLayout) d.findViewById(R.id.q);
    		button_follow = (Button) d.findViewById(R.id.profil_follow);
    		see_more=d.findViewById(R.id.see_more);
    		promoted=d.findViewById(R.id.promoted_icon);
    		do_promote=d.findViewById(R.id.do_promote);
    		
    		// The tag "1" marks the detail tab as selected. onClick switches it to "0" for the
    		// comment tab, and setActiveTabDetail reads it back.
    		detail.setTag("1");
    		detail.setOnClickListener(this);
    		comment.setOnClickListener(this);
    		see_more.setOnClickListener(this);
    		
    		vlove.setOnClickListener(this);
    		vview.setOnClickListener(this);
    		vshare.setOnClickListener(this);
    		
    		shoop.setIdProduct(id_product);
    		// On success the state becomes loved (shoop_status 1), so the next tap on vlove opens
    		// the lover list instead of loving again. Both branches rewrite tlove because onClick
    		// replaced its text with "..." before the request.
    		shoop.setCallBack(new Love.Callback(){

    			@Override
    			public void onSuccess() {
    				User.loving();
    				shoop_status=1;
    				jumlah_love++;
    				tlove.setCompoundDrawablesWithIntrinsicBounds(Res.getInstance(DetailProduk.this.c).getIconLoveActive(), 0, 0, 0);
    				tlove.setText(uu.getCustomNominal(jumlah_love)+"");
    			}

    			@Override
    			public void onFailed() {
    				st.show_short("Getting error when loving, please try again later");
    				tlove.setText(uu.getCustomNominal(jumlah_love)+"");
    			}
    			
    		});

    		// The pager is made square using the shorter screen side. A 1080x1920 screen gives a
    		// 1080x1080 pager placed below the profile row with a 10dp bottom margin.
    		ScreenSize ss = new ScreenSize(c);
    		int width = ss.getWidth();
    		int heigth = ss.getHeigth();
    		if(width>heigth){
    			width = heigth;
    		}
    		RelativeLayout.LayoutParams lpq = new RelativeLayout.LayoutParams(width, width);
    		lpq.setMargins(0, 0, 0, uu.getPixelByDP(10));
    		lpq.addRule(RelativeLayout.BELOW,layout_profil.getId());
    		lpq.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);

    		pager = (ViewPager) d.findViewById(R.id.view_pager);
    		pager.setOnPageChangeListener(this);
    		pager.setLayoutParams(lpq);
    		// A negative page margin lets neighbouring pages overlap by 20dp.
    		pager.setPageMargin(-uu.getPixelByDP(20));
    		// Does nothing on first build because path_image is still empty. The images are set
    		// again once the detail response fills path_image.
    		setImage();

    		tv_more = (TextView) d.findViewById(R.id.search_more);
    		tv_more.setOnClickListener(this);
    		progress_comment_more =(ProgressBar) d.findViewById(R.id.rel_custom_loading_komen_more);
    		progress_detail =new CustomLoading(d.findViewById(R.id.rel_custom_loading_detail).findViewById(R.id.root_custom_loading));
    		progress_komen =new CustomLoading(d.findViewById(R.id.rel_custom_loading_komen).findViewById(R.id.root_custom_loading));
    		progress_comment_more.setVisibility(View.GONE);
    		komentar = (EditText) d.findViewById(R.id.komentar);
    		more = (RelativeLayout) d.findViewById(R.id.show_prev);
    		rel_komen = d.findViewById(R.id.rel_komen);
    		call_pm=d.findViewById(R.id.call_pm);
    		call=call_pm.findViewById(R.id.call);
    		pm=call_pm.findViewById(R.id.pm);
    		call.setOnClickListener(this);
    		pm.setOnClickListener(this);
    		pull_sc = (PullToRefreshScrollView) d.findViewById(R.id.sc_c);
    		//Scroll refresh disini
    		pull_sc.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

    			@Override
    			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
    				if(ci.isOnLine()){
    				refresh = true;
    				//load view and love
    				if (detail_produk != null && detail_produk.getStatus()==AsyncTask.Status.RUNNING){
    					detail_produk.cancel(true);
    				}
    				detail_produk = new AsyncProcess(DetailProduk.this.c, "", true);
    				detail_produk.showProgressDialog(false);
    				detail_produk.setOnAksesData(akses_detail);
    				detail_produk.jalankan();
    				}else{
    					pull_sc.onRefreshComplete();
    					st.show("No internet connection");
    				}
    			}
    		});

    		sc = pull_sc.getRefreshableView();
    		scrol = new Scroll(sc);
    		kirim = (Button) d.findViewById(R.id.kirim);
    		kirim.setOnClickListener(this);
    		kirim.setBackgroundResource(Res.getInstance(c).getButtonDrawable());

    		// Callback for the product detail request. j is written on the background thread and
    		// read in onPostExecute. Any exception while parsing only hides the progress view, and
    		// the refresh indicator is released in every path.
    		akses_detail = new OnAksesData() {
    			
    			JSONObject j = null;
    			

    			@Override
    			public void onPreExecute() {
    			}

    			@Override
    			public void onPostExecute() {
    				try {
    					if (j.optInt("status", 0) == 1) {
    						buy.setVisibility(View.VISIBLE);
    						JSONObject p = j.getJSONObject("product");
    						JSONObject u = p.getJSONObject("user");
    						id_user = u.getString("id");
    						title.setText(p.getString("title"));
    						lokasi.setText(p.getJSONObject("superloc").getString("name"));
    						
    						// Descriptions longer than 100 characters are cut for display and the
    						// full text is kept in the view tag for see_more. For example, 250
    						// characters shows the first 100 and keeps all 250 in the tag.
    						String teks = p.getString("desc");
    						if(teks.length()<=100){
    						see_more.setVisibility(View.GONE);
    						desc.setText(teks);
    						}else{
    						desc.setText(teks.substring(0, 100));
    						desc.setTag(teks);
    						see_more.setVisibility(View.VISIBLE);
    						}
    						// A missing, empty or literal "null" currency falls back to IDR. The
    						// value is trimmed and upper-cased, so "usd" is shown as "USD" before
    						// the formatted price.
    						String curr = p.optString("currency","IDR");
    						if(TextUtils.isEmpty(curr) || curr.equalsIgnoreCase("null")){
    							curr = "IDR";
    						}
    						price.setText(curr.trim().toUpperCase()+" "+uu.getFormattedPrice(p.getString("price")));
    						//Cek produk
    						jumlah_love = p.optInt("shoop_count",0);
    						// Stock defaults to 1 when absent, so a product is treated as
    						// available unless the server sends 0.
    						jumlah_stok = p.optInt("stock",1);
    						jumlah_view = p.optInt("view_count",0);
    						jumlah_share = p.optInt("share_count",0);
    						tlove.setText(jumlah_love+"");
    						tshare.setText(jumlah_share+"");
    						tview.setText(jumlah_view+"");
    						shoop_status = p.optInt("love_status");
    						if (shoop_status == 1) {
    							tlove.setCompoundDrawablesWithIntrinsicBounds(Res.getInstance(DetailProduk.this.c).getIconLoveActive(), 0, 0, 0);
    						}
    						if(p.optInt("share_status")==1){
    							tshare.setCompoundDrawablesWithIntrinsicBounds(Res.getInstance(DetailProduk.this.c).getIconShareActive(), 0, 0, 0);
    						}
    						
    						if(p.optBoolean("promoted")){
    							promoted.setVisibility(View.VISIBLE);
    						}
    						
    						// my_product is true unless changed before the response arrives. When
    						// false, the visitor branch shows call, message and buy. When true,
    						// the owner branch shows promotion and the stock toggle instead.
    						if(!my_product){
    							call_pm.setVisibility(View.VISIBLE);
    							String no_hape = u.getString("phone");
    							// Phone values "0" and "00" count as no phone. In that case the
    							// call button stays hidden and buy gets layout weight 2 to take
    							// its space.
    							if(!Teks.is_kosong(no_hape) && !uu.isSama(no_hape, "0") && !uu.isSama(no_hape, "00")){
    								call.setTag(no_hape);
    								call.setVisibility(View.VISIBLE);
    								
    							}else{
    								buy.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,2));
    							}
    							
    							
    							if(jumlah_stok==0){
    								buy.setBackgroundResource(R.drawable.shape_abu_btn);
    								buy.setText("Out of stock");
    								buy.setEnabled(false);
    							}else{
    								buy.setBackgroundResource(Res.getInstance(DetailProduk.this.c).getButtonDrawable());
    								buy.setText("Buy");
    								buy.setOnClickListener(new View.OnClickListener() {
    									
    									@Override
    									public void onClick(View v) {
    										Intent in = new Intent(DetailProduk.this.c,Buy.class);
    										in.putExtra("id_product",id_product);
    										in.putExtra("image",path_image);
    										in.putExtra("title", title.getText().toString());
    										in.putExtra("price", price.getText().toString());
    										// Buy is started for a result with request code 19. It
    										// receives the same product id, image list, title and
    										// displayed price text shown here.
    										aa.startForwardForResult(in, 19);
    									}
    								});
    							}
    						}else{
    							//status_promotion
    							if(!p.optBoolean("promoted")){
    								do_promote.setVisibility(View.VISIBLE);
    							do_promote.setOnClickListener(new View.OnClickListener(){

    								@Override
    								public void onClick(View v) {
    									if(dp==null){
    										dp = new DialogPromote(DetailProduk.this.c, id_product, title.getText().toString());
    										dp.setStatusAksi(new StatusAksi(){

    											@Override
    											public void onSuccess() {
    												do_promote.setVisibility(View.GONE);
    												promoted.setVisibility(View.VISIBLE);
    												promoted.setTag(dp.getPoinPromoted()+"");
    												promoted.setOnClickListener(promoted_onclick);
    											}

    											@Override
    											public void onFailure() {
    											}
    											
    										});
    									}
    									dp.show();
    								}
    							});
    							}else{
    								promoted.setTag(p.optInt("promotion_point")+"");
    								promoted.setOnClickListener(promoted_onclick);
    							}
    							
    							
    							
    							// For the owner, stock 0 offers to make the product available,
    							// using the normal button drawable. Any other stock offers to mark
    							// it out of stock, using the grey drawable. akses_update_stock
    							// applies the same mapping after a successful toggle.
    							buy.setBackgroundResource(jumlah_stok==0?Res.getInstance(DetailProduk.this.c).getButtonDrawable():R.drawable.shape_abu_btn);
    							buy.setText(jumlah_stok==0?"Update product to available":"Update product to out of stock");
    							buy.setOnClickListener(new View.OnClickListener() {
    								
    								@Override
    								public void onClick(View v) {
    									// A click is ignored while a stock update is running.
    									// Otherwise a new AsyncProcess is built for each request,
    									// because a finished AsyncTask cannot be run again.
    									if(update_stock == null){
    										update_stock = new AsyncProcess(DetailProduk.this.c, "", true);
    									}
    									if (update_stock.getStatus() != AsyncTask.Status.RUNNING){
    										buy.setText("Updating..");
    										update_stock = new AsyncProcess(DetailProduk.this.c, "", true);
    										update_stock.showProgressDialog(false);
    										update_stock.setOnAksesData(akses_update_stock);
    										update_stock.jalankan();
    									}
    							}});
    						}
    						// Existing tag views are cleared before drawing so a refresh does not
    						// duplicate them. A tag entry without a "tag" string is skipped on its
    						// own, and the rest are still shown.
    						JSONArray tag = p.optJSONArray("tags");
    						if (tag != null) {
    							if (tag.length() > 0) {
    								if (layout_tag.getChildCount() > 0) {
    									layout_tag.removeAllViews();
    								}
    								ArrayList<String> list_tag = new ArrayList<String>();
    								for (int i = 0; i < tag.length(); i++) {
    									try {
    										list_tag.add(tag.getJSONObject(i)
    												.getString("tag"));
    									} catch (Exception e) {
    									}
    								}
    								new Tag().tampilkan_tag(DetailProduk.this.c, layout_tag,
    										list_tag);
    							}
    						}
    						// On refresh the old image list is dropped so the response's images
    						// replace it. Without refresh, images already loaded are kept and the
    						// response's images are ignored.
    						if (refresh) {
    							path_image = null;
    						}
    						if (path_image == null || path_image.size() == 0) {
    							JSONArray img = p.optJSONArray("images");
    							if (img != null) {
    								if (img.length() > 0) {
    									path_image = new ArrayList<String>();
    									for (int i = 0; i < img.length(); i++) {
    										path_image.add(img.getJSONObject(i)
    												.getString("image"));
    									}
    									setImage();
    								}
    							}

    						}
    						// setContact
    						String av = u.getString("avatar");
    						String name = u.getString("name");
    						// Order must be id, avatar, name, because user_click reads indices 0,
    						// 2 and 1 for id, name and avatar.
    						ArrayList<String> data_user = new ArrayList<String>();
    						data_user.add(id_user);
    						data_user.add(av);
    						data_user.add(name);

    						username.setTag(data_user);
    						username.setOnClickListener(user_click);
    						// Seller avatar, name, follower and product counts and the follow
    						// button are shown only to visitors. A missing follow or product_count
    						// object throws, and the catch below then just hides the progress
    						// view.
    						if (!my_product) {
    							ia.displayImage(
    									"http://images.market.example/" + av,
    									av_user);
    							username.setText(name);
    							jumlah_follower = u.getJSONObject("follow")
    									.getInt("follower");
    							jumlah_produk = u.getJSONObject("product_count")
    									.getInt("all");

    							setTulisanAtas(jumlah_follower, jumlah_produk);
    							status_follow = p.optInt("follow_status");

    							button_follow.setVisibility(View.VISIBLE);
    							setButtonFollow(status_follow);

    						}
    						progress_detail.setVisibility(View.GONE);
    					}else{
    						progress_detail.setVisibility(View.GONE);
    						st.show("Failed to load product details");
    					}
    				} catch (Exception e) {
    					progress_detail.setVisibility(View.GONE);
    				}
    				pull_sc.onRefreshComplete();
    			}

    			@Override
    			public void onDoInBackground() throws UnknownHostException {

    				AksesDataServer ak = new AksesDataServer();
    				ak.addParam("id",id_product+"");
    				ak.addParam("key", User.key);
    				j =ak.getRespon("https://api.market.example/appv3/v3/product/detail", "GET");
    				
    			}

    			@Override
    			public boolean dismissProgressDialog() {
    				return true;
    			}

    			@Override
    			public void onCancelled() {
    				pull_sc.onRefreshComplete();
    			}
    		};
    		// The detail request is configured here but not started. In setView itself only
    		// pull-to-refresh calls jalankan on detail_produk.
    		detail_produk = new AsyncProcess(c, "", true);
    		detail_produk.showProgressDialog(false);
    		detail_produk.setOnAksesData(akses_detail);
    		
    		// Share callback. onPreExecute puts "..." in place of the count, and every finishing
    		// path, including cancellation, writes jumlah_share back. The count only increases
    		// when the server returns status 1.
    		akses_sharing = new OnAksesData() {
    			
    			JSONObject j;

    			@Override
    			public void onPreExecute() {
    				tshare.setText("...");
    				st.show("Sharing..");
    			}

    			@Override
    			public void onPostExecute() {
    				try {
    					if (j != null) {
    						if (j.optInt("status", 0) == 1) {
    							st.show_short("Posted on your social account");
    							tshare.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_share_active , 0, 0, 0);
    							jumlah_share++;
    						} else {
    							st.show_short("Getting error when sharing, please try again later");
    						}
    					} else {
    						st.show_short("Getting error when sharing, please try again later");
    					}
    					tshare.setText(uu.getCustomNominal(jumlah_share)+"");
    				} catch (Exception e) {
    					e.printStackTrace();
    				}

    			}

    			@Override
    			public void onDoInBackground() throws UnknownHostException {
    				j = null;
    				AksesDataServer ak = new AksesDataServer();
    				ak.addParam("id_product", id_product);
    				// Social flags are sent only for accounts that are logged in. onClick refuses
    				// to start sharing when neither is logged in.
    				if (fbac.is_logged_in()) {
    					ak.addParam("facebook", "1");
    				}
    				if (twac.is_logged_in()) {
    					ak.addParam("twitter", "1");
    				}
    				j = ak.getRespon("https://api.market.example/app/api/v2/product/share_to_social", "POST");
    			}

    			@Override
    			public void onCancelled() {
    				tshare.setText(uu.getCustomNominal(jumlah_share)+"");
    			}

    			@Override
    			public boolean dismissProgressDialog() {
    				return true;
    			}
    		};
    		
    		// Stock toggle callback. The request asks for the opposite of the current state, and
    		// jumlah_stok is flipped locally only after status 1. For example, stock 5 sends
    		// stock=0 and on success becomes 0, and stock 0 sends 1 and becomes 1.
    		akses_update_stock = new OnAksesData() {
    			JSONObject j;

    			@Override
    			public void onPreExecute() {
    					
    			}

    			@Override
    			public void onPostExecute() {
    				try {
    					if (j != null) {
    						if (j.optInt("status") == 1) {
    							jumlah_stok = jumlah_stok==0?1:0;
    							buy.setBackgroundResource(jumlah_stok==0?Res.getInstance(DetailProduk.this.c).getButtonDrawable():R.drawable.shape_abu_btn);
    							buy.setText(jumlah_stok==0?"Update product to available":"Update product to out of stock");
    							st.show("Product availability updated");
    						} else {
    							st.show("Failed update product availability, please try again later");
    						}

    					} else {
    						st.show("Failed update product availability, please try again later");
    					}

    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}

    			@Override
    			public void onDoInBackground() throws UnknownHostException {
    				j = null;
    				int status = jumlah_stok == 0?1:0;
    				AksesDataServer ak = new AksesDataServer();
    				ak.addParam("stock", status+"");
    				ak.addParam("key", User.key);
    				ak.addParam("id", id_product);
    				j = ak.getRespon("https://api.market.example/appv3/v3/product/update-stock", "POST");
    				
    			}

    			@Override
    			public boolean dismissProgressDialog() {
    				return true;
    			}

    			@Override
    			public void onCancelled() {
    			}
    		};

    		// get live data
    		detail.setBackgroundResource(tab_active);
    		comment.setBackgroundResource(tab_inactive);

    		// The view-count report is sent only when ci reports online and the product id is
    		// non-empty. Its response replaces the shown view count.
    		if (ci.isOnLine()) {
    			if (!Teks.is_kosong(id_product)) {
    				progress_detail.setVisibility(View.VISIBLE);
    				send_view = new AsyncProcess(c,"",true);
    				send_view.showProgressDialog(false);
    				send_view.setOnAksesData(new OnAksesData() {
    					
    					JSONObject j = null;
    					

    					@Override
    					public void onPreExecute() {
    					}

    					@Override
    					public void onPostExecute() {
    						try {

    							if (j.optInt("status", 0) == 1) {
    								jumlah_view = j.optInt("view_count");
    								tview.setText(jumlah_view+"");
    								
    							}
    						} catch (Exception e) {
    							e.printStackTrace();
    						}

    					}

    					@Override
    					public void onDoInBackground()
    							throws UnknownHostException {

    						AksesDataServer ak = new AksesDataServer();
    						ak.addParam("id", id_product);
    						ak.addParam("key", User.key);
    						j = ak.getRespon("https://api.market.example/appv3/v3/product/user-view", "POST");

    					}

    					@Override
    					public boolean dismissProgressDialog() {
    						return true;
    					}

    					@Override
    					public void onCancelled() {
    						
    					}
    					
    				});
    				send_view.jalankan();

    			}
    		} 
       	}
    	// These sit outside the d == null block, so every setView call queues both tutorial steps
    	// again.
    	tutorial.addTutorialQueue("drag_up",
				"You can close product details by move up from bottom",
				R.drawable.drag_up);
		tutorial.addTutorialQueue("pull_detail",
				"Pull down to refresh the page",
				R.drawable.swipe_down);
		tutorial.doTutorialQueue();

	}
    
    /**
     * The viewer dialog is created once per product on first use and shown again on later taps.
     */
    protected void showViewer(){
    	if(viewer==null){
    		viewer = new DialogViewer(c, id_product);
    	}
    	viewer.showViewer();
    }
    
    protected void setTulisanAtas(int jumlah_follower, int jumlah_produk){
    	ket.setText(jumlah_follower+" Followers  "+jumlah_produk+" Products");
    }
    
    protected void setButtonFollow(int follow_status){
    	if(follow_status==1){
    		 button_follow.setBackgroundResource(R.drawable.shape_abu_btn);
    		 button_follow.setText("Unfollow");
    	}else{
    		 button_follow.setBackgroundResource(Res.getInstance(c).getButtonDrawable());
    		 button_follow.setText("Follow");
    	}
    }
    
    /**
     * Builds a new adapter from path_image each time it is called and binds the circle indicator
     * to the pager. With a null or empty list it leaves the pager unchanged.
     */
    protected void setImage() {
		if ((path_image != null) && (path_image.size() > 0)) {
			adapter = new ImageProdukSlider((Activity)c, path_image,layout_slider);
			pager.setAdapter(adapter);
			layout_slider.setViewPager(pager);
		}
	}
    
    /**
     * Inflates one comment row tagged with its post id and returns it. It returns null if anything
     * throws, so callers must check for null. The tgl text is split on spaces: the first word goes
     * to the date view and the second, if present, to the time view. Mode 0 inserts at index 1 so
     * fetched comments go above earlier rows below the first child; other modes append at the end.
     */
    protected ViewGroup addComment(String id_post, String id_user, String from, String msg,
    		String tgl, int mode, String link_avatar) {
		try {
			String[] date = tgl.split(" ");

			ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.new_komen_konten, null);
			vg.setTag(id_post);
			if(!Teks.is_kosong(link_avatar)){
				ia.displayImage("http://images.market.example/"
						+ link_avatar,
						(CircleImageView) vg.findViewById(R.id.pesan_image_user));
			}
			TextView name = (TextView) vg.findViewById(R.id.komen_name);
			name.setText(from);
			ArrayList<String> data_user = new ArrayList<String>();
			 data_user.add(id_user);
			 data_user.add(link_avatar);
			 data_user.add(from);
			 name.setTag(data_user);
			 name.setOnClickListener(user_click);
			((TextView) vg.findViewById(R.id.komen_isi)).setText(msg);
			if (date.length > 0) {
				((TextView) vg.findViewById(R.id.komen_date)).setText(date[0]);
			}
			if (date.length > 1) {
				((TextView) vg.findViewById(R.id.komen_time)).setText(date[1]);
			}
			if (mode == 0) {
				layout_comment.addView(vg,1);
			} else {
				layout_comment.addView(vg);
			}
			return vg;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Cancels whichever of loving, view_product, detail_produk and update_stock is still running,
     * and stops the love and lover helpers. It is meant to be called when the host is torn down,
     * so callbacks do not touch views that are gone.
     */
    public void onDestroyTask(){
    	if (loving != null && loving.getStatus() == AsyncTask.Status.RUNNING) {
			loving.cancel(true);
		}
		if (view_product != null
				&& view_product.getStatus() == AsyncTask.Status.RUNNING) {
			view_product.cancel(true);
		}
		
		if(detail_produk != null && detail_produk.getStatus() == AsyncTask.Status.RUNNING){
			detail_produk.cancel(true);
		}
		
		if(update_stock != null && update_stock.getStatus() == AsyncTask.Status.RUNNING){
			update_stock.cancel(true);
		}
		if(shoop!=null){
			shoop.stop();
		}
		if(lover!=null){
			lover.stopAsync();
		}
    }
    
	
     /**
      * Fetches one page of up to LIMIT comments, starting before before_comment_id when set. Each
      * comment is inserted with PREVIOUS_COMMENTS mode. The id of the last entry in the page
      * becomes the cursor for the next request.
      */
     protected class GetLastKomen extends AsyncTask<String, String, String>{
    	 JSONObject j = null;
    	 
    	 @Override
    	 protected void onPreExecute() {
    	 super.onPreExecute();
    	 if(baru){
    		 progress_komen.setVisibility(View.VISIBLE);
    	 	}
    	 }
    	 
    	 @Override
    	 protected String doInBackground(String... params) {
    		 AksesDataServer ak = new AksesDataServer();
    		 ak.addParam("id",id_product);
    		 ak.addParam("key", User.key);
    		 ak.addParam("limit",LIMIT+"");
    		 if(!TextUtils.isEmpty(before_comment_id)){
    			 ak.addParam("before-comment-id",before_comment_id);
    		 }
    		 j=null;
    		 j=ak.getRespon("https://api.market.example/appv3/v3/product/comment", "GET");
    	 return null;
    	 }
    	 @Override
    	 protected void onPostExecute(String x) {
    	 super.onPostExecute(x);
    	 // On the first page the full comment loading view is used and the list then scrolls to
    	 // the bottom. Later pages only hide the small progress bar that tv_more showed.
    	 if(baru){
    		 progress_komen.setVisibility(View.GONE);
    	 	}
    	 try {
    	 JSONArray pesan = j.optJSONArray("comments");
    	 if(pesan!=null && pesan.length()>0){
    	 	for(int i=0;i<pesan.length();i++){
    	 		JSONObject o = pesan.getJSONObject(i);
    	 		String id = o.getString("id");
    	 		JSONObject user = o.getJSONObject("user");
    	 		addComment(id, user.getString("id"), user.getString("name"),
    	 		o.getString("comment"), o.getString("time"), PREVIOUS_COMMENTS,
    	 		user.getString("avatar"));
    	 	if(i==pesan.length()-1)
    	 	 before_comment_id=id;
    	 	}
    	 if(baru){
    		 baru = false;
    		 scrol.scrollToBottom();
    	 	}else{
    	 		progress_comment_more.setVisibility(View.GONE);
    	 	}
    	 // A short page means nothing older remains. With LIMIT 30, receiving 30 keeps "more"
    	 // visible and receiving 12 hides it. An empty or missing list hides it and unhooks
    	 // tv_more.
    	 if(pesan.length()<LIMIT){
    	 more.setVisibility(View.GONE);
    	 }else{
    	 tv_more.setVisibility(View.VISIBLE);
    	 more.setVisibility(View.VISIBLE);
    	 }
    	 }else{
    	 tv_more.setVisibility(View.GONE);
    	 more.setVisibility(View.GONE);
    	 tv_more.setOnClickListener(null);
    	 }
    		 
    	 } catch (JSONException e) {
    	 e.printStackTrace();
    	 more.setVisibility(View.GONE);
    	 } catch (Exception e) {
    	 e.printStackTrace();
    	 more.setVisibility(View.GONE);
    	 }
    	 }
     }
     
     /**
      * Posts one comment and then updates the placeholder row vg created by addComment. Instances
      * live in antri_komen, and each one starts the next queued send when it finishes, so posts go
      * out in order.
      */
     protected class SendKomen extends AsyncTask<String, String, String>{
    	 
    	 String pesan = "";
    	 ViewGroup vg = null;
    	 JSONObject komen = null;
    	 
    	 public SendKomen(String pesan,ViewGroup vg){
    		this.pesan=pesan;
    		this.vg = vg;
    	 }
    	 
    	 @Override
    	 protected void onPreExecute() {
    	 super.onPreExecute();
    	 }
    	 @Override
    	 protected String doInBackground(String... params) {
    		 
    		 AksesDataServer ak = new AksesDataServer();
    		 ak.addParam("id",id_product);ak.addParam("comment", pesan);
    		 ak.addParam("key", User.key);
    		 komen = ak.getRespon("https://api.market.example/appv3/v3/product/post-comment", "POST");
    	 return null;
    	 }
    	 @Override
    	 protected void onPostExecute(String result) {
    	 super.onPostExecute(result);
    	 try {
    	 // On success the row is retagged with the server id and gets the server date and time in
    	 // black. Any other status, or any exception such as a missing response, marks the date
    	 // label "Failed" in merah_gagal.
    	 int status = Integer.parseInt(komen.getString("status"));
    	 if(status==1){
    	 JSONObject c = komen.getJSONObject("comment");
    	 if(vg!=null){
    	 vg.setTag(c.getString("id"));
    	 String[] date = c.getString("time").split(" ");//array ke 0 tanggal ke 1 waktu
    	 if(date.length>0){
    	 TextView tv = (TextView) vg.findViewById(R.id.komen_date);
    	 tv.setText(date[0]);
    	 tv.setTextColor(Color.BLACK);
    	 }
    	 if(date.length>1){
    	 TextView tv = (TextView) vg.findViewById(R.id.komen_time);
    	 tv.setText(date[1]);
    	 }
    	 }
    	 }else{
    	 if(vg!=null){
    	 TextView tv = (TextView) vg.findViewById(R.id.komen_date);
    	 tv.setText("Failed");
    	 tv.setTextColor(merah_gagal);
    	 }
    	 }
    	 } catch (Exception e) {
    	 e.printStackTrace();
    	 if(vg!=null){
    	 TextView tv = (TextView) vg.findViewById(R.id.komen_date);
    	 tv.setText("Failed");
    	 tv.setTextColor(merah_gagal);
    	 
    	 }
    	 }
    	 
    	 // The finished send is at index 0 and is removed. If another is waiting it becomes index
    	 // 0 and is started, which keeps exactly one send running.
    	 if(antri_komen.size()>0){
    	 antri_komen.remove(0);//hapus yang pertama
    	 }
    	 if(antri_komen.size()>0){//looping jika belum habis
    	 SendKomen sk = antri_komen.get(0);
    	 sk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	 }
    	 
    	 }
    	 }

    /**
     * Implemented by subclasses to provide the view for this detail screen.
     */
    public abstract View getDetails();
    
    
 @Override
 public void onClick(View v) {
	if(v==call){
  		try {
  			// Dashes, dots and spaces are stripped before dialling, so "12-34.56 78" dials
  			// "12345678". The tag was set only when the detail response held a usable phone.
  			String phone = call.getTag().toString().replace("-", "").replace(".", "").replace(" ","");
  			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
  			aa.startForward(callIntent);
  		} catch (Exception e) {
  			e.printStackTrace();
  			st.show("Error when trying to call");
  		}
  	}else if(v==vview){
  		if(ci.isOnLine()){
  			showViewer();
  		}else{
  			st.show("No Internet connection");
  		}
  	}else if(v==vlove){
  		if(ci.isOnLine()){
  			// Before loving, a tap sends a love request unless one is already running. Once loved,
  			// the tap opens the lover list instead.
  			if(shoop_status==0){
  				if(!shoop.isRunning()){
  					tlove.setText("...");
  	  				shoop.loveIt();
  				}
  			}else{
  				if(lover==null){
  	    			lover = new DialogLover(c,id_product);
  	    		}
  	    		lover.showLover();
  			}
  		}else{
  			st.show("No internet connection");
  		}
  	}else if(v==vshare){
  		if (ci.isOnLine()) {
  			// A tap while sharing runs only shows a notice. Without any logged-in social account
  			// the user is sent to Setting with connect_social set, and nothing is posted.
  			if (sharing.getStatus() != AsyncTask.Status.RUNNING){
  				if(fbac.is_logged_in() || twac.is_logged_in()){
  				sharing = new AsyncProcess(c, "", true);
  				sharing.showProgressDialog(false);
  				sharing.setOnAksesData(akses_sharing);
  				sharing.jalankan();
			}else {
				st.show("Please connect your social account first");
				aa.startForward(new Intent(c,Setting.class).putExtra("connect_social", true));
			}
  			} else {
				st.show("Sharing is in progress..");
  			}

		}else{
			st.show("Sharing needs internet connection");
		}
  	}else if(v==detail){
  		// The tabs swap with slide animations only when the target panel is not already showing,
  		// so repeated taps on the active tab do nothing.
  		if (!layout_detail.isShown()) {
  			if(anima==null){
  				anima=new RunAnimations(c);
  			}
  			detail.setBackgroundResource(tab_active);
  			comment.setBackgroundResource(tab_inactive);
  			detail.setTag("1");
  			anima.showInfromLeft(layout_detail);
  			anima.hideOutToRight(rel_komen);
  			anima.hideOutToRight(layout_komentar);
  			anima.hideOutToRight(bayangane_komen);
  		}
  	}else if(v==comment){
  		if (layout_detail.isShown()) {
  			// Comments are fetched only on the first switch to the comment tab, and only if ci
  			// reports online. Later switches reuse the rows already added.
  			if (!comment_loaded){
  				if (ci.isOnLine()) {
  				comment_loaded = true;
  				last_komen = new GetLastKomen();
  				last_komen.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  				}
  			}
  			if(anima==null){
  				anima=new RunAnimations(c);
  			}
  			detail.setBackgroundResource(tab_inactive);
  			comment.setBackgroundResource(tab_active);
  			detail.setTag("0");
  			anima.hideOutToLeft(layout_detail);
  			anima.showInfromRight(rel_komen);
  			anima.showInfromRight(layout_komentar);
  			anima.showInfromRight(bayangane_komen);
  		}
  	}else if(v==kirim){
  		if (ci.isOnLine()) {
  			String komen = komentar.getText().toString();
  			if (!Teks.is_kosong(komen)){

  				// The row is added at once with "Sending.. " as its time text. Splitting on spaces
  				// gives one word, so the date label reads "Sending.." in hijau_sending until
  				// SendKomen replaces it.
  				ViewGroup vg = addComment("",
  				User.id_user, User.name,
  				komen, "Sending.. ", POST_COMMENTS,
  				User.avatar_user);
  				if (vg != null) {
  				TextView tv = (TextView) vg
  				.findViewById(R.id.komen_date);
  				tv.setTextColor(hijau_sending);
  				}

  				komentar.setText("");
  				scrol.scrollToBottom();
  				// With the list at size 1 after adding, is_antri is false and the send starts now.
  				// At size 2 or more an earlier send is still running and will start this one when
  				// it finishes.
  				antri_komen.add(new SendKomen(komen, vg));
  				if (!is_antri()) {
  					SendKomen sk = antri_komen.get(0);
  					sk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  				}
  			}
  		}
  	}else if(v==tv_more){
  		if (ci.isOnLine()) {
  			// Clearing baru makes GetLastKomen use the small progress bar and skip the scroll to
  			// bottom.
  			baru = false;
  				tv_more.setVisibility(View.GONE);
  				progress_comment_more.setVisibility(View.VISIBLE);
  			last_komen = new GetLastKomen();
  			if(Constants.is_under_HC()){
  				last_komen.execute();
  			}else{
  				last_komen.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  			}
  		}
  	}else if(v==see_more){
  		see_more.setVisibility(View.GONE);
  		// Restores the full description stored in the tag by onPostExecute. see_more is only
  		// visible when that tag was set.
  		desc.setText(desc.getTag().toString());
  	}else if(v==pm){
  		if(dialog_pm==null){
    		// The message dialog is built once with the seller id and the name shown at that
    		// moment.
    		dialog_pm = new DialogPM(c, id_user, username.getText().toString());
    	}
    	dialog_pm.showDialogPM();
  	}
  } 

   	
 private DialogPromote dp;
    	
 protected boolean comment_loaded = false;
  /**
   * Switches back to the detail tab only when the comment tab is active, that is when the detail
   * tag is "0". It is safe to call before setView because of the null check.
   */
  public void setActiveTabDetail(){
  	if(detail!=null && detail.getTag().toString().equalsIgnoreCase("0")){
  		detail.performClick();
  	}
  }
   	

    protected boolean my_product=true;
  	
 protected boolean is_antri() {
	   // Returns true when another send is still ahead of the one just added.
	   return antri_komen.size() > 1;//true jika ada antriannya
	  }
    
 
 @Override
 public void onPageScrollStateChanged(int state) {
 }
 @Override
 public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
 }
 @Override
 public void onPageSelected(int pos) {
 // Keeps the slider's indicator in step with the selected page. Before any images load there is no
 // adapter, so nothing happens.
 if(adapter!=null){
 adapter.setIndicatorIcon(pos);
  }
}

}
