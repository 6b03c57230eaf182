/*
 * Lets the user view, change and delete one saved store, chosen by the "id_store" and "status"
 * intent extras. On create, GetStoreDetails fills the form from the local database rows for the
 * store and its parameters, or from the server when no local parameters exist. showField then
 * decides which credential views are shown for the store's platform type. The loaded parameter
 * names and values sit in the parallel lists param_name and param_value; setParamValue overwrites
 * them in place so that edit_store can write them back locally after the server accepts an edit.
 * Save and delete run as AsyncTasks that share the single pDialog field, and OAuth screens hand
 * tokens back through onActivityResult before onResume refreshes the connect button.
 */
package id.co.seldalor.shoop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Session;

import id.co.seldalor.shoop.kelas.CekStore;
import id.co.seldalor.shoop.kelas.CheckBlankField;
import id.co.seldalor.shoop.kelas.Constants;
import id.co.seldalor.shoop.kelas.CustomProgressDialog;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.DialogShoop;
import id.co.seldalor.shoop.kelas.EbayUtil;
import id.co.seldalor.shoop.kelas.EtsyUtil;
import id.co.seldalor.shoop.kelas.FacebookAct;
import id.co.seldalor.shoop.kelas.JSONParser;
import id.co.seldalor.shoop.kelas.LogoPlatform;
import id.co.seldalor.shoop.kelas.Modul_Platform_Store;
import id.co.seldalor.shoop.kelas.PermitStrictMode;
import id.co.seldalor.shoop.kelas.PesanError;
import id.co.seldalor.shoop.kelas.SocialMediaListener;
import id.co.seldalor.shoop.kelas.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in plain fields that the inner tasks share: GetStoreDetails writes the store,
 * platform and parameter fields, SaveStoreDetails copies the form into them, and edit_store reads
 * them to build its request.
 */
