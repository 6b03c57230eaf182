/*
 * Fetches store data through Categories according to a store type id and logs how many entries
 * came back; the lists themselves are not kept.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class SimpanKategori {
	public void simpankategori(Context c, int id_type, String id_store) {
		Categories kategori = new Categories(c);
		if (id_type == 1 || id_type == 2 || id_type == 3 || id_type == 4
				|| id_type == 5) {
			ArrayList<String> kat = kategori.getCategoriFromStore(
					id_store + "", id_type + "");
			Log.e("size array category", kat.size() + "");
			// Type 5 also fetches shipping profiles after the categories; any type other than 1 to
			// 5, 8 and 13 fetches nothing.
			if (id_type == 5) {
				kat = kategori.getShippingProfile(id_store + "");
				Log.e("size array shipping", kat.size() + "");
			}
		} else if (id_type == 8) {
			ArrayList<String> page_name = kategori.getFBPage(id_store + "");
			Log.e("size array fb page", page_name.size() + "");
		} else if (id_type == 13) {
			ArrayList<String> page_name = kategori.getBloggerBlog(id_store + "");
			Log.e("size array blog", page_name.size() + "");
		}
	}
}
