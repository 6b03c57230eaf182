/*
 * Loads the logged-in user's profile into the static fields of User, either from the local user
 * table or after refreshing that table from the server. The online variants first fetch or parse
 * the server's user JSON, copy it into User and write it to the database, then reread the database
 * so User ends up matching the stored row. DatabaseHandler is the shared store. The offline read
 * is the only step that fills fields such as key, premium_end and joined_date, so it must run
 * after any server sync.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUser {
    private Context c;

    public DataUser(Context c) {
        this.c = c;
    }

    /**
     * Reads only the first row of the user details cursor into a string map, then copies part of
     * that map into User; with no row the map stays empty and nothing is copied.
     */
    public void getDataUserOffline() {
        HashMap<String, String> data = new HashMap<>();
        DatabaseHandler db = DatabaseHandler.getInstance(c);
        Cursor cc = db.getUserDetails();

        if (cc.moveToNext()) {
            data.put("phone", cc.getString(cc.getColumnIndex("phone")));
            data.put("password", cc.getString(cc.getColumnIndex("password")));
            data.put("email", cc.getString(cc.getColumnIndex("email")));
            // Columns passed through Teks.is_kosong are stored as "" when it reports them empty;
            // phone, password, email and id_user skip that check and are stored exactly as the
            // cursor returns them.
            data.put("name", Teks.is_kosong(cc.getString(cc.getColumnIndex("name"))) ? "" : cc.getString(cc.getColumnIndex("name")));
            data.put("phone_code", Teks.is_kosong(cc.getString(cc.getColumnIndex("phone_code"))) ? "" : cc.getString(cc.getColumnIndex("phone_code")));
            data.put("currency_code", Teks.is_kosong(cc.getString(cc.getColumnIndex("currency_code"))) ? "" : cc.getString(cc.getColumnIndex("currency_code")));
            data.put("country_code", Teks.is_kosong(cc.getString(cc.getColumnIndex("country_code"))) ? "" : cc.getString(cc.getColumnIndex("country_code")));
            data.put("how_to_order", Teks.is_kosong(cc.getString(cc.getColumnIndex("how_to_order"))) ? "" : cc.getString(cc.getColumnIndex("how_to_order")));
            data.put("id_user", cc.getString(cc.getColumnIndex("id_user")));
            // Integer columns are kept as decimal text so the map holds only strings; they are
            // turned back into numbers with Integer.parseInt when copied into User.
            data.put("show_phone", "" + cc.getInt(cc.getColumnIndex("show_phone")));
            data.put("status", "" + cc.getInt(cc.getColumnIndex("status")));
            data.put("premium_end", Teks.is_kosong(cc.getString(cc.getColumnIndex("premium_end"))) ? "" : cc.getString(cc.getColumnIndex("premium_end")));
            data.put("joined_date", Teks.is_kosong(cc.getString(cc.getColumnIndex("joined_date"))) ? "" : cc.getString(cc.getColumnIndex("joined_date")));
            data.put("fb_token", Teks.is_kosong(cc.getString(cc.getColumnIndex("fb_token"))) ? "" : cc.getString(cc.getColumnIndex("fb_token")));
            data.put("fb_first_name", Teks.is_kosong(cc.getString(cc.getColumnIndex("fb_first_name"))) ? "" : cc.getString(cc.getColumnIndex("fb_first_name")));
            data.put("tw_token", Teks.is_kosong(cc.getString(cc.getColumnIndex("tw_token"))) ? "" : cc.getString(cc.getColumnIndex("tw_token")));
            data.put("tw_secret", Teks.is_kosong(cc.getString(cc.getColumnIndex("tw_secret"))) ? "" : cc.getString(cc.getColumnIndex("tw_secret")));
            data.put("fb_id_user", Teks.is_kosong(cc.getString(cc.getColumnIndex("fb_id_user"))) ? "" : cc.getString(cc.getColumnIndex("fb_id_user")));
            data.put("upload_times", "" + cc.getInt(cc.getColumnIndex("upload_times")));
            data.put("show_rate_dialog", "" + cc.getInt(cc.getColumnIndex("show_rate_dialog")));
            data.put("sound_on", "" + cc.getInt(cc.getColumnIndex("sound_on")));
            data.put("avatar", Teks.is_kosong(cc.getString(cc.getColumnIndex("avatar"))) ? "" : cc.getString(cc.getColumnIndex("avatar")));
            data.put("country_store", Teks.is_kosong(cc.getString(cc.getColumnIndex("country_store"))) ? "" : cc.getString(cc.getColumnIndex("country_store")));
            data.put("address_store", Teks.is_kosong(cc.getString(cc.getColumnIndex("address_store"))) ? "" : cc.getString(cc.getColumnIndex("address_store")));
            data.put("nama_negara", Teks.is_kosong(cc.getString(cc.getColumnIndex("nama_negara"))) ? "" : cc.getString(cc.getColumnIndex("nama_negara")));
            data.put("sundul", "" + cc.getInt(cc.getColumnIndex("sundul")));
            data.put("fb_token_expired", Teks.is_kosong(cc.getString(cc.getColumnIndex("fb_token_expired"))) ? "" : cc.getString(cc.getColumnIndex("fb_token_expired")));
            data.put("kode", Teks.is_kosong(cc.getString(cc.getColumnIndex("kode"))) ? "" : cc.getString(cc.getColumnIndex("kode")));

            data.put("lat", Teks.is_kosong(cc.getString(cc.getColumnIndex("lat"))) ? "" : cc.getString(cc.getColumnIndex("lat")));
            data.put("lon", Teks.is_kosong(cc.getString(cc.getColumnIndex("lon"))) ? "" : cc.getString(cc.getColumnIndex("lon")));
            data.put("id_lokasi", Teks.is_kosong(cc.getString(cc.getColumnIndex("id_lokasi"))) ? "" : cc.getString(cc.getColumnIndex("id_lokasi")));
            data.put("jumlah_post", "" + cc.getInt(cc.getColumnIndex("jumlah_post")));
            data.put("jumlah_following", "" + cc.getInt(cc.getColumnIndex("jumlah_following")));
            data.put("jumlah_follower", "" + cc.getInt(cc.getColumnIndex("jumlah_follower")));
            data.put("jumlah_like", "" + cc.getInt(cc.getColumnIndex("jumlah_like")));
            data.put("gender", Teks.is_kosong(cc.getString(cc.getColumnIndex("gender"))) ? "" : cc.getString(cc.getColumnIndex("gender")));
            data.put("poin", "" + cc.getInt(cc.getColumnIndex("poin")));
        }

        cc.close();
        db.close();
        // no stored user (logged out): the User fields keep their values
        if (data.isEmpty()) return;

        // saving to user
        User.user_status = Integer.parseInt(data.get("status"));
        User.id_user = data.get("id_user");
        User.fb_user_id = data.get("fb_id_user");
        User.phone = data.get("phone");
        User.name = data.get("name");
        User.premium_end = data.get("premium_end");
        User.joined_date = data.get("joined_date");
        User.fb_token = data.get("fb_token");
        User.sound_on = data.get("sound_on");
        User.avatar_user = data.get("avatar");
        User.email = data.get("email");
        User.fb_first_name = data.get("fb_first_name");
        User.fb_token_expired = data.get("fb_token_expired");
        User.tw_token = data.get("tw_token");
        User.tw_secret = data.get("tw_secret");
        User.key = data.get("kode");

        User.lat = data.get("lat");
        User.lon = data.get("lon");
        User.id_lokasi = data.get("id_lokasi");
        User.post = Integer.parseInt(data.get("jumlah_post"));
        User.follow = Integer.parseInt(data.get("jumlah_following"));
        User.follower = Integer.parseInt(data.get("jumlah_follower"));
        User.like = Integer.parseInt(data.get("jumlah_like"));
        User.poin = Integer.parseInt(data.get("poin"));
        User.gender = data.get("gender");
    }

    /**
     * Refreshes the table from a live server request, then reloads User from the updated row.
     */
    public void getDataUserOnline() {
        syncronizeServer("");
        getDataUserOffline();
    }

    /**
     * Same as above, but takes a JSON string already received from the server instead of making a
     * request; an empty string falls back to the request.
     */
    public void getDataUserOnline(String s) {
        syncronizeServer(s);
        getDataUserOffline();
    }

    /**
     * Pulls the user object and its counters from the JSON, copies them into User and writes them
     * to the user table. An exception while reading the JSON, such as a missing user, follow,
     * product_count or point object, is printed and ends the method before User or the table
     * changes.
     */
    private void syncronizeServer(String params) {
        try {
            JSONObject jObj;
            if (TextUtils.isEmpty(params)) {
                AksesDataServer ak = new AksesDataServer();
                jObj = ak.getRespon("https://api.app.example/app/api/v2/user/get_active_user", "GET");
            } else {
                jObj = new JSONObject(params);
            }

            JSONObject u = jObj.getJSONObject("user");

            String phone = u.optString("phone");
            phone = Teks.is_kosong(phone) ? "" : phone;
            String username = u.optString("name");
            String id_user = u.optString("id_user");
            int status = u.optInt("premium_active");
            int show_phone = 0;
            String email_s = u.optString("email");
            String fbname = u.optString("fb_name");
            String twname = u.optString("tw_name");
            String fbtoken = u.optString("fb_token");
            String fbtokenexpi = u.optString("fb_token_expired");
            String twtoken = u.optString("tw_token");
            String twsecret = u.optString("tw_secret");
            // joined_date is rewritten by DateToWords before storage; a value without a yyyy-MM-dd
            // part throws there and ends the sync.
            String join = new DateToWords().getWord(u.optString("joined_date"));
            String premium = u.optString("premium_end");
            String avatar = u.optString("avatar");
            String id_user_fb = u.optString("fb_uid");
            String gcm = u.optString("gcm_regid");
            String lat = u.optString("latitude");
            String lon = u.optString("longitude");
            String id_lokasi = u.optString("id_location");
            String gender = u.getString("gender");
            // Unlike the other fields, gender is read with getString, so a missing key throws and
            // ends the sync; a value Teks.is_kosong reports as empty becomes "female".
            gender = (Teks.is_kosong(gender) ? "female" : gender);

            // The counters sit beside user at the top level; optInt gives 0 for a missing counter
            // key, but a missing parent object throws.
            int post = jObj.getJSONObject("product_count").optInt("all");
            int following = jObj.getJSONObject("follow").optInt("following");
            int follower = jObj.getJSONObject("follow").optInt("follower");
            int like = jObj.optInt("shoop_count");
            int poin = jObj.getJSONObject("point").optInt("balance");

            // Premium status is kept only when there is an end date, which is reformatted; without
            // one, status is forced to 0 even if premium_active was set.
            if (!Teks.is_kosong(premium)) {
                premium = new DateToWords().getWord(premium);

            } else {
                status = 0;
                premium = "";
            }

            // saving synchronize to server to user
            User.fb_token = fbtoken;
            User.fb_token_expired = fbtokenexpi;
            User.tw_username = twname;
            User.fb_user_id = id_user_fb;
            User.user_status = status;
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

            // untuk update database
            DatabaseHandler db = DatabaseHandler.getInstance(c);
            // Three string arguments are written as empty strings and show_phone as 0 whatever the
            // server sent; this row is what getDataUserOffline then reads back.
            db.updateUser(phone, "", email_s, username, "", "", id_user, show_phone, status, premium, join, fbtoken, id_user_fb, fbtokenexpi, fbname, twtoken, twsecret, twname, avatar, lat, lon, id_lokasi, post, following, follower, like, gender, poin);
            db.close();

        } catch (JSONException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
