/*
 * Loads one page of users per AsyncProcess run. onDoInBackground builds the request from id_user,
 * LIMIT and the current offset and fills li. onPostExecute then shows or hides the load-more
 * footer, creates the adapter for a first page or appends later pages, and ends the
 * pull-to-refresh animation. offset and baru are the paging state shared by all paths: pull-down
 * resets them, and reaching the end advances offset by LIMIT. Only one request is meant to run at
 * a time, since load cancels a running one before starting another.
 */
package id.co.seldalor.shoop;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import id.co.seldalor.shoop.adapter.UserAdapter;
import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.AsyncProcess;
import id.co.seldalor.shoop.kelas.CustomLoading;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.OnAksesData;
import id.co.seldalor.shoop.kelas.User;
import id.co.seldalor.shoop.kelas.UserItem;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Followers of the user in the extra "id_user", or the users they follow when the extra
 * "following" is true. Pages of 30 are read from follow/get_follower or follow/get_following and
 * shown through UserAdapter, so each row opens that user's profile and has its follow button.
 * Pull down reloads from the first page; scrolling to the end loads the next page.
 */
public class Follow extends ParentActivity
	implements View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Page size sent to the server. onPostExecute also uses it as the full-page test, so a page of
	 * exactly 30 rows keeps the footer showing.
	 */
	private static final int LIMIT = 30;
	private UserAdapter userAdapter;
	private ImageApik imageApik;
	private OnAksesData akses;
	private AsyncProcess ap;
	private ListView list;
	private PullToRefreshListView pull_list;
	private View empty;
	private CustomLoading pb, loading;
	/**
	 * baru means the next result replaces the adapter instead of being appended to it. following
	 * chooses which list and endpoint are used.
	 */
	private boolean baru = true, following;
	/**
	 * Offset of the next page to request: 0, 30, 60 and so on. It returns to 0 on pull-to-refresh.
	 */
	private int offset = 0;
	private String id_user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follow);

		id_user = getIntent().getStringExtra("id_user");
		following = getIntent().getBooleanExtra("following", false);

		pb = new CustomLoading(findViewById(R.id.root_custom_loading));

		// Inflated without a parent. It is only attached as the empty view when the first page
		// comes back with no rows.
		empty = getLayoutInflater().inflate(R.layout.pull_down_hint, null);
		((TextView) empty.findViewById(R.id.teks_kosong)).setText(following
				? "Not following anyone yet\nPull down to refresh"
				: "No followers yet\nPull down to refresh");
		View load_more = getLayoutInflater().inflate(R.layout.browse_load_more, null);
		loading = new CustomLoading(load_more.findViewById(R.id.root_custom_loading));
		loading.setVisibility(View.GONE);

		imageApik = new ImageApik(c);

		pull_list = (PullToRefreshListView) findViewById(R.id.list);
		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (ci.isOnLine()) {
					// Resetting both offset and baru makes the reloaded first page replace the old
					// rows rather than being added after them.
					offset = 0;
					baru = true;
					load();
				} else {
					// No load starts on this path, so the refresh header has to be closed here or
					// it would keep spinning.
					pull_list.onRefreshComplete();
					st.show("No internet connection");
				}
			}
		});
		list = pull_list.getRefreshableView();
		// The footer is added here, before any adapter is set, because older Android versions
		// reject addFooterView after setAdapter.
		list.addFooterView(load_more);
		// This activity is handed to ImageApik's scroll listener. The end-of-list paging below
		// depends on onScroll and onScrollStateChanged still being reached through it.
		list.setOnScrollListener(imageApik.getPauseOnScrollListener(this));

		setJudul(following ? "Following" : "Followers");
		hideRightButton();
		left.setOnClickListener(this);

		akses = new OnAksesData() {
			// Rows from the latest request. They are filled on the background thread and read in
			// onPostExecute.
			ArrayList<UserItem> li;

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute() {
				// A full page means there may be another one, shown by the load-more footer.
				if (li.size() != LIMIT) {
					if (loading.isShown())
						loading.setVisibility(View.GONE);
				} else {
					if (!loading.isShown())
						loading.setVisibility(View.VISIBLE);
				}
				try {
					// pb is the first-load spinner. After the first result arrives, it stays
					// hidden.
					if (pb.isShown())
						pb.setVisibility(View.GONE);
					if (li.size() > 0) {
						// With baru set, a new adapter replaces the list; after a refresh, for
						// example, the old rows are dropped. Otherwise the page is appended.
						if (baru) {
							userAdapter = new UserAdapter(c, li, imageApik);
							list.setAdapter(userAdapter);
							baru = false;
						} else {
							userAdapter.addItems(li);
						}
					} else if (baru) {
						if (list.getEmptyView() == null)
							list.setEmptyView(empty);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				pull_list.onRefreshComplete();
			}

			@Override
			public void onDoInBackground() throws UnknownHostException {
				// A fresh list on every run means a failed request yields zero rows. That hides
				// the footer and, on a first page, shows the empty hint.
				li = new ArrayList<UserItem>();
				AksesDataServer ak = new AksesDataServer();
				ak.addParam("id_user", id_user);
				ak.addParam("limit", "" + LIMIT);
				ak.addParam("offset", offset + "");
				String url = following
						? "https://api.app.example/app/api/v2/follow/get_following"
						: "https://api.app.example/app/api/v2/follow/get_follower";
				// As in DialogNewPM, both lists come in the array "follower".
				boolean my_following = following && id_user.equalsIgnoreCase(User.id_user);
				try {
					JSONObject json = ak.getRespon(url, "GET");
					// A null response or any status other than 1 leaves li empty.
					if (json != null && json.optInt("status") == 1) {
						JSONArray arr = json.optJSONArray("follower");
						if (arr != null) {
							for (int i = 0; i < arr.length(); i++) {
								JSONObject j = arr.getJSONObject(i);
								String nama = j.getString("name");
								String id = j.getString("id");
								String avatar = j.optString("avatar");
								// Everyone in my own following list is followed by me.
								int follow_status = j.optInt("follow_status", my_following ? 1 : 0);
								UserItem lix = new UserItem(c, id, nama, avatar, follow_status);
								// The signed-in user's own row gets visibility GONE. The id match
								// ignores case, as in my_following.
								if (id.equalsIgnoreCase(User.id_user))
									lix.visibility = View.GONE;
								li.add(lix);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCancelled() {
				// A cancelled load still closes the pull-to-refresh header.
				pull_list.onRefreshComplete();
			}

			@Override
			public boolean dismissProgressDialog() {
				return true;
			}
		};

		if (ci.isOnLine()) {
			load();
		} else {
			// When the screen starts offline, the spinner is hidden and the empty hint appears at
			// once.
			pb.setVisibility(View.GONE);
			list.setEmptyView(empty);
			st.show("No internet connection");
		}
	}

	private void load() {
		// The running request is cancelled so that its page cannot arrive after a refresh has
		// reset offset and baru.
		if (ap != null && ap.getStatus() == AsyncTask.Status.RUNNING)
			ap.cancel(true);
		// A fresh task is made for each load, because an AsyncTask can execute only once.
		ap = new AsyncProcess(c, "", true);
		ap.showProgressDialog(false);
		ap.setOnAksesData(akses);
		ap.jalankan();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The request is cancelled so that no callback touches the views of a destroyed screen.
		if (ap != null && ap.getStatus() == AsyncTask.Status.RUNNING)
			ap.cancel(true);
	}

	@Override
	public void onClick(View v) {
		if (v == left)
			aa.finishThis();
	}

	/**
	 * onScroll records these values, and onScrollStateChanged uses them to test for the end of the
	 * list.
	 */
	int firstItemViewed = 0;
	int currentItemViewed = 0;
	int scrollState = 0;
	int totalItem;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstItemViewed = firstVisibleItem;
		this.currentItemViewed = visibleItemCount;
		this.totalItem = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// At the end of the list with the load-more footer showing, the next page is loaded.
		if (currentItemViewed + firstItemViewed == totalItem && scrollState == SCROLL_STATE_IDLE
				&& loading.isShown() && ap.getStatus() != AsyncTask.Status.RUNNING && ci.isOnLine()) {
			// For example, after the first page the offset goes from 0 to 30, so the next request
			// asks for rows 30 to 59.
			offset += LIMIT;
			load();
		}
	}
}
