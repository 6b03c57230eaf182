/*
 * Keeps the local category and location tables in step with the server: each refresh reads the
 * stored version, asks for anything newer, and on a newer, non-empty answer empties the table and
 * refills it with its platform mappings and the new version. Both refreshes report to an optional
 * LoadingAksesData, categories moving it from 40 to 60 percent and locations from 60 to 80, so
 * they are meant to run in that order. The mapping lookups read the in-memory GlobalVariable
 * lists, not the tables, and split multi-level platform ids into their parts.
 */
package id.co.seldalor.shoop.kelas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own ("super") category and location lists and their mapping to each store
 * platform's ids, kept in the super_kategori / super_lokasi tables and refreshed from the server.
 *
 * GET .../buyercat/get_buyercat and .../superloc/get_superloc take "version" (the stored one, 0
 * when the table is empty) and answer {"status":1, "version":N, "category"|"location":[...]}.
 * Each category is {idsc, parent, kategori, english_kategori, mapping:[{id_platform,
 * idcat_platform}]}; each location is {idlokasi, parent, lokasi, english_lokasi, mapping:
 * [{id_platform, idlok_platform}]}. A platform id holding several levels (Kaskus forum and sub
 * forum, TokoBagus province and city) joins them with commas. The tables are replaced only when a
 * newer version comes with a non-empty list.
 */
public class Super {
	private static final String URL_KATEGORI = "https://api.app.example/app/api/v2/buyercat/get_buyercat";
	private static final String URL_LOKASI = "https://api.app.example/app/api/v2/superloc/get_superloc";

	private Context c;

	public Super(Context c) {
		this.c = c;
	}

