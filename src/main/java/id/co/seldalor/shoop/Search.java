/*
 * Product search screen: the user enters a keyword and can pick a root category and then a child
 * category from two spinners. Tapping the search button starts a SearchProduct task that fetches
 * one page of results into the ListView. Scrolling to the bottom of the list and stopping fetches
 * the next page while load_more is set. The fields teks, cat, posisi_root, offset, baru and
 * load_more are shared by the click handler, the scroll handler and the background task, so a new
 * search resets them before its task starts. Tapping a result stores its title, price and tag in
 * Constants, and then GetImage loads its picture and description before opening SellProduct.
 */
package id.co.seldalor.shoop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import id.co.seldalor.shoop.kelas.Clean;
import id.co.seldalor.shoop.kelas.Constants;
import id.co.seldalor.shoop.kelas.CustomProgressDialog;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.JSONParser;
import id.co.seldalor.shoop.kelas.KategoriTelunjuk;
import id.co.seldalor.shoop.kelas.LoadImageFromUrl;
import id.co.seldalor.shoop.kelas.PermitStrictMode;
import id.co.seldalor.shoop.kelas.PesanError;
import id.co.seldalor.shoop.kelas.RoundedImageView;
import id.co.seldalor.shoop.kelas.Teks;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search extends ParentActivity implements AbsListView.OnScrollListener, View.OnClickListener {

	View back;
	EditText keyword;
	ImageApik imageApik;
	Button cari;
	Spinner kategori, kategori_child;
	KategoriTelunjuk kt;
	ArrayList<String> id_kategori;
	ArrayList<String> id_kategori_child;
	/**
	 * limit is the page size sent to the server and also the step by which offset advances after
	 * each non-empty page. A page that returns exactly limit rows is taken to mean that more may
	 * follow.
	 */
	int limit=15, offset=0;
	/**
	 * load_more lets the scroll handler fetch another page. baru marks that the next result set
	 * builds a new adapter and shows the blocking dialog instead of appending.
	 */
	boolean load_more=false, baru=true;
    /**
     * teks and cat hold the query as captured at click time, so later pages reuse them even if the
     * inputs are edited in between.
     */
    String teks="", cat="";
    /**
     * posisi_root is the root spinner index captured at click time; 0 means no category filter is
     * sent.
     */
    int posisi_root=0;
    Clean cl = new Clean();
    RoundedImageView avatar;
    
    SearchProduct cari_produk; 
    private ListView mainlist;
    ListMenuAdapter adapter_list;
    
    PesanError errorMessenger;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		errorMessenger = new PesanError(this);

		new PermitStrictMode().setPermit();
		imageApik = new ImageApik(c);
				
		kt = new KategoriTelunjuk(this);
		keyword = (EditText) findViewById(R.id.keyword);
		cari = (Button) findViewById(R.id.cari);
		kategori = (Spinner) findViewById(R.id.kategori);
		kategori_child = (Spinner) findViewById(R.id.kategori_child);
		
		mainlist = (ListView) findViewById(R.id.product_custom_list);        
		mainlist.setCacheColorHint(0);
        mainlist.setOnScrollListener(Search.this);
        mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				anima.ring_next(c);
				// The trailing null row that marks more results yields null here, so tapping it
				// does nothing.
				MenuItem i=(MenuItem) adapter_list.getItem(position);
				if (i!=null) {
					Constants.title_produk_search = i.judul;
					Constants.price_produk_search = i.harga;
					Constants.tag_produk_search = i.tag;
					// The picture URL goes in first, and the product link is passed second.
					// GetImage hands that link both to the download call and to the detail
					// request.
					GetImage gi = new GetImage(i.gambar, i.link);
					// Both branches run the task. The executor form lets it run alongside a search
					// task instead of queueing behind it.
					if (Constants.is_under_HC())
						gi.execute();
					else	 	 
						gi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								
				}
			}
		});
        
        // id_kategori stays parallel to the spinner adapter, so a selected position maps straight
        // to its category id string.
        id_kategori = kt.getIdkategori(0);
		kategori.setAdapter(kt.getAdapter(0));
		
		kategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
				// parseInt expects every id to be numeric. Id 0 hides the child spinner, and any
				// other id loads that category's children.
				int i = Integer.parseInt(id_kategori.get(pos));
				if (i!=0) {
					setAdapterChild(i);
				} else {
					kategori_child.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
			
		});
				
		back = left;
		back.setOnClickListener(this);
		cari.setOnClickListener(this);
		
		bahasa();		
	}

	/**
	 * Child ids and the child adapter are reloaded together so that positions in id_kategori_child
	 * keep matching kategori_child.
	 */
	private void setAdapterChild(int id_p) {		
		id_kategori_child = kt.getIdkategori(id_p);
		kategori_child.setAdapter(kt.getAdapter(id_p));
		kategori_child.setVisibility(View.VISIBLE);
	}
	
	/**
	 * from_search is set before SellProduct starts, and the image path travels as the "pathimage"
	 * extra.
	 */
	protected void toDetails(final String path) {
		Constants.from_search = true;
		final Intent in = new Intent(c, SellProduct.class);
		in.putExtra("pathimage", path);
		aa.startForwardAndFinish(in);
	}
	
	protected void back() {
		aa.startBackwardAndFinish(new Intent(this, Home.class));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A running search is cancelled on Back, so AsyncTask skips its onPostExecute and no list
		// update happens after leaving.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (cari_produk!=null && cari_produk.getStatus()==AsyncTask.Status.RUNNING) {
				cari_produk.cancel(true);
			}
			back();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * These keep the last onScroll values so that onScrollStateChanged can test whether the end of
	 * the list is visible.
	 */
	int firstItemViewed=0, currentItemViewed=0, scrollState=0, totalItem=0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemViewed=firstVisibleItem;
		currentItemViewed = visibleItemCount;
		totalItem=totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		isScrollCompleted();
	}
	
	
	private void isScrollCompleted() {	   
	   // For example, 15 rows plus the null marker give totalItem 16. With the first visible row
	   // at 9 and 7 rows visible, 9+7=16, so the next page loads once scrolling goes idle.
	   if(currentItemViewed + firstItemViewed == totalItem){		   
		   if(this.scrollState == SCROLL_STATE_IDLE){
			   if(load_more) {
			   	   // Skipping while a task runs avoids a second request for the same offset,
			   	   // because offset only advances in setData.
			   	   if (cari_produk.getStatus()!=AsyncTask.Status.RUNNING) {
			   		   cari_produk = new SearchProduct();
			   			if (Constants.is_under_HC())
			   				cari_produk.execute();
			   			else	 	 
			   				cari_produk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
			   }
		   }		   		   
	   }
	}

		
	protected void bahasa(){
		((TextView)findViewById(R.id.textView1)).setText("Search Products");
		kategori.setPrompt("Select category");
		kategori_child.setPrompt("Select sub category");
	}
	
	
	@Override
	public void onClick(final View v) { if (v==back) { back(); } else if (v==cari) {
			final InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		    
			teks = keyword.getText().toString();		  
			posisi_root = kategori.getSelectedItemPosition();
			// cat is refreshed only when a root category is chosen, and doInBackground sends it
			// under the same condition.
			if (posisi_root!=0) {
				int posisi_child=kategori_child.getSelectedItemPosition();
				cat = id_kategori_child.get(posisi_child);			
			} 							
			// An empty keyword starts nothing and leaves the current list as it is.
			if (!Teks.is_kosong(teks)) {
				// All paging and scroll state goes back to a first-page search.
				offset=0;
				baru=true;
				load_more=true;
				firstItemViewed=0;
				currentItemViewed=0;
				totalItem=0;
				
				// An unfinished previous search is cancelled so that its page is not added to the
				// new results.
				if (cari_produk!=null && cari_produk.getStatus()!=AsyncTask.Status.FINISHED) {
					cari_produk.cancel(true);
				}
				cari_produk = new SearchProduct();
	 			if (Constants.is_under_HC())
					cari_produk.execute();
				else	 	 
					cari_produk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				
			}
		}
	}
		
	/**
	 * Downloads the tapped product's picture and requests its description in the background, then
	 * opens the detail screen. Cancelling the dialog cancels the task, so onPostExecute and the
	 * navigation are skipped.
	 */
	class GetImage extends AsyncTask<String, String, String> {
		CustomProgressDialog pDialog;
		String name="", url="", path_lokal="";
		public GetImage(String url, String name) {
			this.name = name;
			this.url = url;
		
		}
	    @Override	
	    protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new CustomProgressDialog(c);
	        pDialog.setMessage("Please wait..");
	        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					GetImage.this.cancel(true);								
				}		        	
	        });	  
		    pDialog.show();
		   
	    }
			
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected String doInBackground(String... args) {
			final LoadImageFromUrl im = new LoadImageFromUrl(c);
			// path_lokal is what toDetails later receives as the image path.
			path_lokal = im.download(url, name, false);	
			
			List <NameValuePair> dt = new ArrayList<NameValuePair>();
			dt.add(new BasicNameValuePair("link", name));
			JSONParser jParser = new JSONParser();
			
			// The description goes into Constants for the next screen. Any failure here, including
			// a null response, is only logged, which leaves desc_produk_search holding its earlier
			// value.
			final JSONObject json = jParser.makeHttpRequest("https://api.market.example/app/api/v2/product/get_product_detail_search", "GET", dt);
			
			try {		
				Constants.desc_produk_search = json.getJSONObject("produk").optString("deskripsi");
			} catch (Exception e){
				e.printStackTrace();
			}	  
			return null;
		}
		
		@Override
		protected void onPostExecute(String file_url) {
			// This runs on the UI thread after the download, so dismissing the dialog and
			// navigating are allowed here.
			pDialog.dismiss();
			Log.i("path lokal", path_lokal);
			toDetails(path_lokal);						
	    }
	}
	
	/**
	 * Wraps the very list that SearchProduct built, where a null entry stands for the load-more
	 * row.
	 */
	private class ListMenuAdapter extends BaseAdapter {
		
		private ArrayList<MenuItem> item;
		
		protected ListMenuAdapter(ArrayList<MenuItem> item) {
			this.item = item;
		}
		
		@Override
		public int getCount() { return item.size(); }

		@Override
		public Object getItem(int pos) { return item.get(pos); }

		@Override
		public long getItemId(int position) { return position; }
		
		/**
		 * The trailing null marker is dropped before the next page is appended; that page may end
		 * with its own marker.
		 */
		public void addItem(ArrayList<MenuItem> i) {
			item.remove(item.size()-1);
			item.addAll(i);
			notifyDataSetChanged();
		}
		
		/**
		 * Used when a follow-up page comes back empty, so the now useless marker row disappears.
		 */
		public void removeLastItem() {
			item.remove(item.size()-1);
			notifyDataSetChanged();
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {		
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			ViewGroup container;
		
			MenuItem menu = item.get(position);

			if (menu!=null) {

				/* 
				 * A menu item has judul, harga, picture  
				 **/
				container = (ViewGroup) inflater.inflate(R.layout.custom_content_product, null);

				TextView title = (TextView)container.findViewById(R.id.content_product_title);
				TextView price = (TextView)container.findViewById(R.id.content_product_price);
				RoundedImageView im = (RoundedImageView)container.findViewById(R.id.image_product);
							
				title.setText(menu.judul);
				price.setText("IDR "+menu.harga);
				imageApik.displayImage(menu.gambar, im);
							
			} else {
							
				/* this layout is used for the trailing null row that marks more results to load
				 * */
				container = (ViewGroup) inflater.inflate(R.layout.browse_load_more, null);
			}
		
			return container;
		}
	}

	
	/**
	 * Fetches one page using the shared query and paging fields, then fills or extends the list in
	 * setData on the UI thread.
	 */
	class SearchProduct extends AsyncTask<String, String, String> {
		CustomProgressDialog pDialog;
		private ArrayList<MenuItem> product_item = new ArrayList<MenuItem>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first page shows a blocking dialog; later pages rely on the load-more row
			// already on screen.
			if (baru) {
				pDialog = new CustomProgressDialog(c);
				pDialog.setMessage("Searching product, please wait..");
				pDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						SearchProduct.this.cancel(true);								
					}		        	
		        });	  
			    pDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... args) {
			List <NameValuePair> dt = new ArrayList<NameValuePair>();
			dt.add(new BasicNameValuePair("keyword", teks));
			// The category filter is sent only when a root category was selected at click time.
			if (posisi_root!=0) {
				dt.add(new BasicNameValuePair("cat", cat));
			}
            Log.e("cat", cat);
			dt.add(new BasicNameValuePair("limit", limit+""));
			dt.add(new BasicNameValuePair("offset", offset+""));
			
			JSONParser jParser = new JSONParser();			
			final JSONObject json = jParser.makeHttpRequest("https://api.market.example/app/api/v2/product/get_product_search", "GET", dt);
			
	        try {
	        	if (json!=null) {
	        		JSONArray p = json.optJSONArray("produk");
	        		if (p!=null) {
	        			if (p.length()>0) {
	        				try {
	        					for(int i=0;i<p.length();i++){
	        						final JSONObject c = p.getJSONObject(i); 		
	        						final String judul = c.getString("judul");
	        						String harga = c.getString("harga");
	        						try {
	        							// If the price cannot be cleaned, the raw server string is
	        							// kept.
	        							harga = cl.getCleanPrice(harga);
	        						} catch (Exception e) {
									}
	        						final String link = c.getString("link");
	        						final String tanggal = c.optString("tgl", "");
	        						final String gambar = c.getString("gambar");
	        						final String tag = c.getString("tag");
	        						
	        						product_item.add(new MenuItem(judul, harga, gambar, link, tanggal, tag));
	        					}
	        					// With limit 15, a page of 15 rows sets load_more and appends a
	        					// null marker. A page of 12 rows clears load_more, so paging
	        					// stops.
	        					if (p.length()==limit) {		        					
	        						load_more=true;
	        						product_item.add(null);
	        					} else {
	        						load_more=false;
	        					}
	        				} catch (OutOfMemoryError er) {
	        					er.printStackTrace();
	        					load_more=false;
	        				}
	        			} else { load_more=false; }	        			
	        		} else { load_more=false; }
	        	} else { load_more=false; }
	        } catch (JSONException e) {
	        	load_more=false;
	        	e.printStackTrace();
	        	errorMessenger.showMessageErrorServer();
	        } catch (NullPointerException e) {
	        	e.printStackTrace();
	        	load_more=false;
	        	errorMessenger.showMessageErrorKoneksi();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {		
			setData();			        
		}
		
		/**
		 * offset grows by limit only when rows arrived, so an empty or failed page leaves it where
		 * it was.
		 */
		private void setData() {
			if (product_item.size()>0) {
				offset+=limit;
				if (baru) {
					adapter_list = new ListMenuAdapter(product_item);
					mainlist.setAdapter(adapter_list);
					baru=false;
				} else {				    				
				    adapter_list.addItem(product_item);
				}
			} else {
				// An empty first page gets a message. An empty later page just removes the
				// load-more marker.
				if (baru) { 
					String msg = "No result for keyword " +'"'+ teks +'"';
					st.show(msg);
				} else {
					adapter_list.removeLastItem(); 
				}
			}	
			// pDialog is null on later pages because onPreExecute only creates it when baru is
			// set.
			if (pDialog!=null && pDialog.isShowing())	
				pDialog.dismiss();
		}
	}
		
	/**
	 * One search result row. tanggal is stored but never read in this file.
	 */
	private class MenuItem {	
		private String link,judul,gambar,harga,tanggal,tag;
		
		protected MenuItem(String judul, String harga, String gambar, String link, String tanggal, String tag) {
			super();
			this.link = link;
			this.judul = judul;
			this.gambar = gambar;
			this.harga = harga;
			this.tanggal = tanggal;
			this.tag = tag;
		}
	}
	
}
