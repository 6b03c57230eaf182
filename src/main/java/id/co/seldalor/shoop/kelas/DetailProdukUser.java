/*
 * Shows another user's product detail with a follow button that toggles following through the
 * server. A click builds an AsyncProcess wired to the shared akses callback. Its background step
 * posts to the follow or unfollow endpoint picked by status_follow. Its post step flips
 * status_follow and adjusts jumlah_follower only when the server reports status 1. The loaded flag
 * makes the listener and the first detail fetch be set up once.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.net.UnknownHostException;

import org.json.JSONObject;

public class DetailProdukUser extends DetailProduk {
	private AsyncProcess followProcess;
	private OnAksesData akses;

	public DetailProdukUser(Context context, String id_product) {
		super(context, id_product);
	}

	@Override
	public View getDetails() {
		super.setView();
		if (!loaded) {

			my_product = false;

			akses = new OnAksesData() {
				boolean sukses = false;

				@Override
				public void onPreExecute() {

				}

				@Override
				public void onPostExecute() {
					if (sukses) {

						// For example, status_follow 0 with 10 followers becomes 1 with 11, and
						// the header text is redrawn.
						status_follow = status_follow == 0 ? 1 : 0;
						setButtonFollow(status_follow);

						jumlah_follower = status_follow == 1 ? jumlah_follower + 1
								: jumlah_follower - 1;
						setTulisanAtas(jumlah_follower, jumlah_produk);

					} else {
						// On failure the status is unchanged, but the button is still redrawn to
						// replace the "..." text set on click.
						setButtonFollow(status_follow);
					}
				}

				@Override
				public void onDoInBackground() throws UnknownHostException {
					sukses = false;
					String networkAdd;
					// The endpoint follows the current state: 0 posts a follow, anything else
					// posts an unfollow.
					if (status_follow == 0) {
						networkAdd = "https://api.market.example/app/api/v2/follow/set_follow";
					} else {
						networkAdd = "https://api.market.example/app/api/v2/follow/set_unfollow";
					}
					AksesDataServer server = new AksesDataServer();
					server.addParam("id_user", id_user);

					JSONObject json = server.getRespon(networkAdd, "POST");

					if (json != null) {
						// A null response or a missing status counts as failure.
						sukses = json.optInt("status", 0) == 1;
					}

				}

				@Override
				public void onCancelled() {

				}

				@Override
				public boolean dismissProgressDialog() {
					return true;
				}
			};

			button_follow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ci.isOnLine())
						try {
							if (followProcess == null) {
								followProcess = new AsyncProcess(c, "",
										true);
							}

							// Clicks while a request is running are ignored, so one toggle cannot
							// be sent twice at once.
							if (followProcess.getStatus() != AsyncTask.Status.RUNNING) {
								if (followProcess.getStatus() != AsyncTask.Status.PENDING) {
									followProcess = new AsyncProcess(c,
											"", true);
								}
								// Every accepted click ends up with a newly built AsyncProcess,
								// whatever the earlier one's state.
								followProcess = new AsyncProcess(c, "",
										true);

								followProcess.showProgressDialog(false);
								followProcess.setOnAksesData(akses);
								button_follow.setText("...");
								followProcess.jalankan();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					else {
						st.show("No internet connection");
					}
				}
			});
			if (ci.isOnLine())
				detail_produk.jalankan();
			loaded = true;
		}
		return d;
	}
}
