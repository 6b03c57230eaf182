package id.co.seldalor.shoop.kelas;

import android.content.Context;

import org.json.JSONException;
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
	 * key sent with it. The old phone row goes first, since phone holds one user only. Returns
	 * false on a null response or a field it cannot read.
	 */
	public boolean loginNewUser(JSONObject respon, String key) {
		if (respon == null) return false;
		try {
			JSONObject u = respon.getJSONObject("user");

			String phone = u.optString("phone");
			phone = Teks.is_kosong(phone) ? "" : phone;
			String username = u.optString("name");
			String id_user = u.optString("id_user");
			int status = u.optInt("premium_active");
			String email_s = u.optString("email");
			String fbname = u.optString("fb_name");
			String twname = u.optString("tw_name");
			String fbtoken = u.optString("fb_token");
			String fbtokenexpi = u.optString("fb_token_expired");
			String twtoken = u.optString("tw_token");
			String twsecret = u.optString("tw_secret");
			String join = new DateToWords().getWord(u.optString("joined_date"));
			String premium = u.optString("premium_end");
			String avatar = u.optString("avatar");
			String id_user_fb = u.optString("fb_uid");
			String gcm = u.optString("gcm_regid");
			String lat = u.optString("latitude");
			String lon = u.optString("longitude");
			String id_lokasi = u.optString("id_location");
			String gender = u.getString("gender");
			gender = (Teks.is_kosong(gender) ? "female" : gender);

			int post = respon.getJSONObject("product_count").optInt("all");
			int following = respon.getJSONObject("follow").optInt("following");
			int follower = respon.getJSONObject("follow").optInt("follower");
			int like = respon.optInt("shoop_count");
			int poin = respon.getJSONObject("point").optInt("balance");

			if (!Teks.is_kosong(premium)) {
				premium = new DateToWords().getWord(premium);
			} else {
				status = 0;
				premium = "";
			}

			User.key = key;
			User.fb_token = fbtoken;
			User.fb_token_expired = fbtokenexpi;
			User.fb_first_name = fbname;
			User.tw_username = twname;
			User.fb_user_id = id_user_fb;
			User.user_status = status;
			User.premium_end = premium;
			User.joined_date = join;
			User.avatar_user = avatar;
			User.name = username;
			User.email = email_s;
			User.id_user = id_user;
			User.phone = phone;
			User.gcm_id = gcm;
			User.lat = lat;
			User.lon = lon;
			User.id_lokasi = id_lokasi;
			User.post = post;
			User.follow = following;
			User.follower = follower;
			User.like = like;
			User.tw_token = twtoken;
			User.tw_secret = twsecret;
			User.poin = poin;
			User.gender = gender;

			DatabaseHandler db = DatabaseHandler.getInstance(c);
			db.deleteOldUser();
			db.addNewUser(phone, "", email_s, username, User.phone_code, "", id_user, 0, status, premium, join,
					fbtoken, id_user_fb, fbtokenexpi, fbname, twtoken, twsecret, twname, avatar, key, lat, lon,
					id_lokasi, post, following, follower, like, gender, poin);
			db.close();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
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
