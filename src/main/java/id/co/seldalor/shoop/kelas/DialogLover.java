/*
 * Shows a pull-to-refresh dialog listing the users who loved a product, fetched from the product
 * lover endpoint. The dialog, its views and the shared akses_lover callback are built on the first
 * showLover call and reused afterwards. Each fetch runs in a new AsyncProcess. Its background step
 * fills a list, and its post step attaches an adapter when love_baru allows it.
 * belum_ambil_data_lover decides whether opening the dialog fetches again, so an empty or failed
 * result is retried on the next open.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.adapter.UserAdapter;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogLover {
	private ListView list_lover;
	private Dialog dialog;
	private PullToRefreshListView pull_list;
	private Context context;
	private String id_product;
	private CustomLoading progres_list_lover;
	/**
	 * True until a fetch finishes without an exception; onPostExecute sets it back to true when no
	 * users came back.
	 */
	private boolean belum_ambil_data_lover = true;
	private AsyncProcess love_product;
	/**
	 * Gates attaching a new adapter, so a result replaces the list only after a pull refresh or
	 * the first load.
	 */
	private boolean  love_baru = true;
	private CekInternet internetChecker;
	private ShowToast toaster;
	private ImageApik imageApik;
	private OnAksesData akses_lover;

	public DialogLover(Context context, String id_product) {
		super();
		this.context = context;
		this.id_product = id_product;
		internetChecker = new CekInternet(context);
		toaster = new ShowToast(context);
		imageApik = new ImageApik(context);
	}

	public void showLover() {
		if (dialog == null) { 
			akses_lover = new OnAksesData() {
				ArrayList<UserItem> li;
				@Override
				public void onPreExecute() {


				}

				@Override
				public void onPostExecute() {
					// Hides the centre spinner shown for the first load; a pull refresh hides it
					// up front.
					if(progres_list_lover.isShown())
						progres_list_lover.setVisibility(View.GONE);
					if (li != null && li.size() > 0) {
						if(love_baru){
							list_lover.setAdapter(new UserAdapter(context, li,imageApik));
							love_baru = false;	
						}
					} else {
						belum_ambil_data_lover = true;
					}
					// The hint view is installed once, on the first completed fetch, and then
					// shows whenever the list is empty.
					if (list_lover.getEmptyView() == null)
						list_lover.setEmptyView(LayoutInflater.from(context).inflate(R.layout.pull_down_hint,null));
					// Ends the pull indicator whether the fetch was started by a pull or by
					// opening the dialog.
					pull_list.onRefreshComplete();
				}

				@Override
				public void onDoInBackground()
						throws UnknownHostException {

					// A fresh list per run, so a refresh never appends to the previous result.
					li = new ArrayList<UserItem>();
					AksesDataServer ak = new AksesDataServer();
					ak.addParam("id", id_product);
					ak.addParam("key", User.key);
					JSONArray arr;
					try {
						//Untuk like (love) list

						JSONObject json = ak.getRespon("https://api.market.example/appv3/v3/product/lover", "GET");
						// Only status 1 is read; any other response leaves the list empty.
						if(json!=null && json.optInt("status")==1){
							arr  = json.optJSONArray("loved_by");
							if( arr != null && arr.length()>0){
								for (int i = 0; i < arr.length(); i++) {
									JSONObject j = arr.getJSONObject(i);
									// A missing name or id makes getString throw. The loop then
									// stops, earlier entries stay in li, and the flag below is not
									// cleared.
									String nama = j.getString("name");
									String id_user = j.getString("id");
									String avatar = j.optString("avatar");
									int following = j.optInt("following");
									UserItem lix = new UserItem(context, id_user, nama,avatar, following);
									// The signed-in user's own entry is kept in the list but
									// flagged GONE.
									if(id_user.equalsIgnoreCase(User.id_user)){
										lix.visibility = View.GONE;
									}
									li.add(lix);
								}
							}
						}
						// Cleared even when status is not 1; onPostExecute then sets it again
						// because the list is empty.
						belum_ambil_data_lover = false;

					} catch (Exception e) {
						e.printStackTrace();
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

			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			dialog.setContentView(R.layout.dialog_follow);
			TextView title = (TextView)dialog.findViewById(R.id.title);
			title.setText("Loved this product");
			pull_list = (PullToRefreshListView) dialog.findViewById(R.id.list);
			pull_list
			.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(
						PullToRefreshBase<ListView> refreshView) {

					if (internetChecker.isOnLine()) {
						love_baru = true;
						love_product = new AsyncProcess(context, "",true);
						love_product.showProgressDialog(false);
						love_product.setOnAksesData(akses_lover);
						// The pull indicator already shows progress, so the centre spinner is
						// hidden during a refresh.
						progres_list_lover.setVisibility(View.GONE);
						love_product.jalankan();

					} else {
						pull_list.onRefreshComplete();
						toaster.show("No internet connection");
					}

				}
			});
			list_lover = pull_list.getRefreshableView();
			progres_list_lover =new CustomLoading(dialog.findViewById(R.id.root_custom_loading));
			list_lover.setOnScrollListener(imageApik.getPauseOnScrollListener());
			list_lover.setFastScrollEnabled(true);
		}
		// Opening the dialog fetches only when no data has been loaded yet, so reopening after a
		// good load shows the cached list.
		if (belum_ambil_data_lover) {
			love_product = new AsyncProcess(context, "",
					true);
			love_product.showProgressDialog(false);
			love_product
			.setOnAksesData(akses_lover);
			progres_list_lover.setVisibility(View.VISIBLE);
			love_product.jalankan();
		}

		dialog.show();

	}
	/**
	 * Cancels the current fetch with interruption, but only while it is running.
	 */
	public void stopAsync(){
		if(love_product!=null &&love_product.getStatus() == AsyncTask.Status.RUNNING)
			love_product.cancel(true);
	
	}

}
