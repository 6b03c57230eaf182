/*
 * Runs the Android screen that lists a product for sale. It fills up to eight photo slots from the
 * comma-separated "pathimage" extra and shows a form with price, currency, a category chain of up
 * to three levels, condition, negotiable flag, province and city. GetDetail builds one Platform
 * field set per connected store off the main thread, then fills the category and location
 * spinners. The category spinners call cekMapping and setEbay, which may fill the eBay fields on
 * their own. On done, upload checks the form, rebuilds path, fills GlobalVariable through
 * setDataSuper and starts Upload_produk, which calls setProductDulu to load Modul_Upload and may
 * then share the product to Facebook or Twitter. setProductDulu reads store_platform and the id
 * lists, so it is only complete after GetDetail and the spinner setup have run; onActivityResult
 * routes photo, crop, eBay-category and social-login results back into the form.
 */
package id.co.seldalor.shoop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Session;

import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.AsyncProcess;
import id.co.seldalor.shoop.kelas.CekInternet;
import id.co.seldalor.shoop.kelas.CheckBlankField;
import id.co.seldalor.shoop.kelas.Constants;
import id.co.seldalor.shoop.kelas.CustomNormalSpinnerAdapter;
import id.co.seldalor.shoop.kelas.CustomProgressDialog;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.DialogAddImage;
import id.co.seldalor.shoop.kelas.FacebookAct;
import id.co.seldalor.shoop.kelas.FontSize;
import id.co.seldalor.shoop.kelas.GlobalVariable;
import id.co.seldalor.shoop.kelas.ImageResult;
import id.co.seldalor.shoop.kelas.InputanTerakhir;
import id.co.seldalor.shoop.kelas.JSONParser;
import id.co.seldalor.shoop.kelas.KategoriPlatform;
import id.co.seldalor.shoop.kelas.ListCurrencyCode;
import id.co.seldalor.shoop.kelas.LoadingAksesData;
import id.co.seldalor.shoop.kelas.LokasiPlatform;
import id.co.seldalor.shoop.kelas.Modul_Upload;
import id.co.seldalor.shoop.kelas.NotifikasiUpload;
import id.co.seldalor.shoop.kelas.OnAksesData;
import id.co.seldalor.shoop.kelas.PermitStrictMode;
import id.co.seldalor.shoop.kelas.PesanError;
import id.co.seldalor.shoop.kelas.Platform;
import id.co.seldalor.shoop.kelas.Platforms;
import id.co.seldalor.shoop.kelas.Product;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.RoundedImageView;
import id.co.seldalor.shoop.kelas.ScreenSize;
import id.co.seldalor.shoop.kelas.ShowToast;
import id.co.seldalor.shoop.kelas.SocialMediaListener;
import id.co.seldalor.shoop.kelas.StatusAksi;
import id.co.seldalor.shoop.kelas.Store;
import id.co.seldalor.shoop.kelas.StoreFields;
import id.co.seldalor.shoop.kelas.Super;
import id.co.seldalor.shoop.kelas.ThumbnailImage;
import id.co.seldalor.shoop.kelas.TwitterAct;
import id.co.seldalor.shoop.kelas.User;
import id.co.seldalor.shoop.kelas.Utility;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Handles clicks for the done button, the more-details toggle, both header buttons and all eight
 * image slots; right and left are header buttons declared outside this class.
 */
public class SellProduct extends ParentActivity implements View.OnClickListener {
	
	ThumbnailImage thumbnail;
	ScrollView scrollView;
	EditText inputtitle, inputprice, inputdes, inputtag;
	TextView more;
	Button done;
	Spinner currency, kategori, kategori_1,kategori_2, kondisi, nego, prop, 
			kota;
	
	private ImageView icon_fb, icon_tw;
	private FacebookAct fbac;
	private TwitterAct twac;
	private CheckBox fbcb, twcb;
	private LinearLayout fb, tw;
	LinearLayout layout;
	/**
	 * Drawable ids swapped by loggedInFb/loggedOutFb and loggedInTw/loggedOutTw so the icon shows
	 * whether that account is connected.
	 */
	private final int fb_active = R.drawable.icon_fb,
			fb_inactive = R.drawable.icon_fb_grey;
	private final int tw_active = R.drawable.icon_tw,
			tw_inactive = R.drawable.icon_tw_grey;
	ShowToast toaster;
	ViewGroup root_layout;
	/**
	 * img_now is the slot that receives the next image from request 11 in onActivityResult;
	 * clicking a slot makes it current.
	 */
	RoundedImageView img1, img2, img3, img4, img5, img6, img7, img8, img_now;
	String path, namapro, hargapro, despro;
	Product product;
	private GetDetail getDetail;
	View layout_more;
	/**
	 * When true, GetDetail loads the stores that produk_lama was listed in and refills their
	 * fields from that product.
	 */
	boolean reupload = false;
	/**
	 * The three store lists are parallel: index i in each comes from the same stores row.
	 * currency_code is parallel to the currency spinner's positions.
	 */
	ArrayList<String> selected_store = new ArrayList<String>(), platform_store = new ArrayList<String>(),
			currency_code, store_select = new ArrayList<String>();
	/**
	 * One Platform per index of selected_store, created in GetDetail; setProductDulu,
	 * onActivityResult and setEbay index it with the same i as the store lists.
	 */
	Platform store_platform[];
	Utility utility;
	
	Modul_Upload modulUpload;
	int produk_lama = 0;
	InputanTerakhir inputanTerakhir;
	boolean uploading = false;
	
	/**
	 * Passed to the Product as-is; when koordinat_berubah is true they are also saved with a
	 * timestamp through InputanTerakhir.
	 */
	String lat = "", lon = "";
	private String id_propinsi = "";
	boolean koordinat_berubah = false, sudah_buka = false;
	
