/*
 * Connects a user's online store to the app. A spinner lists platforms loaded by GetPlatform, and
 * picking one sets id_type and changes which form fields and buttons are shown. The add button
 * checks the form, then either runs the Setup task or first opens an OAuth or token screen whose
 * result comes back in onActivityResult. Setup copies the field values into activity fields, may
 * check the store with CekStore, then calls create_store, which posts to the server, saves the
 * store locally and stores its categories. The tasks, listeners and request handlers share
 * id_type, platform_name, the credential fields, the etsyUtil and ebayUtil tokens, and one pDialog
 * that both tasks reassign.
 */
package id.co.seldalor.shoop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Session;

import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.CekStore;
import id.co.seldalor.shoop.kelas.CheckBlankField;
import id.co.seldalor.shoop.kelas.Constants;
import id.co.seldalor.shoop.kelas.CustomProgressDialog;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.DialogShoop;
import id.co.seldalor.shoop.kelas.EbayUtil;
import id.co.seldalor.shoop.kelas.EtsyUtil;
import id.co.seldalor.shoop.kelas.FacebookAct;
import id.co.seldalor.shoop.kelas.Modul_Platform_Store;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.SimpanKategori;
import id.co.seldalor.shoop.kelas.SocialMediaListener;
import id.co.seldalor.shoop.kelas.Teks;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the add button, the header's left and right buttons,
 * the pskey help link, the Facebook button and the Blogger code button, and onClick tells them
 * apart by reference.
 */
public class Setup_Store extends ParentActivity implements View.OnClickListener
{
    /**
     * Set by Setup from the store name field, with "#,#" replaced by a space, and read by
     * create_store.
     */
    String storename;
    
    /**
     * Parallel to nama_platform: the same index in both lists is the same platform, and the
     * spinner position indexes both. setPlatformStore builds the two lists together.
     */
    private ArrayList<String> id_platform;
    private ArrayList<String> nama_platform;
    
    Spinner pilihtype;
    EditText inputstorename;
    EditText inputurl;
    
    EditText username;
    EditText password;
    
    EditText inputpskey;
    EditText blogger_code;
    Button add;
    
    View layout_blogger;
    
    private CustomProgressDialog pDialog;

    LinearLayout presta_layout;
    
    Button oauth;
    
    Button facebookButton;
    
    EtsyUtil etsyUtil;
    EbayUtil ebayUtil;
 
    /**
     * Platform id of the current spinner selection, kept as an int. It decides which fields are
     * shown, which check Setup runs and which credential parameters create_store sends. It is 0
     * until the first selection.
     */
    int id_type;
    /**
     * -1 means no store was created. It is set from the server's "store" value and reset to -1 on
     * either error path in create_store.
     */
    int id_store = -1;
    /**
     * This value and the next three are copied from the form at the start of Setup.doInBackground,
     * so they are only current during or after a Setup run.
     */
    String adminstorepassword = "";
    String url = "";
    String pskey = "";
    String adminstorename = "";
    
    /**
     * Filled from the result of the token screen started with request code 4, and sent by
     * create_store for id 20.
     */
    String shopify_token = "";
    
    /**
     * Display name of the selected platform, used in the OAuth button text and in connection
     * toasts.
     */
    String platform_name = "";
    
    ArrayAdapter<String> adapter;
    int posisi;
    TextView text_note;
    TextView t;
        
    View root_layout;
    TextView text_uname;
    View text_pass;
    
    FacebookAct fbac;
    
    Button blogger_get_code;
    
    private SocialMediaListener social;
	
    private DialogShoop shoopDialog;
    
    View how_get_pskey;
    
