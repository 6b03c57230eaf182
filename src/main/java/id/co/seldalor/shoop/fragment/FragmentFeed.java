/*
 * Shows a product feed, fetched from the server page by page, in a pull-to-refresh list.
 * onCreateView builds the views and one OnAksesData callback. Each AsyncProcess run calls
 * onDoInBackground to fetch and parse a page into rows of two products, then onPostExecute to
 * update the adapter, the load-more footer and offset. The fields offset, baru and list_param are
 * shared between the UI thread and that background step. A new load is started by the first call
 * to getNewFeed, by pull-to-refresh, by refreshProduct with changed parameters, or by scrolling to
 * the end while the footer is visible.
 */
package id.co.seldalor.shoop.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import id.co.seldalor.shoop.ProductDetails;
import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.adapter.ProdukAdapter;
import id.co.seldalor.shoop.kelas.ProductItem;
import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.AsyncProcess;
import id.co.seldalor.shoop.kelas.CustomLoading;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.OnAksesData;
import id.co.seldalor.shoop.kelas.ParamKirimDataServer;
import id.co.seldalor.shoop.kelas.User;
import id.co.seldalor.shoop.kelas.Utility;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentFeed extends FragmentParent implements AbsListView.OnScrollListener {

	PullToRefreshListView pull_list;
	ListView lv;
	CustomLoading pb, loading;
	Utility uu;
	ProdukAdapter adapter;
	ImageApik ia;
	ScrollView sv;
	View empty;
	AsyncProcess ap;
	OnAksesData akses;

	private static final int LIMIT = 30;
	/**
	 * Page size sent as limit, and the number of products per row.
	 */
	private static final int tiap_item = 2;

	/**
	 * Start index sent with the next request. It resets to 0 for a new feed and grows by LIMIT
	 * after each non-empty page.
	 */
	int offset = 0;

	/**
	 * true makes the next result replace the adapter; false appends it to the current one.
	 */
	boolean baru = true;

	ArrayList<ParamKirimDataServer> list_param = new ArrayList<ParamKirimDataServer>();

	private View.OnClickListener product_onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cast throws unless the clicked view's tag is a ProductItem.
			ProductItem product = (ProductItem) v.getTag();

			Intent i = new Intent(c, ProductDetails.class);
			i.putExtra("id_product", product.id_product);
			i.putExtra("id_user", product.id_user);
			aa.startForwardFromTop(i);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.browse_produk_feed, container, false);

		/** custom loading */
		ia = new ImageApik(c);
		pb = new CustomLoading(root.findViewById(R.id.root_custom_loading));

		// The footer's visibility is the flag that lets isScrollCompleted load another page.
		View load_more = inflater.inflate(R.layout.browse_load_more, null);
		loading = new CustomLoading(load_more.findViewById(R.id.root_custom_loading));
		loading.setVisibility(View.GONE);
		empty = inflater.inflate(R.layout.pull_down_hint, null);

		uu = new Utility(c);
		pull_list = (PullToRefreshListView) root.findViewById(R.id.listview);
		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh restores the default time-descending sort, replacing any
				// parameters set through refreshProduct.
				if (ci.isOnLine()) {
					list_param = new ArrayList<ParamKirimDataServer>();
					list_param.add(new ParamKirimDataServer("sort", "time"));
					list_param.add(new ParamKirimDataServer("direction", "desc"));

					baru = true;
					offset = 0;

					// The running load is cancelled before the reset state is used, so it does not
					// finish into the new list.
					if (ap != null && ap.getStatus() == AsyncTask.Status.RUNNING) {
						ap.cancel(true);
					}
					ap = new AsyncProcess(c, "", true);
					ap.showProgressDialog(false);
					ap.setOnAksesData(akses);
					ap.jalankan();
				} else {
					st.show("No internet connection");
					// No task is started when offline, so the pull animation is ended here.
					pull_list.onRefreshComplete();
				}
			}

		});

		lv = pull_list.getRefreshableView();
		lv.addFooterView(load_more);

		lv.setOnScrollListener(ia.getPauseOnScrollListener(this));

		if (!ci.isOnLine()) {
			// When online, the empty view is set later, only after a first page comes back empty.
			lv.setEmptyView(empty);
		}

		akses = new OnAksesData() {

			// Rows built in the background and read in onPostExecute.
			ArrayList<ArrayList<ProductItem>> rows;
			// hasil is the length of the returned array, counting products that parsing later
			// skips. gagal marks that onDoInBackground caught an exception.
			int hasil = 0;
			boolean gagal = false;

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute() {
				// Fewer than LIMIT results means the last page, so the footer is hidden, which
				// also stops further loads. Exactly LIMIT keeps it shown, and a following empty
				// page then hides it. A failed request is reported, and a later page that failed
				// keeps the footer, so resting at the end asks for that page again.
				if (gagal) {
					pe.showMessageErrorServer();
				}
				// For example, 45 products give 30 with the footer shown, then 15, which hides it.
				if (hasil < LIMIT && (baru || !gagal)) {
					if (loading.isShown()) {
						loading.setVisibility(View.GONE);
					}
				} else {
					if (!loading.isShown()) {
						loading.setVisibility(View.VISIBLE);
					}
				}

				// offset advances by LIMIT, not by the number of products kept, so skipped
				// products do not shift the next page. A failure after the array was counted still
				// adds the rows completed so far.
				if (hasil > 0) {
					offset += LIMIT;
					if (baru) {
						adapter = new ProdukAdapter(c, rows, ia);
						adapter.setOnProductClickedListener(product_onclick);
						lv.setAdapter(adapter);
					} else {
						adapter.addItem(rows);
					}
				} else {
					if (baru) {
						// The empty hint is set once and kept.
						if (lv.getEmptyView() == null) {
							lv.setEmptyView(empty);
						}
					}
				}

				pull_list.onRefreshComplete();
				pb.setVisibility(View.GONE);
			}

			@Override
			public void onDoInBackground() throws UnknownHostException {

				// These fields are overwritten on every run and read by onPostExecute, so runs
				// must not overlap. Cancellation and the RUNNING checks prevent that.
				rows = new ArrayList<ArrayList<ProductItem>>();
				ArrayList<ProductItem> row = new ArrayList<ProductItem>();
				hasil = 0;
				gagal = false;

				try {

					AksesDataServer ak = new AksesDataServer();
					// Sent as key, limit and offset, then each pair from list_param in order.
					ak.addParam("key", User.key);
					ak.addParam("limit", LIMIT + "");
					ak.addParam("offset", offset + "");
					Log.d("offset", "offset = " + offset);
					for (int i = 0; i < list_param.size(); i++) {
						ParamKirimDataServer p = list_param.get(i);

						ak.addParam(p.nama, p.value);
						Log.d("nama = " + p.nama, "value = " + p.value);
					}

					JSONObject json = ak.getRespon("https://api.market.example/appv3/v3/feed", "GET");
					// If "products" is missing, optJSONArray returns null. The length() call then
					// throws, which the catch turns into gagal.
					JSONArray product = json.optJSONArray("products");

					// products are grouped into rows of tiap_item
					for (int i = 0, x = 1; i < (hasil = product.length()); i++) {
						// x counts kept products starting at 1 and closes a row every tiap_item.
						// For example, kept products 0 to 4 give rows [0,1], [2,3] and [4], with
						// the last row closed because i is the final index.
						JSONObject item = product.getJSONObject(i);
						String id_product = item.getString("id");

						// Products with an empty id or the text null are skipped without advancing
						// x.
						if (!TextUtils.isEmpty(id_product)) {
							if (!id_product.equalsIgnoreCase("null")) {
								JSONObject user = item.getJSONObject("user");
								JSONArray img = item.optJSONArray("images");

								String img_prod = "";
								if (img != null) {
									if (img.length() > 0) {
										img_prod = img.getJSONObject(0).getString("image");
									}
								}
								int verified = user.optInt("verified", 0);

								int promoted;
								if (item.optBoolean("promoted")) {
									promoted = 1;
								} else {
									promoted = 0;
								}

								String title = item.getString("title");
								// A price that is not numeric drops only this product.
								double price;
								try {
									price = Double.parseDouble(item.getString("price"));
								} catch (NumberFormatException e) {
									continue;
								}
								String curr = item.getString("currency");
								// A currency given as the text null is shown as IDR.
								if (curr == null || curr.equalsIgnoreCase("null")) {
									curr = "IDR";
								}
								String new_price = uu.getCustomNominal(price);

								// The price label is the trimmed, upper-cased currency, a space,
								// then the amount formatted by getCustomNominal.
								row.add(new ProductItem(c, user.getString("id"), id_product, title, curr.trim()
										.toUpperCase() + " " + new_price, img_prod, user.getString("name"), user.getString("avatar"), verified, item.optInt("share_status"), item.optInt("love_status"), item.optInt("share_count"), item.optInt("shoop_count"), promoted));
								if (x % tiap_item == 0 || i == product.length() - 1) {
									rows.add(row);
									row = new ArrayList<ProductItem>();
								}
								x++;
							}
						}
					}
					// A row left open because the last products were skipped is kept too.
					if (!row.isEmpty()) {
						rows.add(row);
					}
				} catch (Exception e) {
					// Any exception, whether network, missing JSON field or parse error, fails the
					// run. The open row is not added, but rows closed before the exception stay.
					e.printStackTrace();
					gagal = true;
				}
			}

			@Override
			public void onCancelled() {
				// A cancelled load changes neither the list nor offset; it only stops both
				// spinners.
				pull_list.onRefreshComplete();
				pb.setVisibility(View.GONE);
			}

			@Override
			public boolean dismissProgressDialog() {
				return true;
			}
		};

		// These are the default parameters for the first load.
		list_param.add(new ParamKirimDataServer("sort", "time"));
		list_param.add(new ParamKirimDataServer("direction", "desc"));

		pb.setVisibility(View.VISIBLE);

		getNewFeed();

		return root;
	}

	public void stopAsyncTask() {
		// Lets callers stop a running load; nothing else is reset.
		if (ap != null && ap.getStatus() == AsyncTask.Status.RUNNING) {
			ap.cancel(true);
		}
	}

	public boolean isProdukKosong() {
		// true while no page has been shown yet, or when the adapter holds no rows.
		if (adapter == null || adapter.getCount() == 0) {
			return true;
		} else {
			return false;
		}
	}

	public void getNewFeed() {
		if (ci.isOnLine()) {
			baru = true;
			offset = 0;

			if (ap != null && ap.getStatus() == AsyncTask.Status.RUNNING) {
				ap.cancel(true);
			}
			ap = new AsyncProcess(c, "", true);
			ap.showProgressDialog(false);
			ap.setOnAksesData(akses);
			ap.jalankan();
		} else {
			// Offline, only the spinner is hidden and the list keeps whatever it shows.
			pb.setVisibility(View.GONE);
		}
	}

	public void refreshProduct(ArrayList<ParamKirimDataServer> list_param) {
		// Parameters count as unchanged only if both lists match pair by pair, by name and value
		// in the same order, as uu.isSama judges. The same pairs in a different order count as a
		// change.
		boolean sama = true;

		if (list_param.size() == this.list_param.size()) {
			for (int i = 0; i < list_param.size(); i++) {
				ParamKirimDataServer lama = this.list_param.get(i);
				// This local baru hides the boolean field of the same name.
				ParamKirimDataServer baru = list_param.get(i);

				if (!uu.isSama(lama.nama, baru.nama)) {
					sama = false;
					break;
				}

				if (!uu.isSama(lama.value, baru.value)) {
					sama = false;
					break;
				}
			}
		} else {
			sama = false;
		}

		if (!sama) {
			// The caller's list is stored as given and is read by every later request.
			this.list_param = list_param;
			pb.setVisibility(View.VISIBLE);
			getNewFeed();
		}
	}

	/**
	 * Kept up to date by onScroll for isScrollCompleted.
	 */
	int firstItemViewed = 0, currentItemViewed = 0, totalItem;
	int scrollState = 0;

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

	// loads the next page once the list has come to rest at its end
	private void isScrollCompleted() {
		// totalItemCount counts header and footer views, so the sum reaches it only once the last
		// view, the footer, is on screen and the list is at rest.
		if ((this.currentItemViewed + this.firstItemViewed) == this.totalItem && this.scrollState == SCROLL_STATE_IDLE) {

			// A new page is requested only while the footer is visible, a first load was started,
			// no load is running and the device is online. Otherwise nothing happens.
			if (loading.isShown()) {
				if (ap != null && ap.getStatus() != AsyncTask.Status.RUNNING) {
					if (ci.isOnLine()) {
						Log.d("buka more", "buka more");
						// baru false appends the next page at the current offset.
						baru = false;

						ap = new AsyncProcess(c, "", true);
						ap.showProgressDialog(false);
						ap.setOnAksesData(akses);
						ap.jalankan();
					}
				}
			}
		}
	}
}
