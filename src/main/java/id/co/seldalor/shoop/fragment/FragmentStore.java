/*
 * Shows the user's connected stores as tappable rows and keeps them in the local database. reload
 * runs LoadAllStoreLocal, which reads the stores table and publishes one row at a time. When the
 * table is empty and the device is online, loadStoreServer clears the local store tables,
 * LoadAllStoreFromServer fetches the list by the user's phone and writes it to the database, and a
 * successful write calls reload again. A RESULT_OK from the setup screen (request 13) or the edit
 * screen (request 14) also reloads, and onDestroy cancels both tasks.
 */
package id.co.seldalor.shoop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import id.co.seldalor.shoop.Edit_Store_Activity;
import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.Setup_Store;
import id.co.seldalor.shoop.kelas.Constants;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.FacebookAct;
import id.co.seldalor.shoop.kelas.JSONParser;
import id.co.seldalor.shoop.kelas.LogoPlatform;
import id.co.seldalor.shoop.kelas.PesanError;
import id.co.seldalor.shoop.kelas.RunAnimations;
import id.co.seldalor.shoop.kelas.SimpanKategori;
import id.co.seldalor.shoop.kelas.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentStore extends FragmentParent implements View.OnClickListener {
    // An object of JSON Parser
    JSONParser jParser = new JSONParser();
    // Element JSON
    private static final String TAG_PID      = "id_store";
    private static final String TAG_NAME     = "store_name";
    // Layout untuk semua store
    LinearLayout layout_store;
    // loading
    ProgressBar loading;
    // Tombol add
    TextView add;
    RunAnimations anima;
    LayoutInflater inflater;
    LoadAllStoreFromServer list_store;
    LoadAllStoreLocal localLoadTask;
    LogoPlatform logoPlatform;
    PesanError pe;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.custom_list_stores,container,false);
        this.inflater = inflater;
        pe = new PesanError(c);
        logoPlatform = new LogoPlatform();
        anima = new RunAnimations(c);
        layout_store = (LinearLayout)root.findViewById(R.id.layout_store);
        loading = (ProgressBar)root.findViewById(R.id.progressBar1);
        add = (TextView)root.findViewById(R.id.Baddstore);
        add.setOnClickListener(this);
        reload();
        return root;
    }
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Request 13 comes from addstore and 14 from tapping a row; only a RESULT_OK from either
        // one reloads.
        if(resultCode==Activity.RESULT_OK && (requestCode==13 || requestCode==14)){
        	reload();
        }
	}
    public void reload(){
    	// A new task is created on each call because an AsyncTask can run only once; any previous
    	// task is not cancelled here.
    	localLoadTask = new LoadAllStoreLocal();
		localLoadTask.executeOnExecutor(LoadAllStoreLocal.THREAD_POOL_EXECUTOR);
    }
    protected void addstore(){
    	// Connecting a store needs the server, so offline the setup screen is not opened.
    	if(ci.isOnLine()){
        	Intent intent = new Intent(c,Setup_Store.class);
        	aa.startForwardForResult(intent, 13);
        }else{
        	st.show("Connect new store needs internet connection");
        }
    }
    private void tampil(){
    	loading.setVisibility(View.VISIBLE);
    }
    private void tutup(){
    	loading.setVisibility(View.GONE);
    }
    /**
     * One store row. The local load rewrites its status in place, setting it to 0 when offline.
     */
    private class ItemStore{
    	private String title, id_store;
    	private int status,id_platform;
    	protected ItemStore(String id_store, String title, int status, int id_platform){
    		this.title=title;
    		this.id_store=id_store;
    		this.id_platform=id_platform;
    		this.status=status;
    	}
    }
    private void tampilkanStore(final String id_store, int platform, String nama, final int status, boolean hapus){
    	// One row per store: its logo, name and platform. A tap opens it in Edit_Store_Activity
    	// (request 14), whose RESULT_OK after an edit or delete reloads the list.
    	TextView row = new TextView(c);
    	row.setText(nama + " (" + logoPlatform.getPlatform(platform + "") + ")");
    	row.setCompoundDrawablesWithIntrinsicBounds(logoPlatform.getLogo(platform), 0, 0, 0);
    	row.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Intent intent = new Intent(c, Edit_Store_Activity.class);
    			intent.putExtra("id_store", id_store);
    			intent.putExtra("status", status);
    			aa.startForwardForResult(intent, 14);
    		}
    	});
    	layout_store.addView(row);
    }
    /**
     * For each of the platform ids 7, 16, 17 and 19, appends a default store with status 1 when no
     * item has that platform, using the platform id as a string for its id. For example, a list
     * holding only platform 16 gets entries for 7, 17 and 19. A null list is returned unchanged.
     */
    private ArrayList<ItemStore> cekDefault(ArrayList<ItemStore> store_items){
    	int[] id_platforms = {7,16,17,19}; 
    	for(int x=0;x<id_platforms.length;x++){
    		int id_platform = id_platforms[x];
    		boolean ada=false;
        	if(store_items!=null){
        		for(int i=0;i<store_items.size();i++){
        			ItemStore s = store_items.get(i);
        			if(s.id_platform==id_platform){
        				ada=true;
        				break;
        			}
        		}
        		if(!ada){
        			String nama="Kaskus Shoop!",id_store="7";
        			if(id_platform==16){
        				nama="Wordpress Shoop!";
        				id_store="16";
        			}else if(id_platform==17){
        				nama="Tokobagus Shoop!";
        				id_store="17";
        			}else if(id_platform==18){
        				nama="Bukalapak Shoop!";
        				id_store="18";
        			}else if(id_platform==19){
        				nama="Indowebster Shoop!";
        				id_store="19";
        			}
        			store_items.add(new ItemStore(id_store,nama,1,id_platform));
        		}
        	}
    	}
    	return store_items;
    }
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	// Cancels whichever task has not finished, so neither touches the views after destruction.
    	if(list_store!=null && list_store.getStatus() != AsyncTask.Status.FINISHED) list_store.cancel(true);
    	if(localLoadTask!=null && localLoadTask.getStatus() != AsyncTask.Status.FINISHED) localLoadTask.cancel(true);
    }
    class LoadAllStoreFromServer extends AsyncTask<String, Integer, String> {
    	int jumlah_store = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tampil();
        }
        @Override
        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The server looks up the stores by the signed-in user's phone number.
            params.add(new BasicNameValuePair("phone", User.phone));
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest("https://api.storefront.example/app/api/v2/store/get_stores","GET", params);
            try{
            	// These isCancelled checks, and the one on each element, stop the work early once
            	// onDestroy or a newer server load cancels the task.
            	if(json.has("store") && !isCancelled()){
            		JSONArray store = json.optJSONArray("store");
            		if(store!=null && !isCancelled()){
            			if(store.length()>0){
            				DatabaseHandler db = DatabaseHandler.getInstance(c);
            				for(int i=0; i<store.length(); i++){
	            				if(isCancelled()) break;	            				
	            				// Each store is parsed in its own try, so one malformed entry is
	            				// skipped without losing the rest.
	            				try{
				            		JSONObject jc = store.getJSONObject(i);
				            		int id_platform = Integer.parseInt(jc.getString("id_platform"));
				            		String id_store = jc.getString("id_store"),store_name=jc.getString("store_name"),link=jc.getString("store_url");
				            		int status = jc.getInt("status");
				            		// A platform 8 store is saved with status 0 when Facebook is
				            		// not logged in on this device.
				            		if(id_platform==8){
				            			FacebookAct fbac = new FacebookAct((Activity)c);
				            			if(!fbac.is_logged_in()) status=0;
				            		}
				                    // Platform 18 entries are left out of both the database and
				                    // the count.
				                    if(id_platform!=18){
				                    	db.addStore(id_platform, id_store, store_name, link , status,jc.getString("store_desc"));
				                        jumlah_store++;
				                    }
	            				}catch(Exception e){}
		            		}
		            		// Closed only when at least one element came back, because the handle
		            		// is opened inside that branch.
		            		db.close();
            			}
            		}
            	}
            }catch(Exception e){
            }
            return null;
        }
        @Override
        protected void onPostExecute(String file_url) {
        super.onPostExecute(file_url);	                
        // If any store was written, reload reads the stores back from the database. A count of 0
        // only hides the spinner, so an empty server answer does not loop into another fetch.
        if(jumlah_store>0){
        	reload();
        }else{
        	tutup();
        }
    }
    }
    class LoadAllStoreLocal extends AsyncTask<String, Integer, String> {
    	ArrayList<ItemStore> store_item=new ArrayList<ItemStore>();
    	/**
    	 * Set when the local table has no stores; onPostExecute then falls back to the server if
    	 * the device is online.
    	 */
    	boolean load_server = false;
    	/**
         * Before starting background thread
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tampil();
        }
        @Override
        protected String doInBackground(String... args) {
        	DatabaseHandler db = DatabaseHandler.getInstance(c);
        	Cursor cur = db.getStores();
            while (cur.moveToNext()) {
            	/*
                 * 0 : id_platform
                 * 1 : id_store
                 * 2 : store_name
                 * 4 : status
                 * */
            	int id_platform = cur.getInt(0);
            	String id_store = cur.getString(1);
            	String store_name = cur.getString(2);
            	int status = cur.getInt(4);
            	store_item.add(new ItemStore(id_store,store_name,status,id_platform));
            }
            cur.close();
            db.close();
            if(!store_item.isEmpty()){
            	for(int i=0; i<store_item.size(); i++){
	                // Deklarasi untuk get data store
	                String id_store = store_item.get(i).id_store;
	                int status=0;
	                // Offline, every store is shown with status 0. Online, each keeps its saved
	                // status, and stores with status 1 also have their categories saved.
	                if(ci.isOnLine()){
	                	status = store_item.get(i).status;
	                    if(status==1) new SimpanKategori().simpankategori(c, store_item.get(i).id_platform, id_store);
	                }
	                store_item.get(i).status = status;
	                // Rows are published one at a time, so each appears as soon as it is processed
	                // rather than after the whole loop.
	                publishProgress(i);
            	}
            }else{
            	load_server = true;
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... integer) {
            super.onProgressUpdate(integer);
            int i=integer[0];
            // The first published row clears the old rows, so a reload replaces the list instead
            // of duplicating it. With no stores nothing is published, and the old rows stay until
            // loadStoreServer clears them.
            if(i==0){
            	layout_store.removeAllViews();
            }
            ItemStore item = store_item.get(i);
            tampilkanStore(item.id_store, item.id_platform, item.title, item.status, i==store_item.size()-1);
        }
        @Override
        protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Offline with an empty table, nothing is fetched and only the spinner is hidden.
        if(load_server && ci.isOnLine()){
        	loadStoreServer();
        }else{
        	tutup();
        }
    }
    }
    public void loadStoreServer(){
    	if(ci.isOnLine()){
    		DatabaseHandler db = DatabaseHandler.getInstance(c);
    		// The local store tables are emptied first so the server's list fully replaces them.
    		db.emptyStore();
    		db.emptyDataStoreUser();
			db.close();
    		layout_store.removeAllViews();
	    	// Any unfinished earlier fetch is cancelled so two tasks never write the same stores.
	    	if(list_store!=null && list_store.getStatus() != AsyncTask.Status.FINISHED) list_store.cancel(true);
	    	list_store = new LoadAllStoreFromServer();
	    	// Constants.is_under_HC() decides between execute() and the thread pool executor; both
	    	// paths run the same task.
	    	if(Constants.is_under_HC()){
	    		list_store.execute();
			}else{
				list_store.executeOnExecutor(LoadAllStoreFromServer.THREAD_POOL_EXECUTOR);
			}
	    }else{
	    	st.show("No Internet Connection");
	    }
    }
	@Override
	public void onClick(View v) {
		if(v==add){
			addstore();
		}	
	}
}
