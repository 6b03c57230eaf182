/*
 * Holds mutable static state that screens share instead of passing extras: directory prefixes,
 * search values for the sell form, draft and OAuth flags. It also has helpers for the API level,
 * storage state and platform analytics. path_image_shoop starts empty, so until a directory method
 * runs, a path built from it is only a bare file name.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * App-wide flags and paths held in static fields.
 */
public class Constants {
	/** Directory prefixes, ending in a separator, set by the create*Directory methods. */
	public static String path_image_shoop = "", path_image_shoop_original = "";

	/** Tag of the product being uploaded, read by the store platforms. */
	public static String tag_product = "";

	/** Values picked in Search for the sell form. */
	public static String title_produk_search = "", price_produk_search = "", tag_produk_search = "",
			desc_produk_search = "";
	public static boolean from_search = false;

	public static boolean from_draft = false, edit_draft = false, new_user = false;

	/** Set from the SMS callback and waited on by another thread (Pulsa). */
	public static volatile boolean sms_done = false;

	/** Which OAuth screen has just finished: 1 Etsy, 2 eBay, 3 Blogger, 0 none. */
	public static int oauth_activity = 0;

	private static final String NAMA_FOLDER = "Shoop";

	/** True below Honeycomb, where AsyncTask.execute() already runs tasks in parallel. */
	public static boolean is_under_HC() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isSdMounted() {
		// Only MEDIA_MOUNTED counts. Read-only media reports MEDIA_MOUNTED_READ_ONLY and gives
		// false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The external and internal variants write the same static field, so whichever is called last
	 * decides where images go.
	 */
	public static void createExternalDirectory() {
		path_image_shoop = buatFolder(new File(Environment.getExternalStorageDirectory(), NAMA_FOLDER + "/image"));
	}

	public static void createExternalDirectoryOriginal() {
		path_image_shoop_original = buatFolder(new File(Environment.getExternalStorageDirectory(), NAMA_FOLDER + "/original"));
	}

	public static void createInternalDirectory(Context c) {
		path_image_shoop = buatFolder(new File(c.getFilesDir(), NAMA_FOLDER + "/image"));
	}

	public static void createInternalDirectoryOriginal(Context c) {
		path_image_shoop_original = buatFolder(new File(c.getFilesDir(), NAMA_FOLDER + "/original"));
	}

	private static String buatFolder(File folder) {
		if (!folder.exists()) {
			// mkdirs also creates the missing Shoop parent folder.
			folder.mkdirs();
		}
		// The trailing separator lets callers append a bare file name, such as prefix + "x.jpg".
		return folder.getAbsolutePath() + File.separator;
	}

	/** Premium users (premium_active with a premium end date) see more image slots and view counts. */
	public static boolean is_premium() {
		return User.user_status == 1;
	}

	/**
	 * Whether the platform reports how often a published product was viewed: the marketplaces
	 * (Etsy 5, eBay 6, Kaskus 7/15, TokoBagus 9/17, Indowebster 12/19, Bukalapak 14/18); blogs,
	 * shop engines and social networks do not.
	 */
	public static boolean adaAnalitik(int id_platform) {
		switch (id_platform) {
		// Each platform appears with its paired ids. Any id not listed, including 0 and negative
		// values, gives false.
		case 5: case 6: case 7: case 15: case 9: case 17: case 12: case 19: case 14: case 18:
			return true;
		default:
			return false;
		}
	}
}
