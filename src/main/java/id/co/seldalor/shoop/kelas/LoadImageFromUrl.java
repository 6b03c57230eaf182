/*
 * Downloads an image from a URL into a local .jpg, asks the media scanner to index it, and returns
 * the local path. A file already on disk is treated as cached: no network request is made and its
 * path is returned unchanged.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class LoadImageFromUrl {

    Context c;

    public LoadImageFromUrl(Context context) {
        c = context;
    }

    public String download(String url_image, String nama_file,boolean file_baru) {
        // The prefix is joined with no separator added, so it must already end with one.
        String path_im = Constants.path_image_shoop + nama_file + ".jpg";
        File file = new File(path_im);
        if(! file.exists() ) {
            try {
                file.createNewFile();
                URL url = new URL(url_image);
                URLConnection ucon = url.openConnection();

                //Define InputStreams to read from the URLConnection.
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);

                //Read bytes to the Buffer until there is nothing more to read(-1).
                ByteArrayBuffer baf = new ByteArrayBuffer(5000);
                int current = 0;
                // Reads one byte at a time through the buffered stream into a growable buffer,
                // then writes the whole image to the file in a single write.
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }

                FileOutputStream fos = new FileOutputStream(file);
                fos.write(baf.toByteArray());
                fos.flush();
                fos.close();
            }catch(Exception e){
                e.printStackTrace();
                file.delete();
                path_im = "";
            }
        }

        // The scan broadcast is sent in every case: cached, freshly downloaded or failed.
        Uri contentUri = Uri.fromFile(file);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        c.sendBroadcast(mediaScanIntent);
        return path_im;
    }

}
