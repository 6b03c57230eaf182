/*
 * Supplies an empty layout with no inputs and sends only the two condition values from
 * GlobalVariable, named "new" and "nego"; getParams returns those names in the same order as the
 * values from getValueParams.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class Platform_Facebook
{
	private ArrayList<String> param = new ArrayList<String>();
	private LinearLayout l;
	
	public Platform_Facebook(Context context, int id_store, int id_platform)
	{
		this.l = new LinearLayout(context);
	}
	
	public ArrayList<String> getValueParams()
	{
		ArrayList<String> value = new ArrayList<String>();
		param.clear();
		try
		{
			value.add(GlobalVariable.super_kondisi);
			param.add("new");
			value.add(GlobalVariable.super_nego);
			param.add("nego");
		}
		catch (Exception e){}
		return value;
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
