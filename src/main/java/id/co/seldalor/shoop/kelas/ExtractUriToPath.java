/*
 * Queries the content resolver for the single file-path column of a content URI and returns the
 * value from the first row.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Mengambil path file dari content uri lewat kolom _data MediaStore */
public class ExtractUriToPath {

	/** null bila uri tidak punya baris atau path */
	public String getRealPathFromURI(Activity activity, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// The resolver may return no cursor at all, and that case also gives a null result.
		Cursor cursor = activity.getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor == null)
			return null;
		String path = null;
		if (cursor.moveToFirst())
			path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		// The cursor is closed whether or not a row was found.
		cursor.close();
		return path;
	}
}
