/*
 * Reads the image path from the intent, decodes a downsampled copy, then cuts the centred square
 * and shows it. The square stays in hasil until OK writes it out through simpan. A missing or
 * undecodable file shows a toast and finishes at once with RESULT_CANCELED.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import id.co.seldalor.shoop.R;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Square crop, started by Utility.CropPersegi for request 11 with the extra "image-path". It
 * shows the centred square of the image; OK saves that square as a JPEG under
 * Constants.path_image_shoop and returns RESULT_OK with "image-path" set to the saved file.
 * Cancel (or Back) returns RESULT_CANCELED.
 */
public class CropImage extends Activity implements View.OnClickListener {
	// Images are decoded at a reduced size while the square is still at least this wide.
	private static final int MIN_SIDE = 800;
	private Bitmap hasil;
	private Button ok, cancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		new LockScreen().lockPortrait(this);

		hasil = cropPersegi(getIntent().getStringExtra("image-path"));
		if (hasil == null) {
			Toast.makeText(this, "Invalid Image", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			// Returning here keeps the buttons from being wired up on a screen that is already
			// finishing.
			return;
		}

		((ImageView) findViewById(R.id.image)).setImageBitmap(hasil);
		ok = (Button) findViewById(R.id.crop_ok);
		cancel = (Button) findViewById(R.id.crop_cancel);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * The largest centred square of the image, or null when the file is not a readable image.
	 */
	private Bitmap cropPersegi(String path) {
		if (path == null) return null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		// A bounds-only decode reads the size without allocating pixels. A file that is not an
		// image leaves the width or height at 0 or below.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		if (o.outWidth <= 0 || o.outHeight <= 0) return null;

		int sample = 1;
		// For example, for 4000×3000: 3000/2 = 1500 ≥ 800, so the sample becomes 2. Then 3000/4 =
		// 750 < 800, so it stops at 2, and the decoded copy is 2000×1500. A side of 1200 keeps the
		// sample at 1.
		while (Math.min(o.outWidth, o.outHeight) / (sample * 2) >= MIN_SIDE) {
			sample *= 2;
		}
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		Bitmap asli = BitmapFactory.decodeFile(path, o);
		if (asli == null) return null;

		int sisi = Math.min(asli.getWidth(), asli.getHeight());
		// For example, for 2000×1500 the square side is 1500, x is 250 and y is 0.
		int x = (asli.getWidth() - sisi) / 2;
		int y = (asli.getHeight() - sisi) / 2;
		Bitmap persegi = Bitmap.createBitmap(asli, x, y, sisi, sisi);
		// createBitmap can return the source itself when the crop covers all of it, so the source
		// is recycled only when it differs.
		if (persegi != asli) asli.recycle();
		return persegi;
	}

	/**
	 * Writes the square next to the app's other images, named by the time like the camera files.
	 */
	private String simpan() throws Exception {
		String nama = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String path = Constants.path_image_shoop + nama + ".jpg";
		FileOutputStream out = new FileOutputStream(path);
		try {
			// JPEG quality is 90 on the 0 to 100 scale.
			hasil.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// The stream is closed even if compress throws, and the error still reaches onClick.
			out.close();
		}
		return path;
	}

	@Override
	public void onClick(View v) {
		if (v == ok) {
			try {
				String path = simpan();
				setResult(RESULT_OK, new Intent().putExtra("image-path", path));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "Error occured", Toast.LENGTH_LONG).show();
				setResult(RESULT_CANCELED);
			}
			finish();
		} else if (v == cancel) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
