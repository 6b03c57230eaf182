/*
 * Converts a few fixed sp sizes into pixels with the display metrics taken when the object is
 * made, so text follows the user's font scale.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Ukuran huruf dalam pixel (sp yang sudah diubah sesuai layar), dipakai dengan
 * TypedValue.COMPLEX_UNIT_PX.
 */
public class FontSize {
	private DisplayMetrics dm;

	public FontSize(Context c) {
		dm = c.getResources().getDisplayMetrics();
	}

	private float sp(float ukuran) {
		// Multiplies by the metrics' scaled density, so 14 sp gives 28 px when that density is 2.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ukuran, dm);
	}

	public float getIsiSize() {
		return sp(14);
	}

	public float getEdittextSize() {
		return sp(16);
	}

	public float getButtonSize() {
		return sp(14);
	}

	public float getSmallSize() {
		return sp(12);
	}
}
