/*
 * Builds an eBay listing form entirely in code, fills it from a chosen or stored category, and
 * reads it back as parameters. The constructor appends every label, spinner, text field and button
 * to one vertical LinearLayout in a fixed order, and getFields hands that layout out. A category
 * arrives either through setValueKategory or through setValueParams from database rows. It then
 * triggers loading of that category's condition and duration lists, plus shared lists such as
 * countries, shipping services and payment methods, which are attached to the spinners. Listeners
 * wired in setViewAct keep field visibility and the shown end time in step with the current
 * selections. getValueParams turns the form into values while filling param with the matching
 * names, so getParams is only meaningful after it.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import id.co.seldalor.shoop.Item_Specifics;
import id.co.seldalor.shoop.Kategori_Ebay;
import id.co.seldalor.shoop.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All form state lives in instance fields. Until a category load has run, the lists it fills are
 * null and the matching spinners have no adapter: condition_id, duration_id, the service, country,
 * handling and return id lists, and pay_full. The constructor fills only shipping_type_id,
 * listing_type_id, policy_id and currency_id.
 */
public class Platform_Ebay {
	private TextView taddup, label_kategori, value_pay;
	private Button payment_method, item, bkategori, bTime, bDate;
	private EditText deskripsi, quantity,postal_code, paypal_email,city;
	private EditText buy_itnow_price;
	private CustomCheckBox bo_auto, bo_auto_lower, bo;
	private EditText start_price;
	private EditText reserve_price;
	private EditText ebo_auto,ebo_auto_lower,es1, es2, es3, es4;
	private Spinner ss1, ss2, ss3, ss4, currency, listing_duration, listing_type, kondisis, spolicy, country;
	private ArrayAdapter<String> adapters1, adapters2, adapters3, adapters4, adapterkondisi, adapterpay, adapterstart, adapterrefund, adapternegara, adaptershipping_cost, adapterretunaccepted, adapterdurasi,adapterhandling;
	private ArrayList<String> ss1_id,handling_time_id ,ss2_id, ss3_id, ss4_id, shipping_type_id, condition_id,pay_full,pay_id_full,return_shipping_id,policy_id,country_id,currency_id,returnacceptedwhitin_id;
	private Spinner handling_time, shipping_type;
	private Dialog dialog;
	ListView dialog_list;
	LabelField label;
	private ArrayList<String> pay;
	private ArrayList<String> payment_method_id;
	private ArrayList<String> refund_id;
	private ArrayList<String> duration_id;
	private ArrayList<String> listing_type_id;
	private TextView v_item;
	private DatePicker dp;
	Dialog dialog_date, dialog_time;
	private TimePicker tp;
	private CustomCheckBox require_payment;
	private Spinner s_refund,s_start_time,s_return_shipping,s_returnaccepted;
	private LinearLayout l,lDate;
	private ArrayList<String> pay_id;
	private TextView tshipping, policy, tpayment_method, service1,service2,service3,service4,labelhandlingtime,labelreturn,labelrefund,labelpolicy,end_time,start_time;
	/**
	 * One LayoutParams instance is shared by most views below. A change to it, such as the 8 px
	 * top margin set in the constructor, moves all of them at once. Views that need another size
	 * get their own params.
	 */
	private LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	private ArrayList<String> paymethod;
	private Context context;
	private int id_store;
	/**
	 * Names of the values built by the last getValueParams, index for index. addParam appends
	 * here, and getValueParams clears it first.
	 */
	private ArrayList<String> param = new ArrayList<String>();
	/**
	 * Start date and time of a scheduled listing, taken as GMT. They are seeded in
	 * setFieldDateTimePicker, overwritten when a picker dialog is confirmed, and pushed back into
	 * the pickers on Cancel. second comes from the clock, not from a picker.
	 */
	private int year, month, day, hour, minute,second=0;
	/**
	 * Level of the current category, sent together with id_parent_kategori when the category
	 * browser is opened.
	 */
	int level=1;
	private static final int MODE_CATEGORY = 1, MODE_LISTING_TYPE = 2;
	/**
	 * Keys used both for intent extras and for category JSON, where each key's object carries its
	 * value under TAG_TEXT.
	 */
	private static final String 
		TAG_AUTOPAY = "AutoPayEnabled", TAG_BESTOFFER = "BestOfferEnabled", TAG_LEVEL = "CategoryLevel", 
		TAG_NAME = "CategoryName", TAG_PARENT_ID = "CategoryParentID", TAG_TEXT = "#text";
	/**
	 * Parameter names of the four shipping service slots; ES1..ES4 hold their costs. A pair is
	 * written only for a slot whose spinner is past position 0.
	 */
	private static final String S1 = "ShippingServiceName1",S2 = "ShippingServiceName2",
			S3 = "ShippingServiceName3",S4 = "ShippingServiceName4";
	private static final String ES1 = "ShippingServiceCost1", ES2 = "ShippingServiceCost2",
			ES3 = "ShippingServiceCost3",ES4 = "ShippingServiceCost4";
	
	/**
	 * The parameter names from here down are shared by getValueParams, which writes them, and
	 * setValueParams, which matches stored rows against them case-insensitively.
	 */
	private static final String CURRENCY = "Currency", SHIPPING_TYPE = "ShippingType";
	private static final String LISTING_TYPE = "ListingType", CONDITION = "ConditionID";
	private static final String PAYMENT_METHOD = "PaymentMethods";
	private static final String START_PRICE = "StartPrice", REFUND_OPTION = "RefundOption";
	private static final String RESERVE_PRICE = "ReservePrice";
	private static final String ITEM_SPEC_NAME = "ItemSpecificsName";
	private static final String ITEM_SPEC_VALUE = "ItemSpecificsValue";
	private static final String BEST_OFFER = "BestOfferEnabled";
	private static final String BO_AUTO = "BestOfferAutoAcceptPrice",
			BO_AUTO_LOWER = "MinimumBestOfferPrice";
	private static final String BUY_ITNOW_PRICE = "BuyItNowPrice",
			QUANTITY = "Quantity",AUTO_PAY = "AutoPay",PAYPAL_EMAIL_ADDRESS = "PayPalEmailAddress";
	private static final String DESCRIPTION = "Description", LISTING_DURATION = "ListingDuration";
	private static final String POSTAL_CODE = "PostalCode", CITY_STATE = "Location",
			START_TIME = "ScheduleTime",CATEGORY = "CategoryID";
	private static final String RETURN_SHIPPING = "ShippingCostPaidByOption",
			RETURN_POLICY = "ReturnsAcceptedOption",RETURN_ACCEPTED = "ReturnsWithinOption";
	private static final String HANDLING_TIME = "DispatchTimeMax";
	private static final String COUNTRY = "Country";
	
	/**
	 * Category flags compared with "true". autopay decides whether setAutoPay enables the
	 * require-payment box. bestoffer decides whether setBestOffer may show the best-offer controls
	 * for non-auction listings.
	 */
	private String autopay="",bestoffer="";
	
	/**
	 * Item specifics as two parallel lists: entry i of the names pairs with entry i of the values.
	 */
	private ArrayList<String> name_item_specs = new ArrayList<String>();
	private ArrayList<String> value_item_specs = new ArrayList<String>();
	/**
	 * An empty id_kategori means no category yet. kategoriOK tests it, and most loading and
	 * reading is skipped while it is empty.
	 */
	private String id_kategori = "",nama_kategori="",id_parent_kategori="";
	ProgressDialog pDialog;
	AnimasiActivity aa;
	String end = "End time";
	/**
	 * Index of the stored duration in duration_id. It is recomputed with indexOf, so -1 means the
	 * duration is not in the current list.
	 */
	int posisi_durasi = 0;
	String durasi_simpan = "";
	RunAnimations anima;
	Activity mContext;
	private FontSize fs;
	Categories kategori;
	int lr = 0, tb = 0;
	/**
	 * Feature JSON of the current category from Categories.getListingDurationJSON. Both the
	 * condition list and the duration list are extracted from it.
	 */
	JSONObject jsonObjectListing;
	public Platform_Ebay(Context context, int id_store,int id_platform){
		// Button padding in pixels, converted from 20 dp horizontally and 10 dp vertically.
		lr = new Utility(context).getPixelByDP(20);
		tb = new Utility(context).getPixelByDP(10);
		anima = new RunAnimations(context);
		this.context=context;
		this.id_store=id_store;
		
		label = new LabelField(this.context);
		// The Context passed in must be an Activity, or this cast throws ClassCastException. diUI
		// needs the Activity for runOnUiThread.
		mContext =  (Activity) this.context;
		aa = new AnimasiActivity(context);
		// These margins are raw pixels, not dp, and apply to every view sharing layoutParams.
		layoutParams.setMargins(0, 8, 0, 0);
		l = new LinearLayout(this.context);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setLayoutParams(layoutParams);
		fs = new FontSize(context);
		kategori = new Categories(context);
		diUI(new Runnable() {
		    public void run() {
		    	setDialogPayment();
		    }
		});
		// From here on, the call order is the child order of l. setViewAwal depends on the
		// category label and button being children 0 and 2, so nothing may be added before
		// setFieldCategory.
		setFieldCategory();
		setFieldCondition();
		setFieldItemSpecific();
		setFieldCurrency();
		setFieldListingType();
		setFieldAuctionStartPrice();
		setFieldBuyItNowPrice();
		setFieldReservePrice();
		setFieldBestOffer();
		setFieldAutoCb();
		setFieldEboAuto();
		setFieldLowerCb();
		setFieldEboLower();
		setFieldQuantity();
		setFieldListingDuration();
		setTVStartTime();
		setFieldCStartTime();
		// Builds the date/time row on the UI thread but waits for it. lDate is therefore appended
		// here, between the start-mode spinner and the end-time label.
		diUI(new Runnable() {
		    public void run() {
		    	setFieldDateTimePicker();
		    }
		});
		
		setTVEndTime();
		setTVPaymentMethod();
		setFieldPayPalEmail();
		setFieldRequirePayment();
		setTVValuePaymentMethod();
		setFieldPaymentMethod();
		setTVShipping();
		setFieldHandlingTime();
		setFieldShippingType();
		setTVTaddup();
		
		tVService1();
		s1();
		et1();
		
		tVService2();
		s2();
		et2();
		
		tVService3();
		s3();
		et3();
		
		tVService4();
		s4();
		et4();
		
		setFieldCountry();
		setFieldPostalCode();
		setFieldCityState();
		setTVPolicy();
		
		setFieldPolicy();
		ReturnPolicy();
		setFieldRefundGiven();
		setFieldReturnShipping();
		
		setFieldDescription();
		
		// Hides all but the category label and button until a category is chosen. The first valid
		// category then reveals the rest, in setValueKategory or setValueParams.
		setViewAwal();
		setViewAct();
	}
	
