/*
 * Holds one product. The constructor keeps path_image by reference and switches visibility from
 * GONE to VISIBLE only when stok is 0.
 */
package id.co.seldalor.shoop.kelas;

import android.view.View;

import java.util.ArrayList;

public class ItemProduct
{
	public String 			title;
	public String 			price;
	public ArrayList<String>path_image;
	public String 			id_lokal="";
	public String 			id_server="";
	public String 			love="";
	public String 			comm="";
	public String 			id_user="";
	public int				visibility=View.GONE;
	public int 				stok=0;
	
	public ItemProduct(String title,String price, int stok,ArrayList<String>path_image,String id_lokal,String id_server,String love,String comm,String id_user,int status)
	{
		this.title=title;
		this.price=price;
		this.path_image=path_image;
		this.id_lokal=id_lokal;
		this.id_server=id_server;
		this.love=love;
		this.comm=comm;
		this.id_user=id_user;
		this.stok=stok;
		if(stok==0)
		{
			this.visibility=View.VISIBLE;
		}
	}

}