	/** Refreshes the categories; ld (may be null) moves from 40 to 60. */
	public void getSuperCategory(LoadingAksesData ld) {
		setProgress(ld, 40, "Getting categories");
		DatabaseHandler db = DatabaseHandler.getInstance(c);
		// The cursor is used only for its count: with no rows the stored version is ignored and 0
		// is sent, which forces a full download.
		Cursor cur = db.getSuperKategori("0", true);
		boolean kosong = cur.getCount() == 0;
		cur.close();
		int versi = kosong ? 0 : db.getVersiKategori();
		// The database is closed before the network call and reopened only when there is something
		// to write.
		db.close();

		AksesDataServer ak = new AksesDataServer();
		ak.addParam("version", "" + versi);
		JSONObject j = ak.getRespon(URL_KATEGORI, "GET");
		// 50 is reported whether or not the request succeeded.
		setProgress(ld, 50, "Getting categories");
		try {
			if (j != null && j.optInt("status", 0) == 1) {
				int versi_server = j.optInt("version", 0);
				JSONArray arr = j.optJSONArray("category");
				// Example: with stored version 3, server version 4 and a non-empty list, the table
				// is replaced; server version 3, or 4 with an empty list, leaves it untouched.
				if (arr != null && arr.length() > 0 && versi_server > versi) {
					ArrayList<ContentValues> kategori = new ArrayList<ContentValues>();
					ArrayList<ContentValues> mapping = new ArrayList<ContentValues>();
					for (int i = 0; i < arr.length(); i++) {
						// A malformed entry throws out of the loop before anything is written, so
						// a bad answer never leaves the table half replaced.
						JSONObject k = arr.getJSONObject(i);
						ContentValues cv = new ContentValues();
						cv.put("parent", k.getInt("parent"));
						cv.put("idsc", k.getInt("idsc"));
						cv.put("kategori", k.getString("kategori"));
						// A missing English name falls back to the local name.
						cv.put("english_kategori", k.optString("english_kategori", k.getString("kategori")));
						kategori.add(cv);
						JSONArray m = k.optJSONArray("mapping");
						// A category without a mapping array adds no mapping rows.
						for (int x = 0; m != null && x < m.length(); x++) {
							ContentValues cm = new ContentValues();
							cm.put("idsc", k.getInt("idsc"));
							cm.put("id_platform", m.getJSONObject(x).getInt("id_platform"));
							cm.put("idcat_platform", m.getJSONObject(x).getString("idcat_platform"));
							mapping.add(cm);
						}
					}
					db = DatabaseHandler.getInstance(c);
					// The old rows are removed before the new ones are added, so entries from the
					// previous version do not remain; the version is written last.
					db.emptySuperKategori();
					db.addSuperKategori(kategori);
					db.addMapping(mapping);
					db.updateVersiKategori(versi_server);
					db.close();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached on every path, so the bar always ends at 60, even when nothing changed or the
		// JSON was bad.
		setProgress(ld, 60, "Getting categories");
	}

	/** Refreshes the locations; ld (may be null) moves from 60 to 80. */
	public void getSuperLokasi(LoadingAksesData ld) {
		DatabaseHandler db = DatabaseHandler.getInstance(c);
		// Unlike the category refresh, nothing is reported before the version check; ambilLokasi
		// starts the bar at 60.
		Cursor cur = db.getSuperLokasi("0", false);
		boolean kosong = cur.getCount() == 0;
		cur.close();
		int versi = kosong ? 0 : db.getVersiLokasi();
		db.close();
		ambilLokasi(versi, ld);
	}

	/** Downloads the whole location list whatever version is stored (push: a newer version exists). */
	public void getSuperLokasiServer() {
		// Version 0 is below any positive server version, so a non-empty answer always replaces
		// the table; no progress is shown.
		ambilLokasi(0, null);
	}

	private void ambilLokasi(int versi, LoadingAksesData ld) {
		setProgress(ld, 60, "Getting locations");
		AksesDataServer ak = new AksesDataServer();
		ak.addParam("version", "" + versi);
		JSONObject j = ak.getRespon(URL_LOKASI, "GET");
		setProgress(ld, 70, "Getting locations");
		try {
			if (j != null && j.optInt("status", 0) == 1) {
				int versi_server = j.optInt("version", 0);
				JSONArray arr = j.optJSONArray("location");
				// Same replacement rule as for categories: only a higher server version with a
				// non-empty list writes anything.
				if (arr != null && arr.length() > 0 && versi_server > versi) {
					ArrayList<ContentValues> lokasi = new ArrayList<ContentValues>();
					ArrayList<ContentValues> mapping = new ArrayList<ContentValues>();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject l = arr.getJSONObject(i);
						ContentValues cv = new ContentValues();
						cv.put("parent", l.getInt("parent"));
						cv.put("idlokasi", l.getInt("idlokasi"));
						cv.put("lokasi", l.getString("lokasi"));
						// A missing English name falls back to the local name.
						cv.put("english_lokasi", l.optString("english_lokasi", l.getString("lokasi")));
						lokasi.add(cv);
						JSONArray m = l.optJSONArray("mapping");
						for (int x = 0; m != null && x < m.length(); x++) {
							ContentValues cm = new ContentValues();
							cm.put("idlokasi", l.getInt("idlokasi"));
							cm.put("id_platform", m.getJSONObject(x).getInt("id_platform"));
							cm.put("idlok_platform", m.getJSONObject(x).getString("idlok_platform"));
							mapping.add(cm);
						}
					}
					DatabaseHandler db = DatabaseHandler.getInstance(c);
					db.emptySuperLokasi();
					db.addSuperLokasi(lokasi);
					db.addMappingLokasi(mapping);
					db.updateVersiLokasi(versi_server);
					db.close();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setProgress(ld, 80, "Getting locations");
	}

	/**
	 * The platform's own category id(s) for the chosen category, from GlobalVariable.super_kategori
	 * (several levels split at commas); an empty array when the platform has no mapping.
	 */
	public String[] get_mapping_id_kategori(int id_platform) {
		for (KategoriPlatform k : GlobalVariable.super_kategori) {
			// id_platform is stored as text, so the number is compared as a string after trimming,
			// and 3 matches " 3"; the first matching entry wins.
			if (k.id_platform.trim().equals("" + id_platform)) {
				return pisah(k.idcat_platform);
			}
		}
		return new String[0];
	}

	/** Same, for the chosen location, from GlobalVariable.super_lokasi. */
	public String[] get_mapping_id_lokasi(int id_platform) {
		for (LokasiPlatform l : GlobalVariable.super_lokasi) {
			if (l.id_platform.trim().equals("" + id_platform)) {
				return pisah(l.idlok_platform);
			}
		}
		return new String[0];
	}

	private String[] pisah(String id) {
		// Example: "12, 345" gives {"12", "345"}; an id without a comma gives one element, and an
		// empty id gives {""}.
		String[] ids = id.split(",");
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ids[i].trim();
		}
		return ids;
	}

	private void setProgress(LoadingAksesData ld, int progress, String text) {
		// A null ld is allowed; otherwise the text reads like "Getting categories 50 %".
		if (ld != null) {
			ld.setProgress(progress);
			ld.setText(text + " " + progress + " %");
		}
	}
}
