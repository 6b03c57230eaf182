/*
 * Fires one GET request to the sync endpoint on a background task, with no progress dialog, and
 * does not use the reply; any exception from the request is swallowed.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.os.AsyncTask;

import java.net.UnknownHostException;

public class SyncHubmeup {

	private Context context;

	public SyncHubmeup(Context context) {
		this.context = context;
	}

	public void sync() {
		AsyncProcess ap = new AsyncProcess(this.context, "", true);
		ap.showProgressDialog(false);
		ap.setOnAksesData(new OnAksesData() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute() {
			}

			@Override
			public void onDoInBackground() throws UnknownHostException {
				try {
					AksesDataServer akses = new AksesDataServer();
					akses.getRespon("https://api.market.example/store/proses/sync_data",
							"GET");
				} catch (Exception e) {
					// sync failures are ignored
				}

			}

			@Override
			public void onCancelled() {
			}

			@Override
			public boolean dismissProgressDialog() {
				return true;
			}

		});
		// Otherwise the task runs on the thread pool executor, so it need not wait behind tasks on
		// the serial default executor.
		if (Constants.is_under_HC()) {
			ap.execute();
		} else {
			ap.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
