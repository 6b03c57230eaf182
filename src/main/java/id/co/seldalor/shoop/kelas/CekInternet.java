/*
 * Queries ConnectivityManager for the active network on each call, so the answer reflects the
 * current state.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks whether the device has a network connection.
 */
public class CekInternet {
	private Context c;

	public CekInternet(Context c) {
		this.c = c;
	}

	public boolean isOnLine() {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// When there is no active network the result is null, which counts as offline.
		return ni != null && ni.isConnected();
	}
}
