/*
 * Decodes a drawable resource at full size, or an image file in two passes: the first reads only
 * its dimensions, and the second decodes the pixels at a power-of-two reduction.
 */
package id.co.seldalor.shoop.kelas;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Membuat bitmap kecil dari resource atau dari file gambar */
public class ThumbnailImage {

	public Bitmap getThumbnail(Resources res, int drawableId) {
		return BitmapFactory.decodeResource(res, drawableId);
	}

	/** Decode file dengan inSampleSize pangkat 2 supaya tidak jauh lebih besar dari reqW x reqH */
	public Bitmap loadBitmap(String path, int reqW, int reqH) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);

		int sample = 1;
		int halfW = o.outWidth / 2, halfH = o.outHeight / 2;
		// Example: a 4000 x 3000 file and a 500 x 500 request give halves of 2000 x 1500, and the
		// sample goes 1, 2, 4 and stops once 500 is no longer above 500, giving a 1000 x 750
		// bitmap; an unreadable file keeps the sample at 1.
		while (halfW / sample > reqW && halfH / sample > reqH)
			sample *= 2;

		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}
}
