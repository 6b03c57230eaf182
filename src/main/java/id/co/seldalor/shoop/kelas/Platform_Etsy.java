/*
 * Builds an Etsy listing form inside one vertical LinearLayout and converts between that form and
 * name/value parameter lists. The form holds a shipping template, quantity, maker, supply flag,
 * production period and category. The constructor adds the views in display order. If the store
 * has no shipping profiles, only the shipping spinner is built and getValueParams returns an empty
 * list. Each spinner has a parallel list of codes, so the selected position picks the code to
 * send. setValueParams restores selections from rows stored for a product.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.database.Cursor;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;

import id.co.seldalor.shoop.R;

import java.util.ArrayList;

public class Platform_Etsy
{
	private Context context;
	private int id_store;
	private int id_platform;
	/**
	 * One LayoutParams instance is shared by the container and every child view, so the 8-pixel
	 * top margin set in the constructor applies to all of them.
	 */
	private LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	private static final String KATEGORI 				= "category_id";
	private static final String SHIPPING_TEMPLATE_ID	= "shipping_template_id";
	private static final String QUANTITY 				= "quantity";
	private static final String WHO_MADE 				= "who_made";
	private static final String IS_SUPPLY 				= "is_supply";
	private static final String WHEN_MADE 				= "when_made";
	private static final String TAG 					= "tags";
	/**
	 * Codes sent to Etsy, each parallel to the labels shown in its spinner; category_id is pruned
	 * together with its labels in setKategori.
	 */
	private ArrayList<String> shipping_template_id;
	private ArrayList<String> category_id;
	private ArrayList<String> array_who_made;
	private ArrayList<String> array_when_made;
	private CustomCheckBox cb_supply;
	private Spinner spiner_shipping_template;
	private Spinner spiner_kategori;
	private Spinner spiner_who_made;
	private Spinner spiner_when_made;
	private EditText quantity;
	private ArrayList<String> param = new ArrayList<String>();
	private LinearLayout l;
	private FontSize fs;
	
	public Platform_Etsy(Context context, int id_store, int id_platform) 
	{
		this.context = context;
		this.id_store = id_store;
		this.id_platform = id_platform;
		this.layoutParams.setMargins(0, 8, 0, 0);
		this.l = new LinearLayout(this.context);
		this.l.setOrientation(LinearLayout.VERTICAL);
		this.l.setLayoutParams(this.layoutParams);
		this.fs = new FontSize(context);
		// Runs first because the size of its id list decides whether the remaining fields are
		// created; with zero shipping profiles those fields stay null.
		setShippingProfile();
		if (shipping_template_id.size() > 0)
		{
			setQuantity();
			setWhoMade();
			setIs_supply();
			setWhenMade();
			setKategori();
		}
	}
	
	private void setQuantity()
	{
		this.quantity = new EditText(this.context);
		// The number input type asks for a numeric keyboard, and the text size is given in pixels
		// from FontSize.
		this.quantity.setInputType(InputType.TYPE_CLASS_NUMBER);
		this.quantity.setHint("Quantity");
		this.quantity.setLayoutParams(this.layoutParams);
		this.quantity.setEms(10);
		this.quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.fs.getEdittextSize());
		this.l.addView(this.quantity);
	}
	
	private void setWhoMade()
	{
		// Codes and display labels are built as two lists in the same order, so spinner position 1
		// ("A member of my shop") maps to "collective".
		array_who_made = new ArrayList<String>();
		array_who_made.add("i_did");
		array_who_made.add("collective");
		
		ArrayList<String> kat = new ArrayList<String>();
		kat.add("I did");
		kat.add("A member of my shop");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context,android.R.layout.simple_spinner_item, kat);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spiner_who_made = new Spinner(this.context);
		this.spiner_who_made.setBackgroundResource(R.drawable.spinner_shape);
		this.spiner_who_made.setPrompt("Select a maker");
		this.spiner_who_made.setLayoutParams(this.layoutParams);
		this.spiner_who_made.setAdapter(adapter);
		this.l.addView(this.spiner_who_made);	
	}
	
	private void setIs_supply()
	{
		this.cb_supply = new CustomCheckBox(this.context);
		this.cb_supply.setText("A supply or tools to make things");
		this.cb_supply.setTextColor(this.context.getResources().getColor(R.color.coklatku));
		this.cb_supply.setLayoutParams(this.layoutParams);
		// The wrapper view from getCustomCheckBox goes into the layout, while getValueParams and
		// setValueParams use getCheckBox for the checked state.
		this.l.addView(this.cb_supply.getCustomCheckBox());
	}
	
	private void setWhenMade()
	{
		// Fifteen codes in the same order as the fifteen labels below. Because the spinner index
		// selects the code, the order must match position for position, including "before_1994"
		// sitting between 1994_1999 and 1990_1993.
		array_when_made = new ArrayList<String>();
		array_when_made.add("made_to_order");
		array_when_made.add("2010_2013");
		array_when_made.add("2000_2009");
		array_when_made.add("1994_1999");
		array_when_made.add("before_1994");
		array_when_made.add("1990_1993");
		array_when_made.add("1980s");
		array_when_made.add("1970s");
		array_when_made.add("1960s");
		array_when_made.add("1950s");
		array_when_made.add("1940s");
		array_when_made.add("1930s");
		array_when_made.add("1920s");
		array_when_made.add("1910s");
		array_when_made.add("1900s");
		
		ArrayList<String> kat = new ArrayList<String>();
		kat.add("Made to order");
		kat.add("2010 - 2013");
		kat.add("2000 - 2009");
		kat.add("1994 - 1999");
		kat.add("Sometime before 1994");
		kat.add("1990 - 1993");
		kat.add("1980s");
		kat.add("1970s");
		kat.add("1960s");
		kat.add("1950s");
		kat.add("1940s");
		kat.add("1930s");
		kat.add("1920s");
		kat.add("1910s");
		kat.add("1900 - 1909");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context,android.R.layout.simple_spinner_item, kat);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spiner_when_made = new Spinner(this.context);
		this.spiner_when_made.setBackgroundResource(R.drawable.spinner_shape);
		this.spiner_when_made.setPrompt("Select When Made");
		this.spiner_when_made.setLayoutParams(this.layoutParams);
		this.spiner_when_made.setAdapter(adapter);
		this.l.addView(this.spiner_when_made);	
	}
	
	private void setKategori()
	{
		Categories kategori = new Categories(this.context);
		// Labels come from getCategoriFromStore and ids from getEtsyCategoryId on the same
		// Categories instance, and the loop below treats them as parallel lists.
		ArrayList<String> kat = kategori.getCategoriFromStore(id_store+"", id_platform+"");
		this.category_id = kategori.getEtsyCategoryId();
		for(int i=0;i<category_id.size();i++)
		{
			// Drops entries labelled Supplies or Vintage, or whose id is one of two fixed ids. It
			// removes from both lists at the same index to keep them aligned.
			if (kat.get(i).equalsIgnoreCase("Supplies") || kat.get(i).equalsIgnoreCase("Vintage") || category_id.get(i).equalsIgnoreCase("69150433") || category_id.get(i).equalsIgnoreCase("69150437"))
			{
				category_id.remove(i);
				kat.remove(i);
				// restart the scan from the first element after the increment
				i=-1;
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context,android.R.layout.simple_spinner_item, kat);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spiner_kategori = new Spinner(this.context);
		this.spiner_kategori.setBackgroundResource(R.drawable.spinner_shape);
		this.spiner_kategori.setPrompt("Select Category");
		this.spiner_kategori.setLayoutParams(this.layoutParams);
		this.spiner_kategori.setAdapter(adapter);
		this.l.addView(this.spiner_kategori);	
	}
	
	private void setShippingProfile()
	{	
		Categories kategori = new Categories(this.context);
		ArrayList<String> kat = kategori.getShippingProfile(id_store+"");
		this.shipping_template_id = kategori.getEtsy_shipping_profile_id();
		this.spiner_shipping_template = new Spinner(this.context);
		this.spiner_shipping_template.setBackgroundResource(R.drawable.spinner_shape);
		this.spiner_shipping_template.setLayoutParams(this.layoutParams);
		this.spiner_shipping_template.setPrompt("Select Shipping Template");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context,android.R.layout.simple_spinner_item, kat);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spiner_shipping_template.setAdapter(adapter);
		this.l.addView(this.spiner_shipping_template);
	}
	
	/**
	 * Records the name and hands back the value, so value.add(addParam(...)) keeps param and the
	 * returned list index-aligned. getValueParams clears param first, so each call gives one set
	 * of names.
	 */
	private String addParam(String param_name, String param_value)
	{
		param.add(param_name);
		return param_value;
	}
	
	public ArrayList<String> getValueParams()
	{
		ArrayList<String> value = new ArrayList<String>();
		param.clear();
		if (this.shipping_template_id.size() > 0)
		{
			// Each value is taken from the code list at the spinner's selected position; for
			// example, who-made position 0 sends "i_did" under who_made.
			value.add(addParam(SHIPPING_TEMPLATE_ID,shipping_template_id.get(this.spiner_shipping_template.getSelectedItemPosition())));
			value.add(addParam(QUANTITY, quantity.getText().toString()));
			value.add(addParam(WHO_MADE,this.array_who_made.get(this.spiner_who_made.getSelectedItemPosition())));
			// The supply flag goes out as the string "true" or "false", the same form
			// setValueParams compares against.
			value.add(addParam(IS_SUPPLY, this.cb_supply.getCheckBox().isChecked()?"true":"false"));
			value.add(addParam(WHEN_MADE,this.array_when_made.get(this.spiner_when_made.getSelectedItemPosition())));
			value.add(addParam(KATEGORI, category_id.get(this.spiner_kategori.getSelectedItemPosition())));
			String tag = Constants.tag_product;
			try
			{
				// Each listed punctuation character in the product tags is replaced by a space, so
				// "red,blue.gift" becomes "red blue gift".
				String dihapus = "!@#$%^&*()+{}:<>?/;,[]=|.\"\\";
				for(int i=0;i<dihapus.length();i++)
				{
					tag = tag.replace(dihapus.charAt(i)+"", " ");
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			value.add(addParam(TAG,tag));
		}
		// Empty when the store has no shipping profiles, and in that case param is left empty as
		// well.
		return value;
	}
	
	public void setValueParams(int id_product, boolean reupload)
	{
		DatabaseHandler db = DatabaseHandler.getInstance(this.context);
		// Each row holds a parameter name in column 0 and its value in column 1. Names are matched
		// case-insensitively, and unrecognised names such as tags are ignored.
		Cursor c = db.getParamStore(id_product, this.id_store);
		String param_name = "";
		String param_value = "";
		while (c.moveToNext())
		{
			param_name = c.getString(0);
			param_value = c.getString(1);
			if (param_name.equalsIgnoreCase(QUANTITY))
				this.quantity.setText(param_value);
			else if (param_name.equalsIgnoreCase(IS_SUPPLY))
				this.cb_supply.getCheckBox().setChecked(param_value.equalsIgnoreCase("true")?true:false);
			else if (param_name.equalsIgnoreCase(KATEGORI))
			{
				int i=0;
				boolean stop = false;
				// The loop ends with i one past the match, hence the decrement: a match at index 2
				// exits with i = 3 and selects 2. With no match, stop stays false and the spinner
				// keeps its current selection.
				while (i<this.category_id.size() && !stop)
				{
					if (this.category_id.get(i).equalsIgnoreCase(param_value))
					{
						stop = true;
					}
					i++;
				}
				i--;
				if (stop) spiner_kategori.setSelection(i);
			}
			else if (param_name.equalsIgnoreCase(SHIPPING_TEMPLATE_ID))
			{
				int i=0;
				boolean stop = false;
				while (i<this.shipping_template_id.size() && !stop)
				{
					if (this.shipping_template_id.get(i).equalsIgnoreCase(param_value))
					{
						stop = true;
					}
					i++;
				}
				i--;
				if (stop) spiner_shipping_template.setSelection(i);
			}
			else if (param_name.equalsIgnoreCase(WHEN_MADE))
			{
				int i=0;
				boolean stop = false;
				while (i<this.array_when_made.size() && !stop)
				{
					if (this.array_when_made.get(i).equalsIgnoreCase(param_value))
					{
						stop = true;
					}
					i++;
				}
				i--;
				if (stop) spiner_when_made.setSelection(i);
			}
			else if (param_name.equalsIgnoreCase(WHO_MADE))
			{
				int i=0;
				boolean stop = false;
				while (i<this.array_who_made.size() && !stop)
				{
					if (this.array_who_made.get(i).equalsIgnoreCase(param_value))
					{
						stop = true;
					}
					i++;
				}
				i--;
				if (stop) spiner_who_made.setSelection(i);
			}

		}
		c.close();
		db.close();
	}
	
	public LinearLayout getFields()
	{
		return this.l;
	}
	
	/**
	 * Returns the list object itself, so its contents change with each later getValueParams call
	 * and name only the values from the most recent one.
	 */
	public ArrayList<String> getParams()
	{
		return this.param;
	}
}
