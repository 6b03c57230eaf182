/*
 * Shows the user's message conversations as a pull-to-refresh list that loads in pages of `LIMIT`
 * entries. Every load, whether first, refresh, next page or after a new message is sent, goes
 * through `loadMessaging` and the single shared `akses` callback. `baru`, `offset` and `show_pb`
 * are set before each call and tell that callback whether to rebuild or extend the adapter, which
 * page to ask for and whether to show the full-screen progress bar. New-message broadcasts are
 * pushed straight into the adapter, except for the conversation that is currently open.
 */
package id.co.seldalor.shoop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import id.co.seldalor.shoop.adapter.PmAdapter;
import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.AsyncProcess;
import id.co.seldalor.shoop.kelas.CustomLoading;
import id.co.seldalor.shoop.kelas.DialogNewPM;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.Messaging;
import id.co.seldalor.shoop.kelas.OnAksesData;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.StatusAksi;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Pm extends ParentActivity implements View.OnClickListener, AbsListView.OnScrollListener{

	private PullToRefreshListView pull_list;
	private ListView list;
	private View new_message;
	private PmAdapter adapter;
	private ImageApik imageApik;
	private CustomLoading progressBar;
	private OnAksesData akses;
	private AsyncProcess asyncProcess;
	/**
	 * When true, the next non-empty result builds a fresh adapter instead of appending to the
	 * current one.
	 */
	private boolean baru	=	true;
	/**
	 * Read in `onPreExecute`. Pull-to-refresh and paging clear it, so only the first load and a
	 * reload after sending a message show the full-screen loader.
	 */
	private boolean show_pb	=	true;
	private DialogNewPM new_pm;
	/**
	 * Zero-based start index for the server query. It grows by `LIMIT` for each extra page and
	 * resets to 0 on refresh.
	 */
	private int offset	=	0;
	private static final int LIMIT = 30;
	private CustomLoading loading;
	/**
	 * List footer holding `loading`. The footer is visible only while the last page came back
	 * full, and that visibility is what allows the next page to be requested.
	 */
	private View load_more;

	/**
	 * Id of the conversation the adapter reports as opened. Broadcasts for this user are ignored,
	 * and `onResume` clears it.
	 */
	private String id_user_active = "";
	
	private PmAdapter.OnConversationOpened onConversationOpened = new PmAdapter.OnConversationOpened() {
		
		@Override
		public void conversationWith(String id_user) {
			id_user_active = id_user;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pm);
		
		imageApik	=	new ImageApik(c);
		
		progressBar			=	new CustomLoading(findViewById(R.id.root_custom_loading));
		load_more			=	getLayoutInflater().inflate(R.layout.browse_load_more, null);

		loading				= new CustomLoading(load_more.findViewById(R.id.root_custom_loading));
		loading.setVisibility(View.GONE);
		
		new_message			=	findViewById(R.id.layout_add_message);
		new_message.setOnClickListener(this);
		new_message.setBackgroundResource(Res.getInstance(c).getButtonBottom());
		
		pull_list			=	(PullToRefreshListView)	findViewById(R.id.list);
		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh restarts from the first page and rebuilds the adapter, without the
				// full-screen loader because the pull header already shows progress.
				if(ci.isOnLine())
				{
					offset	=	0;
					baru	=	true;
					show_pb	=	false;
					loadMessaging();
				}
				else
				{
					// Ends the pull animation when no load is started, since otherwise only
					// `onPostExecute` or `onCancelled` would end it.
					pull_list.onRefreshComplete();
					st.show("No internet connection");
				}
			}
		});
		
		list				=	pull_list.getRefreshableView();
		list.addFooterView(load_more);
		list.setOnScrollListener(imageApik.getPauseOnScrollListener(this));
		
		hideRightButton();
		left.setOnClickListener(this);
		setJudul("Messages");
		
		akses	=	new OnAksesData() {
			
			// Recreated at the start of every background run and read in `onPostExecute`, so it
			// always holds just the latest page.
			ArrayList<Messaging> items;
			
			@Override
			public void onPreExecute() {
				if(show_pb)
				{
					progressBar.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPostExecute() {
				// A full page suggests more may follow. For example, 30 items show the footer and
				// 12 hide it. If the last page holds exactly 30, one more empty page is fetched
				// before the footer hides.
				if(items.size()!= LIMIT)
				{
					if(loading.isShown()) loading.setVisibility(View.GONE);
				}
				else
					if(!loading.isShown()) loading.setVisibility(View.VISIBLE);
				
				try
				{
					if(progressBar.isShown())
					{
						progressBar.setVisibility(View.GONE);
					}
					
					if(items.size()>0)
					{
						
						// The first page after a reset replaces the adapter and clears `baru`, so
						// later pages append through `addItems`.
						if(baru)
						{
							adapter	=	new PmAdapter(c, items, imageApik);
							adapter.setOnConversationOpened(onConversationOpened);
							list.setAdapter(adapter);
							baru	=	false;
						}
						else
						{
							adapter.addItems(items);
						}
						
					}else
					{
						// An empty first page installs the pull-down hint as the list's empty
						// view, and only once.
						if(baru)
						{
							if(list.getEmptyView()==null)
								list.setEmptyView(getLayoutInflater().inflate(R.layout.pull_down_hint, null));
						}
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				// Runs after every completed load, whatever the result, so the pull header always
				// resets.
				pull_list.onRefreshComplete();
			}
			
			@Override
			public void onDoInBackground() throws UnknownHostException {
				
				items	=	new ArrayList<Messaging>();
				
				AksesDataServer server		=	new AksesDataServer();
				server.addParam("limit", String.valueOf(LIMIT));
				server.addParam("offset", String.valueOf(offset));
				
				try {
					// Holds the unread count for each user. Inside this block it hides the
					// `new_message` view field of the same name.
					int new_message = 0;
					
					JSONObject json				=	server.getRespon("https://api.market.example/market/api/v2/privatemessage/get_list_user_message", "GET");
					if(json!=null)
					{
						JSONArray array			=	json.optJSONArray("user");
						if(array!=null && array.length()>0)
						{
							JSONObject item;
							String id_user;
							String avatar;
							String nama;
							
							for(int i=0;i<array.length();i++)
							{
								// `getString` and `getJSONObject` throw when a key is missing. The
								// catch below stops the loop there, but items already parsed are
								// kept and still shown.
								item	= array.getJSONObject(i);
								nama	=	item.getString("name");
								id_user	=	item.getString("id_user");
								avatar	=	item.optString("avatar");
								
								JSONObject last_msg	=	item.getJSONObject("last_message");
								new_message = item.optInt("unread");
								items.add(new Messaging(id_user, nama, avatar,last_msg.getString("message"), last_msg.getString("time"), new_message));
							}
						}
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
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
		
		if(ci.isOnLine())
		{
			this.loadMessaging();
		}
		else
		{
			progressBar.setVisibility(View.GONE);
			list.setEmptyView(getLayoutInflater().inflate(R.layout.pull_down_hint, null));
		}
		
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
			      new IntentFilter("id.co.seldalor.shoop.new_conversation"));
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 20 with a result carries the last message of a conversation, and the
		// matching row is updated in place without reloading.
		if(resultCode==RESULT_OK && requestCode==20 && data!=null)
		{
			adapter.updateLastConversation(data.getStringExtra("id_user"), data.getStringExtra("last_time"), data.getStringExtra("last_message"));
		}
	}

	private void loadMessaging() {
		
		// Cancels a running load first, so two runs never write to the shared `items` of `akses`
		// at the same time.
		if(asyncProcess!=null && asyncProcess.getStatus()==AsyncTask.Status.RUNNING)
			asyncProcess.cancel(true);
		
		asyncProcess	=	new AsyncProcess(c, "", true);
		asyncProcess.showProgressDialog(false);
		asyncProcess.setOnAksesData(akses);
		asyncProcess.jalankan();
	}

	@Override
	public void onClick(View v) {
		
		if(v==left)
			aa.finishThis();
		else if(v==new_message)
		{
			// The dialog is built once and reused. After a successful send the list reloads from
			// the first page with the full-screen loader.
			if(new_pm	==	 null)
			{
				new_pm	=	new DialogNewPM(c);
				new_pm.setOnAksiListener(new StatusAksi() {
					
					@Override
					public void onSuccess() {
						if(ci.isOnLine())
						{
							offset	=	0;
							baru	=	true;
							show_pb	=	true;
							loadMessaging();
						}
					}
					
					@Override
					public void onFailure() {
						
					}
				});
			}
			new_pm.show();
		}
	}



	/**
	 * Last values from `onScroll`, kept so `isScrollCompleted` can check for the end of the list
	 * when scrolling stops.
	 */
	int firstItemViewed = 0;
	int currentItemViewed = 0;
	int totalItem;
	int scrollState	=	0;
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		this.firstItemViewed = firstVisibleItem;
		this.currentItemViewed = visibleItemCount;
		this.totalItem = totalItemCount;
		
	}
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState	=	scrollState;
		isScrollCompleted();
	}
	
	
	private void isScrollCompleted() {
		// The end is reached when first visible index plus visible count equals the total, footer
		// included. For example, 20 + 11 = 31 with 30 rows and the footer.
		if (currentItemViewed + firstItemViewed == totalItem
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
		{
			// reached the end of the list: load the next page
			if(loading.isShown() && asyncProcess.getStatus()!=AsyncTask.Status.RUNNING && ci.isOnLine())
			{
				// Moves to the next page, for example 0, then 30, then 60, and appends without the
				// full-screen loader.
				offset	+=	LIMIT;
				show_pb	=	false;
				loadMessaging();
			}
		}
	}

	
	

	
	@Override
	public void onResume() {
		super.onResume();
		// Coming back here means no conversation is open, so broadcasts for every user update the
		// list again.
		id_user_active = "";
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	      @Override
	      public void onReceive(Context context, Intent intent) {
	    	 
	    	 try {
				if(intent.getAction().equalsIgnoreCase("id.co.seldalor.shoop.new_conversation"))
				 {
					 String id_user	=	intent.getStringExtra("id_user");
					 
					 // A message in the conversation already open is not added here. The result of
					 // `onActivityResult` updates that row later.
					 if(id_user.equalsIgnoreCase(id_user_active))
						 return;
					 
					 String avatar		=	intent.getStringExtra("avatar");
					 String from		=	intent.getStringExtra("from");
					 String msg			=	intent.getStringExtra("message");
					 String tgl			=	intent.getStringExtra("time");
					 
					 // an empty inbox has no adapter yet: the first message starts one
					 if(adapter==null)
					 {
						 adapter	=	new PmAdapter(c, new ArrayList<Messaging>(), imageApik);
						 adapter.setOnConversationOpened(onConversationOpened);
						 list.setAdapter(adapter);
					 }
					 adapter.updateNewPM(id_user, tgl, msg, from, avatar);
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
	      }
	};
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Paired with the registration in `onCreate`, so the receiver never outlives the activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		
		if(asyncProcess!=null && asyncProcess.getStatus()==AsyncTask.Status.RUNNING)
			asyncProcess.cancel(true);
	}
}
