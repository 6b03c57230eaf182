/*
 * Builds a PrestaShop form with a category spinner above a numeric quantity field in one vertical
 * LinearLayout, and converts between that form and name/value parameter lists. Category labels and
 * ids come as parallel lists from Categories, so the spinner position picks the id to send.
 * getValueParams fills param with names aligned to the returned values. setValueParams restores
 * the category and quantity saved for a product.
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

public class Platform_Prestashop
{
	private Context context;
	private int id_store;
	private int id_platform;
	/**
	 * Shared by the container and both fields, so the 8-pixel top margin set in the constructor
	 * applies to each of them.
	 */
	private LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	private static final String KATEGORI = "categories";
	private static final String QUANTITY = "quantity";
	private ArrayList<String> kat_id;
	private Spinner spiner_kategori;
	private FontSize fs;
	private EditText quantity;
	private ArrayList<String> param = new ArrayList<String>();
	private LinearLayout l;
	
	public Platform_Prestashop(Context context, int id_store, int id_platform) 
	{
		this.context = context;
		this.id_store = id_store;
		this.id_platform = id_platform;
		this.layoutParams.setMargins(0, 8, 0, 0);
		this.l = new LinearLayout(this.context);
		this.l.setOrientation(LinearLayout.VERTICAL);
		this.l.setLayoutParams(this.layoutParams);
		this.fs = new FontSize(context);
		setKategori();
		setQuantity();
	}
	
	private void setKategori()
	{
		Categories kategori = new Categories(this.context);
		ArrayList<String> kat = kategori.getCategoriFromStore(id_store+"", id_platform+"");
		// Read from the same Categories instance right after the labels and indexed by spinner
		// position, so it is treated as parallel to kat.
		this.kat_id = kategori.getPrestaCategoryId();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context,android.R.layout.simple_spinner_item, kat);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spiner_kategori = new Spinner(this.context);
		this.spiner_kategori.setBackgroundResource(R.drawable.spinner_shape);
		this.spiner_kategori.setPrompt("Select Category");
		this.spiner_kategori.setLayoutParams(this.layoutParams);
		this.spiner_kategori.setAdapter(adapter);
		this.l.addView(this.spiner_kategori);	
	}
	
	private void setQuantity()
	{
		this.quantity = new EditText(this.context);
		this.quantity.setHint("Quantity");
		this.quantity.setLayoutParams(this.layoutParams);
		this.quantity.setEms(10);
		this.quantity.setInputType(InputType.TYPE_CLASS_NUMBER);
		this.quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.fs.getEdittextSize());
		this.l.addView(this.quantity);
	}
	
	private String addParam(String param_name, String param_value)
	{
		param.add(param_name);
		return param_value;
	}
	
	public ArrayList<String> getValueParams()
	{
		ArrayList<String> value = new ArrayList<String>();
		param.clear();
		// With no categories the categories entry is left out, and quantity becomes the first name
		// in param.
		if (this.kat_id.size() > 0)
		{
			value.add(addParam(KATEGORI,kat_id.get(this.spiner_kategori.getSelectedItemPosition())));
		}
		// Quantity is sent as the typed text, which is an empty string when the field was left
		// blank.
		value.add(addParam(QUANTITY, quantity.getText().toString()));
		try
		{
			value.add(addParam("new",GlobalVariable.super_kondisi));
			value.add(addParam("nego",GlobalVariable.super_nego));
		} catch (Exception e){}
		return value;
	}
	
	public void setValueParams(int id_product, boolean reupload)
	{
		DatabaseHandler db = DatabaseHandler.getInstance(this.context);
		Cursor c = db.getParamStore(id_product, this.id_store);
		String param_name = "";
		String param_value = "";
		while (c.moveToNext())
		{
			param_name = c.getString(0);
			param_value = c.getString(1);
			if (param_name.equalsIgnoreCase(KATEGORI))
			{
				int i=0;
				boolean stop = false;
				while (i<this.kat_id.size() && !stop)
				{
					if (this.kat_id.get(i).equalsIgnoreCase(param_value))
					{
						stop = true;
					}
					i++;
				}
				// The loop exits with i one past the matching id, so it is stepped back; if no id
				// matches, the spinner selection is left as it was.
				i--;
				if (stop) spiner_kategori.setSelection(i);
			}
			else if (param_name.equalsIgnoreCase(QUANTITY))
			{
				this.quantity.setText(param_value);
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
	 * The same list that getValueParams clears and refills, so it names only the values from the
	 * latest call.
	 */
	public ArrayList<String> getParams()
	{
		return this.param;
	}
}
