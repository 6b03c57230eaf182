/*
 * Shows one category spinner, filled from the store's category list, and turns the chosen item
 * into upload parameters. The constructor builds the spinner and keeps the loaded list in kat.
 * setValueParams reselects a stored category for a product. getValueParams returns the category,
 * tag, condition and negotiation values, while getParams returns the matching names, which are
 * only filled once getValueParams has run.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import id.co.seldalor.shoop.R;

import java.util.ArrayList;

public class Platform_Wordpress {
	private LinearLayout  fieldLayout;
	private Spinner spiner_kategori;
	/**
	 * This one instance is shared by the container and the spinner, so the 8-pixel top margin set
	 * in the constructor applies to both.
	 */
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private ArrayList<String> param = new ArrayList<String>();
	private Context context;
	private int id_store;
	private int id_platform;
	
	/**
	 * Holds the same list that backs the spinner's adapter, set once in setKategori.
	 */
	private ArrayList<String> kat;
	
	private static final String KATEGORI = "categories";
	private static final String TAG = "mt_keywords";
	
	public Platform_Wordpress(Context c, int id_store, int id_platform) {
		this.context = c;
		this.id_store = id_store;
		this.id_platform = id_platform;
		
		layoutParams.setMargins(0, 8, 0, 0);
		
		fieldLayout = new LinearLayout(context);
		fieldLayout.setOrientation(LinearLayout.VERTICAL);
		fieldLayout.setLayoutParams(layoutParams);
	
		setKategori();
	}
	
	private void setKategori(){
		Categories kategori = new Categories(context);
		kat = kategori.getCategoriFromStore(id_store+"", id_platform+"");
		
		ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, kat);
		adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spiner_kategori = new Spinner(context);
		spiner_kategori.setBackgroundResource(R.drawable.spinner_shape);
		spiner_kategori.setPrompt("Select Category");
		spiner_kategori.setLayoutParams(layoutParams);
		spiner_kategori.setAdapter(adapterSpinner);
		fieldLayout.addView(spiner_kategori);
	}
	
	public ArrayList<String> getValueParams(){
		ArrayList<String> value = new ArrayList<String>();
		param.clear();
	
		String kategori = "Uncategorized";
		// The name is added before its value is known. Each name is paired with exactly one value,
		// which keeps the two lists aligned index by index.
		addParam(KATEGORI);
		// When nothing is selected, for example when kat is empty, "Uncategorized" is sent
		// instead.
		if(spiner_kategori != null && spiner_kategori.getSelectedItem() != null){
			kategori = spiner_kategori.getSelectedItem().toString();	
		}
		value.add(kategori);
		
		addParam(TAG);
		value.add(Constants.tag_product);
		// Here each value is added before its name, the reverse of the order above, but both still
		// go in as a pair.
		try{
			
			value.add(GlobalVariable.super_kondisi);
			addParam("new");
			
			value.add(GlobalVariable.super_nego);
			addParam("nego");
			
		}catch(Exception e){
			
		}
		
		return value;
	}
	
	public void setValueParams(int id_product,boolean reupload){
		DatabaseHandler db = DatabaseHandler.getInstance(context);
		Cursor c = db.getParamStore(id_product, id_store);
		while(c.moveToNext()){
			String param_name = c.getString(0);
			String param_value = c.getString(1);
			if(param_name.equalsIgnoreCase(KATEGORI)){
				@SuppressWarnings("unchecked")
				ArrayAdapter<String> adapter = (ArrayAdapter<String>) spiner_kategori.getAdapter();
				// getPosition looks for an exact match among the items in kat and gives -1 when
				// the stored name is not one of them.
				spiner_kategori.setSelection(adapter.getPosition(param_value));

			}
		}
		c.close();
		db.close();
	}
	
	private  void addParam(String param_name){
		param.add(param_name);
	}

	
	public LinearLayout getFields(){
		return fieldLayout;
	}
	
	public ArrayList<String> getParams(){
		return param;
	}
}
