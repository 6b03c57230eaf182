/*
 * Posts a notification about a product upload that opens ProductDetails for that product. Status 1
 * means uploaded, 2 means in progress, and any other value means failed.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.content.Intent;

import id.co.seldalor.shoop.ProductDetails;

public class NotifikasiUpload {
	public void showNotif(Context context,int status,String id_product,String path){
		String title="Product Not Uploaded";
		String msg="Product failed uploaded on our server";
		if(status==1){
			title="Product Uploaded";
			msg="product uploaded succesfully";
		}else if(status==2){
			title="Uploading product..";
			msg="Uploading product..";
		}
		Intent in=new Intent(context,ProductDetails.class);
		in.putExtra("id_product", id_product);
		in.putExtra("id_user", User.id_user);
		in.putExtra("title", title);
		in.putExtra("message", msg);	
		
		// The id is the product id plus 1000, so id "5" gives 1005 and a later notice for that
		// product replaces the earlier one. A non-numeric id falls back to 1.
		int id_notif=1;
		try{ 
			id_notif=Integer.parseInt(id_product)+1000;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		Notifikasi n=new Notifikasi();
		n.createNotif(context, in, id_notif);
	}
}
