/*
 * Builds an HTTP request with the Apache client, can send it to another server, attaches the key
 * header and returns the answer as text or as a parsed JSON object. makeHttpRequest only parses
 * what makeHttpRequestText returns, so both use the same URL rewriting, header choice and failure
 * rule. Each request gets its own client, which is shut down afterwards, so no connection is kept
 * between calls.
 */
package id.co.seldalor.shoop.kelas;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a request to the server and reads the answer. The login key goes in the "key" header:
 * User.key as it is at request time for new JSONParser(), the given one for new
 * JSONParser(header) (login and register pass "").
 */
public class JSONParser {
	/** Java system property naming a server that replaces the scheme and host of every URL. */
	public static final String SERVER_PROPERTY = "shoop.server";

	/**
	 * null means User.key is read at each request; any other value, even an empty one, is sent as
	 * given.
	 */
	private String header = null;

	public JSONParser() {
	}

	public JSONParser(String header) {
		this.header = header;
	}

	/**
	 * The URL the request really goes to. When the system property shoop.server is set (e.g.
	 * http://127.0.0.1:8123), it replaces the URL's scheme, host and port; path and query stay.
	 * Otherwise the URL is returned as written.
	 */
	public static String alamat(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0) return url;
		// Example: for a URL whose path is /v2/x?y=1 and a server value ending in ":8123/", the
		// result is the server value without its last slash followed by /v2/x?y=1, so the slash is
		// not doubled.
		int awal = url.indexOf("://");
		// A URL without a scheme separator is left as written.
		if (awal < 0) return url;
		int jalur = url.indexOf('/', awal + 3);
		// A URL with a host but no slash after it has no path, so the result is the server value
		// alone.
		String sisa = jalur < 0 ? "" : url.substring(jalur);
		if (server.endsWith("/")) server = server.substring(0, server.length() - 1);
		return server + sisa;
	}

	/**
	 * method is "POST" (params sent as a form) or "GET" (params in the query string). Returns the
	 * parsed answer, or null when the request fails or the answer is not a JSON object.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		String teks = makeHttpRequestText(url, method, params);
		if (teks == null) return null;
		try {
			// An empty body or a JSON array fails here as well, and gives null.
			return new JSONObject(teks);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same request, answer returned as text; null when the request fails.
	 */
	public String makeHttpRequestText(String url, String method, List<NameValuePair> params) {
		String kunci = header == null ? User.key : header;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpRequestBase request;
			// Any method other than exactly "POST", including "post", takes the GET branch.
			if (method.equals("POST")) {
				HttpPost httpPost = new HttpPost(alamat(url));
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				request = httpPost;
			} else {
				String paramString = URLEncodedUtils.format(params, "UTF-8");
				// With no params, no "?" is added and the URL goes out unchanged.
				request = new HttpGet(alamat(url) + (paramString.length() > 0 ? "?" + paramString : ""));
			}
			if (kunci != null) request.setHeader("key", kunci);

			HttpResponse httpResponse = httpClient.execute(request);
			HttpEntity httpEntity = httpResponse.getEntity();
			// A response without a body gives "" rather than null, so null always means an
			// exception; the HTTP status is not checked, and an error page is returned like any
			// other body.
			return httpEntity == null ? "" : EntityUtils.toString(httpEntity, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on success and on failure, closing the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
