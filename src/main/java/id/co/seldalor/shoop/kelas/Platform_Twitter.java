/*
 * Sends the shared condition and negotiation globals under the names "new" and "nego". It has no
 * form fields, and getParams returns the names from the last getValueParams call.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class Platform_Twitter {
	private LinearLayout fieldLayout;
	private ArrayList<String> param = new ArrayList<String>();
	
	public Platform_Twitter(Context c, int id_store, int id_platform) {
		fieldLayout = new LinearLayout(c);
	}
			
	public ArrayList<String> getValueParams(){
		ArrayList<String> value = new ArrayList<String>();
		param.clear();
		try{
			
			value.add(GlobalVariable.super_kondisi);
			param.add("new");
			
			value.add(GlobalVariable.super_nego);
			param.add("nego");
			
		}catch(Exception e){
			
		}
		
		return value;
	}
							
	public LinearLayout getFields(){
		return fieldLayout;
	}
	
	public ArrayList<String> getParams(){
		return param;
	}
	
}
