/*
 * Sends one POST request per store to publish a product, each carrying the user's phone, the
 * server product id and that store's fields as form pairs. The return value of makeHttpRequest is
 * ignored.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PublisProdukKeStore {
	public void publisProduk(Context c,final ArrayList<Store> store,final int id_produk_server){
		for(int i=0;i<store.size();i++){
			final Store sStore = store.get(i);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", User.phone));
			params.add(new BasicNameValuePair("id_product", id_produk_server+""));
			// Keys use the loop index i, so the second store's request is keyed "store[1]" even
			// though each request carries only one store.
			params.add(new BasicNameValuePair("store["+i+"][id_store]", sStore.getIdStore()+""));
			for(int x=0;x<sStore.getTotalFields();x++){
				params.add(new BasicNameValuePair("store["+i+"][param]["+sStore.getSingleFields(x).getFieldName()+"]", sStore.getSingleFields(x).getFieldValue()));
			}
			final JSONParser jParser = new JSONParser();
			jParser.makeHttpRequest("https://api.marketplace.example/market/api/v2/product/publish_product",
					"POST", params);
		}
	}
}
