/*
 * Strips spaces, punctuation and ASCII letters from a price string while keeping digits, so "Rp
 * 1.500" becomes "1500"; empty or null input is returned unchanged.
 */
package id.co.seldalor.shoop.kelas;

import android.text.TextUtils;

public class Clean {
	public String getCleanPrice(String str) {
		if (!TextUtils.isEmpty(str)) {
			String dihapus = " !@#$%^&*()_+{}:\"<>?,./;'[]-=|\\abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
			for (int i = 0; i < dihapus.length(); i++) {
				str = str.replace(dihapus.charAt(i) + "", "");
			}
			return str;
		} else {
			return str;
		}
	}
}
