/*
 * Writes each product link from a server JSON array into the local database. Each link becomes
 * either a new per-store row or an update of the product's own link when id_store is "0".
 */
package id.co.seldalor.shoop.kelas;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpanLinkProduk {
	public void simpanLink(JSONArray json, int id_produk_lokal,
			String id_produk_server, DatabaseHandler db) throws Exception {

		// A missing key or a non-numeric id throws and stops the loop; rows already written for
		// earlier items remain.
		for (int i = 0; i < json.length(); i++) {
			JSONObject item = json.getJSONObject(i);
			String id_store = item.optString("id_store");
			if (id_store != null) {
				String link = item.getString("link");
				if (!id_store.equalsIgnoreCase("0")) {

					String store_name = item.getString("store_name");
					String id_platform = item.getString("id_platform");
					// A missing status defaults to 2, so the stored link becomes "2".
					int status = Integer.parseInt(item.optString("status", "2"));
					// when sharing did not succeed, the status code is stored instead of the link
					if (status != 1) {
						link = status + "";
					}

					db.addLinkProduct(id_produk_lokal,
							Integer.parseInt(id_store), store_name, link,
							Integer.parseInt(id_platform), id_produk_server);
				} else {
					db.updateLinkProductHubmeupByServer(
							Integer.parseInt(id_produk_server), link);
				}

			}
		}

	}
}
