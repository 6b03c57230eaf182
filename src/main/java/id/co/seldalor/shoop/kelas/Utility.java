/*
 * Gathers unrelated helpers, each reading something from the Context it was given: package info,
 * accounts, display metrics, the notification service, or an Activity to start. None keeps state
 * beyond that Context, so an instance can be made wherever a Context is at hand. Both number
 * formatters fix Locale.US symbols, so on every device the output uses a dot for decimals and
 * commas for grouping.
 */
package id.co.seldalor.shoop.kelas;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Small helpers that need a Context.
 */
public class Utility {
	private Context c;

	public Utility(Context c) {
		this.c = c;
	}

	/** versionName of this app, sent as app_version; "" when it cannot be read. */
	public String getAppVersion() {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Logs the key hash that Facebook login needs for this signing key. */
	public void getFBKeyHash() {
		try {
			PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures != null) for (Signature signature : info.signatures) {
				// "SHA" names the SHA-1 digest. Each signing certificate is hashed and logged on
				// its own line.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The first e-mail address among the device's accounts, or "". */
	public String getEmailInDevice() {
		// Accounts are tried in the order AccountManager returns them, and the first name that
		// passes is_email_valid wins.
		Account[] accounts = AccountManager.get(c).getAccounts();
		for (Account account : accounts) {
			if (is_email_valid(account.name)) {
				return account.name;
			}
		}
		return "";
	}

	public boolean is_email_valid(String email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public int getPixelByDP(float dp) {
		// applyDimension scales by screen density: 10dp on a 2.0 density screen gives 20. The cast
		// drops any fraction instead of rounding it.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
	}

	/**
	 * Short form of a count or price: 999 stays "999", 1500 gives "1.5K", 2300000 "2.3M" and
	 * 1000000000 "1B". Digits past the first decimal are cut, not rounded.
	 */
	public String getCustomNominal(double nominal) {
		DecimalFormatSymbols us = new DecimalFormatSymbols(Locale.US);
		DecimalFormat df = new DecimalFormat("#.#", us);
		// RoundingMode.DOWN is why 1999 gives "1.9K" and not "2K".
		df.setRoundingMode(RoundingMode.DOWN);
		// The checks run from the largest unit down, so 1500000 meets the M test before it could
		// reach the K test.
		if (nominal >= 1000000000) return df.format(nominal / 1000000000) + "B";
		if (nominal >= 1000000) return df.format(nominal / 1000000) + "M";
		if (nominal >= 1000) return df.format(nominal / 1000) + "K";
		// Below 1000, up to two decimals are kept and trailing zeros dropped, so 7.0 gives "7".
		return new DecimalFormat("#.##", us).format(nominal);
	}

	/** "1500000" gives "1,500,000" and "12.5" stays "12.5"; text that is not a number is returned as is. */
	public String getFormattedPrice(String price) {
		try {
			// Double.parseDouble throws on null or non-numeric text, and the catch hands that text
			// back unchanged. "#,###.##" groups digits by three and keeps up to two decimals.
			return new DecimalFormat("#,###.##", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(price));
		} catch (Exception e) {
			return price;
		}
	}

	/** Equal ignoring case, with null counted as "". */
	public boolean isSama(String a, String b) {
		if (a == null) a = "";
		if (b == null) b = "";
		return a.equalsIgnoreCase(b);
	}

	/**
	 * Opens the square crop screen for the image; the caller's onActivityResult gets request code
	 * 11 with the cropped file in extra "image-path".
	 */
	public void CropPersegi(String path) {
		Intent intent = new Intent(c, CropImage.class);
		intent.putExtra("image-path", path);
		new AnimasiActivity(c).startForwardForResult(intent, 11);
	}

	/**
	 * Copies a picked image into Constants.path_image_shoop and returns the copy's path, so the
	 * crop never works on the user's own file. When copying fails the original path is returned.
	 */
	public String copyFile(String path) {
		// The extension is kept only when the last dot comes after the last slash, so "/a.b/photo"
		// gets ".jpg" and not "/photo".
		String ekstensi = path.lastIndexOf('.') > path.lastIndexOf('/') ? path.substring(path.lastIndexOf('.')) : ".jpg";
		// Constants.path_image_shoop must end with a separator, because the file name is appended
		// to it directly.
		String path_baru = Constants.path_image_shoop + System.currentTimeMillis() + ekstensi;
		try {
			InputStream in = new FileInputStream(new File(path));
			OutputStream out = new FileOutputStream(new File(path_baru));
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			return path_baru;
		} catch (IOException e) {
			e.printStackTrace();
			return path;
		}
	}

	/** Cancels the notification posted with this id (100000 + id_user for a private message). */
	public void removeNotifikasi(int id) {
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
	}
}
