/*
 * Builds an Android form with a product type box and an optional vendor box, and turns what the
 * user typed into two parallel lists for upload. getValueParams returns the values and, as it
 * goes, refills param with the matching names, which getParams then returns. Call getValueParams
 * before getParams, because the names list starts empty and is rebuilt on each call.
 * setValueParams puts stored values for a product and store back into the two boxes.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class Platform_Shopify {
	private LinearLayout fieldLayout;
	private EditText merk,type;
	/**
	 * One LayoutParams object is shared by the container and both fields, so the 8-pixel top
	 * margin set in the constructor applies to all three.
	 */
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private ArrayList<String> param = new ArrayList<String>();
	private Context context;
	private int id_store;
	private FontSize fontSize;
	
	private static final String TAG = "tags_product";
	private static final String MERK = "merk_product";
	private static final String TYPE = "type_product";
	public Platform_Shopify(Context c, int id_store, int id_platform) {
		this.context = c;
		this.id_store = id_store;
		layoutParams.setMargins(0, 8, 0, 0);
		
		fieldLayout = new LinearLayout(context);
		fieldLayout.setOrientation(LinearLayout.VERTICAL);
		fieldLayout.setLayoutParams(layoutParams);
		
		fontSize = new FontSize(context);
		// The order of these two calls sets the on-screen order, with type above vendor.
		setType();
		setMerk();
	}
	
	private void setType(){
		type = new EditText(context);
		type.setHint("Type (ex: Bicycle, T-Shirts) (required)");
		type.setLayoutParams(layoutParams);
		type.setEms(10);
		type.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.getEdittextSize());
		fieldLayout.addView(type);
	}
	
	private void setMerk(){
		merk = new EditText(context);
		merk.setHint("Vendor (ex: Apple, American Apparel) (optional)");
		merk.setTag("1");
		merk.setLayoutParams(layoutParams);
		merk.setEms(10);
		merk.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.getEdittextSize());
		fieldLayout.addView(merk);
	}
				
			
	
	/**
	 * param is cleared first, so each call gives the names afresh, in step with the values.
	 */
	public ArrayList<String> getValueParams(){
		// Type and tag are always added, even when type is empty, while vendor is added only when
		// it is non-empty, so each list ends with two or three entries.
		ArrayList<String> value = new ArrayList<String>();
		param.clear();
		/**
		 * TYPE
		 */
		value.add(addParam(TYPE, type.getText().toString()));
				
		/**
		 * TAG
		 */
		value.add(addParam(TAG, Constants.tag_product));
		
		/**
		 * MERK
		 */
		if(!TextUtils.isEmpty(merk.getText().toString())){
			value.add(addParam(MERK, merk.getText().toString()));			
		}
		
		return value;
	}
	
	public void setValueParams(int id_product,boolean reupload){
		DatabaseHandler db = DatabaseHandler.getInstance(context);
		// Column 0 is read as the name and column 1 as the value. Rows with any other name are
		// ignored, and a later row with the same name overwrites an earlier one.
		Cursor c = db.getParamStore(id_product, id_store);
		while(c.moveToNext()){
			String param_name = c.getString(0);
			String param_value = c.getString(1);
			if(param_name.equalsIgnoreCase(TYPE)){
				type.setText(param_value);
			}else if(param_name.equalsIgnoreCase(MERK)){
				merk.setText(param_value);
			}
		}
		c.close();
		db.close();
	}
	
	/**
	 * Records the name as a side effect and hands back the value, so one call grows both lists by
	 * one and keeps each name at the same index as its value.
	 */
	private String addParam(String param_name,String param_value){
		param.add(param_name);
		return param_value;
	}
	
	public LinearLayout getFields(){
		return fieldLayout;
	}
	
	public ArrayList<String> getParams(){
		return param;
	}
}
