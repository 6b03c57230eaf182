/*
 * Lets the user browse a store's eBay category tree one level at a time and returns the chosen
 * leaf category to the calling activity. The level and parentID fields hold the current position
 * in the tree. A click updates them and then starts LoadKategoriEbay, which reads them in the
 * background. The task fills the list from the local category cache, or, when the cache has no
 * rows for that position, fetches from the server and caches the results. onPostExecute then swaps
 * in a new ListMenuAdapter of MenuItem rows, and the refresh button empties the cache so the next
 * load goes to the server.
 */
package id.co.seldalor.shoop;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import id.co.seldalor.shoop.kelas.Constants;
import id.co.seldalor.shoop.kelas.CustomProgressDialog;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.JSONParser;
import id.co.seldalor.shoop.kelas.PesanError;
import id.co.seldalor.shoop.kelas.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kategori_Ebay extends ParentActivity implements View.OnClickListener{

	protected ListMenuAdapter lm;
	protected ListView mainlist;
	protected PesanError pe;
	protected Activity a;
	/**
	 * id_store and parentID come from the starting intent; parentID is replaced each time the user
	 * moves through the tree.
	 */
	protected String id_store, parentID;
	/**
	 * Current depth, 1 when the intent carries none; the loader sends no parentID at level 1 and
	 * omits level when it is -1.
	 */
	protected int level;
	protected static final String TAG_ID = "CategoryID";
	protected static final String TAG_NAME = "CategoryName";
	protected static final String TAG_PARENT_ID = "CategoryParentID";
	protected static final String TAG_LEVEL = "CategoryLevel";
	/**
	 * These keys name both intent extras and fields of the server's category objects.
	 */
	protected static final String TAG_IDSTORE = "ebay_id_store";
	protected static final String TAG_ISLEAF = "LeafCategory";
	protected static final String TAG_AUTOPAY = "AutoPayEnabled";
	protected static final String TAG_BESTOFFER = "BestOfferEnabled";
	/**
	 * Each field of a category in the response is an object whose value sits under this key.
	 */
	protected static final String TAG_TEXT = "#text";
	protected CustomProgressDialog pDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_list_kategori_ebay);
		pe = new PesanError(this);
		
		right.setOnClickListener(this);
		left.setOnClickListener(this);
		setJudul("Ebay Category");
		setRightButtonRefresh();
		
		id_store = getIntent().getStringExtra(TAG_IDSTORE);
		parentID = getIntent().getStringExtra(TAG_PARENT_ID);
		level = getIntent().getIntExtra(TAG_LEVEL, 1);
		a = this;

		mainlist = (ListView) findViewById(R.id.kategori_custom_list);
	    mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	    	@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
	    		anima.ring_next(a);
	    		String parent_id;
				MenuItem item = (MenuItem) lm.getItem(position);
				
		    	// Leaf flags are strings; only "false" in any case counts as having children, so
		    	// any other value is handled as a leaf and returned.
		    	if (item.leaf.equalsIgnoreCase("false")){
		    		int nextLevel = Integer.parseInt(item.level);
					// Rows after the first drill down one level: clicking a row with level "2" and
					// id "X" reloads level 3 under X. On a sub level, row 0 keeps its own level
					// and switches to its parent_id instead.
					if (position != 0){
						parent_id = item.id;
						nextLevel++;
					} else {
						// on a sub level the first entry leads back up
						if (level==1) {
							parent_id = item.id;
							nextLevel++;
						}else
							parent_id = item.parent_id;
					}
					// Both fields must be set before the task starts, since doInBackground reads
					// them rather than taking parameters.
					level = nextLevel;
					parentID = parent_id;
					
					// When is_under_HC is true the task runs with plain execute; otherwise it goes
					// on the shared thread pool so it does not queue behind other serial
					// AsyncTasks.
					if (Constants.is_under_HC())
						new LoadKategoriEbay().execute();
					else 
						new LoadKategoriEbay().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		    	}else{
		    		// The parent ID returned is that of the list being shown, not item.parent_id,
		    		// and the level is sent as a string.
		    		Intent data = new Intent();
					data.putExtra(TAG_AUTOPAY, item.autopay);
					data.putExtra(TAG_BESTOFFER, item.bestoffer);
					data.putExtra(TAG_PARENT_ID, parentID);
					data.putExtra(TAG_NAME, item.title);
					data.putExtra(TAG_ID, item.id);
					data.putExtra(TAG_LEVEL, ""+level);
					data.putExtra(TAG_IDSTORE, id_store);
					setResult(RESULT_OK, data);
	    			aa.finishThis();	   
		    	}
				

			}
		});
		mainlist.setCacheColorHint(0);

		if (Constants.is_under_HC())
			new LoadKategoriEbay().execute();
		else 
			new LoadKategoriEbay().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	
	
	}

	// categories that are never listed
	protected boolean kategori_ok(String id){
		// The IDs are dropped before caching, so lists read back from the cache lack them too.
		if (id.equalsIgnoreCase("10542")) return false;
		if (id.equalsIgnoreCase("10159")) return false;
		if (id.equalsIgnoreCase("1305")) return false;
		if (id.equalsIgnoreCase("50340")) return false;
		if (id.equalsIgnoreCase("165993")) return false;
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == left){
			aa.finishThis();	
		}else if (v == right){
			// Emptying the cache makes the reload below find no rows and fetch every level again
			// from the server.
			DatabaseHandler db = DatabaseHandler.getInstance(c);
			db.emptyKategori_ebay();
			db.close();
			if (Constants.is_under_HC())
				new LoadKategoriEbay().execute();
			else 
				new LoadKategoriEbay().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
		}
		
	}

	/**
	 * Each run builds a fresh item list, so a load replaces what is shown and never appends to it.
	 */
	class LoadKategoriEbay extends AsyncTask<String, Integer, String> {
		
		ArrayList<MenuItem> kategori_item;
		
		public LoadKategoriEbay(){
			kategori_item = new ArrayList<MenuItem>();
		}
	
		@Override
        protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new CustomProgressDialog(Kategori_Ebay.this);
	        pDialog.setMessage("Loading ebay category. Please wait...");

	        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface dialog) {
						// cancel(true) may interrupt the background work, and onCancelled then
						// runs in place of onPostExecute.
						cancel(true);
						
					}});
			pDialog.show();
	    }

	    @Override
	    protected void onProgressUpdate(Integer... progress) {
	        super.onProgressUpdate(progress);

	    }

	    @Override
	    protected void onCancelled() {
	    	Toast.makeText(a, "Cancelled by user", Toast.LENGTH_LONG).show();
	    }

		@Override
		protected String doInBackground(String... urls) {
			
				publishProgress(0);
				
				DatabaseHandler db;
				Cursor cur;
				
				JSONParser jParser;
				JSONObject json;
				JSONArray cate;
	
				db = DatabaseHandler.getInstance(c);
				// The lookup uses the same level and parentID pair that addKategori_ebay stores
				// below, so a visited position is served from the cache.
				cur = db.getKategori_ebay(level, parentID);
				if (cur.getCount()>0) {
					while(cur.moveToNext()){
						// Cursor columns map to constructor arguments as 2 title, 6 leaf, 0 id, 1
						// parent id, 4 autopay, 5 best offer, 3 level.
						kategori_item.add(new MenuItem(cur.getString(2), cur.getString(6), cur.getString(0), cur.getString(1), cur.getString(4), cur.getString(5), cur.getString(3)));
					}
				} else {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("phone", User.phone));
					params.add(new BasicNameValuePair("id_store", id_store));
					// At level 1 only the level is sent, giving the top of the tree; deeper levels
					// add the parent whose children are wanted.
					if (level != -1)
						params.add(new BasicNameValuePair("level", ""+level)); 
					if (level != 1)
						params.add(new BasicNameValuePair("parentID", parentID));
		
		
					jParser = new JSONParser();
					json = jParser.makeHttpRequest("https://api.store.example/api/v2/store/get_categories","GET", params);
		
					publishProgress(10);
		
					try {
		
						cate = json.optJSONArray("categories");
		
						if (cate != null){
							for (int i = 0; i < cate.length(); i++){
								// Flags missing from a category default to "false", which makes a
								// category without a leaf field one that can be opened.
								String is_leaf = "false", auto_pay = "false", best_offer = "false";
								JSONObject kategori = cate.getJSONObject(i);
								
								String id = kategori.getJSONObject(TAG_ID).getString(TAG_TEXT);
								if (kategori_ok(id)){
									if(kategori.has(TAG_ISLEAF))
										is_leaf = kategori.getJSONObject(TAG_ISLEAF).getString(TAG_TEXT);
									if(kategori.has(TAG_AUTOPAY))
										auto_pay = kategori.getJSONObject(TAG_AUTOPAY).getString(TAG_TEXT);
									if(kategori.has(TAG_BESTOFFER))
										best_offer = kategori.getJSONObject(TAG_BESTOFFER).getString(TAG_TEXT);
									String name = kategori.getJSONObject(TAG_NAME).getString(TAG_TEXT);
									// The relabelled name is also the one written to the cache, so
									// later cached loads show the same up entry.
									if (i==0 && level != 1) name = "Go up one level";
									String parent_id = kategori.getJSONObject(TAG_PARENT_ID).getString(TAG_TEXT);
									String level_item = kategori.getJSONObject(TAG_LEVEL).getString(TAG_TEXT);
									kategori_item.add(new MenuItem(name, is_leaf, id, parent_id, auto_pay, best_offer, level_item));
									// Each row is stored with its own level and parent and also
									// with the requested level and parentID that serve as its
									// lookup key.
									db.addKategori_ebay(id, name, parent_id, Integer.parseInt(level_item), auto_pay, best_offer, is_leaf, level, parentID);
								}
		
							}
						}
		
					}catch (JSONException e) {
						e.printStackTrace();
						pe.showMessageErrorServer();
					} catch (NullPointerException e) {
						pe.showMessageErrorKoneksi();
					}
				}
				cur.close();
				db.close();
			    return null;
		}

		@Override
	    protected void onPostExecute(String result) {
			pDialog.dismiss();
			// An empty result keeps the previous adapter, so the old list stays visible after a
			// failed or empty load.
			if (kategori_item.size()>0){
				lm = new ListMenuAdapter(kategori_item);
				mainlist.setAdapter(lm);
			}
		}
	}
	
	protected class ListMenuAdapter extends BaseAdapter {
        protected ArrayList<MenuItem> item;

        protected ListMenuAdapter(ArrayList<MenuItem> menu){
			item=menu;
        }

        @Override
		public int getCount() {
			return item.size();
        }

        @Override
		public Object getItem(int pos) {
			return item.get(pos);
        }

        @Override
		public long getItemId(int position) {
        	return position;
        }

        /**
         * Reuses the recycled row view when it is a ViewGroup and inflates a new row otherwise.
         */
        public ViewGroup getViewGroup(int position, View view, ViewGroup group){
            ViewGroup l = null;
            if(view instanceof ViewGroup) {
                l = (ViewGroup)view;
            }else {
                Context context = group.getContext();
                l = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.custom_content_kategory_ebay, null);
            }
            return l;
        }

        @Override
		public View getView(int position, View view, ViewGroup group) {
            ViewGroup l = getViewGroup(position, view, group);

			MenuItem item = this.item.get(position);
            TextView kategori_title = (TextView)l.findViewById(R.id.content_kategory_title);
            kategori_title.setText(item.title);
            
            TextView panah = (TextView)l.findViewById(R.id.content_kategory_panah);
            // The arrow shows only for categories that can be opened further.
            panah.setVisibility(item.visibility);

            return l;
         }
	}
	
	protected class MenuItem{
		protected String title;
		protected String autopay;
		protected String bestoffer;
		protected String level;
		protected String id;
		protected String leaf;
		protected String parent_id;
		protected int visibility = View.INVISIBLE;

        protected MenuItem(String title, String leaf, String id, String parent_id, String autopay, String bestoffer, String level){
			this.title = title;
			this.autopay = autopay;
			this.bestoffer = bestoffer;
			this.level = level;
			this.id = id;
			this.leaf = leaf;
			this.parent_id = parent_id;
			// Visibility is fixed at construction from the leaf flag, so VISIBLE marks exactly the
			// rows the click handler drills into.
			if (leaf.equalsIgnoreCase("false")) visibility = View.VISIBLE;
		}
	}
}
