/*
 * Picks an ISO country code from the SIM, then from the mobile network, then from the default
 * locale, and looks it up in a string-array resource to fill the user's phone code, country name
 * and currency.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

import id.co.seldalor.shoop.R;

/**
 * Finds the user's country from the SIM, else the network, else the device locale.
 */
public class Posisi {
	private Context c;

	public Posisi(Context c) {
		this.c = c;
	}

	/**
	 * Fills User.phone_code (without "+"), User.country_name and User.currency_code from the
	 * R.array.CountryCodes entry ("phone code,ISO code,country,currency") of the country found.
	 * Nothing changes when the country is not in the list.
	 */
	public void getPhone() {
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		String iso = tm.getSimCountryIso();
		if (TextUtils.isEmpty(iso)) iso = tm.getNetworkCountryIso();
		if (TextUtils.isEmpty(iso)) iso = Locale.getDefault().getCountry();

		String[] countries = c.getResources().getStringArray(R.array.CountryCodes);
		for (int i = 0; i < countries.length; i++) {
			// Each entry must have at least four comma-separated fields, or the reads below throw.
			String[] fields = countries[i].split(",");
			// Case and surrounding spaces are ignored, since the telephony codes come in lower
			// case and the locale's in upper case; the first matching entry wins.
			if (fields[1].trim().equalsIgnoreCase(iso.trim())) {
				User.phone_code = fields[0].trim();
				User.country_name = fields[2].trim();
				User.currency_code = fields[3].trim();
				break;
			}
		}
	}
}
