/*
 * Gives the calling thread a StrictMode policy that permits every operation, so StrictMode reports
 * nothing that happens on that thread.
 */
package id.co.seldalor.shoop.kelas;

import android.os.StrictMode;

/** Membolehkan akses jaringan (dan disk) di thread utama */
public class PermitStrictMode {

	public void setPermit() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}
}
