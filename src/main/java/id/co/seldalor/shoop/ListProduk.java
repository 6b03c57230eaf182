/*
 * Shows a list of products, two to a row, loaded page by page from one of three server endpoints;
 * the endpoint is chosen from the intent extras: a category, a tag or a user. getProduct starts a
 * fresh AsyncProcess that always uses the one shared akses callback. Its background step builds
 * the request from the current filter fields, parses the JSON into rows and stores them only if
 * the task was not cancelled. The UI step then moves the paging cursor and either replaces or
 * extends the adapter. Pull-to-refresh, closing the filter menu and scrolling to the end all
 * adjust the shared paging state and then call getProduct. The first two call stopAsync before the
 * new load so that an older task cannot publish its results over the newer ones.
 */
package id.co.seldalor.shoop;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import id.co.seldalor.shoop.adapter.ProdukAdapter;
import id.co.seldalor.shoop.kelas.ProductItem;
import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.AsyncProcess;
import id.co.seldalor.shoop.kelas.CustomLoading;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.OnAksesData;
import id.co.seldalor.shoop.kelas.RightSlidingMenu;
import id.co.seldalor.shoop.kelas.ScreenSize;
import id.co.seldalor.shoop.kelas.User;
import id.co.seldalor.shoop.kelas.Utility;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListProduk extends ParentActivity implements OnClickListener,OnScrollListener
{
	/**
	 * Stays null until the first non-empty page arrives, is recreated when baru is true and is set
	 * back to null when a fresh search returns nothing; isProdukKosong depends on that null.
	 */
	private ProdukAdapter adapter;
	private PullToRefreshListView pull_list;
	private ListView lv;
	private AsyncProcess ap;
	private CustomLoading loading,pb;
	private OnAksesData akses;
	private String url,id_cat;
	private ImageApik ia;
	private Utility uu;
    private SlidingMenu right_menu;
    private RightSlidingMenu rigthslide;
    private SlidingUpPanelLayout sliding;
    private RelativeLayout product_details;

	/**
	 * Only non-"new" sorts use this, and it grows by LIMIT per non-empty page; e.g. three
	 * "popular" pages are requested with offsets 0, 30 and 60.
	 */
	private int offset=0;
	/**
	 * until_time holds the prod_time of the last product received and is the paging cursor for the
	 * "new" sort; it is reset to "" whenever the list starts over.
	 */
	private String id_user,keyword="",tags="",filter,id_loc="",sub_cat="",sort="new",price_from="",price_to="",until_time="";
	private String order_by="time",direction="desc";//variable untuk database
	/**
	 * A page that returns fewer than LIMIT products is taken as the last one; tiap_item is the
	 * number of products grouped into one list row.
	 */
	private static final int LIMIT=30,tiap_item=2;

	/**
	 * True means the next result replaces the list; only the scroll load-more sets it to false,
	 * and it stays false until a refresh or a filter change.
	 */
	private boolean baru = true;


	/* click listener ketika klik produk*/
	private OnClickListener product_onclick =new OnClickListener()
	{
		@Override public void onClick(View v)
		{
			// Views given this listener must carry their ProductItem as tag, or this cast fails.
			ProductItem li =(ProductItem)v.getTag();

			// The previous detail view is removed first, so the panel only ever holds the most
			// recently clicked product.
			if(product_details.getChildCount() > 0)
				product_details.removeAllViews();

			product_details.addView(li.getDetails());

			sliding.expandPane();
		}
	};


	//sliding menu berkaitan dgn search produk
	@Override public void onCreate(Bundle b)
	{
		super.onCreate(b);
		setContentView(R.layout.browse_produk_scroll);

		sliding = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
		product_details = (RelativeLayout)findViewById(R.id.product_details);

		// Full-screen progress, shown until the first load ends; onPostExecute, onCancelled or an
		// offline getProduct hides it.
		pb= new CustomLoading(findViewById(R.id.root_custom_loading));
		pb.setVisibility(View.VISIBLE);
		uu= new Utility(c);
		ia= new ImageApik(c);

		View load_more=getLayoutInflater().inflate(R.layout.browse_load_more, null);
		pull_list= (PullToRefreshListView)findViewById(R.id.listview);
		pull_list.setOnRefreshListener(new OnRefreshListener<ListView>()
		{
			@Override public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				if(ci.isOnLine())
				{
					offset=0;//tetep offset 0 agar tidak dapat loadMore
					baru=true;
					until_time="";
					// Cancelling first means a load-more still in flight finds itself cancelled in
					// onDoInBackground and drops its page instead of appending it to the refreshed
					// list.
					stopAsync();//agar task load more dihentikan
					getProduct();//ambil data produk
				}
				else
				{
					st.show("No internet connection");
					// Without this call the refresh indicator would keep spinning, because no load
					// runs to end it.
					pull_list.onRefreshComplete();
				}
			}
		});

		// The footer spinner's visibility also works as the "more pages may exist" flag that
		// isScrollCompleted checks.
		loading=new CustomLoading(load_more.findViewById(R.id.root_custom_loading));
		loading.setVisibility(View.GONE);

		//siapkan listview
		lv=pull_list.getRefreshableView();
		lv.addFooterView(load_more);
		lv.setOnScrollListener(ia.getPauseOnScrollListener(this));//set listener Listview pada ImageLoader  agar scrolling lebih halus

		if(!ci.isOnLine())
		{
			/* jika tidak ada internet, tetap tampilkan layout pull to refresh */
			View empty=getLayoutInflater().inflate(R.layout.pull_down_hint, null);
			lv.setEmptyView(empty);
		}

		//ambil object dari tab sebelum - sebelumnya
		id_cat=getIntent().getStringExtra("id_kategori");
		tags=getIntent().getStringExtra("tag");
		filter=getIntent().getStringExtra("filter");//own untuk ambil produk user
		id_user=getIntent().getStringExtra("id_user");
		String nama=getIntent().getStringExtra("username");

		left.setOnClickListener(this);
		right.setOnClickListener(this);

		setRightButtonOption();

		// Only the category mode builds right_menu; in the other modes it stays null, which is why
		// onClick and onKeyDown check it for null.
		if(!TextUtils.isEmpty(id_cat))//jika dari category
		{
			url ="https://api.marketplace.example/store/api/v2/product/get_product_category";
			tags="";//jangan pernah masukkan tag pada pilihan category
			String judul= getIntent().getStringExtra("kategori");
			setJudul(judul);//set judul dengan nama category

			//set menu sroll kanan
			int width =(int)(new ScreenSize(c).getWidth() * 0.8);
			rigthslide=new RightSlidingMenu(c,id_cat);
			rigthslide.setJudulFilter("Filter ("+judul+")");

			right_menu = new SlidingMenu(c);

			right_menu.setMode(SlidingMenu.RIGHT);

			right_menu.setShadowWidthRes(R.dimen.shadow_width);
			right_menu.setShadowDrawable(R.drawable.bayangan_menu_kanan);

			right_menu.setFadeEnabled(true);
			right_menu.setBehindScrollScale(0.25f);
			right_menu.setBehindWidth(width);
			right_menu.setMenu(rigthslide.getLayout());//memberi layout pada sliding menu
			right_menu.attachToActivity(this,SlidingMenu.LEFT);

			right_menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);//menu kanan tidak dibuka dengan geser

			//listener ketika di tutup
			right_menu.setOnClosedListener(new OnClosedListener()// ketika di tutup, maka ambil data produk
			{
				@Override public void onClosed()
				{
					// Every filter value is compared with the menu's, so closing the menu without
					// any change does not reload the list.
					if(ci.isOnLine())
					{
						//data searching sebelumnya
						boolean sama = uu.isSama(keyword , rigthslide.getKeyWords())
								&& uu.isSama(tags , rigthslide.getTags())
								&& uu.isSama(id_loc , rigthslide.getLocation())
								&& uu.isSama(sort , rigthslide.getSortBy())
								&& uu.isSama(price_from , rigthslide.getPriceFrom())
								&& uu.isSama(price_to , rigthslide.getPriceTo())
								&& uu.isSama(sub_cat , rigthslide.getCategory());//ambil data dari right sliding menu

						if(!sama)
						{
							//simpan data searching dari right sliding menu
							keyword = rigthslide.getKeyWords();
							tags = rigthslide.getTags();
							id_loc = rigthslide.getLocation();
							sort = rigthslide.getSortBy();
							price_from = rigthslide.getPriceFrom();
							price_to = rigthslide.getPriceTo();
							sub_cat = rigthslide.getCategory();

							baru = true;//extra untuk info, data benar - benar baru
							until_time=""; //reset waktu
							offset=0;


							stopAsync();//agar task dihentikan
							pb.setVisibility(View.VISIBLE);
							getProduct();//ambil data produk
						}
					}

				}
			});

			//listener untuk search button pada right slide menu
			rigthslide.setOnSearchClicked(new OnClickListener()
			{
				@Override public void onClick(View v)
				{
					if(right_menu.isMenuShowing())
						right_menu.toggle();//tutup right sliding menu
				}
			});
		}
		else
		{
			hideRightButton();//hide right button

			if(!TextUtils.isEmpty(tags))// jika ada tags, get produk dari get_feed
			{
				url="https://api.marketplace.example/store/api/v2/product/get_feed";
				setJudul(tags);
			}
			else
			{
				//produk milik user sendiri / user lain . get dari get_product_user
				url="https://api.marketplace.example/store/api/v2/product/get_product_user";
				// The title depends on whether the listed user matches User.id_user and on whether
				// filter is "own"; for another user with no username extra, the title is left
				// unchanged.
				if(uu.isSama(id_user , User.id_user))
				{
					setJudul(uu.isSama(filter , "own") ? "My Products" : "I love it");
				}
				else if(!TextUtils.isEmpty(nama))
				{
					//get nama Useer
					setJudul(uu.isSama(filter , "own") ? nama + "'s Products" : nama + "'s loves");
				}
			}
		}

		//aksi ketika aksesData diakses
		akses= new OnAksesData()
		{
			// These fields hand results from the background thread to onPostExecute; because the
			// callback is shared by every task, they are written only under the activity lock and
			// only by a task that was not cancelled.
			int hasil=0;
			ArrayList<ArrayList<ProductItem>> rows;
			String waktu;

			@Override public void onPreExecute()
			{

			}

			@Override public void onPostExecute()
			{
				// waktu is null when the page was empty or its last item failed to parse, so the
				// previous cursor is kept.
				if(waktu != null)
					until_time=waktu;//waktu untuk prod terakhir, trus pass ke sis server

				// For example, 30 results show the footer and allow a load-more, while 12 results
				// hide it and stop further paging.
				if(hasil < LIMIT)
				{
					if(loading.isShown())//jika kurang dari limit, hide the loading
						loading.setVisibility(View.GONE);
				}
				else
				{
					if(!loading.isShown())
						loading.setVisibility(View.VISIBLE);
				}

				if(hasil >0)
				{
					try
					{
						//cek apakah sort bukan new
						if(!uu.isSama(sort , "new"))
							offset+= LIMIT;


						if(baru)
						{
							adapter=new ProdukAdapter(c,rows,ia);
							adapter.setOnProductClickedListener(product_onclick);
							lv.setAdapter(adapter);
						}
						else
							adapter.addItem(rows);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					//jika tidak ada produk pada data baru, maka tampilkan pull to refresh manual
					if(baru)
					{
						//produk dari data sebelumnya tidak cocok lagi, kosongkan list
						adapter=null;
						lv.setAdapter(null);
						if(lv.getEmptyView() == null)
						{
							View empty=getLayoutInflater().inflate(R.layout.pull_down_hint, null);
							lv.setEmptyView(empty);
						}
					}
				}
				// The refresh indicator is ended on every outcome, including pages that return no
				// products.
				pull_list.onRefreshComplete();//hentikan pull to refresh
				if(pb.isShown())
					pb.setVisibility(View.GONE);
			}

			@Override public void onDoInBackground() throws UnknownHostException
			{
				//task yang dibatalkan masih berjalan di sini, jadi hasilnya disimpan hanya jika task ini tidak dibatalkan
				AsyncProcess tugas;
				// This is the same monitor that stopAsync holds. If the task was interrupted
				// before taking ap, a newer getProduct may already have replaced ap, so the method
				// returns instead of binding to the wrong task.
				synchronized(ListProduk.this)
				{
					if(Thread.currentThread().isInterrupted())//dibatalkan sebelum mulai, ap sudah milik task baru
						return;
					tugas=ap;
				}
				// The results are built in locals first, so a cancelled task never touches the
				// shared fields.
				ArrayList<ArrayList<ProductItem>> rows=new ArrayList<ArrayList<ProductItem>>();
				int hasil=0;
				String waktu=null;
				String img_prod,curr;
				int verified,promoted,count;
				JSONArray image,product;
				JSONObject user,item;
				ArrayList<ProductItem> row=new ArrayList<ProductItem>();
				try
				{
					AksesDataServer ak = new AksesDataServer();
					if(!TextUtils.isEmpty(id_cat))//jika ada id_cat
					{
						// A sub category chosen in the right menu takes the place of the category
						// from the intent.
						String cat = TextUtils.isEmpty(sub_cat)?id_cat:sub_cat;//cek apakah sub category dipilih

						ak.addParam("id_buyercat", cat);
						Log.d("id_buyercat" , "id_buyercat = " + cat);
					}
					if(!TextUtils.isEmpty(filter))//untuk url get_product_user
						ak.addParam("filter", filter);

					if(!TextUtils.isEmpty(id_user))//untuk url get_product_user juga
						ak.addParam("id_user", id_user);
					ak.addParam("limit", ""+LIMIT);

					if(!TextUtils.isEmpty(keyword))//dari search produk = judul produk
					{
						ak.addParam("keyword", keyword);
						Log.d("keyword" , "keyword = " + keyword);
					}
					if(!TextUtils.isEmpty(tags))//langsung ambil tags
					{
						ak.addParam("tag", tags);
						Log.d("tag" , "tag = " + tags);
					}
					if(!TextUtils.isEmpty(id_loc))//dari right menu jadi id_location
					{
						ak.addParam("id_superloc", id_loc);
						Log.d("id_loc" , "id_loc = " + id_loc);
					}
					// direction is reset on every request so that "asc" from an earlier "cheap"
					// sort does not carry over to other sorts.
					direction="desc";
					if(!TextUtils.isEmpty(sort))//sort already has default value
					{
						// The "new" sort pages by time using until_time and sends no offset.
						if(uu.isSama(sort , "new"))//untuk new sort by time dan direction by desc
						{
							order_by="time";
							if(!TextUtils.isEmpty(until_time)){
								ak.addParam("until_time", until_time);
								Log.d("until_time" , "until_time = " + until_time);
							}
						}
						else
						{
							/* untuk sort
							popular : sort by popular
							comment : sort by comment
							expensive : sort by price, direction desc
							cheap : sort by price, direction asc
							 */
							if(uu.isSama(sort , "popular"))
								order_by="popular";
							else if(uu.isSama(sort , "comment"))
								order_by="comment";
							else if(uu.isSama(sort , "expensive"))
								order_by="price";
							else if(uu.isSama(sort , "cheap"))
							{
								order_by="price";
								direction="asc";
							}
							Log.d("offset" , "offset = " + offset);
							// Every sort other than "new" pages by offset.
							ak.addParam("offset", ""+offset);//offset dihitung dari jumlah produk yang didapat
						}
						ak.addParam("sort", order_by);
						ak.addParam("direction", direction);
						Log.d("sort" , "sort = " + order_by);
						Log.d("direction" , "direction = " + direction);
					}

					JSONObject json=ak.getRespon(url,"GET");

					//ambil isi produk

					product=json.optJSONArray("product");
					count=1;// set count dengan 1
					// If the response has no product array, the exception is caught by the outer
					// catch and hasil stays 0, which onPostExecute handles as an empty page.
					hasil =product.length();
					for(int i=0;i<hasil;i++)
					{
						// A malformed item is skipped, but hasil still counts it.
						try
						{
							item=product.getJSONObject(i);

							user=item.getJSONObject("user");
							image=item.optJSONArray("image");//yang ditampilkan cuma image petama saja
							img_prod="";
							if(image!=null && image.length()>0)
								img_prod=image.getJSONObject(0).getString("product_image");
							verified=user.optInt("verified",0);
							promoted=item.optInt("promoted",0);
							String id_product=item.getString("id_product");
							String title=item.getString("prod_title");
							double price=Double.parseDouble(item.getString("prod_price"));
							curr=item.getString("prod_curr");
							// A missing currency can arrive as the literal text "null", which is
							// replaced by the default.
							if(curr==null || curr.equalsIgnoreCase("null"))
								curr="IDR";//mata uang default
							ProductItem produk = new ProductItem(c,user.getString("id_user"),
									id_product,title,
									(curr.trim().toUpperCase())+" "+uu.getCustomNominal(price)
									,img_prod,user.getString("name"),user.getString("avatar"),verified,
									item.optInt("comment_status"),item.optInt("shoop_status",0),
									item.optInt("comment_count",0),item.optInt("shoop_count",0),promoted
							);

							row.add(produk);
							// Products are grouped into rows of tiap_item, and the row in progress
							// is flushed at the last index; e.g. 5 products become
							// [p1,p2],[p3,p4],[p5].
							if(count%tiap_item==0 || i==product.length()-1)
							{
								rows.add(row);
								row=new ArrayList<ProductItem>();
							}

							if(i==product.length()-1)
							{
								waktu=item.getString("prod_time");//ambil waktu untuk prod terakhir
								Log.d("waktu" , "waktu = " + waktu);
							}
							count++;
						}
						catch(Exception ex)
						{
							ex.printStackTrace();

						}
					}


				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				synchronized(ListProduk.this)
				{
					// The cancellation check runs under the same lock as stopAsync, so once
					// stopAsync has returned, this task can no longer publish its results.
					if(tugas.isCancelled())
						return;
					this.rows=rows;
					this.hasil=hasil;
					this.waktu=waktu;
				}
			}

			@Override public void onCancelled()
			{
				// A cancelled task never reaches onPostExecute, so both progress indicators are
				// cleared here.
				pull_list.onRefreshComplete();
				pb.setVisibility(View.GONE);
			}

			@Override public boolean dismissProgressDialog()
			{
				return true;
			}
		};
		getProduct();
	}

	public boolean isProdukKosong()
	{
		// An empty state is reported both before any load and after an empty fresh search.
		return adapter == null || adapter.getCount() == 0;
	}

	private void getProduct()
	{
		if(ci.isOnLine())
		{
			// A new AsyncProcess is made on every call, since an AsyncTask can be executed only
			// once; ap always refers to the latest one.
			ap=new AsyncProcess(c,"",true);
			ap.showProgressDialog(false);
			ap.setOnAksesData(akses);
			ap.jalankan();
		}
		else
		{
			// Offline, no request is made, but the full-screen progress still has to be hidden.
			pb.setVisibility(View.GONE);//pb berfungsi sebagai fullscreen progress
		}
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling here keeps a finished background load from publishing into a destroyed
		// activity.
		stopAsync();
	}

	/**
	 * The method is synchronized on the activity, the same monitor as the two blocks in
	 * onDoInBackground.
	 */
	private synchronized void stopAsync()
	{
		// Only a task that is still running is cancelled; a finished task is left alone.
		if(ap!=null && ap.getStatus() == AsyncTask.Status.RUNNING)
			ap.cancel(true);//juga menginterupsi thread task yang sedang berjalan
	}

	@Override public void onClick(View v)
	{
		//for left button
		if(v == left)
		{
			if(sliding.isExpanded())
			{
				sliding.collapsePane();
			}
			else
			{
				aa.finishThis();
			}
		}

		//untuk right button
		else if(v == right)
		{
			if(right_menu != null)
				right_menu.toggle();
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event)
	{
		// Back closes the filter menu first, then the details panel, then the screen; it always
		// returns true, so the system never handles this key itself.
		if(keycode == KeyEvent.KEYCODE_BACK)
		{
			if(right_menu != null && right_menu.isMenuShowing())
			{
				right_menu.toggle();
			}
			else
			{
				if(sliding.isExpanded())
				{
					sliding.collapsePane();
				}
				else
				{
					aa.finishThis();
				}
			}
			return true;
		}
		return super.onKeyDown(keycode , event);

	}


	// listener untuk scrolling list produk
	int firstItemViewed=0,currentItemViewed=0,scrollState=0,totalItem;
	@Override public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount)
	{
		firstItemViewed=firstVisibleItem;
		currentItemViewed=visibleItemCount;
		totalItem=totalItemCount;
	}
	@Override public void onScrollStateChanged(AbsListView view,int scrollState)
	{
		this.scrollState=scrollState;
		isScrollCompleted();
	}
	private void isScrollCompleted()
	{
		// For example, first 20 plus 12 visible equals a total of 32 once the list end (footer
		// included) is on screen and scrolling is idle; a new page is then loaded only if the
		// footer shows more may exist and no task is running.
		if((currentItemViewed+firstItemViewed)==totalItem && scrollState==SCROLL_STATE_IDLE)//ketika ujung scrolling dan sudah idle, load more if possible
			if(loading.isShown() && ap != null && ap.getStatus() != AsyncTask.Status.RUNNING)
			{
				Log.d("buka more" , "buka more");
				// Setting baru to false makes onPostExecute append the new rows instead of
				// replacing the list.
				baru=false;
				getProduct();
			}
	}
}
