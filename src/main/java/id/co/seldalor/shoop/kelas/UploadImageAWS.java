/*
 * Builds a multipart/form-data body by hand for each image, posts it with the Apache HTTP client
 * and turns the JSON reply into a stored file name. doUpload loops over the paths and calls upload
 * once per file. upload reads the whole file into memory through bacaFile, writes the type field,
 * the file part and the closing boundary, and then sends it. Each upload gets its own client,
 * which is shut down in finally whether the request succeeds or throws.
 */
package id.co.seldalor.shoop.kelas;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Uploads local image files to the server, one request per file, and gives back the names the
 * server stored them under. Runs synchronously, so call it off the UI thread.
 */
public class UploadImageAWS {

	private static final String URL_UPLOAD = "https://api.marketplace.example/shoop/api/v2/image/upload_image";

	public UploadImageAWS() {
	}

	/**
	 * type is 1 for product images and 2 for an avatar. The returned names are in the order of
	 * paths. A failed upload throws, so no partial list is returned.
	 */
	public ArrayList<String> doUpload(int type, ArrayList<String> paths) throws Exception {
		// An empty paths list gives an empty result without sending any request.
		ArrayList<String> hasil = new ArrayList<String>();
		for (int i = 0; i < paths.size(); i++) {
			hasil.add(upload(type, paths.get(i)));
		}
		return hasil;
	}

	/**
	 * POSTs the file as multipart/form-data with the fields "type" and "image" (the file), and
	 * reads "image", the stored name, from a response with status 1.
	 */
	private String upload(int type, String path) throws Exception {
		File file = new File(path);
		// The same boundary string must appear in the entity's content type below, or the parts
		// cannot be split apart; the current time makes it vary from one upload to the next.
		String boundary = "----ShoopBoundary" + System.currentTimeMillis();
		// guessContentTypeFromName looks only at the extension: "photo.png" gives image/png, and
		// an unknown extension gives null, hence the octet-stream fallback.
		String mime = URLConnection.guessContentTypeFromName(file.getName());
		if (mime == null)
			mime = "application/octet-stream";

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"type\"\r\n\r\n"
				+ type + "\r\n").getBytes("UTF-8"));
		body.write(("--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"image\"; filename=\"" + file.getName() + "\"\r\n"
				+ "Content-Type: " + mime + "\r\n\r\n").getBytes("UTF-8"));
		body.write(bacaFile(file));
		// The file bytes are closed with CRLF and then the boundary with a trailing "--", which
		// marks the end of the whole body.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));

		ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);

		HttpPost post = new HttpPost(JSONParser.alamat(URL_UPLOAD));
		post.setEntity(entity);

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(post);
			String respon = EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.d("upload image", "respon upload = " + respon);
			JSONObject json = new JSONObject(respon);
			// A missing status counts as 0, so any reply without status 1 fails the whole
			// doUpload; a reply that is not JSON already throws in the JSONObject constructor.
			if (json.optInt("status", 0) != 1)
				throw new IOException("Image not uploaded: " + path);
			return json.getString("image");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private byte[] bacaFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
