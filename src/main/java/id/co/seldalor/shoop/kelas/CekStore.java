/*
 * Sends store credentials or Etsy tokens to the shop backend as POST form parameters through
 * JSONParser, then reads one field from the JSON reply. The two check methods return the reply's
 * integer status. They fall back to 0 on any JSONException or NullPointerException, so 0 covers
 * both a refusal and a failed call. getVersiStore returns the version string, or empty text after
 * showing an error through the PesanError built from the constructor's Context. checkStoreAllowed
 * makes no request and only compares a given version with a fixed minimum.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CekStore {
	/**
	 * Used only by getVersiStore to show error messages, so it needs the Context passed to the
	 * constructor.
	 */
	private PesanError pe;
	public CekStore(Context c) {
		pe = new PesanError(c);
	}
	public int cek_store(String url, String adminstorename,
			String adminstorepassword, String id_type) {
		int status = 0;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("store_url", url));
			params.add(new BasicNameValuePair("wp_username", adminstorename));
			params.add(new BasicNameValuePair("wp_password",
					adminstorepassword));
			params.add(new BasicNameValuePair("id_platform", id_type + ""));

			JSONParser jParser = new JSONParser();
			JSONObject json = jParser
					.makeHttpRequest("https://api.shop-backend.example/app/api/v2/store/cek_store",
							"POST", params);
			Log.d("Status konek store ", json.toString());
			// A reply without status throws JSONException, leaving status at 0.
			status = json.getInt("status");

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}

		return status;
	}
	
	public int cek_store_etsy(String etsy_token, String etsy_secret) {
		int status = 0;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("etsy_token", etsy_token));
			params.add(new BasicNameValuePair("etsy_secret", etsy_secret));

			JSONParser jParser = new JSONParser();
			// Posts to check_store, a different endpoint from the cek_store call above.
			JSONObject json = jParser
					.makeHttpRequest("https://api.shop-backend.example/app/api/v2/store/check_store",
							"POST", params);
			Log.d("Status konek store ", json.toString());
			status = json.getInt("status");

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}

		return status;
	}

	public String getVersiStore(String url, String adminstorename,
			String adminstorepassword, int id_platform) {
		String versi = "";
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("store_url", url));
			params.add(new BasicNameValuePair("id_platform", id_platform + ""));
			params.add(new BasicNameValuePair("wp_username", adminstorename));
			params.add(new BasicNameValuePair("wp_password",
					adminstorepassword));

			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.makeHttpRequest(
					"https://api.shop-backend.example/app/api/v2/store/cek_versi", "POST", params);
			Log.d("versi store", json.toString());

			versi = json.getString("versi");
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply without versi is reported as a server error, while NullPointerException is
			// reported as a connection error; both leave versi empty.
			pe.showMessageErrorServer();
		} catch (NullPointerException e){
			e.printStackTrace();
			pe.showMessageErrorKoneksi();
		}

		return versi;

	}

	public boolean checkStoreAllowed(String userVersion) {
		VersionChecker vc = new VersionChecker();
		// Delegates to VersionChecker with 3.4 as the lowest accepted version.
		String minVersion = "3.4";
		return vc.isAllowedVersion(userVersion, minVersion);
	}
}