	/**
	 * Runs r on the UI thread, whose Looper the dialogs need, and waits for it: the fields are
	 * built on SellProduct's background thread, and setViewAct needs the dialogs and the date/time
	 * buttons made, with lDate in its place among the fields.
	 */
	private void diUI(final Runnable r){
		final CountDownLatch selesai = new CountDownLatch(1);
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				r.run();
				selesai.countDown();
			}
		});
		try {
			selesai.await();
		} catch (InterruptedException e) {
		}
	}
	
	/**
	 * Builds the payment-method picker once. Its list allows several checked rows and gets a fresh
	 * adapter each time the button opens it. The OK and Cancel buttons inside R.layout.dialog_list
	 * get their listeners in setViewAct.
	 */
	private void setDialogPayment(){
		dialog = new Dialog(context);
		dialog.setTitle("Payment Methods");
		dialog.setContentView(R.layout.dialog_list);
		dialog_list = (ListView) dialog.findViewById(R.id.dialog_custom_list);
		dialog_list.setCacheColorHint(0);
		dialog_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
	}
	
	
	
	/**
	 * Index 0 is the Category label and index 2 the Add/Edit button from setFieldCategory. The
	 * category name at index 1 and every later child, including the lDate row, start GONE.
	 */
	public void setViewAwal(){
		for(int i = 0;i < l.getChildCount();i++){
			if((i== 0)||(i == 2))
			l.getChildAt(i).setVisibility(View.VISIBLE);
			else
			l.getChildAt(i).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Chooses the rows the payment dialog offers. While cek_payment (Require immediate payment) is
	 * on, only PayPal is offered; otherwise the full list stored by setPaymentFull during a
	 * category load. pay and pay_id are parallel, so the OK handler maps checked row i to
	 * pay_id.get(i).
	 */
	private void setAdapterPayMent(){
		if(cek_payment){
			pay = new ArrayList<String>();
			pay_id = new ArrayList<String>();
			pay.add("PayPal");
			pay_id.add("PayPal");
		}else{
			pay = pay_full;
			pay_id = pay_id_full;
		}
		// Sets the row text black each time a row is bound, since list rows are recycled.
		adapterpay = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, pay){
	        @Override
	        public View getView(final int position, final View convertView, final ViewGroup parent) {
	            final View view = super.getView(position, convertView, parent);
	            final TextView tv = (TextView) view.findViewById(android.R.id.text1);
	            tv.setTextColor(Color.BLACK);
	            return view;
	        }
	    };
	    dialog_list.setAdapter(adapterpay);
	}

	/**
	 * The require-payment box and the PayPal email field are shown only while "PayPal" is among
	 * the chosen labels in paymethod.
	 */
	private void cekPayPalSelected(){
		if(payPalSelected()){
			require_payment.setVisibility(View.VISIBLE);
			paypal_email.setVisibility(View.VISIBLE);
		}else{
			require_payment.setVisibility(View.GONE);
			paypal_email.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Joins the chosen labels with newlines into value_pay, so two chosen methods show as two
	 * lines. With none chosen, the label is hidden.
	 */
	private void setLabelPayment(){
		String isi = "";
		if(paymethod.size() > 0){
			value_pay.setVisibility(View.VISIBLE);
			for(int i = 0;i < paymethod.size();i++){
				if((i == 0))
					isi = paymethod.get(i);
				else
				isi +="\n" + paymethod.get(i);
			}
			value_pay.setText(isi);
		}
		else{
			value_pay.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Attaches every listener, so it must run after all views and the three dialogs exist. Several
	 * handlers share helpers such as setBestOffer, setEndTime and cekPayPalSelected. Visibility
	 * therefore always follows the current selections rather than the order of the user's clicks.
	 */
	public void setViewAct(){
		bkategori.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the store id plus the current category's parent id and level, with request
				// code 16. setValueKategory reads a category back from the same kind of keys.
				Intent i= new Intent(context, Kategori_Ebay.class);
		        i.putExtra("ebay_id_store",String.valueOf(id_store));
		        i.putExtra(TAG_PARENT_ID,String.valueOf(id_parent_kategori));
		        i.putExtra(TAG_LEVEL,level);
		        aa.startForwardForResult(i, 16);
				
			}
		});
		
		
		Button bOK = (Button) dialog.findViewById(R.id.lOK);
		Button bCancel = (Button) dialog.findViewById(R.id.lCancel);
		
		bOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selection is rebuilt from scratch on each OK. For every checked row i, the
				// adapter label and pay_id.get(i) are appended, which keeps paymethod and
				// payment_method_id parallel. Unchecking every row leaves both lists empty and
				// hides value_pay.
				SparseBooleanArray sp = dialog_list.getCheckedItemPositions();
				payment_method_id = new ArrayList<String>();
				paymethod = new ArrayList<String>();
				if(!(sp == null)){
					for(int i = 0;i < dialog_list.getAdapter().getCount();i++){
						if(sp.get(i)){
							paymethod.add( adapterpay.getItem(i).toString());
							payment_method_id.add( pay_id.get(i));
						}
					}
				}
				setLabelPayment();
				cekPayPalSelected();
				dialog.dismiss();
			}
		});
		
		bCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		
		item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Item specifics are requested for a category id, so the screen does not
						// open until one is chosen. The current pairs are sent along under
						// name_specs and name_value, and setValueItemSpecifics reads the same keys
						// back; the request code is 17.
						if(!(id_kategori.equalsIgnoreCase(""))){
						Intent i= new Intent(context, Item_Specifics.class);
						i.putExtra("ebay_id_store",String.valueOf(id_store));
						i.putExtra(CATEGORY,id_kategori);
						i.putExtra("name_specs", name_item_specs);
						i.putExtra("name_value", value_item_specs);
				        aa.startForwardForResult(i, 17);
						}else{
							Toast.makeText(context, "You aren't select category yet", Toast.LENGTH_LONG).show();
						}
					}
		});
		
		payment_method.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter is rebuilt on every open so the offered rows follow the current
				// cek_payment state.
				setAdapterPayMent();
				dialog.show();
			}
		});
		
		
		
		listing_type.setOnItemSelectedListener(new OnItemSelectedListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemSelected(AdapterView<?> arg0,View arg1, int pos, long arg3) {
				String site;
				if(arg0.getItemAtPosition(pos).toString().equalsIgnoreCase("Auction")){
					site = "1";
					buy_itnow_price.setHint("Buy It Now Price (optional)");
					buy_itnow_price.setVisibility(View.VISIBLE);
					buy_itnow_price.setTag("1");
					start_price.setVisibility(View.VISIBLE);
					quantity.setVisibility(View.GONE);
					reserve_price.setVisibility(View.VISIBLE);
					setBestOffer();
					
				}else{
					site = "31";
					buy_itnow_price.setHint("Buy It Now Price (required)");
					buy_itnow_price.setVisibility(View.VISIBLE);
					buy_itnow_price.setTag(null);
					start_price.setVisibility(View.GONE);
					quantity.setVisibility(View.VISIBLE);
					reserve_price.setVisibility(View.GONE);
					setBestOffer();	
				}
				// Features(2) reloads durations only when the set changes. Example: switching from
				// Auction to Fixed Price moves siteDefault from "1" to "31" and re-extracts set 31
				// from jsonObjectListing. The first selection after the adapter is set picks
				// Auction, which matches the initial "1", so no task starts.
				if(!(site.equalsIgnoreCase(siteDefault))){
					siteDefault = site;
					new Features(2).execute();
				}
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		spolicy.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,long arg3) {
				// Only "Returns accepted" shows the return window, refund and return-shipping
				// choices and the details field. getValueParams likewise sends those only for the
				// id ReturnsAccepted.
				if(arg0.getItemAtPosition(pos).toString().equalsIgnoreCase("Returns accepted")){
					labelpolicy.setVisibility(View.VISIBLE);
					labelrefund.setVisibility(View.VISIBLE);
					labelreturn.setVisibility(View.VISIBLE);
					s_returnaccepted.setVisibility(View.VISIBLE);
					s_refund.setVisibility(View.VISIBLE);
					s_return_shipping.setVisibility(View.VISIBLE);
					deskripsi.setVisibility(View.VISIBLE);
				}else{
					labelpolicy.setVisibility(View.GONE);
					labelrefund.setVisibility(View.GONE);
					labelreturn.setVisibility(View.GONE);
					s_returnaccepted.setVisibility(View.GONE);
					s_refund.setVisibility(View.GONE);
					s_return_shipping.setVisibility(View.GONE);
					deskripsi.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		bDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog holds dp, and its OK commits the picked date through updateEndTime.
				dialog_date.show();
				
			}
		});
		
		bTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picked hour and minute are sent unchanged with a Z suffix by getValueParams,
				// so they are taken as GMT.
				Toast.makeText(mContext, "Please set Time in GMT",Toast.LENGTH_LONG).show();
				dialog_time.show();
			}
		});
		
		listing_duration.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The duration and start-mode listeners both call setEndTime with the pair of
				// current selections, so changing either one refreshes the end time.
				String d = arg0.getItemAtPosition(arg2).toString();
				if(d!= null){
					setEndTime(d,s_start_time.getSelectedItem().toString());
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		
		s_start_time.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String data=arg0.getItemAtPosition(arg2).toString();
				if(data != null){
					setEndTime(listing_duration.getSelectedItem().toString(), data);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}

		});
		
		bo.getCheckBox().setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// Checking Best Offer shows the auto-accept and auto-decline boxes, and each
				// amount field only if its own box is already checked. Unchecking hides all four.
				// The two listeners below toggle only their own amount field.
				if(isChecked){
					bo_auto.setVisibility(View.VISIBLE);
					if(bo_auto.getCheckBox().isChecked()){
						ebo_auto.setVisibility(View.VISIBLE);
					}else{
						ebo_auto.setVisibility(View.GONE);
					}
					bo_auto_lower.setVisibility(View.VISIBLE);
					if(bo_auto_lower.getCheckBox().isChecked()){ 
						ebo_auto_lower.setVisibility(View.VISIBLE);
					}else{
						ebo_auto_lower.setVisibility(View.GONE);
					}
				}else{
					bo_auto.setVisibility(View.GONE);
					ebo_auto.setVisibility(View.GONE);
					bo_auto_lower.setVisibility(View.GONE);
					ebo_auto_lower.setVisibility(View.GONE);
				}
				
				
			}
		});
		
		bo_auto.getCheckBox().setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					ebo_auto.setVisibility(View.VISIBLE);
				}else{
					ebo_auto.setVisibility(View.GONE);
				}
				
			}
		});
		
		bo_auto_lower.getCheckBox().setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					ebo_auto_lower.setVisibility(View.VISIBLE);
				}else{
					ebo_auto_lower.setVisibility(View.GONE);
				}
				
			}
		});
		
		shipping_type.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The label must equal the first entry from setFieldShippingType. Flat shows
				// handling time, the four service slots and the note, with each cost field shown
				// only when its service is past position 0. The other type, local pickup, hides
				// them all, and getValueParams sends handling time and services only for Flat.
				if(arg0.getItemAtPosition(arg2).toString().equalsIgnoreCase("Flat:same cost to all buyer")){

					labelhandlingtime.setVisibility(View.VISIBLE);
					handling_time.setVisibility(View.VISIBLE);
					service1.setVisibility(View.VISIBLE);
					ss1.setVisibility(View.VISIBLE);
					es1.setVisibility(ss1.getSelectedItemPosition()==0 ? View.GONE : View.VISIBLE);
					service2.setVisibility(View.VISIBLE);
					ss2.setVisibility(View.VISIBLE);
					es2.setVisibility(ss2.getSelectedItemPosition()==0 ? View.GONE : View.VISIBLE);
					service3.setVisibility(View.VISIBLE);
					ss3.setVisibility(View.VISIBLE);
					es3.setVisibility(ss3.getSelectedItemPosition()==0 ? View.GONE : View.VISIBLE);
					service4.setVisibility(View.VISIBLE);
					ss4.setVisibility(View.VISIBLE);
					es4.setVisibility(ss4.getSelectedItemPosition()==0 ? View.GONE : View.VISIBLE);
					taddup.setVisibility(View.VISIBLE);
					
				}else{
					labelhandlingtime.setVisibility(View.GONE);
					handling_time.setVisibility(View.GONE);
					service1.setVisibility(View.GONE);
					ss1.setVisibility(View.GONE);
					es1.setVisibility(View.GONE);
					service2.setVisibility(View.GONE);
					ss2.setVisibility(View.GONE);
					es2.setVisibility(View.GONE);
					service3.setVisibility(View.GONE);
					ss3.setVisibility(View.GONE);
					es3.setVisibility(View.GONE);
					service4.setVisibility(View.GONE);
					ss4.setVisibility(View.GONE);
					es4.setVisibility(View.GONE);
					taddup.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		country.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The postal code is offered only for these three country names, which must match
				// the labels from kategori.getCountry. getValueParams sends it only while it is
				// actually shown.
				String data = arg0.getItemAtPosition(arg2).toString();
				if(data.equalsIgnoreCase("United States")||data.equalsIgnoreCase("United Kingdom")||data.equalsIgnoreCase("Canada"))
					postal_code.setVisibility(View.VISIBLE);
				else
					postal_code.setVisibility(View.GONE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
		});
		
		
		require_payment.getCheckBox().setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking the box replaces the chosen methods with PayPal alone and shows its
				// label and email field. Unchecking keeps the chosen methods and only re-evaluates
				// visibility. Either way the adapter is rebuilt, so the dialog then offers PayPal
				// only or the full list.
				cek_payment = isChecked;
				if(cek_payment){
					payment_method_id = new ArrayList<String>();
					payment_method_id.add("PayPal");
					paymethod = new ArrayList<String>();
					paymethod.add("PayPal");
					setLabelPayment();
					paypal_email.setVisibility(View.VISIBLE);
				}else{
					cekPayPalSelected();
				}
				setAdapterPayMent();
			}
		});

		ss1.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Position 0 of each service list counts as no service: its cost field hides and
				// getValueParams skips the slot. The three listeners below do the same for the
				// other slots.
				es1.setVisibility(pos==0 ? View.GONE : View.VISIBLE);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		ss2.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				es2.setVisibility(pos==0 ? View.GONE : View.VISIBLE);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		ss3.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				es3.setVisibility(pos==0 ? View.GONE : View.VISIBLE);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		ss4.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				es4.setVisibility(pos==0 ? View.GONE : View.VISIBLE);
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		
	}
	
	/**
	 * Adds children 0 to 2 of l: the label, the category name and the button. The button reads
	 * "Add" here because id_kategori is still empty at construction.
	 */
	public void setFieldCategory(){
		l.addView(label.setLabel("Category"));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 5, 10, 0);
		label_kategori = new TextView(context);
		label_kategori.setLayoutParams(params);
		label_kategori.setTextColor(context.getResources().getColor(R.color.coklatku));
		label_kategori.setTypeface(null,Typeface.NORMAL);
		label_kategori.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getIsiSize());
		l.addView(label_kategori);
		bkategori = new Button(context);
		bkategori.setText("Edit");
		bkategori.setLayoutParams(layoutParams);
		bkategori.setPadding(lr, tb, lr, tb);
		bkategori.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getButtonSize());
		bkategori.setBackgroundResource(R.drawable.shape_hijau_btn);
		bkategori.setTextColor(Color.WHITE);
		bkategori.setTypeface(null,Typeface.BOLD);
		if(TextUtils.isEmpty(id_kategori)){
			bkategori.setText("Add");
		}else{
			bkategori.setText("Edit");
		}
		l.addView(bkategori);
	}
	
	/**
	 * Adds the Item Specifics label, the summary text filled by updateValueItem, and the Add/Edit
	 * button that opens Item_Specifics.
	 */
	public void setFieldItemSpecific(){
		l.addView(label.setLabel("Item Specifics"));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 5);
		v_item = new TextView(context);
		v_item.setLayoutParams(params);
		v_item.setTextColor(context.getResources().getColor(R.color.coklatku));
		v_item.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getIsiSize());
		l.addView(v_item);
		item = new Button(context);
		item.setText("Add");
		item.setLayoutParams(layoutParams);
		item.setPadding(lr, tb, lr, tb);
		item.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getButtonSize());
		item.setBackgroundResource(R.drawable.shape_hijau_btn);
		item.setTextColor(Color.WHITE);
		item.setTypeface(null,Typeface.BOLD);
		l.addView(item);
	}
	
	/**
	 * The spinner starts without an adapter. setAfterPost gives it adapterkondisi, or disables it
	 * when the category has no conditions.
	 */
	private void setFieldCondition(){
		l.addView(label.setLabel("Condition"));
		kondisis = new Spinner(context);
		kondisis.setPrompt("Condition");
		kondisis.setBackgroundResource(R.drawable.spinner_shape);
		kondisis.setLayoutParams(layoutParams);
		l.addView(kondisis);
	}
	
	String string_duration = "";
	
	/**
	 * Turns a duration label into a day count: "7 Days" from getTextSpinner gives "7", and "Good
	 * 'Til Cancelled" gives the marker "none". setEndTime and updateEndTime parse the count with
	 * Integer.parseInt, so the first word of any other label must be a number.
	 */
	private void setDurasi(String d){
		if(!d.equalsIgnoreCase("Good 'Til Cancelled")){
			
			string_duration = d.split(" ")[0];
		}
				
		else
			string_duration = "none";
	}

	/**
	 * Chooses the end-time text from the duration label and the start mode. An immediate start
	 * gives now in GMT wall-clock terms, plus 5 minutes, plus the duration in days, and hides the
	 * date/time row. A scheduled start shows the row and lets updateEndTime compute from the
	 * pickers.
	 */
	private void setEndTime(String durasi, String method){
		setDurasi(durasi);
		if(string_duration.equalsIgnoreCase("none")){
			end_time.setText("None");
		}else if(method.equalsIgnoreCase("Start Listing Immediately")){
			Calendar c = Calendar.getInstance();
			System.out.println("current: " + c.getTime());
	
			// Removes the device zone's offset from local time, including daylight saving when it
			// applies now. Example: in UTC+5:30 the offset is 19,800,000 ms, giving offsetHrs 5
			// and offsetMins 30; the calendar moves back 5 h, then back 25 min (-30 + 5). West of
			// GMT both parts are negative, so the time moves forward.
			TimeZone z = c.getTimeZone();
			int offset = z.getRawOffset();
			if (z.inDaylightTime(new Date())) {
			  offset = offset + z.getDSTSavings();
			}
			int offsetHrs = offset / 1000 / 60 / 60;
			int offsetMins = offset / 1000 / 60 % 60;
			System.out.println("offset: " + offsetHrs);
			System.out.println("offset: " + offsetMins);
			c.add(Calendar.HOUR_OF_DAY, (-offsetHrs));
			c.add(Calendar.MINUTE, (-offsetMins+5));
			System.out.println("GMT Time: "+c.getTime());
			c.add(Calendar.DATE, Integer.parseInt(string_duration));
			// DateFormat prints the shifted fields in the device zone without a zone suffix, so
			// the text reads as GMT wall-clock time.
			String mydate = DateFormat.getDateTimeInstance().format(c.getTime());
			end_time.setText(mydate);
			Log.e("date", mydate);
			lDate.setVisibility(View.GONE);
		}else{
			lDate.setVisibility(View.VISIBLE);
			updateEndTime();
		}
		
	}
	
	/**
	 * Copies the picker values into year..minute. These fields are what getValueParams sends as a
	 * scheduled start and what the dialogs' Cancel restores. With Good 'Til Cancelled
	 * (string_duration "none") the end time stays "None".
	 */
	private void updateEndTime(){
		Calendar c = Calendar.getInstance();
		
		year = dp.getYear();
		month = dp.getMonth();
		day = dp.getDayOfMonth();
		hour = tp.getCurrentHour();
		minute = tp.getCurrentMinute();
		second = c.get(Calendar.SECOND);
		
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DATE, day);
		if(!string_duration.equalsIgnoreCase("none"))
			c.add(Calendar.DATE, Integer.parseInt(string_duration));
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		
		String mydate = DateFormat.getDateTimeInstance().format(c.getTime());
		end_time.setText(string_duration.equalsIgnoreCase("none") ? "None" : mydate);
		// Calendar months are zero-based, hence month+1. The time parts are not padded, so 9 hours
		// 5 minutes shows as "9:5".
		bDate.setText(String.valueOf(month+1)+ "/"+day + "/" + year);
		bTime.setText(String.valueOf(hour)+ ":"+minute);
	}
	
	/**
	 * Only US dollars is offered. currency_id keeps the code at the same index as the label.
	 */
	private void setFieldCurrency(){
		l.addView(label.setLabel("Currency for Ebay"));
		ArrayList<String> type = new ArrayList<String>();
		currency_id = new ArrayList<String>();
		currency_id.add("USD");
		type.add("US Dollar . USD");
		
		ArrayAdapter<String> adaptert	= new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, type);
		adaptert.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currency = new Spinner(context);
		currency.setPrompt("Select Currency");
		currency.setLayoutParams(layoutParams);
		currency.setBackgroundResource(R.drawable.spinner_shape);
		currency.setAdapter(adaptert);
		l.addView(currency);
	}
	
	/**
	 * Index 0 is Auction, sent as "Chinese"; index 1 is Fixed Price, sent as "FixedPriceItem".
	 * setValueParams maps stored values back to these indexes, so the two lists must stay in the
	 * same order.
	 */
	private void setFieldListingType(){
		l.addView(label.setLabel("Listing type"));
		ArrayList<String> type = new ArrayList<String>();
		listing_type_id = new ArrayList<String>();
		listing_type_id.add("Chinese");
		listing_type_id.add("FixedPriceItem");
		type.add("Auction");
		type.add("Fixed Price");
		ArrayAdapter<String> adaptert	= new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, type);
		adaptert.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		listing_type = new Spinner(context);
		listing_type.setPrompt("Listing Type");
		listing_type.setLayoutParams(layoutParams);
		listing_type.setBackgroundResource(R.drawable.spinner_shape);
		listing_type.setAdapter(adaptert);
		l.addView(listing_type);
	}
	
	private void setFieldAuctionStartPrice(){
		start_price = new EditText(context);
		start_price.setLayoutParams(layoutParams);
		start_price.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		start_price.setHint("Auction Start Price (required)");
		start_price.setEms(10);
		start_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getEdittextSize());
		l.addView(start_price);
		
	}
	
	/**
	 * No hint here: the listing-type listener sets it, together with the tag that marks the price
	 * optional or required.
	 */
	private void setFieldBuyItNowPrice(){
		buy_itnow_price = new EditText(context);
		buy_itnow_price.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		buy_itnow_price.setLayoutParams(layoutParams);
		buy_itnow_price.setEms(10);
		buy_itnow_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getEdittextSize());
		l.addView(buy_itnow_price);
	}

	/**
	 * durationSetID of the duration list currently loaded: "1" for Auction and "31" otherwise, as
	 * set by the listing-type listener.
	 */
	String siteDefault = "1";
	private void setFieldBestOffer(){
		bo = new CustomCheckBox(context);
		bo.setText("Allow buyers to send you Best Offer for your consideration");
		bo.setTextColor(context.getResources().getColor(R.color.coklatku));
		bo.setLayoutParams(layoutParams);
		l.addView(bo.getCustomCheckBox());
	}
	
	private void setBestOfferAllGone(){
		bo.setVisibility(View.GONE);
		bo_auto.setVisibility(View.GONE);
		ebo_auto.setVisibility(View.GONE);
		bo_auto_lower.setVisibility(View.GONE);
		ebo_auto_lower.setVisibility(View.GONE);
	}
	
	/**
	 * Best-offer controls appear only for non-auction listings of a category whose bestoffer flag
	 * is "true". The sub-controls then follow their own checkboxes. This runs on every
	 * listing-type change and after a category's lists are attached.
	 */
	private void setBestOffer(){
		if(listing_type.getSelectedItem().toString().equalsIgnoreCase("Auction")){
			setBestOfferAllGone();
		}else{
			if(!bestoffer.equalsIgnoreCase("true")){
				setBestOfferAllGone();
			}
			else{
				bo.setVisibility(View.VISIBLE);
				if(bo.getCheckBox().isChecked()){
					bo_auto.setVisibility(View.VISIBLE);
					bo_auto_lower.setVisibility(View.VISIBLE);
					if(bo_auto.getCheckBox().isChecked()){
						ebo_auto.setVisibility(View.VISIBLE);		
					}else{
						ebo_auto.setVisibility(View.GONE);
					}
					if(bo_auto_lower.getCheckBox().isChecked()){
						ebo_auto_lower.setVisibility(View.VISIBLE);
					}else{
						ebo_auto_lower.setVisibility(View.GONE);
					}
				}
			}
		}
	
	}
	
	private void setFieldAutoCb(){
		bo_auto = new CustomCheckBox(context);
		bo_auto.setText("Automatically accept offers of at least");
		bo_auto.setTextColor(context.getResources().getColor(R.color.coklatku));
		bo_auto.setLayoutParams(layoutParams);
		l.addView(bo_auto.getCustomCheckBox());
	}
	
	private void setFieldEboAuto(){
		ebo_auto = new EditText(context);
		ebo_auto.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		ebo_auto.setHint("$ 0.00");
		ebo_auto.setLayoutParams(layoutParams);
		ebo_auto.setEms(10);
		ebo_auto.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getEdittextSize());
		l.addView(ebo_auto);
		
	}
	
	private void setFieldLowerCb(){
		bo_auto_lower = new CustomCheckBox(context);
		bo_auto_lower.setText("Automatically decline offers lower than");
		bo_auto_lower.setTextColor(context.getResources().getColor(R.color.coklatku));
		bo_auto_lower.setLayoutParams(layoutParams);
		l.addView(bo_auto_lower.getCustomCheckBox());
	}
	
	private void setFieldEboLower(){
		ebo_auto_lower = new EditText(context);
		ebo_auto_lower.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		ebo_auto_lower.setHint("$ 0.00");
		ebo_auto_lower.setLayoutParams(layoutParams);
		ebo_auto_lower.setEms(10);
		ebo_auto_lower.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getEdittextSize());
		l.addView(ebo_auto_lower);
	}
	
	private void setFieldReservePrice(){
		reserve_price = new EditText(context);
		reserve_price.setEms(10);
		reserve_price.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		reserve_price.setTag("1");
		reserve_price.setHint("Reserve Price (optional)");
		reserve_price.setLayoutParams(layoutParams);
		reserve_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getEdittextSize());
		l.addView(reserve_price);
	}

	private void setFieldListingDuration(){
		l.addView(label.setLabel("Listing Duration"));
		listing_duration = new Spinner(context);
		listing_duration.setPrompt("Listing Duration");
		listing_duration.setBackgroundResource(R.drawable.spinner_shape);
		listing_duration.setLayoutParams(layoutParams);
		l.addView(listing_duration);
		
	}
	
	/**
	 * Builds the adapter without attaching it. As a side effect of extractListingDuration,
	 * duration_id is replaced too. setAfterPost or Features(2) onPostExecute then sets it on the
	 * spinner.
	 */
	private void setAdapterDuration(){
		adapterdurasi	= new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, extractListingDuration(jsonObjectListing));
		adapterdurasi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
	
	/**
	 * Each label list from kategori is paired with a getEbay_* id list, which this class indexes
	 * in step with the labels. getValueParams sends the id at the spinner position, and
	 * setValueParams searches the ids. The setAdapter* methods below follow the same pairing.
	 */
	private void setAdapterHandling(){
		ArrayList<String> handling = kategori.getHandling("5");
		handling_time_id = kategori.getEbay_handling();
		adapterhandling	= new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, handling);
		adapterhandling.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
	
	private void setAdapterCountry(){
		ArrayList<String> negara = kategori.getCountry("1");
		country_id = kategori.getEbay_country_id();
		adapternegara	= new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, negara);
		adapternegara.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Reads country.features.Category.ConditionValues.Condition, where each entry's ID and
	 * DisplayName hold their value under "#text". It fills condition_id and returns the labels
	 * index by index. A null JSON or a category without ConditionValues yields two empty lists,
	 * which makes setAfterPost disable the spinner. A JSONException midway keeps the pairs read so
	 * far.
	 */
	private ArrayList<String> extractListingCondition(JSONObject json2){

		condition_id = new ArrayList<String>();
		ArrayList<String> labels =  new  ArrayList<String>();
		
		try{
			
			if(!(json2 == null)){
				JSONObject category = json2.getJSONObject("country").getJSONObject("features").getJSONObject("Category");
				if(category.optJSONObject("ConditionValues") != null){
				JSONArray conditions = category.getJSONObject("ConditionValues").getJSONArray("Condition");
				for(int i=0;i<conditions.length();i++) {
					JSONObject c = conditions.getJSONObject(i);
					String id_kondisi = c.getJSONObject("ID").getString(TAG_TEXT); 
					String nama_kondisi= c.getJSONObject("DisplayName").getString(TAG_TEXT);
					condition_id.add(id_kondisi);
					labels.add(nama_kondisi);
				}
				}
			}
			
		}catch (JSONException e) {
	          e.printStackTrace();
		}
	
		return labels;
	}
	
	private ArrayList<String> extractListingDuration(JSONObject json2){
		
		duration_id = new ArrayList<String>();
		ArrayList<String> labels =  new  ArrayList<String>();
		if(!(json2 == null)){
			try{
				JSONArray duration_sets = null;
					
					duration_sets = json2.getJSONObject("country").getJSONObject("features").getJSONObject("FeatureDefinitions").getJSONObject("ListingDurations").getJSONArray("ListingDuration");

				JSONArray durations = null;
				for(int i=0;i<duration_sets.length();i++) {
					JSONObject c = duration_sets.getJSONObject(i);
					String id_set = c.getString("@durationSetID");
					if(id_set.equalsIgnoreCase(siteDefault)){
						durations=c.getJSONArray("Duration");
						break;
					}
				}
				for(int r=0;r<durations.length();r++) {
					String id_durasi = durations.getJSONObject(r).getString(TAG_TEXT);
					duration_id.add(id_durasi);
					labels.add(getTextSpinner(id_durasi));
				}
			
			}catch (JSONException e) {
		          e.printStackTrace();
				}
		}
		
		
	
		return labels;
	}
	
	/**
	 * Turns an id such as "Days_7" into "7 Days" by swapping the two parts around the underscore.
	 * "GTC", in any case, becomes "Good 'Til Cancelled". setDurasi later takes the first word back
	 * as the day count.
	 */
	private String getTextSpinner(String id_durasi){
		String text = "";
		if(!(id_durasi.equalsIgnoreCase("gtc"))){
			String[] a=id_durasi.split("_");
			text = a[1] + " " + a[0];
		}else{
			text = "Good 'Til Cancelled";
		}
		return text;
	}
	
	private void setTVStartTime(){
		start_time = new TextView(context);
		start_time.setLayoutParams(layoutParams);
		start_time.setText("Duration & start time (in GMT)");
		start_time.setTextColor(context.getResources().getColor(R.color.coklatku));
		start_time.setTypeface(null,Typeface.BOLD);
		start_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getIsiSize());
		l.addView(start_time);
	}
	
	/**
	 * Gets adapterstart in setAfterPost. Its label "Start Listing Immediately" is compared as text
	 * by setEndTime, the start-mode listener and getValueParams.
	 */
	private void setFieldCStartTime(){
		l.addView(label.setLabel("Start Time"));
		s_start_time = new Spinner(context);
		s_start_time.setBackgroundResource(R.drawable.spinner_shape);
		s_start_time.setPrompt("Start Time");
		s_start_time.setLayoutParams(layoutParams);
		l.addView(s_start_time);
		
	}
	
	/**
	 * Runs on the UI thread through diUI. Seeds the date picker with today's local date and the
	 * time picker with the current GMT hour and minute, and keeps both in year..minute so an
	 * untouched form still has a start. The two buttons share the lDate row appended to l; the
	 * pickers themselves go into the two dialogs.
	 */
	private void setFieldDateTimePicker(){
		
		dp = new DatePicker(context);
		dp.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		
		TimeZone tz = TimeZone.getDefault();
		Log.e("TimeZone   ", tz.getDisplayName(false, TimeZone.SHORT));
		Log.e("Timezon id :: ",tz.getID());
		String timez= tz.getID();
		Log.e("timez",timez);
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		dp.updateDate(year, month, day);
		
		bDate = new Button(context);
		LinearLayout.LayoutParams lp1= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp1.setMargins(0, 0, 10, 0);
		bDate.setLayoutParams(lp1);
		bDate.setPadding(lr, tb, lr, tb);
		bDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getButtonSize());
		bDate.setBackgroundResource(R.drawable.shape_hijau_btn);
		bDate.setTextColor(Color.WHITE);
		bDate.setTypeface(null,Typeface.BOLD);
		
		lDate = new LinearLayout(context);
		lDate.setOrientation(LinearLayout.HORIZONTAL);
		lDate.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		
		lDate.addView(bDate);
		
		tp = new TimePicker(context);
		tp.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		tp.setIs24HourView(true);
		Calendar c = Calendar.getInstance();
		System.out.println("current: " + c.getTime());

		// Same offset removal as setEndTime, without the 5-minute lead. In UTC+7, a local 14:30
		// puts 07:30 on the time picker.
		TimeZone z = c.getTimeZone();
		int offset = z.getRawOffset();
		if (z.inDaylightTime(new Date())) {
		  offset = offset + z.getDSTSavings();
		}
		int offsetHrs = offset / 1000 / 60 / 60;
		int offsetMins = offset / 1000 / 60 % 60;
		System.out.println("offset: " + offsetHrs);
		System.out.println("offset: " + offsetMins);
		c.add(Calendar.HOUR_OF_DAY, (-offsetHrs));
		c.add(Calendar.MINUTE, (-offsetMins));
		System.out.println("GMT Time: "+c.getTime());
		
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		
		tp.setCurrentHour(hour);
		tp.setCurrentMinute(minute);
		
		bTime = new Button(context);
		bTime.setPadding(lr, tb, lr, tb);
		bTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getButtonSize());
		bTime.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		
		bTime.setBackgroundResource(R.drawable.shape_hijau_btn);
		bTime.setTextColor(Color.WHITE);
		bTime.setTypeface(null,Typeface.BOLD);
		
		lDate.addView(bTime);
		
		l.addView(lDate);
		createDialogDate();
		createDialogTime();
		
	}
	
	/**
	 * The dialog cannot be closed by back or by an outside touch, so only OK or Cancel close it.
	 * OK commits the picker into the fields through updateEndTime. Cancel rolls the picker back to
	 * the last committed date.
	 */
	private void createDialogDate(){
		dialog_date = new Dialog(context);
		dialog_date.setTitle("Start Date");
		dialog_date.setContentView(R.layout.dialog_date);
		dialog_date.setCancelable(false);
		dialog_date.setCanceledOnTouchOutside(false);
		
		// This l is the dialog's RelativeLayout; it shadows the form layout field of the same
		// name.
		RelativeLayout l = (RelativeLayout) dialog_date.findViewById(R.id.l1);
		Button dOK = (Button) dialog_date.findViewById(R.id.dOK);
		Button dCancel = (Button) dialog_date.findViewById(R.id.dCancel);
		
		l.addView(dp);
		
		dOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_date.dismiss();
				updateEndTime();
				
			}
		});
		
		dCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_date.dismiss();
				dp.updateDate(year, month, day);
			}
		});
	}
	
	/**
	 * Mirrors createDialogDate for the time picker; Cancel restores the last committed hour and
	 * minute.
	 */
	private void createDialogTime(){
		dialog_time = new Dialog(context);
		dialog_time.setTitle("Start Time");
		dialog_time.setContentView(R.layout.dialog_time);
		dialog_time.setCancelable(false);
		dialog_time.setCanceledOnTouchOutside(false);
		
		// As in createDialogDate, this local l shadows the form layout field.
		RelativeLayout l = (RelativeLayout) dialog_time.findViewById(R.id.l122);
		Button dOK = (Button) dialog_time.findViewById(R.id.tOK);
		Button dCancel = (Button) dialog_time.findViewById(R.id.tCancel);
		
		l.addView(tp);
		
		dOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_time.dismiss();
				updateEndTime();
				
			}
		});
		
		dCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_time.dismiss();
				tp.setCurrentHour(hour);
				tp.setCurrentMinute(minute);
			}
		});
	}
	
	private void setTVPolicy(){
		policy = new TextView(context);
		policy.setLayoutParams(layoutParams);
		policy.setText("Return Policy");
		policy.setTextColor(context.getResources().getColor(R.color.coklatku));
		policy.setTypeface(null,Typeface.BOLD);
		policy.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getIsiSize());
		l.addView(policy);
	}
	
	/**
	 * end_time's text is written only by setEndTime and updateEndTime.
	 */
	private void setTVEndTime(){
		l.addView(label.setLabel(end));
		end_time = new TextView(context);
		end_time.setLayoutParams(layoutParams);
		end_time.setTextColor(context.getResources().getColor(R.color.coklatku));
		end_time.setTypeface(null,Typeface.NORMAL);
		end_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getIsiSize());
		l.addView(end_time);
	}
	
	/**
	 * After the first category reveals the form, this stays hidden until PayPal is among the
	 * chosen methods or Require immediate payment is checked.
	 */
	private void setFieldPayPalEmail(){
		paypal_email = new EditText(context);
		paypal_email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		paypal_email.setHint("PayPal ID (email address)");
		paypal_email.setLayoutParams(layoutParams);
		paypal_email.setEms(10);
		paypal_email.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getEdittextSize());
		l.addView(paypal_email);
	}
	
	/**
	 * Shown only for non-auction listings, and sent as Quantity only on that branch of
	 * getValueParams.
	 */
	private void setFieldQuantity(){
		quantity = new EditText(context);
		quantity.setInputType(InputType.TYPE_CLASS_NUMBER);
		quantity.setHint("Quantity");
		quantity.setLayoutParams(layoutParams);
		quantity.setEms(10);
		quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getEdittextSize());
		l.addView(quantity);
	}
	
	private void setFieldPostalCode(){
		postal_code = new EditText(context);
		postal_code.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
		postal_code.setHint("ZIP Code");
		postal_code.setLayoutParams(layoutParams);
		postal_code.setEms(10);
		postal_code.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getEdittextSize());
		l.addView(postal_code);
	}
	
	private void setFieldCityState(){
		city = new EditText(context);
		city.setHint("City, State");
		city.setLayoutParams(layoutParams);
		city.setEms(10);
		city.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getEdittextSize());
		l.addView(city);
	}
	
	/**
	 * policy_id and listpol are parallel. The spolicy listener matches the label "Returns
	 * accepted", while getValueParams matches the id "ReturnsAccepted", so the pairing must stay
	 * in this order.
	 */
	private void setFieldPolicy(){
		ArrayList<String> listpol = new ArrayList<String>();
		policy_id = new ArrayList<String>();
		policy_id.add("ReturnsNotAccepted");
		policy_id.add("ReturnsAccepted");
		listpol.add("Returns not accepted");
		listpol.add("Returns accepted");
		ArrayAdapter<String> adapterpolicy	= new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, listpol);
		adapterpolicy.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spolicy = new Spinner(context);
		spolicy.setBackgroundResource(R.drawable.spinner_shape);
		spolicy.setPrompt("Return Policy");
		spolicy.setLayoutParams(layoutParams);
		spolicy.setAdapter(adapterpolicy);
		l.addView(spolicy);
	}
	
	/**
	 * Fixed 100 px height; the field shows and hides with the return-policy choice.
	 */
	private void setFieldDescription(){
		deskripsi = new EditText(context);
		deskripsi.setHint("Additional return policy details");
		deskripsi.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 100));
		deskripsi.setEms(10);
		deskripsi.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getEdittextSize());
		l.addView(deskripsi);
	}
	/**
	 * The label is kept in a field so the return-policy listener can hide it together with its
	 * spinner.
	 */
	private void ReturnPolicy(){
		labelpolicy = label.setLabel("Return Accepted Within");
		l.addView(labelpolicy);
		s_returnaccepted = new Spinner(context);
		s_returnaccepted.setPrompt("Return Accepted");
		s_returnaccepted.setLayoutParams(layoutParams);
		s_returnaccepted.setBackgroundResource(R.drawable.spinner_shape);
		l.addView(s_returnaccepted);
	}
	
	private void setFieldRefundGiven(){
		labelrefund = label.setLabel("Refund Given As");
		l.addView(labelrefund);
		s_refund = new Spinner(context);
		s_refund.setPrompt("Return Given");
		s_refund.setLayoutParams(layoutParams);
		s_refund.setBackgroundResource(R.drawable.spinner_shape);
		l.addView(s_refund);
	}
	
	private void setAdapterReturnWhittin(){
		ArrayList<String> repol = kategori.getReturnAcceptedWithin("7");
		returnacceptedwhitin_id = kategori.getEbay_ReturnWhittin();
		adapterretunaccepted	= new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, repol);
		adapterretunaccepted.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
	
	private void setAdapterShippingCost(){
		ArrayList<String> res = kategori.getShippingCost("7");
		return_shipping_id = kategori.getEbay_shippingCost();
		adaptershipping_cost	= new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, res);
		adaptershipping_cost.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
	
	private void setFieldReturnShipping(){
		labelreturn = label.setLabel("Return Shipping paid by");
		l.addView(labelreturn);
		s_return_shipping = new Spinner(context);
		s_return_shipping.setPrompt("Return Shipping");
		s_return_shipping.setBackgroundResource(R.drawable.spinner_shape);
		s_return_shipping.setLayoutParams(layoutParams);
		l.addView(s_return_shipping);
	}
	
	private void setFieldCountry(){
		l.addView(label.setLabel("Item Location"));
		country = new Spinner(context);	
		country.setBackgroundResource(R.drawable.spinner_shape);
		country.setPrompt("Country");
		country.setLayoutParams(layoutParams);		
		l.addView(country);
	}

	private void setTVPaymentMethod(){
		tpayment_method = new TextView(context);
		tpayment_method.setLayoutParams(layoutParams);
		tpayment_method.setText("Payment Methods");
		tpayment_method.setTextColor(context.getResources().getColor(R.color.coklatku));
		tpayment_method.setTypeface(null,Typeface.BOLD);
		tpayment_method.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getIsiSize());
		l.addView(tpayment_method);
	}
	
	/**
	 * setAutoPay enables this only for categories whose autopay flag is "true". Its checked state
	 * drives cek_payment through the listener in setViewAct.
	 */
	private void setFieldRequirePayment(){
		require_payment = new CustomCheckBox(context);
		require_payment.setText("Require immediate payment");
		require_payment.setTextColor(context.getResources().getColor(R.color.coklatku));
		require_payment.setLayoutParams(layoutParams);
		l.addView(require_payment.getCustomCheckBox());
	}
	private void setTVValuePaymentMethod(){
		LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.setMargins(0, 0, 0, 5);
		value_pay = new TextView(context);
		value_pay.setLayoutParams(layoutParams2);
		value_pay.setTextColor(context.getResources().getColor(R.color.coklatku));
		value_pay.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getIsiSize());
		l.addView(value_pay);
	}
	private void setFieldPaymentMethod(){
		payment_method = new Button(context);
		payment_method.setText("Payment Methods");
		payment_method.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		payment_method.setPadding(lr, tb, lr, tb);
		payment_method.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getButtonSize());
		payment_method.setBackgroundResource(R.drawable.shape_hijau_btn);
		payment_method.setTextColor(Color.WHITE);
		payment_method.setTypeface(null,Typeface.BOLD);
		l.addView(payment_method);
	}
	
	private void setTVShipping(){
		tshipping = new TextView(context);
		tshipping.setLayoutParams(layoutParams);
		tshipping.setText("Shipping & Handling");
		tshipping.setTextColor(context.getResources().getColor(R.color.coklatku));
		tshipping.setTypeface(null,Typeface.BOLD);
		tshipping.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getIsiSize());
		l.addView(tshipping);
	}
	
	private void setFieldHandlingTime(){
		labelhandlingtime = label.setLabel("Handling time");
		l.addView(labelhandlingtime);
		handling_time = new Spinner(context);
		handling_time.setBackgroundResource(R.drawable.spinner_shape);
		handling_time.setPrompt("Handling Time");
		handling_time.setLayoutParams(layoutParams);
		l.addView(handling_time);
	}
	
	/**
	 * Index 0 is Flat and index 1 is NotSpecified (local pickup). The listener matches the first
	 * label's text, and getValueParams sends handling time and services only for the id Flat.
	 */
	private void setFieldShippingType(){
		l.addView(label.setLabel("Shipping type"));
		ArrayList<String> type = new ArrayList<String>();
		shipping_type_id = new ArrayList<String>();
		shipping_type_id.add("Flat");
		shipping_type_id.add("NotSpecified");
		
		type.add("Flat:same cost to all buyer");
		type.add("No shipping:Local pickup only");
		
		ArrayAdapter<String> adapterty	= new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, type);
		adapterty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shipping_type = new Spinner(context);
		shipping_type.setBackgroundResource(R.drawable.spinner_shape);
		shipping_type.setPrompt("Shipping Type");
		shipping_type.setLayoutParams(layoutParams);
		shipping_type.setAdapter(adapterty);
		l.addView(shipping_type);
		
	}

	private void setTVTaddup(){
		taddup = new TextView(context);
		taddup.setLayoutParams(layoutParams);
		taddup.setText("Add up to 4 domestic shipping services");
		taddup.setTextColor(context.getResources().getColor(R.color.coklatku));
		taddup.setTypeface(null,Typeface.BOLD);
		taddup.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getIsiSize());
		l.addView(taddup);
	}
	
	/**
	 * Each of the four slots adds a heading, a service spinner and a cost field in that order. All
	 * of them are hidden together unless the shipping type is Flat.
	 */
	private void tVService1(){
		service1 = new TextView(context);
		service1.setLayoutParams(layoutParams);
		service1.setText("1. Shipping Service");
		service1.setTextColor(context.getResources().getColor(R.color.coklatku));
		service1.setTypeface(null,Typeface.BOLD);
		service1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getIsiSize());
		l.addView(service1);
	}
	
	private void s1(){
		ss1 = new Spinner(context);
		ss1.setPrompt("Select Shipping Service");
		ss1.setLayoutParams(layoutParams);
		ss1.setBackgroundResource(R.drawable.spinner_shape);
		l.addView(ss1);
	}
	
	private void et1(){
		es1 = new EditText(context);
		es1.setLayoutParams(layoutParams);
		es1.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		es1.setEms(10);
		es1.setHint("Cost");
		es1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getEdittextSize());
		l.addView(es1);
	}
	
	private void tVService2(){
		service2 = new TextView(context);
		service2.setLayoutParams(layoutParams);
		service2.setText("2. Shipping Service");
		service2.setTextColor(context.getResources().getColor(R.color.coklatku));
		service2.setTypeface(null,Typeface.BOLD);
		service2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getIsiSize());
		l.addView(service2);
	}
	
	private void s2(){
		ss2 = new Spinner(context);
		ss2.setBackgroundResource(R.drawable.spinner_shape);
		ss2.setPrompt("Select Shipping Service");
		ss2.setLayoutParams(layoutParams);
		l.addView(ss2);
	}
	
	private void et2(){
		es2 = new EditText(context);
		es2.setLayoutParams(layoutParams);
		es2.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		es2.setHint("Cost");
		es2.setEms(10);
		es2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getEdittextSize());
		l.addView(es2);
	}
	
	private void tVService3(){
		service3 = new TextView(context);
		service3.setLayoutParams(layoutParams);
		service3.setText("3. Shipping Service");
		service3.setTextColor(context.getResources().getColor(R.color.coklatku));
		service3.setTypeface(null,Typeface.BOLD);
		service3.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getIsiSize());
		l.addView(service3);
	}
	
	private void s3(){
		ss3 = new Spinner(context);
		ss3.setBackgroundResource(R.drawable.spinner_shape);
		ss3.setPrompt("Select Shipping Service");
		ss3.setLayoutParams(layoutParams);
		l.addView(ss3);
	}
	
	private void et3(){
		es3 = new EditText(context);
		es3.setLayoutParams(layoutParams);
		es3.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		es3.setHint("Cost");
		es3.setEms(10);
		es3.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getEdittextSize());
		l.addView(es3);
	}
	
	private void tVService4(){
		service4 = new TextView(context);
		service4.setLayoutParams(layoutParams);
		service4.setText("4. Shipping Service");
		service4.setTextColor(context.getResources().getColor(R.color.coklatku));
		service4.setTypeface(null,Typeface.BOLD);
		service4.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getIsiSize());
		l.addView(service4);
	}
	
	private void s4(){
		ss4 = new Spinner(context);
		ss4.setPrompt("Select Shipping Service");
		ss4.setBackgroundResource(R.drawable.spinner_shape);
		ss4.setLayoutParams(layoutParams);
		l.addView(ss4);
	}
	
	private void et4(){
		es4 = new EditText(context);
		es4.setLayoutParams(layoutParams);
		es4.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		es4.setHint("Cost");
		es4.setEms(10);
		es4.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getEdittextSize());
		l.addView(es4);
	}
	
	
	/**
	 * Returns the form's root layout, the same instance on every call.
	 */
	public LinearLayout getFields(){
		return l;
	}
	
	/**
	 * Returns the names for the values of the last getValueParams call, at the same indexes. This
	 * is the field itself, so the next getValueParams clears and refills it.
	 */
	public ArrayList<String> getParams(){
		return param;
	}
	
	
	/**
	 * All four slots share one label list. Each slot keeps its own id list reference, read at its
	 * own spinner position.
	 */
	private void setAdapterService(){
		ArrayList<String> s1 = kategori.getServiceShipping("6");
		ss1_id = kategori.getEbay_service();
		ss2_id = kategori.getEbay_service();
		ss3_id = kategori.getEbay_service();
		ss4_id = kategori.getEbay_service();
		adapters1 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, s1);
		adapters1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapters2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, s1);
		adapters2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapters3 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, s1);
		adapters3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapters4 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, s1);
		adapters4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
	}
	private void setAdapterRefund(){
		ArrayList<String> refund = kategori.getRefund("7");
		refund_id = kategori.getEbay_refund();
		adapterrefund	= new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, refund);
		adapterrefund.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
	/**
	 * These labels are matched by text elsewhere, so renaming "Start Listing Immediately" changes
	 * setEndTime and getValueParams too.
	 */
	private void setAdapterStart(){
		ArrayList<String> start = new ArrayList<String>();
		start.add("Start Listing Immediately");
		start.add("Schedule Start Time");
		adapterstart	= new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, start);
		adapterstart.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
	
	/**
	 * The full payment labels and their ids at the same indexes; setAdapterPayMent switches to
	 * them whenever cek_payment is off.
	 */
	private void setPaymentFull(){
		pay_full = kategori.getPayment("2");
		pay_id_full = kategori.getEbay_payment_id();
	}
	
	/**
	 * Records the name in param and hands the value back, so value.add(addParam(n, v)) keeps both
	 * lists the same length and order.
	 */
	private String addParam(String param_name,String param_value){
		param.add(param_name);
		return param_value;
	}
	
	/**
	 * Reads the form into values, with the names going to param. With no category it returns an
	 * empty list and leaves param empty. Otherwise CATEGORY, LISTING_TYPE, START_TIME,
	 * SHIPPING_TYPE, COUNTRY, CITY_STATE and CURRENCY are always added. The rest depend on whether
	 * their section applies: condition if enabled, price fields by listing type, best-offer values
	 * if checked, services for Flat, return details if accepted.
	 */
	public ArrayList<String> getValueParams(){
		String defNumber = "";
		String defString = "";
		ArrayList<String> value = new ArrayList<String>();
		param.clear();
		
		if(kategoriOK()){
			
			value.add(addParam(CATEGORY, id_kategori));
			
			if((kondisis.isEnabled())&&(!condition_id.isEmpty())){
				// The spinner position indexes condition_id because both come from
				// extractListingCondition in the same order.
				value.add(addParam(CONDITION,condition_id.get(kondisis.getSelectedItemPosition())));
			}
			
			// The index becomes a suffix, so three pairs are written as ItemSpecificsName0..2 and
			// ItemSpecificsValue0..2. setValueParams reads them back in cursor order, not by the
			// suffix.
			for(int i=0;i<name_item_specs.size();i++){
				value.add(addParam(ITEM_SPEC_NAME + i,name_item_specs.get(i)));
				value.add(addParam(ITEM_SPEC_VALUE + i,value_item_specs.get(i)));
			}
			
			if(listing_type.getSelectedItem().toString().equalsIgnoreCase("Auction")){
			value.add(addParam(LISTING_TYPE, listing_type_id.get(0)));
			// The start price is always sent for an auction, passed through getValue; the reserve
			// price is sent only when filled.
			value.add(addParam(START_PRICE,getValue(start_price.getText().toString(),defNumber)));
			if(!(TextUtils.isEmpty(reserve_price.getText().toString())))
				value.add(addParam(RESERVE_PRICE ,getValue(reserve_price.getText().toString(),defNumber)));
			}else{
				value.add(addParam(LISTING_TYPE,listing_type_id.get(1)));
		
				// Best-offer values go with non-auction listings only, matching setBestOffer,
				// which hides these controls for auctions.
				if(bo.getCheckBox().isChecked()){
				value.add(addParam(BEST_OFFER,"true"));
					if(bo_auto.getCheckBox().isChecked()){
						value.add(addParam(BO_AUTO,getValue(ebo_auto.getText().toString(),defNumber)));
					}
					if(bo_auto_lower.getCheckBox().isChecked()){
						value.add(addParam(BO_AUTO_LOWER,getValue(ebo_auto_lower.getText().toString(),defNumber)));
					}
				}
				value.add(addParam(QUANTITY, getValue(quantity.getText().toString(),defNumber)));
			}
			
			// the price is required when untagged (fixed price), optional otherwise
			if((buy_itnow_price.getTag()==null)||!TextUtils.isEmpty(buy_itnow_price.getText().toString())){
			value.add(addParam(BUY_ITNOW_PRICE,getValue(buy_itnow_price.getText().toString(),defNumber)));
			}
			// duration_id is empty when the category JSON had no durations for the current set.
			// The spinner is disabled then and no duration is sent.
			if(!duration_id.isEmpty())
				value.add(addParam(LISTING_DURATION, duration_id.get(listing_duration.getSelectedItemPosition())));
			
			// An immediate start sends the current GMT time in ISO 8601 form, with milliseconds
			// fixed at .000 and a Z suffix. Calendar months are zero-based, so month index 2 is
			// written "03". The scheduled branch formats the committed picker fields, which are
			// already taken as GMT.
			if(s_start_time.getSelectedItem().toString().equalsIgnoreCase("Start Listing Immediately")){
				Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				int jam = c.get(Calendar.HOUR_OF_DAY);
				int menit = c.get(Calendar.MINUTE);
				int detik = c.get(Calendar.SECOND);
				int tgl = c.get(Calendar.DATE);
				int bln = c.get(Calendar.MONTH);
				bln = bln + 1;
				int thn = c.get(Calendar.YEAR);
				value.add(addParam(START_TIME, thn+"-"+String.format("%02d", bln)+"-"+String.format("%02d", tgl)+"T"+String.format("%02d", jam)+":"+String.format("%02d", menit)+":"+String.format("%02d", detik)+".000Z"));
			}else{
				value.add(addParam(START_TIME, year+"-"+String.format("%02d", month+1)+"-"+String.format("%02d", day)+"T"+String.format("%02d", hour)+":"+String.format("%02d", minute)+":"+String.format("%02d", second)+".000Z"));
			}
			
			if(require_payment.getCheckBox().isChecked())
				value.add(addParam(AUTO_PAY,"true"));
			
			// payment_method_id is null until the dialog's OK, the require-payment box or
			// setValueParams creates it. Each chosen id is sent as PaymentMethods0,
			// PaymentMethods1 and so on. The PayPal address is added only when PayPal is among the
			// labels.
			if(!(payment_method_id == null)){
				for(int i = 0;i<payment_method_id.size();i++){
					value.add(addParam(PAYMENT_METHOD + i,payment_method_id.get(i)));
				}
				if(payPalSelected()){
					value.add(addParam(PAYPAL_EMAIL_ADDRESS ,getValue(paypal_email.getText().toString(),defString)));
				}
				
			}
				String ship_type = shipping_type_id.get(shipping_type.getSelectedItemPosition());
				
				value.add(addParam(SHIPPING_TYPE, ship_type));
				
				
				
				if(ship_type.equalsIgnoreCase("Flat")){
					value.add(addParam(HANDLING_TIME,handling_time_id.get(handling_time.getSelectedItemPosition())));
				// Slots are checked independently, so service 3 can be sent without service 2.
				// Each service name is sent with its cost, taken from the id list of the same
				// slot.
				if(ss1.getSelectedItemPosition() > 0){
					value.add(addParam(S1 ,ss1_id.get(ss1.getSelectedItemPosition())));
				value.add(addParam(ES1,getValue(es1.getText().toString(),defNumber)));
				}
				if(ss2.getSelectedItemPosition() > 0){
					value.add(addParam(S2 ,ss2_id.get(ss2.getSelectedItemPosition())));
				value.add(addParam(ES2 ,getValue(es2.getText().toString(),defNumber)));
				}
				if(ss3.getSelectedItemPosition() > 0){
					value.add(addParam(S3 ,ss3_id.get(ss3.getSelectedItemPosition())));
				value.add(addParam(ES3 ,getValue(es3.getText().toString(),defNumber)));
				}
				if(ss4.getSelectedItemPosition() > 0){
					value.add(addParam(S4 ,ss4_id.get(ss4.getSelectedItemPosition())));
				value.add(addParam(ES4 ,getValue(es4.getText().toString(),defNumber)));
				}
				}
				
				
				// country_id is filled by setAdapterCountry during the first category load, and
				// the country spinner's position indexes it.
				value.add(addParam(COUNTRY ,country_id.get(country.getSelectedItemPosition())));
				// isShown is false when the field or any parent is hidden, so a postal code left
				// over from another country is not sent.
				if(postal_code.isShown())
					value.add(addParam(POSTAL_CODE ,getValue(postal_code.getText().toString(),defString)));
				value.add(addParam(CITY_STATE ,getValue(city.getText().toString(),defString)));
				
				if(policy_id.get(spolicy.getSelectedItemPosition()).equalsIgnoreCase("ReturnsAccepted")){
					value.add(addParam(RETURN_POLICY ,"ReturnsAccepted"));
					value.add(addParam(RETURN_ACCEPTED ,returnacceptedwhitin_id.get(s_returnaccepted.getSelectedItemPosition())));
					value.add(addParam(REFUND_OPTION ,refund_id.get(s_refund.getSelectedItemPosition())));
					value.add(addParam(RETURN_SHIPPING ,return_shipping_id.get(s_return_shipping.getSelectedItemPosition())));
					value.add(addParam(DESCRIPTION ,getValue(deskripsi.getText().toString(),defString)));
				}
			
				value.add(addParam(CURRENCY, currency_id.get(currency.getSelectedItemPosition())));
				
		}
			return value;
		
	}
	
	/**
	 * Set by setValueParams; from then on Features(2) reselects the stored duration in each
	 * reloaded list.
	 */
	boolean reupload = false;
	
	/**
	 * Refills the form from the stored rows of id_product in this store. Rows are read in cursor
	 * order, and most lookups search lists that only the CATEGORY row loads, so that row has to
	 * come before the rows selecting from them. It loads the category from the local table, or
	 * from the get_categories request when no row is cached, then builds and attaches every
	 * adapter synchronously.
	 */
	public void setValueParams(int id_product,boolean isi_ulang){
		reupload = true;
		// Index into listing_type_id found from the LISTING_TYPE row, applied only after the loop.
		int p = 0;
		
		DatabaseHandler db = DatabaseHandler.getInstance(context);
		
		Cursor c = db.getParamStore(id_product, id_store);
		
		while(c.moveToNext()) {
			String param_name = c.getString(0);
			String param_value = c.getString(1);
			
			if(param_name.equalsIgnoreCase(CATEGORY)){
				try {
					id_kategori = param_value;
					// autopay and bestoffer start as "false" and change only if the cached row or
					// the response carries them.
					if(kategoriOK()){
						autopay="false";
						bestoffer="false";
						Cursor c1 = db.getEbay_detail_kategori(id_kategori);
						if(c1.getCount() > 0){
							// Cached columns in order: parent id, name, level, autopay, bestoffer.
							if(c1.moveToNext()){
								id_parent_kategori =c1.getString(0);
								nama_kategori = c1.getString(1);
								level = c1.getInt(2);
								autopay = c1.getString(3);
								bestoffer = c1.getString(4);
							}
						}else{
							// With no cached row, the category is requested by id together with
							// User.phone and the store id. Each field of the response holds its
							// value under "#text". A missing AutoPay or BestOffer key keeps
							// "false"; other missing keys throw JSONException.
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("phone",User.phone));
							params.add(new BasicNameValuePair("id_store", String.valueOf(id_store)));
							params.add(new BasicNameValuePair("parentID", id_kategori));
							
							JSONParser jsonParser = new JSONParser();
							JSONObject j= jsonParser.makeHttpRequest("https://api.marketplace.example/app/api/v2/store/get_categories", "GET", params).getJSONObject("categories");
							if(j.has(TAG_AUTOPAY)){
								autopay = j.getJSONObject(TAG_AUTOPAY).getString(TAG_TEXT);
							}
							
							if(j.has(TAG_BESTOFFER)){
								bestoffer = j.getJSONObject(TAG_BESTOFFER).getString(TAG_TEXT);
							}
							
							nama_kategori = j.getJSONObject(TAG_NAME).getString(TAG_TEXT);
							id_parent_kategori = j.getJSONObject(TAG_PARENT_ID).getString(TAG_TEXT);
							level = Integer.parseInt(j.getJSONObject(TAG_LEVEL).getString(TAG_TEXT));
						}
						c1.close();
						// Resets the per-category lists; the item-specific and payment rows that
						// follow refill them.
						name_item_specs = new ArrayList<String>();
						value_item_specs = new ArrayList<String>();
						payment_method_id= new ArrayList<String>();
						paymethod = new ArrayList<String>();
						setAutoPay();
						// On the first valid category only, every child of l becomes visible. The
						// three views that show only with content are then hidden again.
						if(pertama_buka){
						for(int i = 0;i < l.getChildCount();i++){
							l.getChildAt(i).setVisibility(View.VISIBLE);
						}
						paypal_email.setVisibility(View.GONE);
						value_pay.setVisibility(View.GONE);
						v_item.setVisibility(View.GONE);
						pertama_buka = false;
						}
						label_kategori.setText(nama_kategori);
						if(id_kategori.equalsIgnoreCase("")){
							bkategori.setText("Add");
						}else{
							bkategori.setText("Edit");
						}
						
						item.setText("Add");
						// Synchronous counterpart of Features(1): the adapters are built here and
						// setAfterPost attaches them. The rows after this one therefore find
						// condition_id, duration_id and the shared id lists filled.
						setFromBackground();
						setAfterPost();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					// Without the category's lists nothing after this row can be restored.
					id_kategori = "";
					break;
				}
				
			}else if(param_name.equalsIgnoreCase(CONDITION)){
				// Finds the stored id's index by linear search. A match at index k leaves i at k+1
				// before the decrement, so k is selected. When nothing matches, i ends at the list
				// size and the decrement selects the last entry. The listing type, duration,
				// shipping, handling, service, country and currency rows use the same pattern.
				int i = 0; boolean stop = false;
				while((i < condition_id.size())&&(!stop)){
					if(condition_id.get(i).equalsIgnoreCase(param_value))
							stop = true;
					i++;
				}
				i--;
				kondisis.setSelection(i);
			}else if(param_name.matches("ItemSpecificsName(.*)")){
				name_item_specs.add(param_value);
			}else if(param_name.matches("ItemSpecificsValue(.*)")){
				value_item_specs.add(param_value);
			}else if(param_name.equalsIgnoreCase(BEST_OFFER)){
				// Restores the Best Offer box and shows both sub-boxes when it was on. The amount
				// rows that follow tick their own box and show their field.
				bo.getCheckBox().setChecked((param_value.equalsIgnoreCase("true")));
				if(bo.getCheckBox().isChecked()){
					bo.setVisibility(View.VISIBLE);
					bo_auto.setVisibility(View.VISIBLE);
					bo_auto_lower.setVisibility(View.VISIBLE);
				}else{
					setBestOfferAllGone();
				}
				
			}else if(param_name.equalsIgnoreCase(BO_AUTO)){
				ebo_auto.setText(param_value);
				ebo_auto.setVisibility(View.VISIBLE);
				bo_auto.getCheckBox().setChecked(true);
				
			}else if(param_name.equalsIgnoreCase(BO_AUTO_LOWER)){
				ebo_auto_lower.setText(param_value);
				ebo_auto_lower.setVisibility(View.VISIBLE);
				bo_auto_lower.getCheckBox().setChecked(true);
				
			}else if(param_name.equalsIgnoreCase(LISTING_TYPE)){
				// p is only found here. listing_type.setSelection(p) runs after the loop, so its
				// listener, which may start Features(2), sees the stored type.
				boolean stop = false;
				while(p < listing_type_id.size() && !stop){
					if(listing_type_id.get(p).equalsIgnoreCase(param_value))
							stop = true;
					p++;
				}
				p--;
			}else if(param_name.equalsIgnoreCase(BUY_ITNOW_PRICE)){
				buy_itnow_price.setText(param_value);
			}else if(param_name.equalsIgnoreCase(QUANTITY)){
				quantity.setText(param_value);
			}else if(param_name.equalsIgnoreCase(START_PRICE)){
				start_price.setText(param_value);
			}else if(param_name.equalsIgnoreCase(RESERVE_PRICE)){
				reserve_price.setText(param_value);
			}else if(param_name.equalsIgnoreCase(LISTING_DURATION)){
				// Held in durasi_simpan rather than applied here: selected after all rows are read,
				// and by Features(2) onPostExecute in the new listing type's list, when it is there.
				durasi_simpan = param_value;
				boolean stop = false;
				while(posisi_durasi < duration_id.size() && !stop){
					if(duration_id.get(posisi_durasi).equalsIgnoreCase(param_value))
							stop = true;
					posisi_durasi++;
				}
				posisi_durasi--;
				
			}else if(param_name.equalsIgnoreCase(AUTO_PAY)){
				// Restores cek_payment. setChecked also fires the require-payment listener from
				// setViewAct when the state changes.
				cek_payment = (param_value.equalsIgnoreCase("true"));
				require_payment.getCheckBox().setChecked(cek_payment);
				
			}else if(param_name.matches(PAYMENT_METHOD + "(.*)")){
				// Only ids are stored; setPaymentLabel turns them into labels after the loop.
				payment_method_id.add(param_value);
			}else if(param_name.equalsIgnoreCase(PAYPAL_EMAIL_ADDRESS)){
				paypal_email.setText(param_value);
			}else if(param_name.equalsIgnoreCase(SHIPPING_TYPE)){
				int i = 0; boolean stop = false;
				while((i < shipping_type_id.size()) && (!stop)){
					if(shipping_type_id.get(i).equalsIgnoreCase(param_value))
							stop = true;
					i++;
				}
				i--;
				shipping_type.setSelection(i);
			}else if(param_name.equalsIgnoreCase(HANDLING_TIME)){
				int i = 0; boolean stop = false;
				while((i < handling_time_id.size())&&(!stop)){
					if(handling_time_id.get(i).equalsIgnoreCase(param_value))
							stop = true;
					i++;
				}
				i--;
				handling_time.setSelection(i);
			}else if(param_name.equalsIgnoreCase(S1)){
				int i = 0; boolean stop = false;
				while((i < ss1_id.size()) && (!stop)){
					if(ss1_id.get(i).equalsIgnoreCase(param_value))
							stop = true;
					i++;
				}
				i--;
				ss1.setSelection(i);
			}else if(param_name.equalsIgnoreCase(S2)){
				int i = 0; boolean stop = false;
				while((i < ss2_id.size())&&(!stop)){
					if(ss2_id.get(i).equalsIgnoreCase(param_value))
							stop = true;
					i++;
				}
				i--;
				ss2.setSelection(i);
			}else if(param_name.equalsIgnoreCase(S3)){
				int i = 0; boolean stop = false;
				while((i < ss3_id.size()) && (!stop)){
					if(ss3_id.get(i).equalsIgnoreCase(param_value))
							stop = true;
					i++;
				}
				i--;
				ss3.setSelection(i);
			}else if(param_name.equalsIgnoreCase(S4)){
				int i = 0; boolean stop = false;
				while((i < ss4_id.size()) && (!stop)){
					if(ss4_id.get(i).equalsIgnoreCase(param_value))
							stop = true;
					i++;
				}
				i--;
				ss4.setSelection(i);
			}else if(param_name.equalsIgnoreCase(ES1)){
				es1.setText(param_value);
			}else if(param_name.equalsIgnoreCase(ES2)){
				es2.setText(param_value);
			}else if(param_name.equalsIgnoreCase(ES3)){
				es3.setText(param_value);
			}else if(param_name.equalsIgnoreCase(ES4)){
				es4.setText(param_value);
			}else if(param_name.equalsIgnoreCase(COUNTRY)){
				int i = 0; boolean stop = false;
				while((i < country_id.size())&&(!stop)){
					if(country_id.get(i).equalsIgnoreCase(param_value))
							stop = true;
					i++;
				}
				i--;
				country.setSelection(i);
			}else if(param_name.equalsIgnoreCase(CURRENCY)){
				int i = 0; boolean stop = false;
				while((i < currency_id.size())&&(!stop)){
					if(currency_id.get(i).equalsIgnoreCase(param_value))
							stop = true;
					i++;
				}
				i--;
				currency.setSelection(i);
			}else if(param_name.equalsIgnoreCase(POSTAL_CODE)){
				postal_code.setText(param_value);
			}else if(param_name.equalsIgnoreCase(CITY_STATE)){
				city.setText(param_value);
			}
		}
		c.close();
		db.close();
		// Applied after all rows, in this order. The payment adapter comes first because
		// setPaymentLabel looks ids up in pay_id. Then the item-specifics summary, the listing
		// type and, if present in the current list, the stored duration. The start mode is reset
		// to immediate.
		if(kategoriOK()){
		setAdapterPayMent();
		setPaymentLabel();
		updateValueItem();
		// Example: a stored FixedPriceItem selects index 1. Its listener moves siteDefault to "31"
		// and starts Features(2), whose onPostExecute reselects durasi_simpan because reupload is
		// set.
		listing_type.setSelection(p);
		posisi_durasi = duration_id.indexOf(durasi_simpan);
		if(posisi_durasi >= 0)
			listing_duration.setSelection(posisi_durasi);
		s_start_time.setSelection(0);
		}
	}

	/**
	 * Maps each stored id to its label through pay_id and pay, then shows the labels joined by
	 * newlines. Ids missing from the current pay_id are skipped; for example, only PayPal maps
	 * while cek_payment has narrowed pay_id to PayPal. paymethod is appended to, not cleared;
	 * setValueParams empties it beforehand.
	 */
	public void setPaymentLabel(){
		for(int i = 0; i< payment_method_id.size();i++ ){
			for(int j = 0; j < pay_id.size();j++ ){
				
				if(payment_method_id.get(i).equalsIgnoreCase(pay_id.get(j))){
					paymethod.add( pay.get(j));
					break;
				}
			}
		}
		
		String isi = "";
		if(paymethod.size() > 0){
		value_pay.setVisibility(View.VISIBLE);
		for(int i = 0;i < paymethod.size();i++){
			if((i == 0))
				isi = paymethod.get(i);
			else
			isi +="\n" + paymethod.get(i);
		}
		value_pay.setText(isi);
		}
		else{
			value_pay.setVisibility(View.GONE);
		}
		cekPayPalSelected();
	}
	
	/**
	 * Applies a category from the result extras: id, name, parent id, level as a numeric string,
	 * and the AutoPay and BestOffer flags. Item specifics are cleared, since they were chosen for
	 * the previous category id. The first valid category reveals the form, and Features(1) then
	 * loads the category's lists in the background and attaches them when done.
	 */
	public void setValueKategory(Intent data){
		id_kategori = data.getStringExtra(CATEGORY);
		nama_kategori=data.getStringExtra(TAG_NAME);
		id_parent_kategori=data.getStringExtra(TAG_PARENT_ID);
		// Integer.parseInt throws NumberFormatException when the level extra is missing or not
		// numeric.
		level = Integer.parseInt(data.getStringExtra(TAG_LEVEL));
		autopay = data.getStringExtra(TAG_AUTOPAY);
		bestoffer = data.getStringExtra(TAG_BESTOFFER);
			name_item_specs = new ArrayList<String>();
			value_item_specs = new ArrayList<String>();
			if(kategoriOK()){
				if(pertama_buka){
				for(int i = 0;i < l.getChildCount();i++){
					l.getChildAt(i).setVisibility(View.VISIBLE);
				}
				paypal_email.setVisibility(View.GONE);
				value_pay.setVisibility(View.GONE);
				v_item.setVisibility(View.GONE);
				pertama_buka = false;
				}
			}
		label_kategori.setText(nama_kategori);
		if(id_kategori.equalsIgnoreCase("")){
			bkategori.setText("Add");
		}else{
			bkategori.setText("Edit");
		}
		
		updateValueItem();
		new Features(1).execute();
	}
	
	/**
	 * Replaces both lists with those returned under the same keys that were sent to
	 * Item_Specifics.
	 */
	public void setValueItemSpecifics(Intent data){
		name_item_specs = data.getStringArrayListExtra("name_specs");
		value_item_specs = data.getStringArrayListExtra("name_value");
		
		updateValueItem();
	}
	
	/**
	 * Shows one "name : value" line per pair, so Color : Red and Size : M become two lines, and
	 * switches the button to Edit. An empty value list hides the summary. The loop runs over the
	 * names and reads the values by the same i, so both lists must have the same length.
	 */
	private void updateValueItem(){
		if(value_item_specs.size() > 0){
			item.setText("Edit");
			String a = "";
			for(int i = 0; i < name_item_specs.size(); i++){
				if(i==0){
					a=name_item_specs.get(i)+" : "+value_item_specs.get(i);
				}else{
					a+="\n"+name_item_specs.get(i)+" : "+value_item_specs.get(i);
				}
			}
			v_item.setText(a);
			v_item.setVisibility(View.VISIBLE);
		}else{
			item.setText("Add");
			v_item.setVisibility(View.GONE);
		}
	}
	
	private boolean kategoriOK(){
		return !(TextUtils.isEmpty(id_kategori));
		
	}
	
	/**
	 * Same steps as Features(1).doInBackground without progress reporting. The
	 * category-independent lists are built only until setAfterPost has set sudah_load.
	 */
	private void setFromBackground(){
		
		jsonObjectListing = new Categories(context).getListingDurationJSON(id_kategori);
		setAdapterDuration();
		setCondition();
		if(!sudah_load){
			setAdapterStart();
			setAdapterCountry();	
			setAdapterHandling();
			setAdapterService();
			setAdapterRefund();
			setAdapterShippingCost();
			setAdapterReturnWhittin();
			setPaymentFull();
		}
	}
	
	/**
	 * Also refills condition_id through extractListingCondition.
	 */
	private void setCondition(){
		
		adapterkondisi	= new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, extractListingCondition(jsonObjectListing));
		adapterkondisi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
	}
	
	/**
	 * sudah_load means the shared lists (start mode, country, handling, services, refund, return
	 * shipping, return window) have been attached once and are not rebuilt on later category
	 * changes. pertama_buka means the form has not yet been revealed by a valid category.
	 */
	boolean sudah_load = false, pertama_buka = true;
	
	/**
	 * Attaches what the background step built. Everything except the condition list depends on the
	 * category having durations. Without them the duration spinner is disabled and the shared
	 * lists stay unattached, so sudah_load remains false and they are rebuilt at the next
	 * category. setEndTime runs last because it reads both the duration and the start-mode
	 * selections.
	 */
	private void setAfterPost(){
		if(duration_id.size() > 0){
			listing_duration.setEnabled(true);
			listing_duration.setAdapter(adapterdurasi);
			setBestOffer();
			setAutoPay();
			if(!sudah_load){
				s_start_time.setAdapter(adapterstart);
				country.setAdapter(adapternegara);
				handling_time.setAdapter(adapterhandling);
				ss1.setAdapter(adapters1);
				ss2.setAdapter(adapters2);
				ss3.setAdapter(adapters3);
				ss4.setAdapter(adapters4);
				s_refund.setAdapter(adapterrefund);
				s_return_shipping.setAdapter(adaptershipping_cost);
				s_returnaccepted.setAdapter(adapterretunaccepted);
				sudah_load = true;
			}
			setEndTime(listing_duration.getSelectedItem().toString(), s_start_time.getSelectedItem().toString());
		}else{
			listing_duration.setEnabled(false);
		}
		if(condition_id.size() > 0){
			kondisis.setEnabled(true);
			kondisis.setAdapter(adapterkondisi);
		}else{
			kondisis.setEnabled(false);
		}
	}
	
	/**
	 * True while Require immediate payment is checked; setAdapterPayMent then offers PayPal only.
	 */
	Boolean cek_payment = false;
	
	/**
	 * Each category change starts with the box unchecked. It is enabled only when the category's
	 * autopay flag is "true".
	 */
	private void setAutoPay(){
		require_payment.getCheckBox().setChecked(false);
		if(!autopay.equalsIgnoreCase("true")){
			require_payment.setEnabled(false);
		}else{
			require_payment.setEnabled(true);
		}
	}

	/**
	 * Compares labels, not ids, case-insensitively against "PayPal".
	 */
	private boolean payPalSelected(){
		boolean ada = false;
		if(paymethod.size() > 0){
			for(int i = 0;i < paymethod.size();i++){
				if(paymethod.get(i).equalsIgnoreCase("PayPal")){
					return true;
				}
			}
		}
		return ada;
	}

	/**
	 * Substitutes defValue for null or empty text; whitespace is kept as typed.
	 */
	private String getValue(String value,String defValue){
		if((value == null)||(value.equalsIgnoreCase("")))
			value = defValue;
		
		return value;
	}
	
	/**
	 * Loads a category's lists off the UI thread behind a progress dialog and applies them in
	 * onPostExecute. Mode 1, for a new category, fetches the feature JSON and builds the duration
	 * and condition adapters, plus the shared lists until sudah_load. Mode 2, for a listing-type
	 * change, re-extracts durations from the already loaded JSON for the new siteDefault. Mode 0,
	 * from the no-argument constructor, only shows and dismisses the dialog.
	 */
	class Features extends AsyncTask<String, Integer, String>{

		int mode = 0;
		
		public Features() {
			
		}
		
		public Features(int mode) {
			this.mode = mode;
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
	        pDialog.setMessage("Getting ebay features. Please wait...");
	        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        pDialog.setIndeterminate(false);
	        // Cancelling the dialog cancels the task. AsyncTask then calls onCancelled instead of
	        // onPostExecute, so the adapters built so far are never attached.
	        pDialog.setCancelable(true);
	        pDialog.setMax(100);
	        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
	            
	            @Override
	            public void onCancel(DialogInterface dialog) {
	                Features.this.cancel(true);
	            }
	        });
	        pDialog.show();
		}
		
		@Override
        protected void onProgressUpdate(Integer... progress) 
   	{	
            super.onProgressUpdate(progress);
            // The bar's maximum is 100, so the values published in doInBackground read as
            // percentages.
            pDialog.setProgress(progress[0]);
    	}
		
		@Override
	    protected void onCancelled() {
	        Toast.makeText(context, "Features might be not loaded all",Toast.LENGTH_LONG).show();
	    }
		
		
		@Override
		protected String doInBackground(String... arg0) {
			if(mode == 1){
				publishProgress(0);
				jsonObjectListing = new Categories(context).getListingDurationJSON(id_kategori);
				
				publishProgress(5);
				setAdapterDuration();
				publishProgress(10);
				setCondition();
				if(!sudah_load){
					publishProgress(20);
					setAdapterStart();
					publishProgress(30);
					setAdapterCountry();	
					publishProgress(40);
					setAdapterHandling();
					publishProgress(50);
					setAdapterService();
					publishProgress(60);
					setAdapterRefund();
					publishProgress(70);
					setAdapterShippingCost();
					publishProgress(80);
					setAdapterReturnWhittin();
					publishProgress(90);
					setPaymentFull();
				}
			}else if(mode == 2){
				publishProgress(90);
				setAdapterDuration();
			}
			// Completes the bar at its maximum before the pause.
			publishProgress(pDialog.getMax());
			new SleepDulu().sleep(500);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if(mode == 1){
				// setAfterPost attaches the new lists and re-applies the category's best-offer and
				// auto-pay state.
				setAfterPost();
			}else if(mode == 2){
				// Only the duration spinner changes in this mode; every other spinner keeps its
				// selection.
				if(duration_id.size() > 0){
					listing_duration.setEnabled(true);
					listing_duration.setAdapter(adapterdurasi);
					// Reselects the stored duration only while refilling a stored product and only
					// when it is in the new list.
					posisi_durasi = duration_id.indexOf(durasi_simpan);
					if(reupload && (posisi_durasi >= 0))
					listing_duration.setSelection(posisi_durasi);
				}else{
					listing_duration.setEnabled(false);
				}
			}
		}
		
	}
	
}
