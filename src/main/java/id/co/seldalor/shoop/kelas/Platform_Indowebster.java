/*
 * Sends an empty form plus a category pair looked up through Super and the two condition values
 * from GlobalVariable, with the names in param aligned to the returned values.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class Platform_Indowebster
{
	private Context context;
	private static final String KATEGORI = "f_root";
	private static final String KATEGORI_1 = "f";
	private ArrayList<String> param = new ArrayList<String>();
	private LinearLayout l;
	
	public Platform_Indowebster(Context context, int id_store, int id_platform)
	{
		this.context = context;
		this.l = new LinearLayout(this.context);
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
		try
		{
			String[] super_kategori = new Super(this.context).get_mapping_id_kategori(12);
			value.add(addParam(KATEGORI, super_kategori[0]));
			// The array index is evaluated before addParam runs. If the mapping has fewer than two
			// entries, the exception still leaves param and value aligned, holding only the f_root
			// pair.
			value.add(addParam(KATEGORI_1, super_kategori[1]));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			value.add(addParam("new",GlobalVariable.super_kondisi));
			value.add(addParam("nego",GlobalVariable.super_nego));
		} catch (Exception e){}
		return value;
	}
	
	public void setValueParams(int id_product, boolean reupload)
	{
		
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
