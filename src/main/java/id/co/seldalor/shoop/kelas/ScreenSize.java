/*
 * Returns the display's width and height in pixels from the resources' display metrics taken when
 * the object is made.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.util.DisplayMetrics;

/** Ukuran layar dalam pixel */
public class ScreenSize {
	private DisplayMetrics dm;

	public ScreenSize(Context c) {
		dm = c.getResources().getDisplayMetrics();
	}

	public int getWidth() {
		return dm.widthPixels;
	}

	public int getHeigth() {
		return dm.heightPixels;
	}
}
