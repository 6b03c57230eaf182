/*
 * Shows a dialog listing the users who viewed one product, fetching them from the server through
 * an AsyncProcess. showViewer builds the dialog, its pull-to-refresh list and the shared
 * akses_viewer callbacks only once, then starts a fetch only while no fetch has yet succeeded. A
 * pull gesture always starts a new fetch. onDoInBackground fills a list and onPostExecute puts it
 * on screen, with belum_ambil_data_viewer deciding when to fetch again and view_baru deciding when
 * to swap in a new adapter. stopAsync cancels a fetch that is still running.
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

public class DialogViewer {

    /**
     * The most recent fetch task, kept so that a new pull or stopAsync can cancel it while it
     * runs.
     */
    private AsyncProcess view_product;
    private Context context;
    private Dialog viewer;
    private CekInternet ci;
    private String id_product;
    private ImageApik ia;
    private ListView list_viewer;
    private PullToRefreshListView pull_list_viewer;
    private CustomLoading progres_list_viewer;
    /**
     * True until a fetch finishes without an exception, and set back to true whenever a fetch
     * yields no users, so the next showViewer fetches again.
     */
    private boolean belum_ambil_data_viewer = true;
    /**
     * When true, the next non-empty result gets a fresh UserAdapter; it is cleared after that and
     * set again by each pull, so a refresh replaces the list while reopening the dialog keeps it.
     */
    private boolean view_baru = true;
    private ShowToast st;
    private OnAksesData akses_viewer;

    public DialogViewer(Context context, String id_product) {
        this.context = context;
        this.id_product = id_product;
        ci = new CekInternet(context);
        st = new ShowToast(context);
        ia = new ImageApik(context);
    }

    public void showViewer() {
        // The dialog, its views and its callbacks are built only on the first call; later calls
        // reuse them.
        if (viewer == null) {
            akses_viewer = new OnAksesData() {

                // Filled by onDoInBackground and read by onPostExecute; each fetch starts it over
                // as a new list.
                private ArrayList<UserItem> li;

                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute() {
                    // Hides the centered spinner shown for a first load; a pull hides it before it
                    // starts.
                    if (progres_list_viewer.isShown())
                        progres_list_viewer.setVisibility(View.GONE);

                    // An empty or failed result leaves any current adapter in place and marks the
                    // data as not fetched, so reopening the dialog tries again.
                    if (li != null && li.size() > 0) {
                        if (view_baru) {
                            list_viewer.setAdapter(new UserAdapter(
                                    context, li, ia));
                            view_baru = false;
                        }
                    } else
                        belum_ambil_data_viewer = true;

                    // The hint layout is attached as the empty view only once, after the first
                    // fetch finishes, so it does not show while the first load is still running.
                    if (list_viewer.getEmptyView() == null) {
                        list_viewer.setEmptyView(LayoutInflater.from(context)
                                .inflate(R.layout.pull_down_hint, null));
                    }

                    pull_list_viewer.onRefreshComplete();
                }

                @Override
                public boolean dismissProgressDialog() {
                    return true;
                }

                @Override
                public void onDoInBackground() throws UnknownHostException {
                    li = new ArrayList<>();

                    AksesDataServer ak = new AksesDataServer();
                    ak.addParam("id", id_product);
                    ak.addParam("key", User.key);

                    try {
                        JSONObject json = ak.getRespon("https://api.shop.example/shopv3/v3/product/viewer", "GET");
                        // Only a reply with status 1 is read; any other reply gives an empty list,
                        // which onPostExecute treats as not fetched.
                        if (json != null && json.optInt("status") == 1) {
                            JSONArray arr = json.optJSONArray("viewed_by");
                            if (arr != null && arr.length() > 0) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject j = arr.getJSONObject(i);
                                    // name and id are required: a missing one throws, ending the
                                    // loop in the catch below with only the users read so far, and
                                    // the data is not marked as fetched.
                                    String nama = j.getString("name");
                                    String id_user = j.getString("id");
                                    String avatar = j.optString("avatar");
                                    int following = j.optInt("following");

                                    UserItem lix = new UserItem(context, id_user, nama, avatar, following);
                                    // The signed-in user's own entry, matched case-insensitively,
                                    // stays in the list but has its visibility field set to GONE.
                                    if (id_user.equalsIgnoreCase(User.id_user))
                                        lix.visibility = View.GONE;

                                    li.add(lix);
                                }
                            }
                        }

                        // Reached only when nothing threw, even when the result is empty.
                        belum_ambil_data_viewer = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCancelled() {
                }

            };

            viewer = new Dialog(context);
            viewer.requestWindowFeature(Window.FEATURE_NO_TITLE);
            viewer.setCancelable(true);
            viewer.setCanceledOnTouchOutside(true);
            viewer.setContentView(R.layout.dialog_follow);

            TextView title = (TextView) viewer.findViewById(R.id.title);
            title.setText("Viewed this product");

            pull_list_viewer = (PullToRefreshListView) viewer
                    .findViewById(R.id.list);

            pull_list_viewer
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                        @Override
                        public void onRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // Without a connection, the pull header is ended at once and a toast
                            // is shown.
                            if (ci.isOnLine()) {
                                view_baru = true;

                                // A fetch that is still running is cancelled so that only the new
                                // one updates the list.
                                if (view_product != null
                                        && view_product.getStatus() == AsyncTask.Status.RUNNING)
                                    view_product.cancel(true);

                                view_product = new AsyncProcess(
                                        context, "", true);
                                view_product.showProgressDialog(false);
                                view_product.setOnAksesData(akses_viewer);
                                // The pull header already shows progress, so the centered spinner
                                // stays hidden.
                                progres_list_viewer.setVisibility(View.GONE);
                                view_product.jalankan();
                            } else {
                                pull_list_viewer.onRefreshComplete();
                                st.show("No internet connection");
                            }
                        }
                    });

            list_viewer = pull_list_viewer.getRefreshableView();
            progres_list_viewer = new CustomLoading(viewer.findViewById(
                    R.id.root_custom_loading));

            list_viewer.setOnScrollListener(ia
                    .getPauseOnScrollListener());
            list_viewer.setFastScrollEnabled(true);
        }

        // Runs on every call, including the first, with the spinner visible until onPostExecute
        // hides it.
        if (belum_ambil_data_viewer) {
            view_product = new AsyncProcess(context, "", true);
            view_product.showProgressDialog(false);
            view_product.setOnAksesData(akses_viewer);
            progres_list_viewer.setVisibility(View.VISIBLE);
            view_product.jalankan();
        }

        viewer.show();
    }

    public void stopAsync() {
        // A task that has finished or never started is left alone.
        if (view_product != null && view_product.getStatus() == AsyncTask.Status.RUNNING)
            view_product.cancel(true);
    }
}
