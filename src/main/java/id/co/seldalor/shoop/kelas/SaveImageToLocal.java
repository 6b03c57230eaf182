/*
 * Copies an image file into the app's image folder under a timestamp name, recompressing it when
 * the file is large. The constructor records the source path and its byte size.
 * doCompressAndSaveToLocal then decodes the file, writes the copy and keeps the decoded bitmap for
 * getBitmap. Afterwards callers read the new path, size and compressed flag, and may delete the
 * copy with hapusImageTemp.
 */
package id.co.seldalor.shoop.kelas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveImageToLocal {

	private Bitmap bitmap;
	private String compressedImage, path;
	private static String tempPath = Constants.path_image_shoop;
	/**
	 * Byte size of the source file, replaced by the written file's size after a successful
	 * compression.
	 */
	private long size = 0;
	private boolean compressed = false;

	public SaveImageToLocal(String path) {
		this.path = path;
		this.size = new File(path).length();
		this.compressedImage = path;

	}

	public void doCompressAndSaveToLocal() {

		// Files above 100,000 bytes go through getCompressedBitmap; a 50,000-byte file, for
		// example, is instead re-encoded at quality 100 by saveToLocal.
		long minKompres = 100000;

		String[] ekstrakFile = this.path.split("\\.");
		String ekstension = ekstrakFile[ekstrakFile.length - 1];

		// The name has one-second resolution, so two saves within the same second use the same
		// path.
		String imageTemp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		this.compressedImage = SaveImageToLocal.tempPath + imageTemp + "."
				+ ekstension;

		if (this.size > minKompres) {
			recycleBitmap();
			this.bitmap = getCompressedBitmap(
					BitmapFactory.decodeFile(this.path), ekstension);

		} else {
			recycleBitmap();
			this.bitmap = BitmapFactory.decodeFile(path);
			saveToLocal(ekstension);
		}
	}

	public void recycleBitmap() {
		if (this.bitmap != null) {
			if(!this.bitmap.isRecycled() || this.bitmap.isMutable()){
				this.bitmap.recycle();
				this.bitmap = null;	
			}
			
		}

	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	private Bitmap getCompressedBitmap(Bitmap realImage, String ekstension) {

		// A file that does not decode leaves nothing to write.
		if (realImage == null) return null;
		try {
			FileOutputStream ostream = new FileOutputStream(
					this.compressedImage);

			// large files get a much lower quality factor
			int quality = 70;
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			// A 2,000,000-byte source is written at quality 8 and a 300,000-byte one at 70; the
			// PNG format ignores the quality value.
			if (this.size > 1000000) {
				quality = 8;
			}
			if (ekstension.equalsIgnoreCase("PNG")) {
				format = Bitmap.CompressFormat.PNG;
			}
			this.compressed = realImage.compress(format, quality, ostream);
			if (this.compressed) {
				this.size = new File(this.compressedImage).length();
			}

			ostream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return realImage;
	}

	private void saveToLocal(String ekstension) {
		if (this.bitmap == null) return;
		try {
			FileOutputStream ostream = new FileOutputStream(
					this.compressedImage);

			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			if (ekstension.equalsIgnoreCase("PNG")) {
				format = Bitmap.CompressFormat.PNG;
			}
			this.bitmap.compress(format, 100, ostream);
			ostream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isCompressed() {
		return this.compressed;
	}

	public long getSize() {
		return this.size;
	}

	public String getAlamatCompressedImage() {
		return compressedImage;
	}

	public void hapusImageTemp() {
		new File(this.compressedImage).delete();
	}
}
