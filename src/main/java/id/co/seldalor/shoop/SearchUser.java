/*
 * User search screen: a keyword button or a pull-to-refresh starts a paged search through an
 * AsyncProcess that calls back into the single OnAksesData object built in onCreate. The callbacks
 * share offset, teks, baru and show_pb with the activity. baru decides whether results replace the
 * adapter or are appended, and show_pb decides whether the full-screen loader appears. A footer
 * loader becomes visible when a page comes back full. Scrolling to the bottom and stopping while
 * that footer shows fetches the next page at offset plus LIMIT.
 */
package id.co.seldalor.shoop;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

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

public class SearchUser extends ParentActivity
	implements View.OnClickListener, AbsListView.OnScrollListener {

	private UserAdapter userAdapter;
	private ImageApik imageApik;
	private EditText keyword;
	private View cari;
	InputMethodManager imm;
	private OnAksesData akses;
	private AsyncProcess ap;
	private ListView list;
	private PullToRefreshListView pull_list;
	/**
	 * baru means the next result replaces the adapter. show_pb is false for refresh and paging, so
	 * those do not cover the screen with the loader.
	 */
	private boolean baru=true, show_pb=true;
	private int offset=0;
	private String teks="";
	/**
	 * LIMIT is both the page size and the test for whether another page may exist.
	 */
	private static final int LIMIT=30;
	private CustomLoading progressLoader;
	private CustomLoading loading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_user);
		
		// progressLoader is the full-screen indicator. loading lives inside the list footer, and
		// its visibility is what tells the scroll handler to load more.
		progressLoader = new CustomLoading(findViewById(R.id.root_custom_loading));
		progressLoader.setVisibility(View.GONE);
		final View load_more = getLayoutInflater().inflate(R.layout.browse_load_more, null);
		loading = new CustomLoading(load_more.findViewById(R.id.root_custom_loading));
		loading.setVisibility(View.GONE);
		
		imageApik = new ImageApik(c);
	
		pull_list = (PullToRefreshListView) findViewById(R.id.list);
		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// A refresh restarts from the first page only when an earlier search set teks.
				// Otherwise the pull indicator is stopped at once so it does not stay spinning.
				if (ci.isOnLine()) {
					if (!TextUtils.isEmpty(teks)) {
						offset=0;
						show_pb=false;
						baru=true;
						search();
					} else {
						pull_list.onRefreshComplete();
					}
				} else {
					pull_list.onRefreshComplete();
					st.show("No internet connection");
				}
			}
		});

		list = pull_list.getRefreshableView();
		list.addFooterView(load_more);
		// The activity's own scroll callbacks are passed into getPauseOnScrollListener instead of
		// being set on the list directly.
		list.setOnScrollListener(imageApik.getPauseOnScrollListener(this));
		
		keyword = (EditText) findViewById(R.id.keyword);
		cari = findViewById(R.id.cari);
		cari.setOnClickListener(this);
		
		hideRightButton();
		left.setOnClickListener(this);
		setJudul("Find Shoopers");
		
		akses = new OnAksesData() {
			
			// li and gagal are rebuilt on every background run and read in onPostExecute. gagal
			// tells a failed request apart from an empty result.
			ArrayList<UserItem> li;
			boolean gagal;
			
			@Override
			public void onPreExecute() {
				if (show_pb)
					progressLoader.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPostExecute() {
				// With LIMIT 30, a page of 30 users shows the footer loader, while 12 users hide
				// it and so end paging.
				if (li.size()!=LIMIT) {
					if (loading.isShown())
						loading.setVisibility(View.GONE);
				} else {
					if (!loading.isShown())
						loading.setVisibility(View.VISIBLE);
				}
				
				try {
					if (progressLoader.isShown())
						progressLoader.setVisibility(View.GONE);
					if (li.size()>0) {
						if (baru) {
							userAdapter = new UserAdapter(c, li, imageApik);
							list.setAdapter(userAdapter);
							baru=false;
						} else {				    				
							userAdapter.addItems(li);
						}
					} else {
						// Messages and the empty hint appear only for a first page. An empty later
						// page leaves the list unchanged.
						if (baru) {
							st.show(gagal ? "Connection error, Please check your internet connection" : "User not found");
							// The hint view is attached only once, however many searches come back
							// empty.
							if (list.getEmptyView()==null)
								list.setEmptyView(getLayoutInflater().inflate(R.layout.pull_down_hint, null));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The pull indicator is always stopped, whether the results were shown or an
				// exception was caught.
				pull_list.onRefreshComplete();
			}

			@Override
			public void onDoInBackground() throws UnknownHostException {
				li = new ArrayList<UserItem>();
                AksesDataServer ak = new AksesDataServer();
                ak.addParam("limit", LIMIT+"");
                ak.addParam("offset", offset+"");
                ak.addParam("username", teks);
                JSONObject json;
                try {
					json = ak.getRespon("https://api.market.example/app/api/v2/user/search_user", "GET");
					// A null response counts as a failure, while a response with status other than
					// 1 just yields no users.
					gagal = json==null;
					if (json!=null) {
                        if (json.optInt("status")==1){
                        	JSONArray arr = json.optJSONArray("user");
                        	if (arr!=null) {
                        		if (arr.length()>0) {
                        			
                        			for (int i=0;i<arr.length();i++) {
                        				JSONObject j=arr.getJSONObject(i);
                        				String nama = j.getString("name");
                        				String id_user = j.getString("id_user");
                        				String avatar = j.optString("avatar");
                        				int following = j.optInt("follow_status");
                        				UserItem lix = new UserItem(c, id_user, nama, avatar, following);
                        				// The signed-in user's own row still counts toward the
                        				// page size but has its visibility set to GONE.
                        				if (id_user.equalsIgnoreCase(User.id_user))
                        					lix.visibility=View.GONE;
                        				li.add(lix);
                        			}
                        		}
                        	}
                        }
					}
				} catch (Exception e) {
					e.printStackTrace();
					gagal = true;
				}

			}

			@Override
			public void onCancelled() {
				pull_list.onRefreshComplete();
			}

			@Override
			public boolean dismissProgressDialog() {
				return true;
			}
		};
	}

	/**
	 * A running request is cancelled first, and a new AsyncProcess is made for every request while
	 * reusing the same akses callbacks.
	 */
	private void search() {
		if (ap != null
				&& ap.getStatus() == AsyncTask.Status.RUNNING)
			ap.cancel(true);
		ap = new AsyncProcess(c, "", true);
		ap.showProgressDialog(false);
		ap.setOnAksesData(akses);
		ap.jalankan();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An unfinished request is cancelled when the activity is destroyed.
		if (ap != null
				&& ap.getStatus() == AsyncTask.Status.RUNNING)
			ap.cancel(true);
	}

	@Override
	public void onClick(View v) {
		if (v==left) {
			aa.finishThis();
		} else if (v==cari) {
			// An empty keyword is ignored. A missing connection shows a message and keeps the
			// previous search state.
			if (!TextUtils.isEmpty(keyword.getText().toString())) {
				if (ci.isOnLine()) {
					if (imm==null)
						imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(keyword.getWindowToken(), 0);
				    
					teks = keyword.getText().toString();
					show_pb=true;
					baru=true;
					offset=0;
					search();
				} else {
					st.show("No internet connection");
				}
			}
		}
	}

	/**
	 * These hold the last onScroll values for the end-of-list test in isScrollCompleted.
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
		isScrollCompleted();
	}

	private void isScrollCompleted() {
		// The footer row is counted in totalItem, so this holds only once the footer itself is on
		// screen.
		if (currentItemViewed + firstItemViewed == totalItem) {
			if (this.scrollState == SCROLL_STATE_IDLE) {
				if (loading.isShown()) {
					if (ap.getStatus()!=AsyncTask.Status.RUNNING) {
						if (ci.isOnLine()) {
							// offset is advanced before the request because onDoInBackground reads
							// it directly. For example, 30 becomes 60 for the third page.
							offset+=LIMIT;
							show_pb=false;
							search();
						}
					}						
				}
			}
		}
	}
}
