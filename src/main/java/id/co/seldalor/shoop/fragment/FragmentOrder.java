/*
 * Lists the user's orders page by page in a pull-to-refresh list: either orders placed on the
 * user's products or the user's own purchases, chosen by the "selling" argument. onCreateView
 * wires up the list and starts the first load. loadDataOrder starts a GetTransaction task, which
 * fetches LIMIT rows from offset and then, on the UI thread, either replaces the adapter or
 * appends to it. The offset, the baru flag and the footer's visibility are shared by the task, the
 * refresh listener and the scroll callbacks, which move offset forward to fetch the next page.
 */
package id.co.seldalor.shoop.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import id.co.seldalor.shoop.ProductDetails;
import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.adapter.OrderAdapter;
import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.CustomLoading;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.ItemOrder;
import id.co.seldalor.shoop.kelas.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentOrder extends FragmentParent implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private ImageApik imageLoader; 
	private ListView list;
	private OrderAdapter orderAdapter;
	private CustomLoading loading, initialLoading;
	private View load_more, empty;
	/**
	 * True shows orders on the user's products, false the user's own purchases. It is set from the
	 * "selling" argument before the first load, and the fetch task and item clicks read it.
	 */
	private boolean selling=false;
	final static private int LIMIT=30;
	/**
	 * Row index where the next page starts. A refresh resets it to 0 and each load-more adds
	 * LIMIT, so the third page starts at 60.
	 */
	private int offset=0;
	private GetTransaction transactionTask;
	/**
	 * While true, the next non-empty result replaces the adapter instead of appending to it. A
	 * refresh sets it back to true, and it is cleared once the first page is shown.
	 */
	private boolean baru = true;
	private PullToRefreshListView pull_list;
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.content_transaction,container,false);
		imageLoader = new ImageApik(c);
		initialLoading = new CustomLoading(root.findViewById(R.id.root_custom_loading));
		// The footer shows the load-more spinner, and while it is visible it also signals that
		// another page may exist.
		load_more = inflater.inflate(R.layout.browse_load_more, null);
		loading = new CustomLoading(load_more.findViewById(R.id.root_custom_loading));
		loading.setVisibility(View.GONE);
		empty = inflater.inflate(R.layout.pull_down_hint, null);
		pull_list = (PullToRefreshListView)root.findViewById(R.id.list);
		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A refresh starts over from the first page. Offline, it only stops the refresh
				// animation so the pull gesture does not stay stuck.
				if(ci.isOnLine()){
					offset = 0;
					baru = true;
					loadDataOrder();
				}else{
					pull_list.onRefreshComplete();
					st.show("No internet connection");
				}
			}
			
		});
		list = pull_list.getRefreshableView();
		list.addFooterView(load_more);
		// The hint is attached here only when offline at creation. Online, it is attached later
		// only if the first page comes back empty.
		if(!ci.isOnLine())list.setEmptyView(empty);
		list.setOnItemClickListener(this);
		list.setOnScrollListener(imageLoader.getPauseOnScrollListener(this));
		Bundle bundle = getArguments();
		if(bundle != null){
			// Read before loadDataOrder because the task picks its endpoint and parsing branch
			// from this flag.
			selling=bundle.getBoolean("selling");
		}
		loadDataOrder();
		return root;
	}
	private void loadDataOrder(){
		if(ci.isOnLine()){
			// A running fetch is cancelled so its rows are not appended after the new request,
			// since a cancelled AsyncTask skips onPostExecute.
			if(transactionTask != null && transactionTask.getStatus() == GetTransaction.Status.RUNNING){
				transactionTask.cancel(true);
			}
			transactionTask = new GetTransaction();
			transactionTask.executeOnExecutor(GetTransaction.THREAD_POOL_EXECUTOR);
		}else{
			// Offline, no task runs, so the initial spinner is hidden here instead of in
			// onPostExecute.
			initialLoading.setVisibility(View.GONE);
		}
	}
	private class GetTransaction extends AsyncTask<String, String, String>{
		/**
		 * Rows parsed by doInBackground and handed to onPostExecute. The list is created fresh at
		 * the start of each run, so it is never null there.
		 */
		ArrayList<ItemOrder> trans;
		@Override
		protected String doInBackground(String... params) {
			trans = new ArrayList<ItemOrder>();
			final AksesDataServer dataServer = new AksesDataServer();
			dataServer.addParam("limit", String.valueOf(LIMIT));
			dataServer.addParam("offset", offset+"");
			// The signed-in user's key is sent only when listing the user's own purchases.
			if(!selling)dataServer.addParam("key", User.key);
			try {
				JSONObject j = dataServer.getRespon(selling?"https://api.storefront.example/app/api/v2/order/get_orders":"https://api.storefront.example/appv3/v3/order/find-by-user" , "GET");				
				// Any status other than 1, or a request that throws, leaves trans empty, and
				// onPostExecute treats that as no more rows.
				if(j.optInt("status",0)==1){
					if(selling){
						JSONArray ar = j.getJSONArray("order");
						for(int i=0;i<ar.length();i++){
							// Each order is parsed in its own try, so a row missing a field is
							// skipped and the rest of the page is kept. In this branch an order
							// needs at least one product image, because the first image's path is
							// read unconditionally.
							try{
								final JSONObject o = ar.getJSONObject(i);
								final JSONObject product = o.getJSONObject("product");
								final JSONArray img = product.getJSONArray("image");
								final String path=img.getJSONObject(0).getString("product_image");
								final JSONObject user = o.getJSONObject("user");
				                ItemOrder io = new ItemOrder(o.getString("id_order"), o.getString("buyer_id_user"), user.getString("name"), user.getString("avatar"), product.getString("prod_title"), 
                                        path, o.getString("created_date"), o.getString("id_location"), user.getString("email"), user.getString("phone"), o.getString("address"),o.getString("id_product"),c);
                                trans.add(io);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}else{
						JSONArray ar = j.getJSONArray("orders");
						for(int i=0;i<ar.length();i++){
							try{
								final JSONObject o = ar.getJSONObject(i);
								final JSONObject product = o.getJSONObject("product");
								final JSONArray img = product.optJSONArray("images");
								// A bought order may have no images; its thumbnail path then stays
								// empty instead of the row being dropped.
								String path="";
								if(img!=null && img.length()>0)
									path=img.getJSONObject(0).getString("image");
								final JSONObject user = product.getJSONObject("user");
								ItemOrder io = new ItemOrder(o.getString("id"), user.getString("id"), user.getString("name"), user.getString("avatar"), product.getString("title"), 
					                  path, o.getString("time"), o.getJSONObject("location").getString("id"), user.getString("email"), user.optString("phone"), o.getString("address"),product.getString("id"),c);
				                trans.add(io);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String x){
			super.onPostExecute(x);
			// A full page of LIMIT rows shows the footer, meaning more may follow. For example, 30
			// rows keeps it visible, while 12 hides it and blocks further scroll loads.
			if(trans.size()!=LIMIT){
				if(loading.isShown())loading.setVisibility(View.GONE);
			}else{
				if(!loading.isShown())loading.setVisibility(View.VISIBLE);
			}
			if(trans.size()>0){
				if(baru){
					orderAdapter = new OrderAdapter(c, trans, imageLoader);
					list.setAdapter(orderAdapter);
					baru=false;
				}else{
					orderAdapter.addItems(trans);				
				}
			}else{
				// An empty first page shows the pull-down hint; an empty later page leaves the
				// list unchanged.
				if(baru && list.getEmptyView()==null)list.setEmptyView(empty);
			}
			if(initialLoading.isShown())initialLoading.setVisibility(View.GONE);
			// Ends any pull-to-refresh animation, whether or not this load came from a refresh.
			pull_list.onRefreshComplete();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a pending fetch so it cannot update views after the fragment is destroyed.
		if(transactionTask != null && transactionTask.getStatus() == GetTransaction.Status.RUNNING){
			transactionTask.cancel(true);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int posisi, long id) {
		if(v!=load_more){
			// The footer holds no ItemOrder, so clicks on it are ignored. id_user is the product's
			// owner: the seller of a bought row, the signed-in user for a sold one (io.id_user is
			// the buyer there).
			ItemOrder io = (ItemOrder)list.getAdapter().getItem(posisi);
			Intent i = new Intent(c,ProductDetails.class);
			i.putExtra("id_product",io.id_product);
			i.putExtra("id_user",selling?User.id_user:io.id_user);
			aa.startForwardFromTop(i);
		}
	}
	private int firstItemViewed = 0;
	private int currentItemViewed = 0;
	private int totalItem = 0;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Only records the scroll position; onScrollStateChanged decides whether to load once
		// scrolling stops.
		firstItemViewed = firstVisibleItem;
		currentItemViewed = visibleItemCount;
		totalItem = totalItemCount;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when four things hold: the last row (the footer counts) is
		// reached, the list is idle, the footer shows more may exist, and no fetch is running.
		// This keeps a single scroll from starting two loads.
		if (currentItemViewed + firstItemViewed == totalItem
				&& scrollState == SCROLL_STATE_IDLE && loading.isShown() && transactionTask != null && transactionTask.getStatus()!= AsyncTask.Status.RUNNING) {
				offset += LIMIT;
				loadDataOrder();
		}
	}
}