    /**
     * Set to 1 by Setup when create_store returns true. Setup.onPostExecute reads it to choose
     * between finishing and the failure dialog.
     */
    int success;

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.setupstore);
        
        // left and right are header buttons. onClick handles them: left closes the screen and
        // right reloads the platform list.
        setJudul("Connect Store");

        left.setOnClickListener(this);
        right.setOnClickListener(this);
        setRightButtonRefresh();

        pilihtype = (Spinner)findViewById(R.id.Stype);

        inputurl = (EditText)findViewById(R.id.ETurl);

        inputstorename = (EditText)findViewById(R.id.ETusername);

        username = (EditText)findViewById(R.id.ETstoreusername);

        password = (EditText)findViewById(R.id.ETstorepassword);

        inputpskey = (EditText)findViewById(R.id.ETps_key);
        presta_layout = (LinearLayout)findViewById(R.id.LinearLayoutpresta);

        text_note = (TextView)findViewById(R.id.text_ebay);
        
        facebookButton = (Button)findViewById(R.id.Bfacebooksetting);
        
        text_uname = (TextView)findViewById(R.id.textView3);
        
        how_get_pskey = findViewById(R.id.how_get_pskey);
        
        text_pass = findViewById(R.id.textView4);
        
        root_layout = findViewById(R.id.LinearLayout01);
                
        layout_blogger = findViewById(R.id.layout_blogger);
        blogger_get_code = (Button)findViewById(R.id.BAuthorization_blogger);
        blogger_code = (EditText)findViewById(R.id.authorization_code);
        
        blogger_get_code.setOnClickListener(this);
        
		add = (Button)findViewById(R.id.Bsetup2);
		add.setBackgroundResource(Res.getInstance(c).getButtonBottom());
        add.setOnClickListener(this);
        
        how_get_pskey.setOnClickListener(this);
        
        facebookButton.setOnClickListener(this);
        // A single FacebookAct serves the whole screen. Its login state drives the Facebook button
        // and the id 8 branch of onClick.
        fbac = new FacebookAct(this);
                
        etsyUtil = new EtsyUtil();
        ebayUtil = new EbayUtil();
        
        oauth = (Button)findViewById(R.id.BOauth);
        // Toggles the OAuth link for Etsy (5) and eBay (6). Connecting opens the matching OAuth
        // screen with request code 1 or 2. Disconnecting calls disconnect and then checks
        // is_connected again, so the button text changes only if the disconnect took effect.
        oauth.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                if (id_type == 5)
                {
                    
                    if (!etsyUtil.is_connected()) {
                        Intent intent = new Intent(c, EtsyOauth.class);
                        aa.startForwardForResult(intent, 1);
                    } else {
                        etsyUtil.disconnect();
                        if (!etsyUtil.is_connected()) {
                            etsyStatusConnect();
                        } else {
                            showToast("Disconnect from " + platform_name + " failed");
                        }
                    }
                    
                } else if (id_type == 6)
                {
                    if (!ebayUtil.is_connected()) {
                        Intent intent = new Intent(c, EbayOauth.class);
                        aa.startForwardForResult(intent, 2);
                    } else {
                        ebayUtil.disconnect();
                        if (!ebayUtil.is_connected()) {
                            ebayStatusConnect();
                        } else {
                            showToast("Disconnect from " + platform_name + " failed");
                        }
                    }
                    
                }
                
            }
        });
        
        // Runs on every spinner change. The branches below set the form for the chosen id, and the
        // checks after them reset the controls that only some ids use.
        pilihtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                posisi = pos;
                // The ids are stored as strings in id_platform, so they are parsed back to int
                // here. Example: if position 0 holds "5", id_type becomes 5 and the Etsy branch
                // runs.
                id_type = Integer.parseInt(id_platform.get(posisi));
                platform_name = nama_platform.get(posisi);
                if (id_type == 1 || id_type == 3 || id_type == 4)
                {
                    inputurl.setEnabled(true);
                    inputurl.setText("http://");
                    inputstorename.setText("");
                    
                    oauth.setVisibility(View.GONE);
                    username.setVisibility(View.VISIBLE);
                    text_uname.setVisibility(View.VISIBLE);
                    text_pass.setVisibility(View.VISIBLE);
                    password.setVisibility(View.VISIBLE);
                    text_note.setVisibility(View.GONE);
                }
                else if (id_type == 2)
                {
                    inputurl.setEnabled(true);
                    inputurl.setText("http://");
                    inputstorename.setText("");
                    
                    oauth.setVisibility(View.GONE);
                    text_note.setVisibility(View.GONE);
                    username.setVisibility(View.GONE);
                    text_uname.setVisibility(View.GONE);
                    text_pass.setVisibility(View.GONE);
                    password.setVisibility(View.GONE);
                    // The pskey block is shown only for id 2 and hidden for every other id by the
                    // check after the branches.
                    presta_layout.setVisibility(View.VISIBLE);
                }
                else if (id_type == 5)
                {
                	// setTime reads the automatic-time system setting and writes the same value
                	// back. Only the Etsy branch calls it.
                	setTime();
                    inputurl.setEnabled(false);
                    inputstorename.setText("Etsy");
                    inputurl.setText("http://etsy.com");
                    
                    oauth.setVisibility(View.VISIBLE);
                    // Sets the OAuth button text and shows a connected or not-connected toast
                    // every time Etsy is selected.
                    etsyStatusConnect();
                    text_note.setVisibility(View.VISIBLE);
                    text_note.setText("Make sure you have at least one Shipping Profile in your Etsy account");
                    username.setVisibility(View.GONE);
                    text_uname.setVisibility(View.GONE);
                    text_pass.setVisibility(View.GONE);
                    password.setVisibility(View.GONE);
                    
                } else if (id_type == 6) {
                    inputurl.setEnabled(false);
                    inputstorename.setText("Ebay");
                    inputurl.setText("http://ebay.com");
                    oauth.setVisibility(View.VISIBLE);
                    
                    text_note.setVisibility(View.VISIBLE);
                    text_note.setText("Make sure you have updated your profile in your Ebay account");
                    
                    ebayStatusConnect();
                    
                    username.setVisibility(View.GONE);
                    text_uname.setVisibility(View.GONE);
                    text_pass.setVisibility(View.GONE);
                    password.setVisibility(View.GONE);
                } else if (id_type == 7)
                {
                    inputurl.setEnabled(false);
                    inputstorename.setText("Kaskus Shoop!");
                    text_note.setVisibility(View.GONE);
                    inputurl.setText("http://kaskus.co.id");
                    
                    oauth.setVisibility(View.GONE);
                    username.setVisibility(View.GONE);
                    text_uname.setVisibility(View.GONE);
                    text_pass.setVisibility(View.GONE);
                    password.setVisibility(View.GONE);
                } else if (id_type == 8)
                {
                    inputstorename.setText("Facebook Fans Page");
                    
                    // The listener is created once and reused on later selections, so fbac is
                    // given a listener only once.
                    if (social == null)
                    {
                    	social = new SocialMediaListener() {

                            @Override
                            public void onLoggedIn()
                            {
                                loggedInFb();
                                showToast("You are connected with Facebook");
                            }

                            @Override
                            public void onLoggedOut()
                            {
                                loggedOutFb();
                                showToast("You aren't connected with Facebook");
                            }

                            // No UI change on a failed login or logout.
                            @Override
                            public void onFailed() {
                            }
                        };
                        
                        fbac.setListener(social);                    	
                    }
                    
                    
                    inputurl.setEnabled(false);
                    text_note.setVisibility(View.GONE);
                    inputurl.setText("http://www.facebook.com");
                    oauth.setVisibility(View.GONE);
                    username.setVisibility(View.GONE);
                    text_uname.setVisibility(View.GONE);
                    text_pass.setVisibility(View.GONE);
                    password.setVisibility(View.GONE);
                    facebookButton.setVisibility(View.VISIBLE);
                    // Shows the Facebook button in the state that matches the current login.
                    fbStatusConnect();
                } else if (id_type == 9)
                {
                    inputurl.setEnabled(false);
                    inputstorename.setText("Toko Bagus");
                    inputurl.setText("http://www.tokobagus.com");
                    
                    oauth.setVisibility(View.GONE);
                    username.setVisibility(View.VISIBLE);
                    text_uname.setVisibility(View.VISIBLE);
                    text_pass.setVisibility(View.VISIBLE);
                    password.setVisibility(View.VISIBLE);
                    text_note.setVisibility(View.GONE);
                    
                    // Toko Bagus asks for an email in the username field. The check at the end
                    // restores the label and hint for every other id.
                    text_uname.setText("EMAIL");
                    username.setHint("Email");
                }
                else if (id_type == 12)
                {
                    inputurl.setEnabled(false);
                    inputstorename.setText("Indowebster");
                    inputurl.setText("http://forum.indowebster.com/forum.php");
                    
                    oauth.setVisibility(View.GONE);
                    username.setVisibility(View.VISIBLE);
                    text_uname.setVisibility(View.VISIBLE);
                    text_pass.setVisibility(View.VISIBLE);
                    password.setVisibility(View.VISIBLE);
                    text_note.setVisibility(View.GONE);
                }
                else if (id_type == 13) //blogger
                {
                    inputurl.setEnabled(false);
                    inputstorename.setText("Blogger");
                    inputurl.setText("http://blogger.com");
                    
                    oauth.setVisibility(View.GONE);
                    text_note.setVisibility(View.GONE);
                    username.setVisibility(View.GONE);
                    text_uname.setVisibility(View.GONE);
                    text_pass.setVisibility(View.GONE);
                    password.setVisibility(View.GONE);
                    layout_blogger.setVisibility(View.VISIBLE);
                }
                else if (id_type == 14) //bukalapak
                {
                    inputurl.setEnabled(false);
                    inputurl.setText("http://bukalapak.com");
                    inputstorename.setText("BukaLapak");
                    
                    oauth.setVisibility(View.GONE);
                    username.setVisibility(View.VISIBLE);
                    text_uname.setVisibility(View.VISIBLE);
                    text_pass.setVisibility(View.VISIBLE);
                    password.setVisibility(View.VISIBLE);
                    
                    text_note.setVisibility(View.GONE);
                }
                else if (id_type == 15) //kaskus
                {
                    inputurl.setEnabled(false);
                    inputstorename.setText("Kaskus");
                    text_note.setVisibility(View.VISIBLE);
                    text_note.setText("You must be the donor of Kaskus");
                    inputurl.setText("http://kaskus.co.id");
                    
                    oauth.setVisibility(View.GONE);
                    username.setVisibility(View.VISIBLE);
                    text_uname.setVisibility(View.VISIBLE);
                    text_pass.setVisibility(View.VISIBLE);
                    password.setVisibility(View.VISIBLE);
                }
                else if (id_type == 20)
                {
                    inputurl.setEnabled(true);
                    inputstorename.setText("");
                    inputurl.setText("https://");
                    
                    oauth.setVisibility(View.GONE);
                    text_note.setVisibility(View.GONE);
                    username.setVisibility(View.GONE);
                    text_uname.setVisibility(View.GONE);
                    text_pass.setVisibility(View.GONE);
                    password.setVisibility(View.GONE);
                }
                
                // Resets that apply after any branch. The Facebook button is hidden unless the id
                // is 8 or 10. An id with no branch above keeps the other fields as the previous
                // selection left them.
                if (id_type != 8 && id_type != 10) facebookButton.setVisibility(View.GONE);
                
                if (id_type != 2) presta_layout.setVisibility(View.GONE);
                
                // blogger
                if (id_type != 13) layout_blogger.setVisibility(View.GONE);
                
                if (id_type != 9)
                {
                    text_uname.setText("USERNAME");
                    username.setHint("Store username");
                }
            }

            @SuppressWarnings("rawtypes")
            @Override
            public void onNothingSelected(AdapterView arg0)
            {
            }
        });
        
        // Called after the listener is attached. The adapter set in GetPlatform.onPostExecute then
        // leads to the first item being selected, which runs the listener.
        ambil_platform();
    }
	
	/**
	 * Kept so onDestroy can cancel a load that is still running.
	 */
	GetPlatform platformTask;
	
	private void ambil_platform()
	{
		platformTask = new GetPlatform();
		// The thread pool executor lets this task run alongside other AsyncTasks instead of
		// waiting in the default serial queue.
		platformTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
	}
	
	/**
	 * Kept so onDestroy can cancel a store setup that is still running.
	 */
	Setup setup;
	private void setupStore()
	{
		setup = new Setup();
		setup.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // cancel(true) may interrupt the worker thread. A cancelled task runs onCancelled instead
	    // of onPostExecute, so it never touches the destroyed screen's spinner or calls next_menu.
	    if (platformTask != null && platformTask.getStatus() == AsyncTask.Status.RUNNING) platformTask.cancel(true);
	    if (setup != null && setup.getStatus() == AsyncTask.Status.RUNNING) setup.cancel(true);
	}
    
    private void loggedOutFb()
    {
        facebookButton.setBackgroundResource(R.drawable.shape_biru_fb);
        facebookButton.setText("Connect to Facebook");
    }
    
    private void loggedInFb()
    {
        facebookButton.setBackgroundResource(R.drawable.shape_abu_btn);
        facebookButton.setText("Disconnect from Facebook");
        
    }
	
	@Override
    public void onResume()
    {
	    super.onResume();
	    
        // Constants.oauth_activity is a static flag. A value of 2 refreshes the eBay button on
        // return, and resetting it to 0 makes that refresh happen only once.
        if (Constants.oauth_activity == 2)
        {
            ebayStatusConnect();
        }
        Constants.oauth_activity = 0;
    }
	
	/**
	 * Only RESULT_OK results are handled; a cancelled screen changes nothing. Codes 1 to 4 belong
	 * to the EtsyOauth, EbayOauth, GoogleCode and ShopifyRequestToken screens this class starts.
	 * Code 18 is passed to the active Facebook Session.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    Log.d("req kode "+resultCode,"req kode = "+requestCode);
	    
	    if (resultCode == RESULT_OK)
        {
            if (requestCode == 18)
            {
                Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
                fbac.setDataFB(false);
            } else if (requestCode == 1)
            {
                // Stores the Etsy token and secret that create_store sends later, then refreshes
                // the button.
                etsyUtil.setToken(data.getStringExtra("token"));
                etsyUtil.setSecret(data.getStringExtra("secret"));
                etsyStatusConnect();
            } else if (requestCode == 3)
            {
                // The Blogger code goes into the visible field, so the blank-field check passes
                // and create_store reads it from there.
                blogger_code.setText(data.getStringExtra("token"));
            } else if (requestCode == 2)
            {
                ebayUtil.setToken(data.getStringExtra("ebay_oauth_token"));
            } else if (requestCode == 4)
            {
                shopify_token = data.getStringExtra("token");
                
                // A non-empty Shopify token starts Setup at once, so the user does not press add a
                // second time. An empty token leaves the form as it is.
                if (!Teks.is_kosong(shopify_token))
                {
                    setupStore();
                }
                
            }
        }
	}
	
	/**
	 * Both status helpers always show a toast, whether or not the platform is connected.
	 */
	private void etsyStatusConnect()
	{
        if (etsyUtil.is_connected()) {
            oauthKonek();
        } else {
            oauthDiskonek();
        }
	}
    
    private void ebayStatusConnect()
    {
        if (ebayUtil.is_connected()) {
            oauthKonek();
        } else {
            oauthDiskonek();
        }
        
    }
	
	private void fbStatusConnect()
	{
	    if (fbac.is_logged_in()) {
            loggedInFb();
        } else {
	    	loggedOutFb();
	    }
	}
    
    /**
     * The text reads platform_name, so the spinner must have set it before this runs.
     */
    private void oauthKonek()
    {
        oauth.setText("Disconnect from " + platform_name);
        oauth.setBackgroundResource(R.drawable.shape_abu_btn);
        showToast("You are connected with "+platform_name);
    }

    private void oauthDiskonek()
    {
        oauth.setText("Connect to " + platform_name);
        oauth.setBackgroundResource(R.drawable.shape_hijau_btn);
        showToast("You aren't connected with "+platform_name);
    }

	
	/**
	 * Reports RESULT_OK to the screen that opened this one, then closes this one.
	 */
	private void next_menu()
	{
	    showToast("Store Succesfully Connected");
        setResult(RESULT_OK);
        aa.finishThis();
	}
	
	
	private void setTime() {
		try {

			int autoTime = Settings.System.getInt(getContentResolver(),Settings.System.AUTO_TIME); // this is whether the setting is automatic on or off

			// writes the current auto time setting back unchanged
			Settings.System.putInt(getContentResolver(),Settings.System.AUTO_TIME, autoTime);

		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The loop runs over id_p's length and reads nama_p at the same index, so the two arrays must
	 * be the same length. Each int id becomes a string, so "5" is stored for 5.
	 */
	private void setPlatformStore()
	{
		Modul_Platform_Store mp = new Modul_Platform_Store(this);
		mp.setPlatformStore();
			
		int [] id_p = mp.getIdPlatform();
		String [] nama_p = mp.getNamaPlatform();
		
		id_platform = new ArrayList<String>();
		nama_platform = new ArrayList<String>();
		for (int i=0;i<id_p.length;i++)
		{
			id_platform.add(id_p[i]+"");
			nama_platform.add(nama_p[i]);
		}
	}
	
	/**
	 * Loads the platform list on a worker thread behind a progress dialog, then sets the spinner
	 * adapter on the UI thread.
	 */
	class GetPlatform extends AsyncTask<String, String, String> {
		 
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute()
		{
		    super.onPreExecute();
			pDialog = new CustomProgressDialog(Setup_Store.this);
			
			pDialog.setMessage("Getting Platform. Please wait..");
			// Cancelling the dialog cancels the task, so onPostExecute does not run and the
			// spinner gets no new adapter.
			pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GetPlatform.this.cancel(true);
                }
            });
			
			pDialog.show();
		}
 
		/**
		 * Loads the platform list and builds the spinner adapter
		 * */
		@Override
		protected String doInBackground(String... params)
		{
		    if (!isCancelled())
            {
				try
				{
					setPlatformStore();
					// Any exception is ignored. The adapter then keeps its earlier value, which is
					// null on the first load, and the spinner stays empty.
					if (id_platform != null)
					{
						adapter = new ArrayAdapter<String>(
						        Setup_Store.this, 
								android.R.layout.simple_spinner_item,
								nama_platform );

						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					}
					
				} catch (Exception e){
				    
				}
            }
	        return null;
		}
 
		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog
			pDialog.dismiss();
			// The null check covers the case where no list was built.
			if (adapter != null)  pilihtype.setAdapter(adapter);
		}
	 
	}
	
	/**
	 * Runs on Setup's worker thread. It sends the URL, store name and platform id, plus the
	 * credential parameters for id_type, then posts them and reads the new store id from "store".
	 * On success it saves the store locally and stores its categories. A JSONException shows the
	 * server error and a NullPointerException shows the connection error; both set id_store to -1
	 * and return false.
	 */
	private boolean create_store()
    {
        boolean status;
        try
        {
            AksesDataServer ak = new AksesDataServer();
            ak.addParam("store_url", url);
            ak.addParam("store_name", storename);            
            ak.addParam("id_platform", id_type+"");
            
            // Ids 1, 3 and 4 share the wp_ parameter names. Ids 9, 12, 14 and 15 send the same two
            // fields under their own names. Any other id sends only the three base parameters.
            if (id_type == 1 || id_type == 3 || id_type == 4)
            {
            	ak.addParam("wp_username", adminstorename);
                ak.addParam("wp_password", adminstorepassword);
                
            } else if (id_type == 2) //prestashop
            {
            	ak.addParam("ps_key", pskey);
            } else if (id_type == 5) //etsy
            {
                ak.addParam("etsy_token", etsyUtil.getToken());
                ak.addParam("etsy_secret", etsyUtil.getSecret());
            } else if (id_type == 6) //ebay
            {
                ak.addParam("ebay_token", ebayUtil.getToken());                
            } else if (id_type == 8) //facebook
            {
                ak.addParam("fb_token", fbac.getFBToken());
            } else if (id_type == 9) { //toko bagus
                ak.addParam("tb_email", adminstorename);
                ak.addParam("tb_password", adminstorepassword);
            } else if (id_type == 12) { //indowebster
                ak.addParam("idws_username", adminstorename);
                ak.addParam("idws_password", adminstorepassword);
            } else if (id_type == 13) // blogger
            {
                ak.addParam("blog_token", blogger_code.getText().toString());
            } else if (id_type == 14) //bukalapak
            {
                ak.addParam("username", adminstorename);
                ak.addParam("password", adminstorepassword);
            }
            else if (id_type == 15) //kaskus
            {
                ak.addParam("kaskus_donatur_username", adminstorename);
                ak.addParam("kaskus_donatur_password", adminstorepassword);
            }
            else if (id_type == 20) //shopify
            {
                ak.addParam("shopify_token", shopify_token);
            }
          
            JSONObject json = ak.getRespon(
                    "https://api.storeapp.example/app/api/v2/store/add_store", "POST");
            
            Log.d("Create Store Response", json.toString());
            
            // getInt throws JSONException when "store" is missing or not a number, which leads to
            // the server error path.
            id_store = json.getInt("store");
            
            status = true;
            
            // simpan store ke db disini
            DatabaseHandler db = DatabaseHandler.getInstance(c);
            // The server's id is stored as a string next to the platform id, name and URL.
            db.addStore(id_type, id_store+"", storename, url, 1, "");
            
            db.close();
            
            // Runs only after the local insert, using the same platform id and store id.
            new SimpanKategori().simpankategori(getApplicationContext(),id_type,id_store+"");
            
        } catch (JSONException e)
        {
            pe.showMessageErrorServer();
            id_store = -1;
            status = false;
        } catch (NullPointerException e)
        {
            pe.showMessageErrorKoneksi();
            id_store = -1;
            status = false;
        }
        
        return status;
    }
	
	
	private void showToast(String msg)
	{
	    st.show(msg);
	}
	
	
	/**
	 * Reads the form, decides whether the store may be added, calls create_store, and on the UI
	 * thread either finishes or shows the failure dialog for id_type.
	 */
	class Setup extends AsyncTask<String, String, String>
	{
	    boolean storeIsAllowed;
	    String versiStore = "";
	    boolean versiOk = false;
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // storeIsAllowed is cleared at the start of every run, so a result from an earlier
	        // attempt is not reused.
	        storeIsAllowed = false;
	        pDialog = new CustomProgressDialog(c);
	        pDialog.setMessage("Connecting Store..");
	        pDialog.show();
	        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task. onPostExecute then does not run, so
                    // neither next_menu nor the failure dialog appears.
                    Setup.this.cancel(true);
                }
            });
	    }
	    
        @Override
        protected String doInBackground(String... args) {
            
            // The trimmed values go into activity fields, because create_store reads them there
            // and not from the views.
            url = inputurl.getText().toString().trim();
            storename = inputstorename.getText().toString().trim();
            storename = storename.replace("#,#", " ");
            adminstorename = username.getText().toString().trim();
            adminstorepassword = password.getText().toString().trim();
            pskey = inputpskey.getText().toString().trim();
            // Ids 1, 3, 4 and 5 are checked with CekStore before anything is created. Every other
            // id goes straight to create_store.
            if (id_type == 1 || id_type == 3 || id_type == 4 || id_type == 5)
            {
                
                CekStore cs = new CekStore(c);
                
                if (id_type == 3 || id_type == 4)
                {
                    // For ids 3 and 4 the store version is fetched first. An empty version skips
                    // checkStoreAllowed, so storeIsAllowed stays false.
                    versiStore = cs.getVersiStore(url, adminstorename, adminstorepassword, id_type);
                    
                    if (!versiStore.equalsIgnoreCase(""))
                        storeIsAllowed = cs.checkStoreAllowed(versiStore);
                } else if (id_type == 5)
                {
                    // The Etsy check uses the stored token and secret; only a return of 1 counts
                    // as allowed.
                    if (cs.cek_store_etsy(etsyUtil.getToken(), etsyUtil.getSecret()) == 1){
                        storeIsAllowed = true;
                    }
                    
                } else {
                    // This branch is reached only for id 1. A return of 1 from cek_store means
                    // allowed.
                    if (cs.cek_store(url, adminstorename, adminstorepassword, id_type+"") == 1) {
                        storeIsAllowed = true;
                    }
                    
                }
                
                if (storeIsAllowed)
                {
                    // A failed create leaves storeIsAllowed true but success unchanged, so
                    // onPostExecute shows the failure dialog.
                    if (create_store()) success = 1;
                }
                
            } else
            {   
                
                // For ids without a pre-check, storeIsAllowed becomes true only when create_store
                // succeeds, so a failure takes the outer else.
                if (create_store()) {
                    success = 1;
                    storeIsAllowed = true;
                }
                
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url)
        {
            pDialog.dismiss();
            
            // Both failure cases show the same dialog. shoopDialog is created on first use and
            // then reused.
            if (storeIsAllowed){
                
                if (success == 1) {
                    next_menu();
                } else
                {
                    if (shoopDialog == null) shoopDialog = new DialogShoop(c);
                    shoopDialog.showDialogGagal(id_type);
                }
            } else
            {
                if (shoopDialog == null) shoopDialog = new DialogShoop(c);
                shoopDialog.showDialogGagal(id_type);
            }
        }
        
    }

    @Override
    public void onClick(View v)
    {
        if (v == add)
        {
            // The form is checked only by CheckBlankField over root_layout. After that, internet
            // access is checked, and then the platform branches below run.
            if (new CheckBlankField().is_no_blank_field((ViewGroup) root_layout))
            {
                if (ci.isOnLine()) {
                    
                    // If Etsy or eBay is not connected, the only effect is a refreshed button and
                    // a toast. The user has to use the OAuth button first.
                    if (id_type == 5)
                    {
                        if (etsyUtil.is_connected()) {
                            setupStore();
                        } else {
                            etsyStatusConnect();
                        }
                    } else if (id_type == 6) {
                        if (ebayUtil.is_connected()) {
                            setupStore();
                        } else {
                            ebayStatusConnect();
                        }
                    } else if (id_type == 8)
                    {
                        if (!fbac.is_logged_in())
                        {
                            st.show("You must login facebook first");
                        } else setupStore();
                    } else if (id_type == 20)
                    {
                        String alamat_toko = inputurl.getText().toString().trim();
                        
                        if (alamat_toko.startsWith("http://")) {
                            alamat_toko = alamat_toko.replace("http://", "https://");
                        } else if (!alamat_toko.startsWith("https://")) {
                            alamat_toko = "https://" + alamat_toko;
                        }
                        
                        // Only one trailing slash is removed.
                        if (alamat_toko.substring(alamat_toko.length()-1, alamat_toko.length()).equals("/")) {
                            alamat_toko = alamat_toko.substring(0, alamat_toko.length()-1);
                        }
                        
                        // The normalized URL is written back to the field because Setup reads the
                        // URL from the view.
                        inputurl.setText(alamat_toko);
                        
                        Intent i = new Intent(c, ShopifyRequestToken.class);
                        i.putExtra("url_toko", alamat_toko);
                        // Setup continues in onActivityResult under request code 4 once the token
                        // comes back.
                        aa.startForwardForResult(i, 4);
                    }
                    else
                        setupStore();
                } else {
                    pe.showMessageErrorKoneksi();
                }
                
            } else {
                st.show("Please insert blank fields");
            }
            
        } else if (v == how_get_pskey)
        {
            // Opens the help page in the in-app browser.
            Intent intent = new Intent(c, Browser.class);
            intent.putExtra("url", "http://storeapp.example/faqs/");
            aa.startForward(intent);
        } else if (v == facebookButton)
        {
            // Login and logout results come back through the SocialMediaListener set in the id 8
            // branch, and that listener updates the button.
            if (!fbac.is_logged_in())
            {
                fbac.doLogin();                
            } else {    
                fbac.doLogout();
            }
        } else if (v == blogger_get_code)
        {
        	aa.startForwardForResult(new Intent(c, GoogleCode.class), 3);
        } else if (v == left)
        {
            aa.finishThis();
        } else if (v == right)
        {
            // Refresh works only when online. It empties the local platform table and then reloads
            // the list, which rebuilds the spinner.
            if (ci.isOnLine()) {
                DatabaseHandler db = DatabaseHandler.getInstance(c);
                db.emptyPlatform();
                db.close();
                ambil_platform();
            } else {
                st.show("No internet connection");
            }
        }
        
    }
    
}
