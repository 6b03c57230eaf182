/*
 * Sends a fixed set of parameters without any input fields: two forum ids and a location from
 * Super's mappings, the condition, the product tags and the negotiation flag.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class Platform_Kaskus
{
	private Context context;
	private static final String KONDISI = "kondisi";
	private static final String FORUM_0 = "forum_id0";
	private static final String FORUM_1 = "forum_id1";
	private static final String TAG 	= "tagsearch";
	private static final String LOKASI 	= "lokasi";
	private ArrayList<String> param = new ArrayList<String>();
	private LinearLayout l;
	
	public Platform_Kaskus(Context context, int id_store, int id_platform)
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
			// Each mapping lookup sits in its own try block, so a failed lookup omits only its own
			// entries while the other parameters are still added.
			String[] super_kategori = new Super(this.context).get_mapping_id_kategori(7);
			value.add(addParam(FORUM_0, super_kategori[0]));
			value.add(addParam(FORUM_1, super_kategori[1]));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		value.add(addParam(KONDISI,GlobalVariable.super_kondisi));
		// Tags are sent unchanged here, without the punctuation replacement applied in
		// Platform_Etsy.
		value.add(addParam(TAG, Constants.tag_product));
		try
		{
			value.add(addParam(LOKASI,new Super(this.context).get_mapping_id_lokasi(7)[0]));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			// super_kondisi is sent twice, under "kondisi" above and again under "new".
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
