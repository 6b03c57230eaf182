/*
 * Empties a folder recursively, either the app's cache folder or one given by path, and leaves the
 * folder itself in place.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;

import java.io.File;

/** Menghapus cache aplikasi dan isi folder gambar */
public class HapusCache {
	private Context c;

	public HapusCache(Context c) {
		this.c = c;
	}

	/** Mengosongkan folder cache aplikasi */
	public void hapus() {
		hapusIsi(c.getCacheDir());
	}

	/** Menghapus semua file di dalam folder dirPath; foldernya sendiri tetap ada */
	public void deleteFile(String dirPath) {
		hapusIsi(new File(dirPath));
	}

	private void hapusIsi(File dir) {
		// listFiles gives null when dir does not exist or is not a readable folder, and then
		// nothing is deleted.
		File[] isi = dir.listFiles();
		if (isi == null)
			return;
		for (File f : isi) {
			// A subfolder is emptied first because delete fails on a folder that still has files
			// in it.
			if (f.isDirectory())
				hapusIsi(f);
			f.delete();
		}
	}
}
