package id.co.seldalor.shoop.kelas;

import android.text.TextUtils;

public class Teks {

	/**
	 * 
	 * @param teks
	 *            Teks yang akan di periksa apakah Kosong atau tidak
	 * @return True jika Teks kosong dan False jika isi dari Teks ada.
	 */
	public static boolean is_kosong(String teks) {
		boolean kosong = false;
		if (TextUtils.isEmpty(teks)) {
			kosong = true;
		} else {
			// The text "null" in any letter case also counts as empty, as happens when a null
			// value is turned into a string.
			if (teks.equalsIgnoreCase("null")) {
				kosong = true;
			}
		}
		return kosong;
	}

	/**
	 * True if any element is null or empty; here the text "null" does not count. An empty array
	 * gives false.
	 */
	public static boolean is_kosong(String[] teks) {
		boolean kosong = false;
		for (int i = 0; i < teks.length; i++) {
			if (TextUtils.isEmpty(teks[i])) {
				kosong = true;
				break;
			}
		}
		return kosong;
	}
}
