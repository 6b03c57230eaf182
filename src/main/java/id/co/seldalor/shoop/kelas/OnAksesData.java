/*
 * Callbacks for the stages of a background data task; only onDoInBackground may throw, with
 * UnknownHostException.
 */
package id.co.seldalor.shoop.kelas;

import java.net.UnknownHostException;

public interface OnAksesData {
	public void onPreExecute();
	public void onPostExecute();
	public void onDoInBackground() throws UnknownHostException;
	public void onCancelled();
	public boolean dismissProgressDialog();
}
