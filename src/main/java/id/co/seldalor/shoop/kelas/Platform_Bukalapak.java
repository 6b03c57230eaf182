/*
 * Adds two numeric fields, weight and stock, to a vertical panel. getValueParams returns the
 * values for new, nego, cat, weight and stock, and fills param with the names in the same order.
 * setValueParams puts saved weight and stock values back into the fields.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class Platform_Bukalapak {
	private static final String KONDISI = "new";
	private static final String KATEGORI_2 = "cat";
	private static final String NEGOITABLE = "nego";
	private final String WEIGHT = "weight";
	private final String STOCK = "stock";
	private Context context;
	private int id_store;
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout layout;
	private FontSize fontSize;
	private EditText weight, stock;
	private ArrayList<String> param = new ArrayList<String>();

	public Platform_Bukalapak(Context context, int id_store, int id_platform) {
		this.context = context;
		this.id_store = id_store;
		layoutParams.setMargins(0, 8, 0, 0);
		layout = new LinearLayout(this.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(layoutParams);
		fontSize = new FontSize(context);
		setWeight();
		setStock();
	}

	private void setWeight() {
		try {
			// Looper.prepare throws if this thread already has a Looper, such as the main thread.
			// Ignoring the exception lets construction carry on either way.
			Looper.prepare();
		} catch (Exception e) {

		}
		weight = new EditText(context);
		weight.setHint("Weight (kg)");
		weight.setLayoutParams(layoutParams);
		weight.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.getEdittextSize());
		// Number input only, but the text can still be empty, and then it is sent as an empty
		// string.
		weight.setInputType(InputType.TYPE_CLASS_NUMBER);
		layout.addView(weight);
	}

	private void setStock() {
		stock = new EditText(context);
		stock.setHint("Stock");
		stock.setLayoutParams(layoutParams);
		stock.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.getEdittextSize());
		stock.setInputType(InputType.TYPE_CLASS_NUMBER);
		layout.addView(stock);
	}

	public ArrayList<String> getValueParams() {
		ArrayList<String> value = new ArrayList<String>();
		param.clear();
		// "1" (any case) becomes "true" and anything else "false". For example, a super_kondisi of
		// "0" gives "false".
		value.add(this.addParam(KONDISI, GlobalVariable.super_kondisi.equalsIgnoreCase("1") ? "true" : "false"));
		value.add(this.addParam(NEGOITABLE, GlobalVariable.super_nego.equalsIgnoreCase("1") ? "true" : "false"));
		try {
			Super kat = new Super(context);
			// Uses the first entry of the mapping for 14. If this throws, cat is left out and the
			// list has four entries instead of five.
			value.add(this.addParam(KATEGORI_2, kat.get_mapping_id_kategori(14)[0]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the exact text "0" is replaced with "1"; "00" or an empty field is passed as typed.
		if (weight.getText().toString().equalsIgnoreCase("0")) {
			value.add(this.addParam(WEIGHT, "1"));
		} else {
			value.add(this.addParam(WEIGHT, weight.getText().toString()));
		}
		if (stock.getText().toString().equalsIgnoreCase("0")) {
			value.add(this.addParam(STOCK, "1"));
		} else {
			value.add(this.addParam(STOCK, stock.getText().toString()));
		}
		return value;
	}

	public void setValueParams(int id_product, boolean reupload) {
		DatabaseHandler db = DatabaseHandler.getInstance(context);
		Cursor c = db.getParamStore(id_product, this.id_store);
		while (c.moveToNext()) {
			String param_name = c.getString(0);
			String param_value = c.getString(1);
			// Names are matched ignoring case; rows for any other name are skipped.
			if (param_name.equalsIgnoreCase(WEIGHT)) {
				weight.setText(param_value);
			} else if (param_name.equalsIgnoreCase(STOCK)) {
				stock.setText(param_value);
			}
		}
		c.close();
		db.close();
	}

	/**
	 * Adds the name to param and returns the value, so each value.add keeps the two lists aligned.
	 */
	private String addParam(String param_name, String param_value) {
		param.add(param_name);
		return param_value;
	}

	public LinearLayout getFields() {
		return this.layout;
	}

	public ArrayList<String> getParams() {
		return this.param;
	}
}
