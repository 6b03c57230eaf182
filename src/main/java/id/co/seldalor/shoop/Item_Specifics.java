/*
 * Shows the item specifics of one category as rows of name and chosen value, and lets the user
 * fill them in before returning them. LoadAllItem builds the rows on a background thread from
 * local database rows for the category, or fetches them from the server and stores them there when
 * none exist. Its onPostExecute then installs the row list, the per-row suggestion lists and a new
 * ListMenuAdapter together. Tapping a row opens showList, which writes the picked or typed value
 * back through the adapter. Save returns the names and values in row order, and refresh clears the
 * stored data and loads again.
 */
package id.co.seldalor.shoop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import id.co.seldalor.shoop.kelas.AnimasiActivity;
import id.co.seldalor.shoop.kelas.CustomProgressDialog;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.JSONParser;
import id.co.seldalor.shoop.kelas.PesanError;
import id.co.seldalor.shoop.kelas.SleepDulu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Item_Specifics extends ParentActivity implements View.OnClickListener {
	/**
	 * Rows for the adapter; each load builds a new list here on the worker thread, and
	 * onPostExecute hands it to a new adapter only when the load succeeded.
	 */
	private ArrayList<MenuItem> menuitem;
	private CustomProgressDialog pDialog;
	
	JSONParser jParser = new JSONParser();
	ArrayList<String> listmenuitem2=null;
	
	/**
	 * Both come from the starting intent; id_store is not used here except to be passed back
	 * unchanged in the result.
	 */
	String id_kategori,id_store; 
	
	JSONArray item_array = null;	
	JSONObject recommendations = null;
    private static final String TAG_NAME = "item_name";
    private static final String TAG_TEXT = "#text";
    
    /**
     * Suggested values per row, by the same index as itemList and the adapter rows; an empty inner
     * list means the row takes free text.
     */
    ArrayList<ArrayList<String>> isiList;

    /**
     * Per row, a map holding the specific's name under TAG_NAME, read as the dialog title.
     */
    ArrayList<HashMap<String, String>> itemList;
    String item_name;
    ListMenuAdapter lma; 
	private ListView mainlist;
	
	Context context;
	Dialog dialog;
	
	/**
	 * Previously chosen names and values from the intent, under the same keys Save writes, so a
	 * returned result can be passed back in to restore the values.
	 */
	ArrayList<String> name_item_specs;
	ArrayList<String> value_item_specs;
	
	Button save;
	PesanError pe;
	
	Button backitem;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.custom_list_item);
	    
	    // right and left come from ParentActivity; right is made a refresh button below and left
	    // closes the screen.
	    right.setOnClickListener(this);
        left.setOnClickListener(this);
	    
	    
	    setJudul("Item Specifics");
	    
	    setRightButtonRefresh();
	    pe = new PesanError(this);
	    
	    itemList=new ArrayList<HashMap<String,String>>();
	    
	    id_kategori=getIntent().getStringExtra("CategoryID");
	    id_store=getIntent().getStringExtra("ebay_id_store");
	    
	    name_item_specs = getIntent().getStringArrayListExtra("name_specs");
        value_item_specs = getIntent().getStringArrayListExtra("name_value");
	    
		context=this;
		aa = new AnimasiActivity(this);
		
      // mainlist is assigned after this call, which works because onPostExecute runs on the main
      // thread only after onCreate has returned.
      new LoadAllItem().execute();
      mainlist = (ListView) findViewById(R.id.item_custom_list);
      
      mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              anima.ring_next(context);
              // position indexes itemList and isiList, which onPostExecute replaces together with
              // the adapter so all three stay aligned.
              showList(itemList.get(position).get(TAG_NAME), isiList.get(position),position);     
            }
        });
      
      mainlist.setCacheColorHint(0);
      
      
      save = (Button) findViewById(R.id.Bsaveitem);
      save.setOnClickListener(this);
      
	}
		
	/*
	 * Shows the values of one item specific; a free text field when it has no suggested values
	 */
	public void showList(String title, ArrayList<String> isi,final int position){
		
        // A fresh dialog is built on every tap; the listeners below dismiss whatever dialog the
        // field holds at that time.
        dialog = new Dialog(this);
        dialog.setTitle(title);
        dialog.setContentView(R.layout.dialog_item_specific_list);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        
        final ListView list = (ListView) dialog.findViewById(R.id.list);
        // With suggestions the user picks one; with none the list is hidden and a text field with
        // OK and Cancel is shown instead.
        if (isi.size() > 0) {
			ArrayAdapter<String> isilist = new ArrayAdapter<String>(this , android.R.layout.simple_list_item_1) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					// Initialize a TextView for ListView each Item
					TextView tv = (TextView) view.findViewById(android.R.id.text1);
					
					tv.setTextColor(Color.BLACK);
					tv.setTextSize(23);
					tv.setGravity(Gravity.CENTER_VERTICAL);
					return view;
				}
			};
			
			for (int z = 0; z < isi.size(); z++) {
				isilist.add(isi.get(z));
			}
			list.setAdapter(isilist);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					anima.ring_next(context);
					dialog.dismiss();
					// The value goes to the tapped row, the outer position, not to pos within the
					// suggestion list.
					lma.setValue(list.getAdapter().getItem(pos).toString(),position);
				}
			});
		}else{
			list.setVisibility(View.GONE);
        	final EditText edit = (EditText) dialog.findViewById(R.id.textEnter);
        	edit.setVisibility(View.VISIBLE);
        	// The text field starts with the row's current value, so reopening a row lets the user
        	// edit it.
        	edit.setText(lma.getValue(position));
        	RelativeLayout ll = (RelativeLayout) dialog.findViewById(R.id.llll);
        	ll.setVisibility(View.VISIBLE);
        	Button bOK = (Button) dialog.findViewById(R.id.bOK);
        	Button bCancel = (Button) dialog.findViewById(R.id.bCancel);
        	bOK.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// OK stores the text as typed, even when empty; Cancel leaves the row's value
					// unchanged.
					lma.setValue(edit.getText().toString(),position);
				}
			});
        	bCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
        dialog.show();
    }
	
   
	@Override
	public void onClick(View v) {
        
	    // Names and values are sent as two lists in row order, so index i of one belongs to index
	    // i of the other.
	    if (v == save) {
	        
	        Intent data = new Intent();
	        data.putExtra("name_specs",lma.getName());
	        data.putExtra("name_value", lma.getValue());
	        data.putExtra("ebay_id_store", id_store);
	        setResult(RESULT_OK, data);
	        aa.finishThis();
	        
	    } else if (v == left) {
	        aa.finishThis();
	    } else if(v==right){
	            
	            // Clearing the stored item data before reloading makes the load find no cached
	            // rows and fetch them from the server.
	            DatabaseHandler db = DatabaseHandler.getInstance(context);
	            db.emptyEbay_item();
	            db.close();
	            new LoadAllItem().execute();
	    }
	}
	
	/**
	 * One row: title is the specific's name and value the chosen value, which starts as an empty
	 * string.
	 */
	private class MenuItem {

		private String title;
		private String value;
		
		protected MenuItem(String title, String value) {
			this.title = title;
			this.value = value;
		}

	}

	/**
	 * Holds the same list object it is given, so setValue changes the rows in place and
	 * getName/getValue read the current state.
	 */
	private class ListMenuAdapter extends BaseAdapter {
		private ArrayList<MenuItem> item;
		
		
		protected ListMenuAdapter(ArrayList<MenuItem> item) {
			this.item = item;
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
		 * Builds a new list of titles in row order; getValue() below does the same for values.
		 */
		public ArrayList<String> getName(){
		    ArrayList<String> a=new ArrayList<String>();
		    for(int i=0;i<item.size();i++){
		        a.add(item.get(i).title);
		    }
		    return a;    
		}
		
		public ArrayList<String> getValue(){
            ArrayList<String> a=new ArrayList<String>();
            for(int i=0;i<item.size();i++){
                a.add(item.get(i).value);
            }
            return a;    
        }
		
		/**
		 * Replaces one row's value and calls notifyDataSetChanged so the list redraws with it.
		 */
		public void setValue(String value,int posisi){
            item.get(posisi).value=value;
            notifyDataSetChanged();
        }
		public String getValue(int posisi){
            return item.get(posisi).value;
        }

		/**
		 * Restores values only when the given names match the rows; value is read by the same
		 * index, so it needs at least as many entries as there are rows.
		 */
		public void setValueAll(ArrayList<String> name, ArrayList<String> value){
		    if(isSame(name)){
    		    for(int i=0; i<item.size();i++){
    		        item.get(i).value=value.get(i);
    		    }
    		    notifyDataSetChanged();
    		    
		    }
		}
		/**
		 * Names must match the rows one to one by position, ignoring case: ["Brand","Size"]
		 * against rows "brand","Size" gives true, while the same names in swapped order or a list
		 * of different length gives false.
		 */
		public boolean isSame(ArrayList<String> name){
		    if(name.size()==item.size()){
		        for(int i=0;i<name.size();i++){
		            if(name.get(i).equalsIgnoreCase(item.get(i).title)){
		            }else{
		                return false;
		            }
		        }
		        return true;
		    }
		    return false;
		}
		
		
		/**
		 * Reuses the recycled row view when it is a ViewGroup, otherwise inflates
		 * custom_content_item without attaching it to the parent.
		 */
		public ViewGroup getViewGroup(int position, View view,
				ViewGroup parent) {
			ViewGroup viewgroup;
			if (view instanceof ViewGroup) {
				viewgroup = (ViewGroup) view; 
			} else {
				final Context context = parent.getContext();
				// Create a new layout
				final LayoutInflater inflater = LayoutInflater.from(context);
				viewgroup = (ViewGroup) inflater.inflate(
						R.layout.custom_content_item, null);
			}
			return viewgroup;
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewGroup group = getViewGroup(position, convertView, parent);
			final MenuItem menu = item.get(position);
			final TextView title = (TextView) group.findViewById(R.id.content_item_title);
			final TextView value = (TextView) group.findViewById(R.id.content_item_value);
			
			title.setText(menu.title);
			value.setText(menu.value);
			return group;
		}

	}
	
	/**
	 * flag records whether the rows were built completely; onPostExecute shows nothing new unless
	 * it is true.
	 */
	class LoadAllItem extends AsyncTask<String, Integer, String> {
        boolean flag=false;
        // This load's lists; the screen takes them with the new adapter, so the rows shown meanwhile keep theirs.
        ArrayList<ArrayList<String>> isiList;
        ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
        
        @Override
        protected void onPreExecute() {
           super.onPreExecute();
           pDialog=new CustomProgressDialog(Item_Specifics.this);
           pDialog.setMessage("Loading Item Specifics. Please wait...");
           pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
               @Override
               public void onCancel(DialogInterface dialog) {
                   // Cancelling the progress dialog cancels the task, so onCancelled shows its
                   // toast instead of onPostExecute running, and the current rows stay on screen.
                   LoadAllItem.this.cancel(true);
               }
           });
           pDialog.show();
            
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }
        
        @Override
        protected void onCancelled() {
            Toast.makeText(getApplicationContext(), "Cancelled by user", Toast.LENGTH_LONG).show();
        }
        
  
        
        @Override
        protected String doInBackground(String... args) {
        	publishProgress(0);
        			// A new list each run, filled row by row in step with itemList and menuitem.
        			isiList = new ArrayList<ArrayList<String>>();
        			DatabaseHandler db = DatabaseHandler.getInstance(context);
        			Cursor cur = db.getEbayItemNameBy_id_kategori(id_kategori);
        			
         			// cached item specifics are used when present, otherwise they are fetched and cached
         			if(cur.getCount()>0){
         			    // Each stored name becomes a row with an empty value; its suggestions are
         			    // then read with a second query by category and name.
         			    menuitem=new ArrayList<MenuItem>();
             			while(cur.moveToNext()){
             				String name = cur.getString(0);
             				
             				menuitem.add(new MenuItem(name, ""));
             				
             				final HashMap<String, String> map = new HashMap<String, String>();
        		            map.put(TAG_NAME, name);
        		            itemList.add(map);
            		         

                            ArrayList<String> isi_n=new ArrayList<String>();
                            Cursor c2 = db.getEbayItemValue(id_kategori, name);
                            while(c2.moveToNext()){
                                String isi = c2.getString(0);
                                isi_n.add(isi);
                                
                            }
                            // A name with no suggestions is stored once with an empty value by the
                            // fetch path below, so a lone empty value here becomes an empty list
                            // and the row takes free text.
                            if (isi_n.size()==1&&TextUtils.isEmpty(isi_n.get(0))) {
                                isi_n=new ArrayList<String>();
                            }
                            isiList.add(isi_n);
                            c2.close();
                            
             			}
         			    flag=true;
         			}
         			else{
         			  	// Nothing stored for this category: request the recommendations by
         			  	// category id from the server.
         			  	List<NameValuePair> params = new ArrayList<NameValuePair>();
        			    params.add(new BasicNameValuePair("id_category", id_kategori));
        			    Log.e("id_kat", id_kategori);
        			    String url = "https://api.store.example/api/v2/ebaylib/get_spesific";
        			    JSONObject json = jParser.makeHttpRequest(url,"GET",params);
                        publishProgress(10);
        			    try {
        			        menuitem=new ArrayList<MenuItem>();
        			        // A null json throws a NullPointerException here, which the second
        			        // catch turns into the connection message.
        			        recommendations = json.getJSONObject("country").getJSONObject("features").getJSONObject("Recommendations");
        			        // a single recommendation comes as an object instead of an array
        			        int jumlah_name;
        			        // optJSONArray returns null when NameRecommendation is an object or
        			        // missing; in both cases one entry is read, and a missing key then
        			        // throws a JSONException from getJSONObject.
        			        if(recommendations.optJSONArray("NameRecommendation") != null)
        			        {
        			            jumlah_name = recommendations.getJSONArray("NameRecommendation").length();
        			        }else{
        			            jumlah_name=1; 
        			        }
        			        
        			        for(int i = 0; i < jumlah_name; i++) {
        			            JSONObject e;
        			            if (recommendations.optJSONArray("NameRecommendation") != null) {
        			                e = recommendations.getJSONArray("NameRecommendation").getJSONObject(i);
        			            }else{
        			                e = recommendations.getJSONObject("NameRecommendation");
        			            }
        			            // Each name is read from Name.#text; the row is added before its
        			            // values are parsed, so a later failure leaves partial lists,
        			            // which flag keeps from being shown.
        			            item_name = e.getJSONObject("Name").getString(TAG_TEXT);
        			            final HashMap<String, String> map = new HashMap<String, String>();
        			            map.put(TAG_NAME, item_name);
        			            itemList.add(map);
        			            menuitem.add(new MenuItem(item_name, ""));
        			            
        			            ArrayList<String> isi_n=new ArrayList<String>();
        			            int jumlah_value;
        			            // ValueRecommendation may be an array, a single object, or absent;
        			            // the count is its length, 1, or 0.
        			            if(e.optJSONArray("ValueRecommendation") != null)
        			            {
        			                jumlah_value = e.getJSONArray("ValueRecommendation").length();
        			                
        			            }
        			            else if (e.optJSONObject("ValueRecommendation") != null){
        			                jumlah_value=1;
        			            }
        			            else{
        			                jumlah_value=0;
        			            }
        			            
        			            if (jumlah_value>0) {
        			                
        			                for(int j=0;j<jumlah_value;j++){
        			                    JSONObject v;
        			                    // Same rule as for names: an array (even of one value)
        			                    // is read as an array, otherwise ValueRecommendation is
        			                    // read as a single object.
        			                    if (e.optJSONArray("ValueRecommendation") != null) {
        			                        v = e.getJSONArray("ValueRecommendation").getJSONObject(j);
        			                    }else{
        			                        v = e.getJSONObject("ValueRecommendation");
        			                    }
                                        String isi = v.getJSONObject("Value").getString(TAG_TEXT);
                                        isi_n.add(isi);
                                        // Each suggested value is stored as one row of category,
                                        // name and value, which the cached path reads back into
                                        // the same lists.
                                        db.addEbayItem(id_kategori, item_name, isi);
                                    }
        			            }else{
                                    // With no suggestions one row with an empty value is stored,
                                    // so the name still appears when read back from the database.
                                    db.addEbayItem(id_kategori, item_name, "");
                                }
        			            isiList.add(isi_n);
        		            
            				        
        			        }
             				flag=true;
        			    } catch (JSONException e) {
        			        e.printStackTrace();
        			        flag=false;
        			        pe.showMessageErrorServer();
        			    } catch (NullPointerException e) {
        			        flag=false;
        			        pe.showMessageErrorKoneksi();
                        }
         			}
         			cur.close();
         			db.close();
           new SleepDulu().sleep(350);
            return null;
        }
        
        @Override
        protected void onPostExecute(String file_url){
            pDialog.dismiss();
            // menuitem is the field the worker thread just filled; on failure the previous adapter
            // and lists remain.
            if(flag&&menuitem!=null){
	            // Swapping the lists together with the new adapter keeps row positions in the
	            // click handler pointing at matching entries.
	            Item_Specifics.this.isiList = isiList;
	            Item_Specifics.this.itemList = itemList;
	            lma = new ListMenuAdapter(menuitem);
	            mainlist.setAdapter(lma);
	            // Values passed in at start are applied to every fresh load, but only when
	            // setValueAll finds the names match the loaded rows.
	            if (value_item_specs.size()>0) {
	                lma.setValueAll(name_item_specs, value_item_specs);
                }
	            
            }
            
        }
    }
	
}
