/*
 * Order screen for one product: it shows the title, price and image slider from the starting
 * Intent. It pre-fills the phone from User.phone and offers city names from DatabaseHandler in an
 * autocomplete field. Pressing buy checks phone, address and city, then runs the akses callback in
 * an AsyncProcess. The background step updates the phone on the server if it changed, then posts
 * an order with quantity 1. On success BuySukses starts with request code 19, and its OK result
 * makes this screen return RESULT_OK and finish.
 */
package id.co.seldalor.shoop;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.AsyncProcess;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.ImageProdukSlider;
import id.co.seldalor.shoop.kelas.OnAksesData;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.ScreenSize;
import id.co.seldalor.shoop.kelas.User;
import id.co.seldalor.shoop.kelas.Utility;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONObject;

public class Buy extends ParentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	
	private Button buy;
	/**
	 * alamat, id_lokasi and telp are set in onClick just before the task starts and are read by
	 * the background step; telp starts as User.phone so an edited number can be detected.
	 */
	private String id_server, alamat, id_lokasi, telp;
	private EditText address, phone;
	private AutoCompleteTextView lokasi;
	private ArrayList<String> path_image;
	private ViewPager pager;
	private CirclePageIndicator layout_slider;
	private ImageProdukSlider imageSlider;
	/**
	 * Built once in onCreate and reused by a new AsyncProcess on every buy press.
	 */
	private OnAksesData akses;
	AsyncProcess asyncProcess;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy);
		
		buy = (Button)findViewById(R.id.buy_button);
		setJudul("Buy");
		hideRightButton();
		
		left.setOnClickListener(this);
		buy.setOnClickListener(this);

		buy.setBackgroundResource(Res.getInstance(c).getButtonDrawable());

		Intent intent = getIntent();
		
		id_server = intent.getStringExtra("id_product");
		
		path_image = intent.getStringArrayListExtra("image");
		
		((TextView)findViewById(R.id.judul)).setText(intent.getStringExtra("title"));
		
		((TextView)findViewById(R.id.price)).setText(intent.getStringExtra("price"));
		
		 telp = User.phone;
		phone = (EditText)findViewById(R.id.phone);
		phone.setText(telp);
		
		address = (EditText)findViewById(R.id.alamat);
		
		lokasi = (AutoCompleteTextView)findViewById(R.id.city);
		 
		ArrayList<String>list_lokasi = new ArrayList<String>();
		
		DatabaseHandler db = DatabaseHandler.getInstance(c);
		// The first column of every row goes into the autocomplete list; the handler stays open
		// until after getNamaCity so both lookups share it.
		Cursor cursor = db.getAllCity();
		while(cursor.moveToNext()){
			list_lokasi.add(cursor.getString(0));
		}
		cursor.close();
		
		String namalokasi;
		namalokasi = db.getNamaCity(User.id_lokasi);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(c,R.layout.autocompletedropdown, list_lokasi);
		
		lokasi.setAdapter(adapter);
		
		lokasi.setText(namalokasi);
		
		db.close();
		
		pager = (ViewPager)findViewById(R.id.view_pager);
		pager.setOnPageChangeListener(this);
		ScreenSize screenSize = new ScreenSize(c);
		Utility utility = new Utility(c);
		int width = screenSize.getWidth();
    	int heigth = screenSize.getHeigth();
		// The pager is a square sized to the shorter screen side, e.g. 720x1280 gives 720x720,
		// with a 10dp bottom margin.
		if(width > heigth){
			width = heigth;
		}
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		params.setMargins(0, 0, 0, utility.getPixelByDP(10));
        pager.setLayoutParams(params);
        // A negative page margin makes neighbouring pages overlap by 20dp.
        pager.setPageMargin(-utility.getPixelByDP(20));
        
        layout_slider  = (CirclePageIndicator)findViewById(R.id.layout_slider);
        
        // Slider and indicator are set up only when the image extra holds at least one path;
        // otherwise imageSlider stays null, which onPageSelected checks.
        if(path_image != null && path_image.size() > 0){
        	layout_slider.setFillColor(Res.getInstance(c).getWarnaUnPressed());
        	imageSlider = new ImageProdukSlider(this, path_image, layout_slider);
        	pager.setAdapter(imageSlider);
        	layout_slider.setViewPager(pager);

		}
        
        akses = new OnAksesData() {
        	// Starts false and becomes true only when add_order answers status 1.
        	boolean sukses = false;
			
			@Override
			public void onPreExecute() {
				
			}
			
			@Override
			public void onPostExecute() {
				if(sukses)aa.startForwardForResult(new Intent(c, BuySukses.class), 19);
				else st.show("Error occured, please try again");
			}
			
			@Override
			public void onDoInBackground() throws UnknownHostException {
				AksesDataServer ak;
				ak  = new AksesDataServer();
				// The phone goes to edit_user only when it differs from User.phone ignoring case;
				// on status 1 both the static field and the local database get the new number. A
				// failed update does not stop the order.
				if(!telp.equalsIgnoreCase(User.phone)){
					ak.addParam("phone", telp);
					JSONObject obj = ak.getRespon("https://api.store.example/api/v2/user/edit_user", "POST");
					if(obj!= null){
						int status = obj.optInt("status", 0);
		        		if(status == 1){
		        			User.phone 				= telp;
		        			DatabaseHandler db 	= DatabaseHandler.getInstance(c);
							db.updatePhone(User.phone);
							db.close();
		        		}
					}
				}
				// A new instance starts without the phone parameter added above.
				ak = new AksesDataServer();
				ak.addParam("id_product", id_server);
				ak.addParam("address", alamat);
				ak.addParam("quantity", "1");
				ak.addParam("id_location", id_lokasi);
				// Any exception, including one from a null response, is caught and leaves sukses
				// false, so onPostExecute shows the error message.
				try{
					JSONObject obj;
					obj = ak.getRespon("https://api.store.example/api/v2/order/add_order", "POST");
					int status = obj.optInt("status",0);
					sukses = (status == 1);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
				
			}
			
			@Override
			public void onCancelled() {
				
			}

			@Override
			public boolean dismissProgressDialog() {
				return true;
			}
		};
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (asyncProcess != null && asyncProcess.getStatus() == AsyncTask.Status.RUNNING) {
			asyncProcess.cancel(true);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from BuySukses (request code 19) is passed on to this screen's caller
		// before finishing.
		if(resultCode == RESULT_OK && requestCode == 19){
			setResult(RESULT_OK);
			aa.finishThis();
		}
	}
	

	@Override
	public void onClick(View v) {
		if(v == left){
			aa.finishThis();
		} else if(v == buy){
			DatabaseHandler db = DatabaseHandler.getInstance(c);
			// getIdCity maps the typed city name back to its id; an empty or null result means the
			// text matched no known city.
			id_lokasi = db.getIdCity(lokasi.getText().toString());
			db.close();
			alamat = address.getText().toString();
			telp = phone.getText().toString();
			boolean go = true;
			// Checks run in order phone, address, city, and only the first failure is reported.
			if(TextUtils.isEmpty(telp)){
				st.show("Please insert your phone number");
				go = false;
			} else if(TextUtils.isEmpty(alamat)){
				st.show("Please insert your address");
				go = false;
			} else if(TextUtils.isEmpty(id_lokasi)){
				st.show("Your location is not available, please choose or insert the available one..");
				go = false;
			}
			
			if(go){
				asyncProcess = new AsyncProcess(c, "Processing. Please wait", true);
				asyncProcess.showProgressDialog(true);
				asyncProcess.setOnAksesData(akses);
				asyncProcess.jalankan();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int pos) {
		// Updates the indicator icon for the selected page when a slider exists.
		if(imageSlider != null){
			imageSlider.setIndicatorIcon(pos);
		}
	}
}
