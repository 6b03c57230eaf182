/*
 * Keeps the signed-in user's profile in static fields that the whole process shares. An instance
 * carries a Context only for loginNewUser, which writes the stored row through DatabaseHandler and
 * DataUser. deleteUser resets every field to the same start values as the declarations, so both
 * lists must change together when a field is added. love_product is a flag that loving sets and
 * is_loving reads; only deleteUser clears it.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;

import org.json.JSONObject;

/**
 * The signed-in user, held in static fields for the whole process. Strings start as "" so that
 * callers may call String methods on them straight away.
 */
public class User {
	public static String id_user = "", key = "", name = "", avatar_user = "", phone = "", phoneNumber_s = "";
	public static String phone_code = "", country_name = "", currency_code = "", email = "", gender = "";
	public static String id_lokasi = "", lat = "", lon = "", premium_end = "", joined_date = "", sound_on = "";
	public static String gcm_id = "", nokia_id = "";
	public static String fb_token = "", fb_user_id = "", fb_token_expired = "", fb_first_name = "", fb_email = "";
	public static String tw_token = "", tw_secret = "", tw_username = "";
	public static int post = 0, follow = 0, follower = 0, like = 0, poin = 0, user_status = 0;
	public static boolean love_product = false;

	private Context c;

	public User(Context c) {
		this.c = c;
	}

	/**
	 * Saves the user of a fresh login: respon is the get_active_user response and key the login
	 * key sent with it. The old phone row goes first, since phone holds one user only; the new row
	 * keeps the key (Main_Activity reads it back with getKode) and DataUser fills it and the User
	 * fields from respon. Returns false on a response without a user.
	 */
	public boolean loginNewUser(JSONObject respon, String key) {
		// optJSONObject gives null both for a missing "user" and for a value that is not an
		// object, so either case returns before the stored row is touched.
		if (respon == null || respon.optJSONObject("user") == null) return false;
		DatabaseHandler db = DatabaseHandler.getInstance(c);
		db.deleteOldUser();
		// Every column is blank or 0 except phone_code and key; phone_code is copied from the
		// static field still in memory at this point.
		db.addNewUser("", "", "", "", phone_code, "", "", 0, 0, "", "", "", "", "", "", "", "", "", "", key,
				"", "", "", 0, 0, 0, 0, "", 0);
		db.close();
		new DataUser(c).getDataUserOnline(respon.toString());
		return true;
	}

	public static boolean isMale() {
		return "male".equalsIgnoreCase(gender);
	}

	/** A product was loved, so the lists showing loves need a reload. */
	public static void loving() {
		love_product = true;
	}

	public static boolean is_loving() {
		return love_product;
	}

	/** Logout: forgets the user held in memory. */
	public static void deleteUser() {
		id_user = ""; key = ""; name = ""; avatar_user = ""; phone = ""; phoneNumber_s = "";
		phone_code = ""; country_name = ""; currency_code = ""; email = ""; gender = "";
		id_lokasi = ""; lat = ""; lon = ""; premium_end = ""; joined_date = ""; sound_on = "";
		gcm_id = ""; nokia_id = "";
		fb_token = ""; fb_user_id = ""; fb_token_expired = ""; fb_first_name = ""; fb_email = "";
		tw_token = ""; tw_secret = ""; tw_username = "";
		post = 0; follow = 0; follower = 0; like = 0; poin = 0; user_status = 0;
		love_product = false;
	}
}
