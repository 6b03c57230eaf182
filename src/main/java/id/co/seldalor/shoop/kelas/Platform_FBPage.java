/*
 * Shows one checkbox per Facebook fan page linked to a store and turns the checked pages into
 * name/value parameters. setFansPage builds the checkboxes in the same order as fans_page_id, so a
 * checkbox index is also an id index. With no pages it shows a "Page not found" label instead.
 * getValueParams fills param with names aligned to the returned values, and setValueParams
 * re-checks pages saved for a product.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import id.co.seldalor.shoop.R;

import java.util.ArrayList;

public class Platform_FBPage 
{
	private Context context;
	private int id_store;
	private LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	private static final String FANS_PAGE = "Page";
	private ArrayList<String> fans_page_id;
	private ArrayList<String> param = new ArrayList<String>();
	private LinearLayout l;
	private ArrayList<CheckBox> cb_fans_page;
	
	public Platform_FBPage(Context context, int id_store, int id_platform) 
	{
		this.context = context;
		this.id_store = id_store;
		this.layoutParams.setMargins(0, 8, 0, 0);
		this.l = new LinearLayout(this.context);
		this.l.setOrientation(LinearLayout.VERTICAL);
		this.l.setLayoutParams(this.layoutParams);
		setFansPage();
	}

	private void setFansPage()
	{
		Categories kategori = new Categories(this.context);
		ArrayList<String> page_name = kategori.getFBPage(this.id_store+"");
		fans_page_id = kategori.getFansPageId();
		if(fans_page_id.size() > 0)
		{
			cb_fans_page = new ArrayList<CheckBox>();
			LabelField lf = new LabelField(this.context);
			this.l.addView(lf.setLabel("Select Fans Pages"));
			for (int i = 0; i < this.fans_page_id.size();i++)
			{
				CustomCheckBox cb_page = new CustomCheckBox(this.context);
				cb_page.setText(page_name.get(i));
				cb_page.setTextColor(this.context.getResources().getColor(R.color.coklatku));
				cb_page.setLayoutParams(this.layoutParams);
				this.l.addView(cb_page.getCustomCheckBox());
				cb_fans_page.add(cb_page.getCheckBox());
			}
		}
		else
		{
			LabelField lf = new LabelField(this.context);
			this.l.addView(lf.setLabel("Page not found"));
		}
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
		int select = 0;
		for (int i = 0;i < this.fans_page_id.size();i++)
		{
			if (this.cb_fans_page.get(i).isChecked())
			{
				// Names are numbered by how many pages have been checked so far, not by list
				// index: with pages A, B, C and only B and C checked, B goes as Page0 and C as
				// Page1.
				value.add(addParam(Platform_FBPage.FANS_PAGE + select, fans_page_id.get(i)));
				select++;
			}
		}
		try
		{
			// The two condition fields from GlobalVariable follow the pages, so when present they
			// are the last two entries.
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
			// Any name starting with "Page" matches, whatever its number. The stored value is
			// compared exactly against each page id, and the first matching checkbox is checked.
			if (param_name.matches(FANS_PAGE+"(.*)"))
			{
				for (int i=0;i<this.fans_page_id.size();i++)
				{
					if (param_value.equals(this.fans_page_id.get(i)))
					{
						this.cb_fans_page.get(i).setChecked(true);
						break;
					}
				}
			}
		}
		c.close();
		db.close();
	}
	
	public LinearLayout getFields()
	{
		return this.l;
	}
	
	public ArrayList<String> getParams()
	{
		return this.param;
	}
}
