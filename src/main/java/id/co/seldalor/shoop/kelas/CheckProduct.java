/*
 * Asks the backend whether a product with the given title, description, price and order text
 * exists for User.phone, and keeps its id for get_id_produk.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;

import org.json.JSONObject;

public class CheckProduct {
	int id_produk = -1;
	public CheckProduct() {
	}

	public boolean is_produk_exists(Context c, String title, String price , String desc, String how) {
		boolean exist = false;
		// Building Parameters
		AksesDataServer ak = new AksesDataServer();
		ak.addParam("phone", User.phone);
		ak.addParam("prod_title", title);
		ak.addParam("prod_desc", desc);
		ak.addParam("prod_price", price);
		ak.addParam("prod_order", how);
		try {
		// getting JSON Object
		JSONObject j = ak.getRespon("https://api.shop-backend.example/app/api/v2/product/check_status_product", "POST");
			// Status 1 means a match; any exception, including an id that is not an integer, gives
			// false. id_produk stays -1 until a match and keeps an earlier id after a later miss.
			if (j.optInt("status") == 1) {
				this.id_produk = Integer.parseInt(j.optString("id_product"));
				exist = true;
			}
			else {
				exist = false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			exist = false;
		}
		return exist;
	}
	public int get_id_produk(){
		return this.id_produk;
	}

}
