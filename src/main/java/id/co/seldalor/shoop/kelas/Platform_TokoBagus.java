/*
 * Supplies upload parameters with no form fields, so the layout from getFields stays empty and
 * setValueParams does nothing. getValueParams fills in category and location from a Super mapping
 * lookup, and condition and negotiation from shared static globals. Each section has its own try
 * block, so a failure in one still lets the later sections run.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class Platform_TokoBagus {
	private LinearLayout fieldLayout;
	private ArrayList<String> param = new ArrayList<String>();
	private Context context;
	
	private static final String KATEGORI = "kategori";
	private static final String KATEGORI_1 = "sub_kategori";
	private static final String KATEGORI_2 = "child_kategori";
	private static final String PROVINSI = "provinsi";
	private static final String KOTA = "kota";
	private static final String KONDISI = "kondisi";
	
	public Platform_TokoBagus(Context c, int id_store, int id_platform) {
		this.context = c;
		fieldLayout = new LinearLayout(context);
	}
			
	public ArrayList<String> getValueParams(){
		ArrayList<String> value = new ArrayList<String>();
		param.clear();
		
		/**
		 * KATEGORI
		 */
		try{
			// With three parts, all three category levels are sent. With two, the second part goes
			// under child_kategori and sub_kategori is left out. With one part, only the top level
			// is sent.
			String[] super_kategori = new Super(context).get_mapping_id_kategori(9);
			value.add(addParam(KATEGORI, super_kategori[0]));
			if (super_kategori.length == 3){
				value.add(addParam(KATEGORI_1,super_kategori[1]));
				value.add(addParam(KATEGORI_2,super_kategori[2]));
			} else if (super_kategori.length == 2){
				value.add(addParam(KATEGORI_2,super_kategori[1]));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		/**
		 * PROVINSI
		 * KOTA
		 */
		try{
			// An array of length one records the province, then throws on index 1 and is caught,
			// which leaves the city out.
			String[] super_lokasi = new Super(context).get_mapping_id_lokasi(9);
			value.add(addParam(PROVINSI, super_lokasi[0]));
			value.add(addParam(KOTA,super_lokasi[1]));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		/**
		 * KONDISI
		 */
		try{
			// A value of "1" maps to "baru" and any other value maps to "bekas". If super_kondisi
			// is null, the call throws and is silently caught, so neither condition nor nego is
			// added.
			String kondisi = GlobalVariable.super_kondisi.equalsIgnoreCase("1") ? "baru" : "bekas";
			value.add(addParam(KONDISI, kondisi));
			
			/**
			 * NEGO
			 */
			value.add(addParam("nego", GlobalVariable.super_nego));
		}catch(Exception e){
			
		}
		
		return value;
	}
	
	public void setValueParams(int id_product,boolean reupload){

	}
	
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
