/*
 * Contract for a Parcelable, indexed collection of IImage items. It supports lookup by index, URI
 * or item, removal, per-index thumbnail checks that may throw IOException, open, close and
 * deactivate steps that use a ContentResolver, and a map of bucket ids.
 */
package id.co.seldalor.shoop.kelas;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

public interface IImageList extends Parcelable {

	public abstract boolean isEmpty();

	public abstract int getCount();

	public abstract boolean removeImageAt(int i);

	public abstract int getImageIndex(IImage image);

	public abstract boolean removeImage(IImage image);

	public abstract IImage getImageForUri(Uri mSourceUri);

	public abstract IImage getImageAt(int i);

	public abstract void checkThumbnail(int i) throws IOException;

	public abstract void open(ContentResolver contentresolver);

	public abstract void close();

	public abstract void deactivate();

	public abstract HashMap<String, String> getBucketIds();

}