public class Edit_Store_Activity extends ParentActivity implements View.OnClickListener{
	Spinner edittype;
	private CustomProgressDialog pDialog;
	/**
	 * id_platform and nama_platform are parallel arrays filled by setPlatformStore, so one spinner
	 * position indexes both; they stay null until GetStoreDetails has run.
	 */
	private int[] id_platform;
	EditText storedescedit;
	EditText storenameedit;
	EditText adminusername;
	EditText adminpassword;
	EditText ps_key;
	EditText urledit;
	Button save;
	Button delete;
	ImageView logo;
	TextView nama_toko,t_status,t_uname,text_note,how_get_pskey;
	String adminuser,adminpass,pskey_s;
	Button oauth,fb;
	EbayUtil ebayUtil;
	EtsyUtil etsyUtil;
	FacebookAct fbac;
	View layout_admin,layout_presta;
	/**
	 * Used in the connect and disconnect button text and toasts; it stays empty until a spinner
	 * position or the loaded type is matched.
	 */
	String platform_name="";
	JSONParser jsonParser = new JSONParser();
	String storename,storedesc,id_store,store_url;
	/**
	 * Comes from the intent, with 0 meaning not connected; setParamStore only applies stored Etsy
	 * and eBay tokens when this is 1.
	 */
	int status;
	private String[] nama_platform;
	int id_type;
	/**
	 * Set only by edit_store from the server reply; it stays 0 when the credential check in
	 * SaveStoreDetails blocks the request, so onPostExecute then shows the failure dialog.
	 */
	int success=0;
	String mPhoneNumber="";
	/**
	 * found is cleared when the store JSON can't be parsed, and save and delete then refuse to
	 * run. store_lokal means the local database is tried first; getStoreOnline clears it and the
	 * refresh button sets it again.
	 */
	boolean found=true,store_lokal=true;
	View root_layout;
	Button blogger_get_code;
	EditText blogger_code;
	GetStoreDetails storeDetails;
	View blogger_layout;
	PesanError errorMessenger;
	/**
	 * These keys are used for request parameters, server response fields and stored parameter
	 * names alike, so changing one changes all three.
	 */
	private static final String TAG_PID = "id_store";
	private static final String TAG_URL = "store_url";
	private static final String TAG_ADMINUSER="wp_username";
	private static final String TAG_ADMINPASS="wp_password";
	private static final String TAG_PSKEY = "ps_key";
	private static final String TAG_NAME = "store_name";
	private static final String TAG_TYPE = "id_platform";
	private static final String TAG_DESC= "store_desc";
	/**
	 * Index i of param_name pairs with index i of param_value; GetStoreDetails replaces both lists
	 * with new ones on every load.
	 */
	ArrayList<String> param_name=new ArrayList<String>();
	ArrayList<String> param_value=new ArrayList<String>();
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) { 
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.editstore);
	        errorMessenger=new PesanError(this);
	        PermitStrictMode p=new PermitStrictMode();
	        p.setPermit();
	        setJudul("Edit Store");
	        left.setOnClickListener(this);
	        right.setOnClickListener(this);
	        setRightButtonRefresh();
	        save=(Button)findViewById(R.id.Bsavedit);
	        delete=(Button)findViewById(R.id.Bdelete);
	        logo=(ImageView)findViewById(R.id.imageViewlogo);
	        nama_toko=(TextView)findViewById(R.id.textView2);
	        t_status=(TextView)findViewById(R.id.textView3);
	        t_uname=(TextView)findViewById(R.id.t_username);
	        layout_admin=findViewById(R.id.layout_admin);
	        layout_presta=findViewById(R.id.layout_presta);
	        how_get_pskey=(TextView)findViewById(R.id.how_get_pskey);
	        text_note=(TextView)findViewById(R.id.text_ebay);
	        fb=(Button)findViewById(R.id.Bfacebooksetting);
	        root_layout=findViewById(R.id.root_layout);
	        blogger_code=(EditText)findViewById(R.id.authorization_code);
	        blogger_get_code=(Button)findViewById(R.id.BAuthorization_blogger);
	        blogger_layout=findViewById(R.id.layout_blogger);
	        // When ci reports no connection, the layout_ads banner is made visible and the view
	        // from tof is added to it.
	        if(!ci.isOnLine())
	        {
	        	RelativeLayout layout_ads=(RelativeLayout) findViewById(R.id.layout_ads);
        		layout_ads.setVisibility(View.VISIBLE);
        		layout_ads.setGravity(Gravity.CENTER_HORIZONTAL);
        	    layout_ads.setBackgroundColor(getResources().getColor(R.color.kuning));
        	    layout_ads.addView(tof.getTulisan());
	        } 
	        
	        blogger_get_code.setOnClickListener(this);
	        
	        fb.setOnClickListener(this);
	        fbac=new FacebookAct(this);
		    fbac.setAccessToken(User.fb_token);
			// Login and logout update the fb button and show a toast; a failed login is ignored
			// and changes nothing.
			fbac.setListener(new SocialMediaListener() {
			    @Override
			    public void onLoggedIn() {
			       	loggedInFb();
			       	showToast("You are connected with Facebook");
			    }

			    @Override
			    public void onFailed() {
			       	
			    }

			    @Override
			    public void onLoggedOut() {
			       	loggedOutFb();
			       	showToast("You aren't connected with Facebook");
			    }
			});
	        how_get_pskey.setOnClickListener(this);
	        etsyUtil=new EtsyUtil();
	        ebayUtil=new EbayUtil();
	        Intent i = getIntent();
	        mPhoneNumber=User.phone;
	        // A missing extra defaults to 0, so the label then reads Not Connected.
	        status=i.getIntExtra("status", 0);
	        if(status==0)
	        {
	        	t_status.setText("Not Connected");
	        	t_status.setTextColor(Color.RED);
	        }
	        else
	        {
	        	t_status.setText("Connected");
	        	t_status.setTextColor(getResources().getColor(R.color.hijau_tua));
	        }
	        id_store = i.getStringExtra("id_store");
	        save.setOnClickListener(this);
	        oauth=(Button)findViewById(R.id.BOauth);
			oauth.setOnClickListener(this);
	        delete.setOnClickListener(this);
	        edittype=(Spinner)findViewById(R.id.Stypeedit);
	        // A selection copies the type and name from the same position in both parallel arrays
	        // and rebuilds the fields; the spinner is disabled after loading, so the user can't
	        // pick another platform, but setSelection in GetStoreDetails can still trigger this.
	        edittype.setOnItemSelectedListener(
					new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int pos, long id1) {
							id_type=id_platform[pos];
							platform_name=nama_platform[pos];
							showField();
						}
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
	        storedescedit = (EditText)findViewById(R.id.ETdescedit);
	        adminusername=(EditText)findViewById(R.id.ETadminusername);
	        adminpassword=(EditText)findViewById(R.id.ETadminpassword);
	        urledit = (EditText)findViewById(R.id.ETurledit);
	        storenameedit = (EditText)findViewById(R.id.ETusernameedit);
	        ps_key=(EditText)findViewById(R.id.ETpskey);
	        // bahasa must run after the views above are found because it writes to them;
	        // getDetailStore comes last so the task's onPostExecute finds every view assigned.
	        bahasa();
	        getDetailStore();
	 }
	 /**
	  * When Constants.is_under_HC() is true the task runs with plain execute(); otherwise it goes
	  * to THREAD_POOL_EXECUTOR so it runs in parallel with other AsyncTasks instead of queuing on
	  * the serial default executor.
	  */
	 private void getDetailStore()
	 {
		 storeDetails=new GetStoreDetails();
		    if(Constants.is_under_HC())
		    {
		    	storeDetails.execute();
		    }
		    else
		    {
		    	storeDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		    }
	 }
	 private void loggedOutFb()
	 {
		 fb.setBackgroundResource(R.drawable.shape_biru_fb);
	     fb.setText("Connect to Facebook");
	 }
	 private void loggedInFb()
	 {
		 fb.setBackgroundResource(R.drawable.shape_abu);
     	 fb.setText("Disconnect from Facebook");
	 }
	 /**
	  * Sets both the fb button and the status label from fbac's login state, so for type 8 the
	  * label follows the Facebook login rather than the intent's status.
	  */
	 private void fbPageStatusConnect() {
		if(fbac.is_logged_in())
		{
			loggedInFb();
			showToast("You are connected with Facebook");
    		t_status.setText("Connected");
    		t_status.setTextColor(getResources().getColor(R.color.hijau_tua));
		}
		else
		{
			loggedOutFb();
			showToast("You aren't connected with Facebook");
    		t_status.setText("Not Connected");
    		t_status.setTextColor(Color.RED);
		}
	    	
	 }
	 /**
	  * The username label and hint are reset first unless the type is 9, which uses email. One
	  * branch per type then sets whether the URL is editable, its fixed address and the visibility
	  * of the admin, oauth and note views, and the trailing checks hide the presta, fb and blogger
	  * views for every other type. Types 1 to 4 keep the loaded URL editable; the others lock it.
	  * Types with no branch, such as 10, only get the trailing hides. Example: type 6 disables the
	  * URL, refreshes the eBay button, shows oauth and the note, and hides admin, presta, fb and
	  * blogger.
	  */
	 private void showField()
	 {
		 if(id_type!=9)
		 {
	    	t_uname.setText("USERNAME");
	    	adminusername.setHint("Username");
		 }
	    if(id_type == 1 || id_type == 3 || id_type == 4)
	    {
	    	urledit.setEnabled(true);
	    	Log.e("store url wp",store_url);
	    	urledit.setText(store_url);
	    	layout_admin.setVisibility(View.VISIBLE);
	    	oauth.setVisibility(View.GONE);
	    	text_note.setVisibility(View.GONE);
	    }
		else if(id_type == 2)
		{
			urledit.setEnabled(true);
			layout_admin.setVisibility(View.GONE);
			layout_presta.setVisibility(View.VISIBLE);
			oauth.setVisibility(View.GONE);
			text_note.setVisibility(View.GONE);
		}
		else if(id_type == 5)
		{
			urledit.setEnabled(false);
			urledit.setText("http://etsy.com");
			etsyStatusConnect();
			oauth.setVisibility(View.VISIBLE);
			layout_admin.setVisibility(View.GONE);
			text_note.setVisibility(View.VISIBLE);
			text_note.setText("Make sure you have at least one Shipping Profile in your Etsy account");
		}
		else if(id_type == 6)
		{
			urledit.setEnabled(false);
			urledit.setText("http://ebay.com");
			ebayStatusConnect();
			oauth.setVisibility(View.VISIBLE);
			text_note.setVisibility(View.VISIBLE);
			text_note.setText("Make sure you have updated your profile in your Ebay account");
			layout_admin.setVisibility(View.GONE);
		}
		else if(id_type == 7)
		{
			urledit.setEnabled(false);
			urledit.setText("http://kaskus.co.id");
			oauth.setVisibility(View.GONE);
			text_note.setVisibility(View.GONE);
			layout_admin.setVisibility(View.GONE);
		}
		else if(id_type == 8)
		{
			urledit.setEnabled(false);
			urledit.setText("http://www.facebook.com");
			fb.setVisibility(View.VISIBLE);
			fbPageStatusConnect();
			oauth.setVisibility(View.GONE);
			text_note.setVisibility(View.GONE);
			layout_admin.setVisibility(View.GONE);
		} 
		else if(id_type == 9)
		{
			urledit.setEnabled(false);
			urledit.setText("http://www.tokobagus.com");
			oauth.setVisibility(View.GONE);
			text_note.setVisibility(View.GONE);
			layout_admin.setVisibility(View.VISIBLE);
		    t_uname.setText("EMAIL");
		    adminusername.setHint("Email");
		}
		else if(id_type == 12)
		{
			urledit.setEnabled(false);
			urledit.setText("http://forum.indowebster.com/forum.php");
			layout_admin.setVisibility(View.VISIBLE);
			oauth.setVisibility(View.GONE);
			text_note.setVisibility(View.GONE);
		}
		else if(id_type == 13)
		{
			urledit.setEnabled(false);
			urledit.setText("http://blogger.com");
			layout_admin.setVisibility(View.GONE);
			oauth.setVisibility(View.GONE);
			text_note.setVisibility(View.GONE);
			blogger_layout.setVisibility(View.VISIBLE);
		}
		else if(id_type == 14)
		{
			urledit.setEnabled(false);
			urledit.setText("http://bukalapak.com");
			layout_admin.setVisibility(View.VISIBLE);
			oauth.setVisibility(View.GONE);
			text_note.setVisibility(View.GONE);
		}
		else if(id_type == 15)
		{
			urledit.setEnabled(false);
			urledit.setText("http://kaskus.co.id");
			oauth.setVisibility(View.GONE);
			text_note.setVisibility(View.VISIBLE);
			text_note.setText("You must be the donor of Kaskus");
			layout_admin.setVisibility(View.VISIBLE);
		}
		// No earlier branch matches 20, so this separate if acts like one more else-if.
		if(id_type == 20)
		{
			urledit.setEnabled(false);
			layout_admin.setVisibility(View.GONE);
			oauth.setVisibility(View.GONE);
			text_note.setVisibility(View.GONE);
		}
		// These run for every type, so each special layout is shown only by its own branch and is
		// hidden again after a later load of a different type.
		if(id_type!=2)
		{
			layout_presta.setVisibility(View.GONE);
		}
		if(id_type!=8)
		{
			fb.setVisibility(View.GONE);
		}
		if(id_type!=13)
		{
			blogger_layout.setVisibility(View.GONE);
		}
	 }
	/**
	 * Reads the marker and then clears it, so a status check and its toast happen once per return
	 * from an OAuth screen; 3 calls blogerStatusConnect, which does nothing.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(Constants.oauth_activity==1)
		{
			etsyStatusConnect();
		}
		else if(Constants.oauth_activity==2)
		{
			ebayStatusConnect();
		}
		else if(Constants.oauth_activity==3)
		{
			blogerStatusConnect();
		}
		Constants.oauth_activity=0;
			
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The OAuth screens answer 1 Etsy, 2 eBay, 3 Blogger (as in Setup_Store); onResume then
		// refreshes the button. Only the Facebook login (18) goes to the session.
		if(resultCode==RESULT_OK && requestCode==1)
		{
			// The tokens are kept in etsyUtil; edit_store later sends getToken and getSecret for
			// type 5, and the save click checks is_connected.
			etsyUtil.setToken(data.getStringExtra("token"));
			etsyUtil.setSecret(data.getStringExtra("secret"));
		}
		else if(resultCode==RESULT_OK && requestCode==2)
		{
			ebayUtil.setToken(data.getStringExtra("ebay_oauth_token"));
		}
		else if(resultCode==RESULT_OK && requestCode==3)
		{
			// The code goes into the visible field, which edit_store sends as blog_token for type
			// 13.
			blogger_code.setText(data.getStringExtra("token"));
		}
		else if(requestCode==18)
		{
		// Request 18 is passed to the active Facebook Session whatever the result code, and then
		// fbac.setDataFB(false) runs.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		fbac.setDataFB(false);
		}
	}
	private void blogerStatusConnect() {
		
	}
	/**
	 * Chooses the button text and toast from etsyUtil.is_connected(); both texts embed
	 * platform_name, so it must be set first.
	 */
	private void etsyStatusConnect() {
		if(etsyUtil.is_connected())
		{
			oauthKonek();
		}
		else
		{
			oauthDiskonek();
		}
		
	}
	private void ebayStatusConnect() {
		if(ebayUtil.is_connected())
		{
			oauthKonek();
		}
		else
		{
			oauthDiskonek();
		}
		
	}
	/**
	 * Both helpers also show a toast, so every status refresh is visible to the user, including
	 * the one done during showField.
	 */
	private void oauthKonek()
	{
		oauth.setText("Disconnect from "+platform_name);
		showToast("You are connected with "+platform_name);
	}
	private void oauthDiskonek() {
		oauth.setText("Connect to "+platform_name);
		showToast("You aren't connected with "+platform_name);
	}
	
	/**
	 * Called from doInBackground; after it returns, the two arrays must have equal length because
	 * positions are used in both.
	 */
	private void setPlatformStore() 
		{
			Modul_Platform_Store mp=new Modul_Platform_Store(this);
			mp.setPlatformStore();
			id_platform=mp.getIdPlatform();
			nama_platform=mp.getNamaPlatform();
		}
	/**
	 * store_lokal is cleared first, so onPostExecute takes the server branch even if this request
	 * fails. It GETs with phone and id_store and returns the "store" object, or null when the
	 * reply has none; a null reply makes optJSONObject throw a NullPointerException, which
	 * doInBackground's catch swallows.
	 */
	private JSONObject getStoreOnline()
	{
		store_lokal=false;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String url_s="https://api.storeapp.example/app/api/v2/store/get_store";
		params.add(new BasicNameValuePair("phone", mPhoneNumber));
		params.add(new BasicNameValuePair("id_store", id_store));
		JSONObject json = jsonParser.makeHttpRequest(url_s, "GET", params);
		return json.optJSONObject("store");
	}
	/**
	 * Maps a stored parameter name, ignoring case, to its form field or token holder. Several
	 * names land in the same username and password fields because each platform stores its
	 * credentials under its own keys. Names with no branch, such as fb_token, are ignored. Etsy
	 * and eBay tokens are only applied when status is 1, and they also mark the label Connected.
	 */
	private void setParamStore(String name,String value)
	{
		if(name.equalsIgnoreCase(TAG_ADMINUSER))
		{
			adminusername.setText(value);
		}
		else if(name.equalsIgnoreCase(TAG_ADMINPASS))
		{
			adminpassword.setText(value);
		}
		else if(name.equalsIgnoreCase("tb_email"))
		{
			adminusername.setText(value);
		}
		else if(name.equalsIgnoreCase("tb_password"))
		{
			adminpassword.setText(value);
		}
		else if(name.equalsIgnoreCase(TAG_PSKEY))
		{
			ps_key.setText(value);
		}
		else if(name.equalsIgnoreCase("etsy_token"))
		{
			if(status==1)
			{
				etsyUtil.setToken(value);
				t_status.setText("Connected");
	        	t_status.setTextColor(getResources().getColor(R.color.hijau_tua));
		    }
			
		}
		else if(name.equalsIgnoreCase("etsy_secret"))
		{
			if(status==1)
			{
				etsyUtil.setSecret(value);
				t_status.setText("Connected");
	        	t_status.setTextColor(getResources().getColor(R.color.hijau_tua));
			}
		}
		else if(name.equalsIgnoreCase("ebay_token"))
		{
			if(status==1)
			{
				ebayUtil.setToken(value);
				t_status.setText("Connected");
	        	t_status.setTextColor(getResources().getColor(R.color.hijau_tua));
			}
		}
		else if(name.equalsIgnoreCase("idws_username"))
		{
			adminusername.setText(value);
		}
		else if(name.equalsIgnoreCase("idws_password"))
		{
			adminpassword.setText(value);
		}
		else if(name.equalsIgnoreCase("kaskus_donatur_username"))
		{
			adminusername.setText(value);
		}
		else if(name.equalsIgnoreCase("kaskus_donatur_password"))
		{
			adminpassword.setText(value);
		}
		else if(name.equalsIgnoreCase("blog_token"))
		{
			blogger_code.setText(value);
		}
		else if(name.equalsIgnoreCase("username"))
		{
			adminusername.setText(value);
		}
		else if(name.equalsIgnoreCase("password"))
		{
			adminpassword.setText(value);
		}
	}
	/**
	 * Runs on the SaveStoreDetails background thread. It POSTs the common fields plus the
	 * credentials for the type, and pushes the same values into the parameter lists through
	 * setParamValue. Only when the reply's status is 1 are the local store row and each listed
	 * parameter updated. Example: for type 12, adminuser goes out as idws_username and replaces
	 * that entry in param_value if param_name already holds "idws_username".
	 */
	private void edit_store()
	{
		    List<NameValuePair> params = new ArrayList<NameValuePair>();
		    String url_s;
			url_s="https://api.storeapp.example/app/api/v2/store/edit_store";
		    params.add(new BasicNameValuePair("phone", mPhoneNumber));
		    params.add(new BasicNameValuePair(TAG_TYPE, Integer.toString(id_type)));
		    params.add(new BasicNameValuePair(TAG_PID, id_store));
			params.add(new BasicNameValuePair(TAG_URL, store_url));
			params.add(new BasicNameValuePair(TAG_NAME,storename));
			params.add(new BasicNameValuePair(TAG_DESC,storedesc));
			if(id_type==1 || id_type==3 || id_type==4)
			{
				params.add(new BasicNameValuePair(TAG_ADMINUSER,adminuser));
				params.add(new BasicNameValuePair(TAG_ADMINPASS,adminpass));
				setParamValue(TAG_ADMINUSER, adminuser);
				setParamValue(TAG_ADMINPASS, adminpass);
			}
			else if(id_type==2)
			{
				params.add(new BasicNameValuePair(TAG_PSKEY,pskey_s));
				setParamValue(TAG_PSKEY, pskey_s);
			}
			else if(id_type == 5)
			{
				params.add(new BasicNameValuePair("etsy_token", etsyUtil.getToken()));
				params.add(new BasicNameValuePair("etsy_secret", etsyUtil.getSecret()));
				setParamValue("etsy_token", etsyUtil.getToken());
				setParamValue("etsy_secret", etsyUtil.getSecret());
			}
			else if(id_type==6)
			{
				params.add(new BasicNameValuePair("ebay_token", ebayUtil.getToken()));
				setParamValue("ebay_token", ebayUtil.getToken());
			}
			else if(id_type==8)
			{
				params.add(new BasicNameValuePair("fb_token", fbac.getFBToken()));
			    setParamValue("fb_token", fbac.getFBToken());
			}
			else if(id_type==9)
			{
				params.add(new BasicNameValuePair("tb_email",adminuser));
				params.add(new BasicNameValuePair("tb_password",adminpass));
				setParamValue("tb_email", adminuser);
				setParamValue("tb_password", adminpass);
			}
			else if(id_type==12)
			{
				params.add(new BasicNameValuePair("idws_username",adminuser));
				params.add(new BasicNameValuePair("idws_password",adminpass));
				setParamValue("idws_username", adminuser);
				setParamValue("idws_password", adminpass);
			}
			else if(id_type==13)
			{	
				params.add(new BasicNameValuePair("blog_token",blogger_code.getText().toString()));
				setParamValue("blog_token", blogger_code.getText().toString());
			}
			else if(id_type==14)
			{
				params.add(new BasicNameValuePair("username",adminuser));
				params.add(new BasicNameValuePair("password",adminpass));
				setParamValue("username", adminuser);
				setParamValue("password", adminpass);
			}
			else if(id_type==15)
			{ 
				params.add(new BasicNameValuePair("kaskus_donatur_username",adminuser));
				params.add(new BasicNameValuePair("kaskus_donatur_password",adminpass));
				setParamValue("kaskus_donatur_username", adminuser);
				setParamValue("kaskus_donatur_password", adminpass);
			}
			JSONObject json = jsonParser.makeHttpRequest(url_s, "POST", params);
		      
		     try {
				// getString accepts the status whether the server sends it as a number or a
				// string; only 1 counts as success.
				success=Integer.parseInt(json.getString("status"));
				if(success == 1)
			     {
	            DatabaseHandler db=DatabaseHandler.getInstance(c);
	            db.updateStore(id_store, id_type, storename, store_url,storedesc);
	            // Only the parameters loaded earlier are written back, because setParamValue never
	            // adds new names to the lists.
	            for(int i=0;i<param_name.size();i++)
	            {
	                db.updateDefaultParamStore(id_store, param_name.get(i), param_value.get(i));
	            }
	            db.close();
			     }
			} catch (JSONException e) {
				// A JSON error is shown as a server error; a NullPointerException, as from a null
				// reply, is shown as a connection error, and success stays 0 in both cases.
				errorMessenger.showMessageErrorServer();
			}
		     catch(NullPointerException e)
				{
					errorMessenger.showMessageErrorKoneksi();
				}
	}
	
	/**
	 * Linear search that is case-sensitive, unlike setParamStore; it replaces only the first match
	 * and does nothing when the name is absent.
	 */
	private void setParamValue(String name,String value)
	{
		for(int i=0;i<param_name.size();i++)
		{
			if(param_name.get(i).equals(name))
			{
				param_value.set(i, value);
				break;
			}
		}
	}
	/**
	 * POSTs id_store and phone; when the reply's status is 1, it removes the local store and
	 * closes the screen with RESULT_OK.
	 */
	class DeleteStore extends AsyncTask<String, String, String> {
		/**
		 * This shadows the activity's success field, so a delete result never affects the check
		 * made after a save.
		 */
		int  success=0;
	    /**
	     * Before starting background thread Show Progress Dialog
	     * */
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new CustomProgressDialog(Edit_Store_Activity.this);
			pDialog.setMessage("Deleting Store...");
	        // Unlike the load and save dialogs, this one can't be cancelled, so a delete request
	        // always reaches onPostExecute.
	        pDialog.setCancelable(false);
	        pDialog.show();
	    }
	     /**
	     * Deleting Store
	     * */
	    protected String doInBackground(String... args) {
	    	try
	    	{
	        	List<NameValuePair> params = new ArrayList<NameValuePair>();
            	String url_s="https://api.storeapp.example/app/api/v2/store/delete_store";
			        params.add(new BasicNameValuePair("id_store", id_store));
			        params.add(new BasicNameValuePair("phone", mPhoneNumber));
			        JSONObject json = jsonParser.makeHttpRequest(url_s, "POST", params);
			        success=json.getInt("status");
	    	}
			catch (JSONException e) {
				errorMessenger.showMessageErrorServer();
			}
	    	 catch(NullPointerException e)
	 		{
	 			errorMessenger.showMessageErrorKoneksi();
	 		}
			
            return null;
	    }
	     /**
	     * After completing background task Dismiss the progress dialog
	     * **/
	    protected void onPostExecute(String file_url) {
	        // dismiss the dialog once the store is deleted
	    	pDialog.dismiss();
	        if (success == 1) {
	        	showToast("Store Deleted");
				DatabaseHandler db=DatabaseHandler.getInstance(c);
				db.deleteStore(id_store);
				db.close();
	            setResult(RESULT_OK);
	            aa.finishThis();
	        }
	        
	    }
	}
	private void showToast(String msg)
		{
			st.show(msg);
		}
	/**
	 * Copies the form into the shared fields and then calls edit_store. Types 1, 3 and 4 first
	 * pass their URL and credentials to CekStore.cek_store, and type 5 passes its tokens to
	 * cek_store_etsy; edit_store runs only when the check returns 1. All other types go straight
	 * to edit_store, and the result is read from the activity's success field.
	 */
	class SaveStoreDetails extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new CustomProgressDialog(Edit_Store_Activity.this);
			pDialog.setMessage("Saving store ...");
			pDialog.show();
			// Cancelling the dialog calls cancel(true), so onCancelled shows its toast instead of
			// onPostExecute running.
			pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				   @Override
				   public void onCancel(DialogInterface dialog) {
				       cancel(true);
				   }
				});
		}

		@Override
		protected String doInBackground(String... args) {
			store_url = urledit.getText().toString().trim();
			storename = storenameedit.getText().toString().trim();
			storename=storename.replace("#,#"," ");
			storedesc=storedescedit.getText().toString().trim();
			adminuser=adminusername.getText().toString().trim();
			// Unlike the other fields, the password is not trimmed, so leading and trailing spaces
			// are kept.
			adminpass=adminpassword.getText().toString();
			pskey_s=ps_key.getText().toString().trim();
			if(id_type==1 || id_type==3 || id_type==4 || id_type==5)
			{
				CekStore cs=new CekStore(c);
				if(id_type!=5)
				{
					if(cs.cek_store(store_url, adminuser, adminpass,Integer.toString(id_type)) == 1)
					{
						edit_store();
					}
				}
				else
				{
					if(cs.cek_store_etsy(etsyUtil.getToken(), etsyUtil.getSecret()) == 1)
					{
						edit_store();
					}
				}
				
			}
			else
			{
				edit_store();
			}
			return null;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			showToast("Editing store cancelled");
		}

		/**
		 * success is only ever set to 1 by a save, and a successful save closes the screen, so any
		 * other outcome, including a failed credential check, shows the type's failure dialog.
		 */
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			pDialog.dismiss();
		     if(success == 1)
		     {
			     showToast("Store Succesfully Edited");
		    	 setResult(RESULT_OK);
		    	 aa.finishThis();
		     }
		     else
		     {
		    	 DialogShoop dialogShoop=new DialogShoop(c);
				 dialogShoop.showDialogGagal(id_type);
		     }
		}

	}
	/**
	 * Its fields carry the loaded values from doInBackground to onPostExecute, and sukses records
	 * whether usable data was found.
	 */
	class GetStoreDetails extends AsyncTask<String, String, String> {
		ArrayAdapter<String> adapter;
		boolean sukses=false;
		String store_name="",desc="";
		int platform=0;
		JSONObject store=null;
		//ambil detail store
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e("getsotre detail", "get store detail");
			pDialog = new CustomProgressDialog(Edit_Store_Activity.this);
			pDialog.setMessage("Loading store details. Please wait...");
			pDialog.show();
			pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

	            @Override
	            public void onCancel(DialogInterface dialog) {
	                cancel(true);
	            }
	        });
		}

		/**
		 * Getting store details in background thread
		 * */
		protected String doInBackground(String... param) {
				// The lists are replaced first so a reload doesn't append to old entries. Any
				// exception is printed and swallowed, which leaves sukses false and the adapter
				// possibly null.
				try{
					param_name=new ArrayList<String>();
					param_value=new ArrayList<String>();
					if(store_lokal)
					{
						DatabaseHandler db=DatabaseHandler.getInstance(c);
						Cursor cc=db.getStore(id_store);
						// The column order follows this read: 0 is platform, 1 is name, 2 is URL
						// and 3 is description.
						if(cc.moveToNext())
						{
							store_name=cc.getString(1);
							platform=cc.getInt(0);
							store_url=cc.getString(2);
							desc=cc.getString(3);
						}
						cc.close();
						cc=db.getDefaultParamStore(id_store);
						if(cc.getCount()>0)
						{
							while(cc.moveToNext())
							{
								param_name.add(cc.getString(0));
								param_value.add(cc.getString(1));
							}
							sukses=true;
						}
						else
						{
							// With no local parameters the server is asked instead; getStoreOnline
							// clears store_lokal, so onPostExecute then overwrites the row values
							// read above with the server's.
							store=getStoreOnline();
						}
						cc.close();
						db.close();
					}
					else
					{
						store=getStoreOnline();
					}
					
					setPlatformStore();
					adapter = new ArrayAdapter<String>(Edit_Store_Activity.this,android.R.layout.simple_spinner_item, nama_platform);
				    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				return null;
			
		}
		/**
		 * The server branch counts as successful when a store object came back. The local branch
		 * applies each cached parameter; the server branch reads the fields and caches each
		 * parameter locally through addDefaultParamStore, adds it to the lists and fills the form.
		 * Both branches then fill the common views and select the spinner entry that matches
		 * id_type.
		 */
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			try {
				if(!store_lokal && store!=null)
				{
					sukses=true;
				}
				if(sukses)
				{
					if(store_lokal)
					{
						for(int i=0;i<param_name.size();i++)
						{
							setParamStore(param_name.get(i), param_value.get(i));
						}
					}
					else
					{
						store_url=store.getString(TAG_URL);
						store_name=store.getString(TAG_NAME);
						desc=store.getString(TAG_DESC);
						platform=Integer.parseInt(store.getString(TAG_TYPE));
						JSONArray params=store.optJSONArray("params");
						if(params!=null)
						{
							DatabaseHandler db=DatabaseHandler.getInstance(c);
							for(int i=0;i<params.length();i++)
							{
								JSONObject j=params.getJSONObject(i);
								String name=j.getString("param_name");
								String value=j.getString("param_value");
								db.addDefaultParamStore(id_store, name, value);
								param_name.add(name);
								param_value.add(value);
								setParamStore(name, value);
							}
							db.close();
						}
					}
					urledit.setText(store_url);
				    storenameedit.setText(store_name);
				    nama_toko.setText(store_name);
				    storedescedit.setText(desc);
				    id_type=platform;
				    LogoPlatform lp=new LogoPlatform();
				    logo.setBackgroundResource(lp.getLogo(id_type));
				    edittype.setAdapter(adapter);
				    // Finds the spinner position of the loaded type. Example: with id_platform {1,
				    // 2, 5} and id_type 5 the loop stops at i = 2 and takes nama_platform[2]. With
				    // no match, i ends equal to the length, so the last entry is selected and
				    // platform_name keeps its old value.
				    int i=0;
				    for (i=0;i<id_platform.length;i++)
				    {
				    	if(id_type==id_platform[i])
				    	{
				    		platform_name=nama_platform[i];
				    		edittype.setSelection(i);
				    		break;
				    	}
				    }
				    if(i==id_platform.length)
					{
						edittype.setSelection(i-1);
					} 
				    showField();
				}
				// This runs even when loading failed, so the platform can never be changed on this
				// screen.
				edittype.setEnabled(false);
			} catch (JSONException e) {
				e.printStackTrace();
				errorMessenger.showMessageErrorServer();
			    // Clearing found blocks save and delete until the refresh button sets it again.
			    found=false;
			}
			catch(NullPointerException e)
			{
				e.printStackTrace();
				errorMessenger.showMessageErrorKoneksi();
			}
			
		}
	}
	/**
	 * Save needs a found store, no blank fields under root_layout, a connection and, for types 5,
	 * 6 and 8, a connected account; each failed check shows its own message instead. Delete needs
	 * a found store and a connection, and then asks for confirmation.
	 */
	@Override
	public void onClick(View v) {
		if(v==save)
		{
			if(found)
			{
				if(new CheckBlankField().is_no_blank_field((ViewGroup) root_layout))
				{ 
					if(ci.isOnLine())
					{
						if(id_type==5)
						{
							if(etsyUtil.is_connected())
							{
								new SaveStoreDetails().execute();
					    	}
							else
							{
								etsyStatusConnect();
							}
						}
						else if(id_type==6)
						{
							if(ebayUtil.is_connected())
							{
								new SaveStoreDetails().execute();
							}
							else
							{
								ebayStatusConnect();
							}
						}
						else if(id_type==8){
							if(!fbac.is_logged_in())
							{
								st.show("You must login facebook first");
							}
							else
							{
								new SaveStoreDetails().execute();
							}
						}
						else
						{
							new SaveStoreDetails().execute();
						}
					}
					else
					{
						errorMessenger.showMessageErrorKoneksi();
					}
				}
				else
				{
					st.show("Please insert blank fields");
				}
			}
			else
			{
				st.show("Store not found, please synchronize with our server");
			}
		}
		else if(v==delete)
		{
			if(found)
			{
				if(ci.isOnLine())
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(Edit_Store_Activity.this);
					alertDialog.setTitle("Confirm Delete...");
					alertDialog.setMessage("Are you sure you want delete this?");
					alertDialog.setIcon(R.drawable.delete);
					alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							new DeleteStore().execute();   
						}
					});
					alertDialog.setNegativeButton("NO", null);
					alertDialog.show();
				}
				else
				{
					errorMessenger.showMessageErrorKoneksi();
				}
			}
			else
			{
				showToast("Store not found, please synchronize with our server");
			}
		}
		else if(v==oauth)
		{
			if(id_type==5)
			{
				// Toggles the connection: when not connected it opens EtsyOauth with request code
				// 1; when connected it disconnects and checks again, reporting failure if still
				// connected.
				if(!etsyUtil.is_connected())
				{
					aa.startForwardForResult(new Intent(getApplicationContext(),EtsyOauth.class), 1);
				}
				else
				{
					etsyUtil.disconnect();
					if(!etsyUtil.is_connected())
					{
						etsyStatusConnect();
					}
					else
					{
						showToast("Disconnect from "+platform_name+" failed");
					}
				}
			}
			else if (id_type==6)
			{
				if(!ebayUtil.is_connected())
				{
					Intent i=new Intent(getApplicationContext(),EbayOauth.class);
					// The eBay screen also gets the phone number, and request code 2 matches its
					// branch in onActivityResult.
					i.putExtra("phone", mPhoneNumber);
					aa.startForwardForResult(i, 2);
				}
				else
				{
					ebayUtil.disconnect();
					if(!ebayUtil.is_connected())
					{
						ebayStatusConnect();
					}
					else
					{
						showToast("Disconnect from "+platform_name+" failed");
					}
				}
			}
		}
		else if(v==how_get_pskey)
		{
			Intent intent = new Intent(this,Browser.class);
	        intent.putExtra("url", "http://storeapp.example/faqs/");
	        aa.startForward(intent);
		}
		else if(v==fb)
		{
			if(!fbac.is_logged_in())
			{
				fbac.doLogin();
			}
			else
			{
				fbac.doLogout();
			}
		}
		else if(v==blogger_get_code)
		{
			Intent i=new Intent(getApplicationContext(),GoogleCode.class);
			// Request code 3 makes onActivityResult put the returned token into blogger_code.
			aa.startForwardForResult(i, 3);
		}
		else if(v==left)
		{
			aa.finishThis();
		}
		else if(v==right)
		{
			// Refresh empties the platform table and this store's cached parameters and then
			// reloads. With no local parameters left, GetStoreDetails asks the server and caches
			// the returned parameters again.
			if(ci.isOnLine()){
				DatabaseHandler db=DatabaseHandler.getInstance(c);
				db.emptyPlatform();
				db.deleteDefaultParamStore(id_store);
				db.close();
				found=true;
				store_lokal=true;
				getDetailStore();
			}else{
				errorMessenger.showMessageErrorKoneksi();
			}
		}
	}
	/**
	 * Sets fixed English labels and hints; the "Store Name" hint on adminusername is later
	 * replaced by showField with Username or Email.
	 */
	protected void bahasa(){
		TextView storeNameLabel=(TextView)findViewById(R.id.TextView02);
		TextView platformLabel=(TextView)findViewById(R.id.TextView06);
		TextView urlLabel=(TextView)findViewById(R.id.TextView04);
		TextView descLabel=(TextView)findViewById(R.id.t_des);
		save.setText("SAVE CHANGES");
		delete.setText("DELETE");
		storeNameLabel.setText("EDIT STORE NAME");
		adminusername.setHint("Store Name");
		platformLabel.setText("STORE PLATFORM");
		urlLabel.setText("EDIT STORE URL");
		urledit.setHint("Store Url");
		descLabel.setText("STORE DESCRIPTION");
		storedescedit.setHint("Description");
		how_get_pskey.setHint("How To Get Prestashop Key");
	}
}
