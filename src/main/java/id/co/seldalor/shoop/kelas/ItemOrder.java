/*
 * Holds one order row. The constructor copies the given strings into public fields and shows a
 * phone of "null", in any letter case, as "-". It fills kota with the city name that
 * DatabaseHandler returns for id_loc, then closes the handler.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.util.Log;

public class ItemOrder
{
	/**
	 * The constructor never sets quantity, so it stays empty.
	 */
	public String 	id_user="",
					username="",
					avatar="",
					kota="",
					alamat="",
					quantity="",
					title="",
					img="",
					time="",
					id_order="",
					email="",
					phone="",
					id_product="";
	
	public ItemOrder(String id_order,
			String id_user,
			String username,
			String avatar,
			String title,
			String img,
			String time,
			String id_loc,
			String email,
			String phone,
			String alamat,
			String id_product,
			Context c
			)
	{
		if(phone.equalsIgnoreCase("null"))
			phone="-";
		
		this.id_product=id_product;
		this.id_order=id_order;
		this.id_user=id_user;
		this.username=username;
		this.avatar=avatar;
		this.title=title;
		this.time=time;
		this.img=img;
		this.email=email;
		this.phone=phone;
		this.alamat=alamat;
		
		DatabaseHandler db=DatabaseHandler.getInstance(c);
		kota=db.getNamaCity(id_loc);
		db.close();
		Log.d("kota = ", "kota = "+kota);
	}
}