	/**
	 * The order of this list is the order of the slots in the path string that setPath rebuilds.
	 */
	ArrayList<RoundedImageView> list_image = new ArrayList<RoundedImageView>();
	CekInternet internetChecker;
	FontSize fontSize;
	DialogAddImage dialogAddImage;
	/**
	 * Starts in dp and is converted to pixels in onCreate; request 11 falls back to img1's
	 * measured width if it is 0.
	 */
	int imageSize = 70;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_product);
		
		utility = new Utility(c);
		thumbnail = new ThumbnailImage();
		internetChecker = new CekInternet(this);
		fontSize = new FontSize(this);
		dialogAddImage = new DialogAddImage(this);
		errorMessenger = new PesanError(this);
		// kontek is the activity itself; anonymous listeners and the inner tasks use it as their
		// Context.
		kontek = this;
		
		right.setOnClickListener(this);
		left.setOnClickListener(this);
		
		setJudul("Product Upload");
		root_layout = (ViewGroup) findViewById(R.id.RelativeLayoutProductDetail);
		notif_koneksi = (RelativeLayout) findViewById(R.id.RelativeLayoutAds);
		toaster = new ShowToast(kontek);
		inputanTerakhir = new InputanTerakhir(this);
		// For example, 70 dp at density 3 becomes 210 px, the size used when decoding slot
		// thumbnails.
		imageSize = utility.getPixelByDP(imageSize);
		
		new PermitStrictMode().setPermit();
		
		////////////////////////////////START FORM
		
			//currency
			currency = (Spinner) findViewById(R.id.s_currency);
			// Currency codes and country names come from the same object, so spinner position p
			// maps to currency_code.get(p) in setProductDulu.
			ListCurrencyCode cc_object = new ListCurrencyCode();
			currency_code = cc_object.getCountryCurrency();
			ArrayList<String> country_name = cc_object.getCountryName();
			
			CustomNormalSpinnerAdapter currency_adap = new CustomNormalSpinnerAdapter(kontek, country_name);
			currency.setAdapter(currency_adap);
			
			//category
			kategori = (Spinner) findViewById(R.id.kategorii);
			kategori.setPrompt("Select Category");
			
			kategori_1 = (Spinner) findViewById(R.id.kategori_1);
			kategori_1.setPrompt("Select Sub Category");
			
			kategori_2 = (Spinner) findViewById(R.id.kategori_2);
			kategori_2.setPrompt("Select Sub Category");
	
			
			//condition
			kondisi = (Spinner) findViewById(R.id.kondisi);
			kondisi.setPrompt("Condition");
			// Position 0 ("New") becomes condition "new" in setProductDulu and "1" in
			// setDataSuper; position 1 becomes "second" and "2".
			ArrayList<String> list_kondisi = new ArrayList<String>();
			list_kondisi.add("New");
			list_kondisi.add("Used");
			ArrayAdapter<String> adap_kondisi = new ArrayAdapter<String>(kontek,
					android.R.layout.simple_spinner_item, list_kondisi);
			adap_kondisi
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			kondisi.setAdapter(adap_kondisi);
			
			nego = (Spinner) findViewById(R.id.nego);
			nego.setPrompt("Negoitable");
			
			// Position 0 ("Yes") becomes isNego "1" and super_nego "1"; position 1 becomes "0" and
			// "2".
			ArrayList<String> list_nego = new ArrayList<String>();
			list_nego.add("Yes");
			list_nego.add("No");
			ArrayAdapter<String> adap_nego = new ArrayAdapter<String>(kontek,
					android.R.layout.simple_spinner_item, list_nego);
			adap_nego
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			nego.setAdapter(adap_nego);
			
			prop = (Spinner) findViewById(R.id.provinsi);
			prop.setPrompt("Province");
			
			kota = (Spinner) findViewById(R.id.kota);
			kota.setPrompt("City");
		
		//////////////////////////// Setting image ///////////////////////////////
			Intent intent = getIntent();
			// Must be non-null; it is split on commas below, one path per slot.
			path = intent.getStringExtra("pathimage");
			
			// Four slots fit in a row. Example: width 1080 px with 55 dp of padding at density 3
			// (165 px) gives (1080 - 165) / 4 = 228 px per slot after integer division.
			int width = new ScreenSize(c).getWidth(),
					padding = utility.getPixelByDP(55),
					widthImage = (width - padding) / 4;
			img1 = (RoundedImageView) findViewById(R.id.img1);
			img2 = (RoundedImageView) findViewById(R.id.img2);
			img3 = (RoundedImageView) findViewById(R.id.img3);
			img4 = (RoundedImageView) findViewById(R.id.img4);
			img5 = (RoundedImageView) findViewById(R.id.img5);
			img6 = (RoundedImageView) findViewById(R.id.img6);
			img7 = (RoundedImageView) findViewById(R.id.img7);
			img8 = (RoundedImageView) findViewById(R.id.img8);
			
			int margin = utility.getPixelByDP(5);
			
			// par1 adds a right margin between slots; par2 has none and is used for the last slot
			// of each row (img4 and img8).
			LinearLayout.LayoutParams par1 = new LinearLayout.LayoutParams(widthImage, widthImage, 1);
		    par1.setMargins(0, 0, margin, 0);
		    
			LinearLayout.LayoutParams par2 = new LinearLayout.LayoutParams(widthImage, widthImage, 1);

			img1.setLayoutParams(par1);
			img2.setLayoutParams(par1);
			img3.setLayoutParams(par1);
			img4.setLayoutParams(par2);
			img5.setLayoutParams(par1);
			img6.setLayoutParams(par1);
			img7.setLayoutParams(par1);
			img8.setLayoutParams(par2);
			
			img_now = img1;
			list_image.add(img1);
			list_image.add(img2);
			list_image.add(img3);
			list_image.add(img4);
			list_image.add(img5);
			list_image.add(img6);
			list_image.add(img7);
			list_image.add(img8);
			
			// Slots 5 to 8 are shown only for premium users; setPath skips hidden slots, so their
			// tags never reach the uploaded path.
			if(Constants.is_premium()){
				img5.setVisibility(View.VISIBLE);
				img6.setVisibility(View.VISIBLE);
				img7.setVisibility(View.VISIBLE);
				img8.setVisibility(View.VISIBLE);
			}
			
			for (int j = 0; j < list_image.size(); j++) {
				list_image.get(j).setOnClickListener(this);
			}
			
			// Each path goes into slot m in order and is kept as the slot's tag so setPath can
			// rebuild the string; more than eight entries would run past list_image.
			String x_path[] = path.split(",");
			for (int m = 0; m < x_path.length; m++) {
				RoundedImageView iv = list_image.get(m);
				Bitmap bmp = thumbnail.loadBitmap(x_path[m], imageSize, imageSize);
				iv.setImageBitmap(bmp);
				iv.setTag(x_path[m]);
			}
			
		//////////////////////////// View Form //////////////////////////////////
			layout = (LinearLayout) findViewById(R.id.LinearLayout04);
			
			inputtitle = (EditText) findViewById(R.id.ETtitle);
			more = (TextView) findViewById(R.id.more_detail);
			layout_more = findViewById(R.id.layout_more_detail);
			more.setOnClickListener(this);
		
			
			scrollView = (ScrollView) findViewById(R.id.ScrollView01);
			
			// With FOCUS_BEFORE_DESCENDANTS and focusable set, the scroll view takes the initial
			// focus instead of the first EditText.
			scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
	        scrollView.setFocusable(true);
	        scrollView.setFocusableInTouchMode(true);
	        
	        // hide the soft keyboard when the form is scrolled or touched
	        scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) kontek.getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Returning false lets the touch reach the scroll view, so scrolling still works
				// after the keyboard is hidden.
				return false;
			}
	        });
			
			inputprice = (EditText) findViewById(R.id.ETprice);
			inputdes = (EditText) findViewById(R.id.ETdescription);
			inputtag = (EditText) findViewById(R.id.ETag);
			// A product copied from a web search (Search) comes with its title, price, tags and description.
			if(Constants.from_search){
				inputtitle.setText(Constants.title_produk_search);
				inputprice.setText(Constants.price_produk_search);
				inputtag.setText(Constants.tag_produk_search);
				inputdes.setText(Constants.desc_produk_search);
			}
			
	        
			done = (Button) findViewById(R.id.Bdoneproductdetail);
			done.setVisibility(View.VISIBLE);
			done.setBackgroundResource(Res.getInstance(c).getButtonBottom());
			
			DatabaseHandler db = DatabaseHandler.getInstance(c);
			// The user's province id; opening More details selects the matching province spinner
			// entry.
			id_propinsi = db.getIdPropinsi(User.id_lokasi);
			// The user's connected stores (status 1), each getting its own field set in GetDetail.
			Cursor cs = db.getStores();
			while (cs.moveToNext()) {
				// Rows are used only when column 4 is 1. Columns 0, 1 and 2 go into the three
				// parallel lists together, so their indexes stay aligned.
				if(cs.getInt(4) == 1){
					platform_store.add(cs.getString(0));
					selected_store.add(cs.getString(1));
					store_select.add(cs.getString(2));
				}
			}
			cs.close();
			db.close();
		
		/////////////////////// twitter dan facebook ///////////////////////////
			fbcb = (CheckBox) findViewById(R.id.fbcb);
			twcb = (CheckBox) findViewById(R.id.twcb);
			
	        fb = (LinearLayout) findViewById(R.id.share_fb);
	        tw = (LinearLayout) findViewById(R.id.share_tw);
	        
	        icon_fb = (ImageView) fb.findViewById(R.id.icon_fb);
	        icon_tw = (ImageView) tw.findViewById(R.id.icon_tw);
	        
	        // The listeners below check the share box and switch the icon when login succeeds, and
	        // clear both on logout.
	        twac = new TwitterAct((Activity) c);
	        fbac = new FacebookAct((Activity) c);
	        
	        twac.setListener(new SocialMediaListener() {
				
				
				@Override
				public void onFailed() {
					toaster.show_short("Error occured");
				}
				
				@Override
				public void onLoggedOut() {
					loggedOutTw();
					toaster.show_short("Disconnected from twitter");
				}
				
				@Override
				public void onLoggedIn() {
					loggedInTw();
					toaster.show_short("Connected with twitter");
				}
			});
	        
	        fbac.setListener(new SocialMediaListener() {
				
				@Override
				public void onLoggedOut() {
					loggedOutFb();
					toaster.show_short("Disconnected from facebook");
				}
				
				@Override
				public void onLoggedIn() {
					loggedInFb();
					toaster.show_short("Connected with facebook");
				}
				
				@Override
				public void onFailed() {
					toaster.show_short("Error occured");
				}
			});
	        
	        // When logged in, tapping the row only toggles the box; otherwise it starts a login if
	        // online, and the onLoggedIn callback then checks the box.
	        fb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(fbac.is_logged_in()){
						fbcb.toggle();
					}else{
						if(internetChecker.isOnLine()){
							fbac.doLogin();
						}else{
							toaster.show_short("No internet connection");
						}
						
					}
				}
			});
	        
	        tw.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(twac.is_logged_in()){
						twcb.toggle();
					}else{
						if(internetChecker.isOnLine()){
							twac.doLogin();
						}else{
							toaster.show_short("No internet connection");
						}
					}
				}
			});
	        
	        // A connected account starts with its share box checked, so sharing happens unless the
	        // user unticks it.
	        if(fbac.is_logged_in()){
	        	loggedInFb();
	        }else{
	        	loggedOutFb();
	        }
	        
	        if(twac.is_logged_in()){
	        	loggedInTw();
	        }else{
	        	loggedOutTw();
	        }
			done.setOnClickListener(this);
		
		////////////////////////////END FORM////////////////////////////////////
	        
	        cekInternet();
	        getDetail = new GetDetail();
	        // Runs on the thread pool so it does not queue behind other AsyncTasks on the serial
	        // executor.
	        getDetail.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	RelativeLayout notif_koneksi;
	PesanError errorMessenger;
	
	/**
	 * Adds the offline banner only when the container is empty, so repeated calls don't stack it,
	 * and removes it once a connection is back.
	 */
	private void cekInternet(){
		if(!internetChecker.isOnLine()){
        	if(notif_koneksi.getChildCount() == 0){
        		notif_koneksi.addView(tof.getTulisan());
        	}
        }else{
        	if(notif_koneksi.getChildCount() > 0){
        		notif_koneksi.removeAllViews();
        	}
        }
	}
	
	private void loggedOutFb(){
		fbcb.setChecked(false);
		icon_fb.setImageResource(fb_inactive);
	}
	
	private void loggedInFb(){
		fbcb.setChecked(true);
		icon_fb.setImageResource(fb_active);
	}
	
	private void loggedOutTw(){
		twcb.setChecked(false);
		icon_tw.setImageResource(tw_inactive);
	}
	
	private void loggedInTw(){
		twcb.setChecked(true);
		icon_tw.setImageResource(tw_active);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate already ran cekInternet, so the first resume skips it; later resumes check
		// again.
		if(first){
			first = false;
		}else{
			cekInternet();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling a running GetDetail means onCancelled runs instead of onPostExecute, so the
		// detached store views are never attached.
		if(getDetail != null)
			if(getDetail.getStatus() == AsyncTask.Status.RUNNING)
				getDetail.cancel(true);
	}
	
	AlertDialog.Builder alertDialog;
	/**
	 * Built once on the first back press and reused; the null negative listener makes NO just
	 * close the dialog.
	 */
	private void makeDialogCancelListing(){
		alertDialog = new AlertDialog.Builder(c);
		alertDialog.setIcon(R.drawable.delete);
		String title = "Cancel Listing ...", msg = "Are you sure you want to cancel your listing? Photos and details will not be saved",
               no = "NO", yes = "YES";
		alertDialog.setTitle(title);

		alertDialog.setMessage(msg);

		alertDialog.setNegativeButton(no, null);

		alertDialog.setPositiveButton(yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SellProduct.this.aa.finishThis();
					}
				});
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean result = false;
	    // Back is always consumed and asks for confirmation instead of leaving at once.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        tampilkanDialogBack();
	        result = true;
	    } else {
	        result = super.onKeyDown(keyCode, event);
	    }

	    return result;
	    
	}
	
	private void tampilkanDialogBack(){
		if(alertDialog == null){
    		makeDialogCancelListing();
    	}
		alertDialog.show();
	}

	/**
	 * Called right after Upload_produk is started, without waiting for it to finish.
	 */
	public void afterUpload(){
		
		if(Constants.new_user){
			toHome(true);
		}else{
			toHome(false);
		}
	}
	
	private void toHome(boolean awal_masuk){
		aa.finishThis();
	}
	

	/**
	 * Runs on the Upload_produk worker thread and reads widget state directly. The category id
	 * comes from the deepest visible level; for example, with kategori_2 shown it is id_cat2 at
	 * kategori_2's position. The Product, and the Store list built from checked Platforms, are
	 * handed to modulUpload, which must already exist.
	 */
	public void setProductDulu(int status_upload){
		
		String id_kate;
		namapro = inputtitle.getText().toString();
		hargapro = inputprice.getText().toString();
		
		if(kategori_2.isShown()){
			id_kate = id_cat2.get(kategori_2.getSelectedItemPosition());
		}else if(kategori_1.isShown()){
			id_kate = id_cat1.get(kategori_1.getSelectedItemPosition());
		}else{
			id_kate = id_cat.get(kategori.getSelectedItemPosition());
		}
	
		product = new Product();
		product.setImage(path);
		product.setStatus(status_upload);
		product.setLatLon(lat, lon);
		product.setTitle(namapro);
		product.setPrice(hargapro);
		product.setIdCat(id_kate);
		product.setCurrency(currency_code.get(currency.getSelectedItemPosition()));
		
		String tag;
		// Empty tag and description become a single space rather than an empty string.
		if(TextUtils.isEmpty(inputtag.getText().toString())){
			tag = " ";
		}else{
			tag = inputtag.getText().toString();
		}
		
		
		if(TextUtils.isEmpty(inputdes.getText().toString())){
			despro = " ";
		}else{
			despro = inputdes.getText().toString();
		}
		
		// isShown is true only when the detail block and its ancestors are visible; when it is
		// hidden the fixed defaults below apply, including the user's own location.
		if(layout_more.isShown()){
			// Stores the raw tag text, which may be empty, unlike the " " placeholder used for the
			// product.
			Constants.tag_product = inputtag.getText().toString();
			product.setDesc(despro);
			String isnego = nego.getSelectedItemPosition() == 0? "1" : "0";
			product.setIsNego(isnego);
			
			String kon = kondisi.getSelectedItemPosition() == 0? "new" : "second";
			product.setCondition(kon);
			
			product.setIdLoc(id_kota.get(kota.getSelectedItemPosition()));
			product.setTag(tag);
		}else{
			product.setDesc(" ");
			product.setIsNego("0");
			product.setCondition("new");
			product.setIdLoc(User.id_lokasi);
			product.setTag(" ");
			Constants.tag_product = " ";
		}
		
		if(koordinat_berubah){
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			inputanTerakhir.setLatLonTime(lat, lon, f.format(new Date()));
		}
		
		DatabaseHandler db = DatabaseHandler.getInstance(c);
		// Saves the chosen currency's spinner position, as a string, against the user's phone.
		db.updatecurrencyPhone(User.phone, String.valueOf(currency.getSelectedItemPosition()));
		db.close();
		
		
		
		//////////////////////////setting store fields
		ArrayList<Store> store_list = new ArrayList<Store>();
		
		if(selected_store.size() > 0){
			for (int i = 0; i < selected_store.size(); i++) {
				// Each store gets its own try, so a store whose Platform is missing or throws is
				// skipped and the rest are still added.
				try {
					Log.d("id_platform = " + store_platform[i].id_platform, store_platform[i].id_store + " -- " + store_platform[i].nama_store);
					 if(store_platform[i].isChecked()){
						 Log.d("OK", "OK");
						 // The store id and platform id are parsed from the parallel lists at the
						 // same index as the Platform.
						 Store store = new Store(Integer.parseInt(selected_store.get(i)), store_select.get(i), 
								 Integer.parseInt(platform_store.get(i)));
					
						 	ArrayList<String> param_val = store_platform[i].getValueParams(),
						 			param_nam = store_platform[i].getParam();
							// The parameter names and values are paired by index, one StoreFields
							// each.
							for (int j = 0; j < param_nam.size(); j++) {
								String param_name = param_nam.get(j);
								Log.e("param_name", param_name);
								String param_value = param_val.get(j);
								Log.e("param_value", param_value);
								StoreFields fields = new StoreFields(param_name, 
										param_value);
								store.addStoreFields(fields);
							}
							store_list.add(store);
					}else{
						Log.d("GAK", "GAK");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		
		modulUpload.setProduct(product);
		modulUpload.setStore(store_list);
	}
	
	
	/**********************************************************************
	  		CAPTUE IMAGE
	  **********************************************************************/	
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK){
			// Result of the Kategori_Ebay picker started by setEbay; every store with platform id
			// 6 gets the same data, with its own store id added.
			if(requestCode == 3){
				for (int i = 0; i < store_platform.length; i++) {
					if(Integer.parseInt(platform_store.get(i)) == 6){
						data.putExtra(TAG_IDSTORE, Integer.parseInt(selected_store.get(i)));
						store_platform[i].setEbayValueKategori(data);
					}
				}
				
			}else if(requestCode == PICK_CONTENT || requestCode == TAKE_PICTURE){
				
				// ImageResult handles both camera and gallery results; on success the new image's
				// path is passed to CropPersegi.
				final ImageResult imageResult = new ImageResult(this);
				imageResult.setAksiLain(new StatusAksi() {
					
					@Override
					public void onSuccess() {
						utility.CropPersegi(imageResult.getPath());
					}
					
					@Override
					public void onFailure() {
						
					}
				});
				
				//requestCode, resultCode, data, uri, allow_crop
				imageResult.resultTakePict(requestCode, resultCode, data, dialogAddImage.getUri(), false);
				
			}else if(requestCode == 11){
				try {
					String new_path = data.getStringExtra("image-path");
					if(imageSize == 0){
						imageSize = img1.getWidth();
					}
					
					Bitmap bmp = thumbnail.loadBitmap(new_path, imageSize, imageSize);
					
					img_now.setImageBitmap(bmp);
					img_now.setTag(new_path);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else if(requestCode == SHARE_TWITTER){
				String token = data.getStringExtra("oauth_token");
				String token_secret =  data.getStringExtra("oauth_token_secret");
				twac.updateTokenServer(token, token_secret);
			}else if(requestCode == FACEBOOK_ID){
					// The Facebook session only sees the result when there is data; setDataFB then
					// runs with false.
					if( data != null ){
					    Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
					    fbac.setDataFB(false);
					}
			}else if(requestCode == EBAY){
				// The store id comes back as a string; only the first Platform with that store id
				// gets the category.
				String isi = data.getStringExtra(TAG_IDSTORE);
				if(isi != null){
					int id_toko = Integer.parseInt(isi);
					stop:
					for (int i = 0; i < store_platform.length; i++) {
						if(store_platform[i].get_id_store() == id_toko){
							store_platform[i].setEbayValueKategori(data);
							break stop;
						}
					}
				}
				
			}else if(requestCode == ITEM_EBAY){
				// Same lookup as EBAY, but passes the item result to setEbayValueItem.
				String isi = data.getStringExtra(TAG_IDSTORE);
				if(isi != null){
					int id_toko = Integer.parseInt(isi);
					stop:
					for (int i = 0; i < store_platform.length; i++) {
						if(store_platform[i].get_id_store() == id_toko){
							store_platform[i].setEbayValueItem(data);
							break stop;
						}
					}
				}
			}
		}
		
	}
	
	//variabel on create
	Context kontek;
	/**
	 * Each list holds the ids for the matching spinner's positions: id_cat for kategori, id_cat1
	 * and id_cat2 for the sub levels, id_prop for prop and id_kota for kota. The listeners replace
	 * id_cat1, id_cat2 and id_kota with new lists on each selection.
	 */
	ArrayList<String> id_cat = new ArrayList<String>(), id_cat1 = new ArrayList<String>(), 
			id_cat2 = new ArrayList<String>(), id_kota = new ArrayList<String>(), 
			id_prop = new ArrayList<String>(); 
	
	/**
	 * Loads the top-level categories (parent "0") into kategori and wires the three-level cascade.
	 * Two category ids are shown under fixed labels instead of their stored names.
	 */
	private void setActSuperKategori(){
		if(kategori != null){
			new Super(kontek).getSuperCategory(null);
			ArrayList<String> x = new ArrayList<String>();
			
			DatabaseHandler db = DatabaseHandler.getInstance(c);
			
			Cursor cursor = db.getSuperKategori("0", true);
			while (cursor.moveToNext()) {
				String nama = cursor.getString(1);
				int id_cat_int = Integer.parseInt(cursor.getString(0));
				if(id_cat_int == 33){
					nama = "Gadget";
				}else if(id_cat_int == 106){
					nama = "Games";
				}
				id_cat.add(cursor.getString(0));
				x.add(nama);
			}
			cursor.close();
			db.close();
			
			ArrayAdapter<String> adap = new ArrayAdapter<String>(kontek,
					android.R.layout.simple_spinner_item, x);
			adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			kategori.setAdapter(adap);
			
			kategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
				
				// Loads the children of the chosen category into kategori_1. If there are none, or
				// the lookup throws, both lower levels are hidden and this category goes to
				// cekMapping as the final choice.
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					try {
						ArrayList<String> x = new ArrayList<String>();
						id_cat1 = new ArrayList<String>();
						
						DatabaseHandler db = DatabaseHandler.getInstance(kontek);
						
						Cursor cursor = db.getSuperKategori(id_cat.get(pos), true);
						while (cursor.moveToNext()) {
							id_cat1.add(cursor.getString(0));
							x.add(cursor.getString(1));
						}
						cursor.close();
						db.close();
						
						if(id_cat1.size() > 0){
							ArrayAdapter<String> adap = new ArrayAdapter<String>(kontek,
									android.R.layout.simple_spinner_item, x);
							adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							kategori_1.setAdapter(adap);
							kategori_1.setVisibility(View.VISIBLE);
						}else{
							kategori_1.setVisibility(View.GONE);
							kategori_2.setVisibility(View.GONE);
							cekMapping(id_cat, pos);
							Log.d("kat1", "kat1");
						}
					} catch (Exception e) {
						e.printStackTrace();
						kategori_1.setVisibility(View.GONE);
						kategori_2.setVisibility(View.GONE);
						cekMapping(id_cat, pos);
					}
					
				}
			});
			
			kategori_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
				
				// Same as the level above, one step down: no children means this level is the
				// final choice.
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos,
						long id) {
					try {
						ArrayList<String> x = new ArrayList<String>();
						
						id_cat2 = new ArrayList<String>();
						
						DatabaseHandler db = DatabaseHandler.getInstance(kontek);
						
						Cursor cursor = db.getSuperKategori(id_cat1.get(pos), true);
						while (cursor.moveToNext()) {
							id_cat2.add(cursor.getString(0));
							x.add(cursor.getString(1));
						}
						cursor.close();
						db.close();
						if(id_cat2.size() > 0){
							ArrayAdapter<String> adap = new ArrayAdapter<String>(kontek,
									android.R.layout.simple_spinner_item, x);
							adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							kategori_2.setAdapter(adap);
							kategori_2.setVisibility(View.VISIBLE);
						}else{
							kategori_2.setVisibility(View.GONE);
							cekMapping(id_cat1, pos);
							Log.d("kat 2", "kat 2");
						}
					} catch (Exception e) {
						e.printStackTrace();
						kategori_2.setVisibility(View.GONE);
						cekMapping(id_cat1, pos);
					}
					
				}
			});
			
			kategori_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					// The third level has no children to load, so every selection here is final.
					cekMapping(id_cat2, pos);
					Log.d("kat 3", "kat 3");
				}
			});
		}
	}
	
	/**
	 * Records the chosen category and asks the database which of the user's platforms have no
	 * mapping for it. Example: ids "6" and "9" give a two-line toast and skip setEbay; ids outside
	 * the five listed add no line.
	 */
	private void cekMapping(ArrayList<String> idsc, int pos){
		id_super_kategori = idsc.get(pos);
		DatabaseHandler db = DatabaseHandler.getInstance(c);
		ArrayList<String> list_platform = db.getPlatformGakAdaKategori(platform_store, idsc.get(pos));
		db.close();
		
		boolean ebay_ok = true;
		
		String t_a = "";
		for (int i = 0; i < list_platform.size(); i++) {
			int ke_berapa = Integer.parseInt(list_platform.get(i));
			if(ke_berapa == 6){
				t_a += "\nEbay";
				ebay_ok = false;
			}else if(ke_berapa == 7){
				t_a += "\nKaskus";
			}else if(ke_berapa == 9){
				t_a += "\nTokobagus";
			}else if(ke_berapa == 12){
				t_a += "\nIndowebster";
			}else if(ke_berapa == 14){
				t_a += "\nBukalapak";
			}
		}
		Log.d("size a", String.valueOf(list_platform.size()));
		Log.d("t ae", t_a);
		if(!TextUtils.isEmpty(t_a))
			toaster.show("This category isn't available yet in:" + t_a);
		if(ebay_ok)
			setEbay();
	}
	
	/**
	 * Loads provinces (parent "0") into prop; choosing one loads its cities into kota and selects
	 * the city equal to the user's location, if any.
	 */
	private void setActSuperLokasi(){
		if(prop != null){
			new Super(kontek).getSuperLokasi(null);
			ArrayList<String> x = new ArrayList<String>();
			
			DatabaseHandler db = DatabaseHandler.getInstance(c);
			
			Cursor cursor = db.getSuperLokasi("0", false);
			while (cursor.moveToNext()) {
				id_prop.add(cursor.getString(0));
				x.add(cursor.getString(1));
			}
			cursor.close();
			db.close();
			
			ArrayAdapter<String> adap = new ArrayAdapter<String>(kontek,
					android.R.layout.simple_spinner_item, x);
			adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			prop.setAdapter(adap);
			
			prop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					try {
						ArrayList<String> x = new ArrayList<String>();
						id_kota = new ArrayList<String>();
						
						DatabaseHandler db = DatabaseHandler.getInstance(kontek);
						
						Cursor cursor = db.getSuperLokasi(id_prop.get(pos), false);
						while (cursor.moveToNext()) {
							id_kota.add(cursor.getString(0));
							x.add(cursor.getString(1));
						}
						cursor.close();
						db.close();
						
						if(id_kota.size() > 0){
							ArrayAdapter<String> adap = new ArrayAdapter<String>(kontek,
									android.R.layout.simple_spinner_item, x);
							adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							kota.setAdapter(adap);
							kota.setVisibility(View.VISIBLE);
							
							// The stop flag ends the scan at the first matching city.
							boolean stop = false;
							for (int i = 0; i < id_kota.size(); i++) {
								if(!stop){
									if(id_kota.get(i).equalsIgnoreCase(User.id_lokasi)){
										stop = true;
										kota.setSelection(i);
									}
								}else{
									break;
								}
							}
						}else{
							kota.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						kota.setVisibility(View.GONE);
					}
					
				}
			});
		}
	}
	
	/**
	 * Spinners fire onItemSelected for their first position once an adapter is set, so the first
	 * cekMapping reaches setEbay without any user action.
	 */
	boolean baru_buka = true;
	/**
	 * Keys used both as intent extras and as JSON field names; in the server response each field
	 * is an object whose "#text" member holds the value.
	 */
	final String TAG_PARENT_ID = "CategoryParentID", TAG_TEXT = "#text", TAG_ID = "CategoryID", 
			TAG_AUTOPAY = "AutoPayEnabled", TAG_NAME = "CategoryName", TAG_BESTOFFER = "BestOfferEnabled", 
			TAG_ISLEAF = "LeafCategory", TAG_LEVEL = "CategoryLevel", TAG_IDSTORE = "ebay_id_store";
	private String id_store_ebay = "", id_kategori_ebay = "", id_super_kategori = "";
	/**
	 * Works only when online and one of the user's stores has platform id 6. It refreshes the
	 * category mapping and reads the mapped id for platform 6. A non-leaf category opens the
	 * Kategori_Ebay picker (result code 3); otherwise the category details are loaded in the
	 * background and given to every such store's Platform.
	 */
	private void setEbay(){
		if(internetChecker.isOnLine()){
			Platforms platforms = new Platforms();
			if(platforms.isEbaySelected(platform_store)){
				// the first call only marks the form as opened
				if(!baru_buka){
				setSuperKategori();
				String[] super_kategori = new Super(kontek).get_mapping_id_kategori(6);
				
					if(super_kategori.length > 0){
						boolean leaf_category = true;
						id_kategori_ebay = super_kategori[0];
						
						// Uses the first store with platform id 6.
						for (int i = 0; i < platform_store.size(); i++) {
							if(Integer.parseInt(platform_store.get(i)) == 6){
								id_store_ebay = selected_store.get(i);
								break;
							}
						}
						
						// Example: a mapping of {"123","1"} opens the picker; {"123"} or
						// {"123","0"} fills the fields automatically.
						if(super_kategori.length > 1 && super_kategori[1].equalsIgnoreCase("1")){
							leaf_category = false;
						}
						
						if(leaf_category){
							LoadingAksesData ebay_load = new LoadingAksesData(kontek, "Please wait..", true);
							ebay_load.setOnAksesData(new OnAksesData() {
								
								// Defaults sent on if both the cache lookup and the server call
								// fail, since onPostExecute still runs after the exception is
								// caught.
								String leaf = "false", autopay = "false", bestoffer = "false", nama_kategori = "", id_parent_kategori = "";
								int level = 1;
								
								@Override
								public void onPreExecute() {
									
								}
								
								@Override
								public void onPostExecute() {
									try {
										Intent data = new Intent();
										
										data.putExtra(TAG_AUTOPAY, autopay);
										data.putExtra(TAG_BESTOFFER, bestoffer);
										data.putExtra(TAG_PARENT_ID, id_parent_kategori);
										
										data.putExtra(TAG_NAME, nama_kategori);
										data.putExtra(TAG_ID, id_kategori_ebay);
										data.putExtra(TAG_LEVEL, level + "");
										
										for (int i = 0; i < store_platform.length; i++) {
											if(Integer.parseInt(platform_store.get(i)) == 6){
												data.putExtra(TAG_IDSTORE, Integer.parseInt(selected_store.get(i)));
												store_platform[i].setEbayValueKategori(data);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								@Override
								public void onDoInBackground() throws UnknownHostException {
									try {
										DatabaseHandler db = DatabaseHandler.getInstance(c);
										// A cached row supplies parent (column 1), name (2), level
										// (3), autopay (4), best offer (5) and leaf (6) without a
										// network call.
										Cursor cur = db.getDetailKategori_ebay(id_kategori_ebay);
										if(cur.moveToNext()){
											nama_kategori = cur.getString(2);
											id_parent_kategori = cur.getString(1);
											level = Integer.parseInt(cur.getString(3));
											bestoffer = cur.getString(5);
											leaf = cur.getString(6);
											autopay = cur.getString(4);
										}else{
											// On a cache miss the category is fetched with the
											// phone, store id and category id. The three optional
											// flags keep their defaults when absent; a missing
											// name, parent or level throws, so nothing is cached.
											List<NameValuePair> params = new ArrayList<NameValuePair>();
											params.add(new BasicNameValuePair("phone", User.phone));
											params.add(new BasicNameValuePair("id_store", id_store_ebay + ""));
											params.add(new BasicNameValuePair("parentID", id_kategori_ebay));
											
											JSONParser jParser = new JSONParser();
											String url = "https://api.seller.example/app/api/v2/store/get_categories"; 
											
											JSONObject j = jParser.makeHttpRequest(url, "GET", params).getJSONObject("categories");
											if(j.has(TAG_ISLEAF)){
												leaf = j.getJSONObject(TAG_ISLEAF).getString(TAG_TEXT);
											}
											
											if(j.has(TAG_AUTOPAY)){
												autopay = j.getJSONObject(TAG_AUTOPAY).getString(TAG_TEXT);
											}
											
											if(j.has(TAG_BESTOFFER)){
												bestoffer = j.getJSONObject(TAG_BESTOFFER).getString(TAG_TEXT);
											}
											
											
											nama_kategori = j.getJSONObject(TAG_NAME).getString(TAG_TEXT);
											id_parent_kategori = j.getJSONObject(TAG_PARENT_ID).getString(TAG_TEXT);
											level = Integer.parseInt(j.getJSONObject(TAG_LEVEL).getString(TAG_TEXT));
											
											// Caches the fetched category so the next selection of
											// it is read from the database.
											db.addKategori_ebay(id_kategori_ebay, nama_kategori, id_parent_kategori, 
													level, autopay, bestoffer, leaf, level, id_kategori_ebay);
										}
										db.close();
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
							
							// Plain execute when Constants.is_under_HC() is true, otherwise the
							// thread-pool executor.
							if(Constants.is_under_HC()){
								ebay_load.execute();
							}else{
								ebay_load.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						}else{
							Intent intent = new Intent(kontek, Kategori_Ebay.class);
							intent.putExtra(TAG_IDSTORE, id_store_ebay);
							intent.putExtra(TAG_PARENT_ID, id_kategori_ebay);
							intent.putExtra(TAG_LEVEL, -1);
							aa.startForwardForResult(intent, 3);
						}
				}
				}else{
					baru_buka = false;
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
			// Upload is only attempted when online; otherwise a connection-required message is
			// shown.
			if(v == done || v == right){
				//done and publish
				if(internetChecker.isOnLine()){
					upload();
				}else{
					errorMessenger.showMessageButuhKoneksi();
				}
			}else if(v == more){
				if(layout_more.isShown()){
					layout_more.setVisibility(View.GONE);
					more.setText("More details");
				}else{
					// Opening the details selects the user's province; that selection's listener
					// then loads its cities and selects the user's city.
					boolean stop = false;
					for (int j = 0; j < id_prop.size(); j++) {
						if(!stop){
							if(id_prop.get(j).equalsIgnoreCase(id_propinsi)){
								prop.setSelection(j);
								stop = true;
							}
						}else{
							break;
						}
					}
					layout_more.setVisibility(View.VISIBLE);
					more.setText("Less details");
				}
				Log.d("iki tag", "iki tag " + inputtag.isShown());
			}else if(v == img1 || v == img2 || v == img3 
					|| v == img4 || v == img5 || v == img6 
					|| v == img7 || v == img8){
				
				anima.loadAnimation(v);
				// The next image from the add-image dialog goes into this slot.
				img_now = (RoundedImageView) v;
				dialogAddImage.hideBrowseButton(true);
				dialogAddImage.showDialog();
				
			}else if(v == left){
				tampilkanDialogBack();
			}
	}
	
	private void upload(){
		// Requires every field in the form to be filled and the tag to be at most 20 characters
		// (21 is rejected).
		if(new CheckBlankField().is_no_blank_field(root_layout)){
			if(inputtag.getText().toString().length() <=20 ){
				setPath();
				// When from_draft is true and edit_draft is false, nothing is uploaded and no
				// message is shown.
				if(!Constants.from_draft || Constants.edit_draft){
					uploadProduk();
					toaster.show("Uploading product..");
					afterUpload();
				}
			}else{
				toaster.show("Tags cannot be more than 20 characters");
			}
			
		}else{
			toaster.show("Please Insert Blank Field");
		}
	}
	
	/**
	 * Joins the tags of visible slots in slot order. Example: slot 1 "/a.jpg", slot 2 with no tag
	 * (its exception is swallowed), slot 3 "/b.jpg" gives ",/a.jpg,/b.jpg", then the leading comma
	 * is removed to leave "/a.jpg,/b.jpg".
	 */
	private void setPath(){
		path = "";
		for (int i = 0; i < list_image.size(); i++) {
			RoundedImageView iv = list_image.get(i);
			if(iv.isShown()){
				try {
					String x_path = iv.getTag().toString();
					if(!TextUtils.isEmpty(x_path)){
						path = path + "," + x_path;
					}
				} catch (Exception e) {
				}
			}
		}
		
		path = path.replaceFirst(",", "");
	}

	/**
	 * Builds the per-store field views into a detached layout on a worker thread and attaches it
	 * in onPostExecute on the UI thread. Cancelling the progress dialog cancels the task, and
	 * store_platform may then be only partly filled.
	 */
	class GetDetail extends AsyncTask<String, Integer, String> {
		CustomProgressDialog pDialog;
		private int last_store[];
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pDialog = new CustomProgressDialog(SellProduct.this);
			pDialog.setMessage("Loading store fields..");
			pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		        @Override
		        public void onCancel(DialogInterface dialog) {
			           GetDetail.this.cancel(true);
			    }
		    });
			pDialog.show();
		}
		
		@Override
	    protected void onCancelled() {
	        super.onCancelled();
	        toaster.show("Store fields not loaded all");
	    }
		
		LinearLayout storeLayout = new LinearLayout(kontek);
		
		@Override
		protected String doInBackground(String... args) {
			try {
				// Gives the worker thread a Looper; on a reused pool thread that already has one,
				// prepare throws and the empty catch ignores it.
				Looper.prepare();
			} catch (Exception e) {}
			
			try {
				if(reupload){
					DatabaseHandler db = DatabaseHandler.getInstance(c);
					// Ids of the stores that produk_lama was listed in, read by
					// store_selected_before.
					last_store = db.getStoreContainsProduct(produk_lama);
					db.close();
				}
			} catch (Exception e) {
			}
				
			try {
				storeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				storeLayout.setOrientation(LinearLayout.VERTICAL);
				if(selected_store.size() > 0){
					// Sized for every store; a cancel part-way leaves later entries null, which
					// setProductDulu's per-store try skips.
					store_platform = new Platform[selected_store.size()];
					for (int i = 0; i < selected_store.size(); i++) {
						if(isCancelled()){
							break;
						}else{
							Platform platform = new Platform(kontek, 
									Integer.parseInt(selected_store.get(i)), 
									store_select.get(i), 
									Integer.parseInt(platform_store.get(i)));
							
							store_platform[i] = platform;
							storeLayout.addView(platform.getLayout());
							
							// A store used by the earlier product gets its field values refilled
							// from that product.
							if(reupload && store_selected_before(Integer.parseInt(selected_store.get(i)))){
								boolean upload_ulang = true;
								platform.setValueParam(produk_lama, upload_ulang);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * Linear search of last_store; returns true at the first match.
		 */
		private boolean store_selected_before(int store_now){
			boolean stop = false;
			for (int i = 0; i < last_store.length; i++) {
				if(!stop){
					if(last_store[i] == store_now){
						stop = true;
					}
				}else{
					break;
				}
			}
			
			return stop;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			try {
				// Attaching the store layout here keeps view-tree changes on the UI thread.
				layout.addView(storeLayout);
				
				if(kategori != null){
					// Filling the category and location spinners here makes their first automatic
					// selections run after store_platform exists.
					setActSuperKategori();
				}
				
				if(prop != null){
					setActSuperLokasi();
				}
				// A product copied from Search opens its details, so its description and tags are sent.
				if(Constants.from_search && layout_more.getVisibility() != View.VISIBLE)
					more.performClick();
				
				Platforms platforms = new Platforms();
				if(platforms.isEbaySelected(platform_store)){
					toaster.show_short("For Ebay, make sure you have paypal account");
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
				toaster.show("Error occured when getting data..");
			}
			// Runs after the try, so the dialog closes even when setup fails.
			pDialog.dismiss();
		}
	}
	
	public class Upload_produk extends AsyncTask<String, String, String> {
		boolean error = false;

		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		/**
		 * Any exception while building or uploading the product, including missing store fields,
		 * sets error. Status 2 is passed to setProductDulu.
		 */
		protected String doInBackground(String... params) {
			try {
				modulUpload = new Modul_Upload(kontek);
				setProductDulu(2);
				modulUpload.doUpload_v2();
			} catch (Exception e) {
				e.printStackTrace();
				error = true;
			}
			
			return null;
		}

		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			if(!error){
				int status_upload = modulUpload.getStatusUpload();
				// Sharing is attempted only when the upload status is 1 and at least one share box
				// is checked; the notification below is shown in every non-error case.
				if(status_upload == 1){
					if(fbcb.isChecked() || twcb.isChecked()){
						AsyncProcess asyncProcess = new AsyncProcess(c, "", false);
						asyncProcess.showProgressDialog(false);
						asyncProcess.setOnAksesData(new OnAksesData() {
							
							JSONObject jsonResponse;
							
							@Override
							public void onPreExecute() {
								toaster.show("Sharing uploaded product..");
								
							}
							
							@Override
							public void onPostExecute() {
								try {
									// optInt defaults to 0, so a missing status or a null response
									// counts as a failed share.
									if(jsonResponse != null && jsonResponse.optInt("status", 0) == 1){
										toaster.show_short("Product shared on your social account");
									}else{
										toaster.show_short("Getting error when sharing, please try again later");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
							
							@Override
							public void onDoInBackground() throws UnknownHostException {
								jsonResponse = null;
								
								AksesDataServer aksesDataServer = new AksesDataServer();
								// Sends the product's server id, plus a "1" flag for each network
								// whose box is checked.
								aksesDataServer.addParam("id_product", modulUpload.getIdProdukServer());
								if(fbcb.isChecked()){
									aksesDataServer.addParam("facebook", "1");
								}
								if(twcb.isChecked()){
									aksesDataServer.addParam("twitter", "1");
								}
								
								jsonResponse = aksesDataServer.getRespon(
										"https://api.seller.example/app/api/v2/product/share_to_social", "POST");
								
							}
							
							@Override
							public void onCancelled() {
								
							}

							@Override
							public boolean dismissProgressDialog() {
								return true;
							}
						});
						
						asyncProcess.jalankan();
						
					}
				}
				
				NotifikasiUpload notif = new NotifikasiUpload();
				// The notification gets the upload status, the server product id and the path
				// rebuilt by setPath.
				notif.showNotif(kontek, status_upload, 
						modulUpload.getIdProdukServer(), path);
			}else{
				toaster.show("Product not uploaded, several store fields not found, "
						+ "make sure your internet connection is better while getting store fields");
			}
			
		}
	}
	
	private void uploadProduk(){
		// Fills GlobalVariable on the UI thread before the task starts, while the spinners are
		// read here.
		setDataSuper();
		new Upload_produk().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * The chosen category's ids on each platform (setEbay and the Platform_* classes read them
	 * through Super.get_mapping_id_kategori).
	 */
	private void setSuperKategori(){
		// Cleared first so mappings from an earlier category do not remain; each row adds one pair
		// from columns 0 and 1.
		GlobalVariable.super_kategori.clear();
		DatabaseHandler db = DatabaseHandler.getInstance(c);
		Cursor cursor = db.getMapping(id_super_kategori);
		while (cursor.moveToNext()) {
			GlobalVariable.super_kategori.add(new KategoriPlatform(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		db.close();
	}

	
	private void setDataSuper(){
		if(kategori != null){
			setSuperKategori();
		}
		// Condition is "1" for New and "2" for Used; nego is "1" for Yes and "2" for No. With
		// details hidden they default to "1" and "2".
		GlobalVariable.super_kondisi = layout_more.isShown()? (kondisi.getSelectedItemPosition() == 0? "1" : "2") : "1";
		GlobalVariable.super_nego = layout_more.isShown()? (nego.getSelectedItemPosition() == 0? "1" : "2") : "2";
		GlobalVariable.super_lokasi.clear();
		DatabaseHandler db = DatabaseHandler.getInstance(c);
		try {
			// Uses the chosen city when details are shown, otherwise the user's own location. If
			// the lookup throws, for example when there are no cities, super_lokasi stays empty.
			Cursor cursor = db.getMappingLokasi(layout_more.isShown()? 
					id_kota.get(kota.getSelectedItemPosition()) : 
						User.id_lokasi);
			
			while (cursor.moveToNext()) {
				GlobalVariable.super_lokasi.add(new LokasiPlatform(cursor.getString(0).trim(), cursor.getString(1).trim()));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
	}
	
	/**
	 * Request codes matched in onActivityResult; codes 3 and 11 are used there as literals.
	 */
	private static final int TAKE_PICTURE = 1, PICK_CONTENT = 2,
			SHARE_TWITTER = 5, FACEBOOK_ID = 18, EBAY = 16, ITEM_EBAY = 17;
	/**
	 * Lets onResume skip its check on the first resume, which directly follows onCreate.
	 */
	private boolean first = true;
}
