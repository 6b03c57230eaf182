/*
 * Lists the user's Facebook friends who do not have the app, lets the user tick up to 50 of them,
 * and returns the ticked ids as one comma-separated string. Creating the view runs loding, which
 * only shows the progress bar and then starts LoadAllFriend. That task reads the friends from the
 * local table, or fetches them from the server and stores them when the table is empty, then puts
 * them in a FriendArrayAdapterFb. Ticks are stored on each ClassFriendFb, so the full list
 * friends_fb, the filtered adapters built by the text filter and getSelectedFriendFb all see the
 * same state. friend_terpilih counts ticks made by taps, by random picks and by undoing them.
 */
package id.co.seldalor.shoop.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.kelas.ClassFriendFb;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.JSONParser;
import id.co.seldalor.shoop.kelas.PermitStrictMode;
import id.co.seldalor.shoop.kelas.PesanError;
import id.co.seldalor.shoop.kelas.RunAnimations;
import id.co.seldalor.shoop.kelas.ShowToast;
import id.co.seldalor.shoop.kelas.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFriendFacebook extends FragmentParent implements
		AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener{
	JSONArray friends;
	String mPhoneNumber;
	RunAnimations anima;
	JSONParser jParser = new JSONParser();
  View root; 
	ListView mainlist;
	ProgressBar pb;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Number of ticked friends. onItemClick and the random pick undo a tick once this is past 49,
	 * so at most 50 stay ticked.
	 */
	int friend_terpilih = 0;
	EditText et;
	private ImageLoadingListener animateFirstListener = new ImageApik.AnimateFirstDisplayListener();
	CheckBox invite_random;
  /**
   * The complete loaded list. Filtering builds new adapters over subsets but never replaces this,
   * so getSelectedFriendFb always scans every friend.
   */
  ArrayList<ClassFriendFb> friends_fb = new ArrayList<ClassFriendFb>();
  /**
   * The adapter now on the list, over friends_fb or over the last filtered subset. Positions in
   * onItemClick and the random pick refer to it. It is null until LoadAllFriend finishes, hence
   * the null checks in the text watcher.
   */
  ArrayAdapter<ClassFriendFb> listAdapter;
  LoadAllFriend load_fren;
  
	PesanError errorMessage;
	// positions picked for the random invite
  Set<Integer> generated = new LinkedHashSet<Integer>();
  @Override
  public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
  @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    mPhoneNumber = User.phone;
    anima = new RunAnimations(c);
    root = inflater.inflate(
		R.layout.custom_list_invite_friend, container, false);

    // The filter box is looked up in the hosting activity's layout, not in this fragment's root.
    et = (EditText) getActivity().findViewById(R.id.filter);
    mainlist = (ListView) root.findViewById(R.id.friend_custom_list);
    pb = (ProgressBar) root.findViewById(R.id.progressBar1);
    invite_random = (CheckBox)root.findViewById(R.id.cb);
    invite_random.setVisibility(View.INVISIBLE);
    invite_random.setOnCheckedChangeListener(this);
    mainlist.setCacheColorHint(0);
    mainlist.setFastScrollEnabled(true);
    mainlist.setTextFilterEnabled(true);
    mainlist.setOnItemClickListener(this);
    errorMessage = new PesanError(getActivity());
    // SET PERMIT
    new PermitStrictMode().setPermit();
    options =  new DisplayImageOptions.Builder() 
      .showStubImage(R.drawable.logo)
      .showImageForEmptyUri(R.drawable.logo)
      .showImageOnFail(R.drawable.logo)
      .cacheInMemory(true)
      .cacheOnDisc(true)  
      .build(); 
    imageLoader = new ImageApik(c).getImageLoader();
    tampilkan_loding();
    et.addTextChangedListener(new TextWatcher() {   
      @Override
      public void afterTextChanged(Editable arg0) {
      }

      @Override
      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
        int arg3) {
      }

      @Override
      public void onTextChanged(CharSequence arg0, int arg1, int arg2,
        int arg3) {
        // An empty box filters with "", which performFiltering answers with the whole friends_fb.
        if (TextUtils.isEmpty(arg0)) {
          if(listAdapter != null){
            listAdapter.getFilter().filter("");
          }
        } else {
          if(listAdapter != null){
            listAdapter.getFilter().filter(arg0.toString());
          }
        }

      }
    });
    return root;
  }
  
  /**
   * Cancels the task held in load_fren, the one started from loding or by reloadFren.
   */
  public void cancelTask(){
    if(load_fren != null){
      if(load_fren.getStatus() != AsyncTask.Status.FINISHED){
        load_fren.cancel(true);
      }
    }
  }
  
  /**
   * Emptying the table makes LoadAllFriend find no cached rows, so it fetches the list from the
   * server again. Clearing the adapter leaves the list blank in the meantime.
   */
  public void reloadFren(){
    DatabaseHandler db = DatabaseHandler.getInstance(c);
    db.emptyFb_fren();
    db.close();
    mainlist.setAdapter(null);
    new ShowToast(getActivity()).show("Synchronizes facebook friends with the server. Screen will be blank. Please wait..");
    load_fren = new LoadAllFriend();
    load_fren.execute();
  }
  
	class LoadAllFriend extends  AsyncTask<String, String, String>  
     {   
      boolean checked;
      // Filled in the background and handed to friends_fb on the UI thread, so a filter running
      // meanwhile never sees the list change.
      ArrayList<ClassFriendFb> baru = new ArrayList<ClassFriendFb>();
      @Override
      protected void onPreExecute() {   
         super.onPreExecute();      
         pb.setVisibility(View.VISIBLE); 
      }  
     
      /**
       * Rows from the table are read with column 0 as the Facebook id and column 1 as the name,
       * and the picture URL is built from the id. The server is asked only when the table has no
       * rows.
       */
      protected String doInBackground(String... args) {  
        DatabaseHandler db = DatabaseHandler.getInstance(c);
        Cursor cc = db.getFb_fren();
        if(cc.getCount() > 0){
          while (cc.moveToNext()) {
            baru.add(new ClassFriendFb(cc.getString(1), "https://graph.facebook.com/"+cc.getString(0)+"/picture",cc.getString(0)));
          }
        }
        else{
          try {
            // The table is emptied before refilling, so a fetch never appends to stale rows.
            db.emptyFb_fren();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(
                "phone", mPhoneNumber));
            JSONObject json = jParser.makeHttpRequest("https://api.store.example/app/api/v2/friend/get_fbfriend", "GET",
                params);
            friends = json.getJSONArray("friends");

            // looping through all friends
            for (int i = 0; i < friends.length(); i++) {
              // Inside this loop c is the JSON entry and hides the fragment's c.
              JSONObject c = friends.getJSONObject(i);
              // Friends whose entry has installed true are left out. Each kept one goes both into
              // the list and into the table, so the next load reads it locally.
              if(!c.optBoolean("installed")){
                String id_facebook = c.getString("id");
                String name_fb = c.getString("name");
                String imgUrl = "https://graph.facebook.com/"+c.getString("id")+"/picture";
                ClassFriendFb cfb = new ClassFriendFb(name_fb, imgUrl, id_facebook);
                baru.add(cfb);
                // The list is sorted after every add, with cfb itself as the comparator, so baru
                // stays ordered at each step.
                Collections.sort(baru, cfb);
                db.addFb_fren(id_facebook, name_fb);
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
            // A malformed response is reported as a server error, and a NullPointerException while
            // reading it as a connection error. In both cases baru keeps whatever was added before
            // the failure.
            errorMessage.showMessageErrorServer();
          } catch (NullPointerException e) {
            errorMessage.showMessageErrorKoneksi();
          }
        }
        cc.close();
        db.close();
        return null;  
      }  
      protected void onPostExecute(String file_url) {
        // baru is created with the task and never set to null, so the adapter is set here even
        // when the list is empty.
        friends_fb = baru;
        if(friends_fb != null){
          listAdapter = new FriendArrayAdapterFb(getActivity(), friends_fb,checked); 
          mainlist.setAdapter(listAdapter);
          et.setVisibility(View.VISIBLE);  
          // The random box needs the adapter, so it shows only once the friends are listed.
          invite_random.setVisibility(View.VISIBLE);
        }
        pb.setVisibility(View.GONE);
      }

    }
  
  class FriendArrayAdapterFb extends ArrayAdapter<ClassFriendFb> implements Filterable{
    private LayoutInflater inflater; 
    UserFilter userFilter;
    List<ClassFriendFb> friendList;
    boolean checked;
     
    /**
     * checked is only stored and passed on to filtered adapters. Each row reads its tick from its
     * friend.
     */
    public FriendArrayAdapterFb(Context context, ArrayList<ClassFriendFb> friendList, boolean checked){ 
      super(context, R.layout.custom_content_select_friendfb, R.id.rowTextView, friendList);
             inflater = LayoutInflater.from(context); 
             this.checked = checked;
             this.friendList = friendList;
    }    
     
    @Override
    public Filter getFilter() {

     if (userFilter == null) {
      userFilter = new UserFilter();
     }

     return userFilter;
    }    
           
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){        
     // A ViewHolder keeps references to children views to avoid unneccessary calls
     // to findViewById() on each row.
     ClassFriendFb friend = this.getItem(position);
     CheckBox checkBox; 
     TextView textView;
     ImageView image;

     // When convertView is not null, we can reuse it directly, there is no need
     // to re-inflate it. We only inflate a new View when the convertView supplied
     // by ListView is null.
     if(convertView == null){
         convertView = inflater.inflate(R.layout.custom_content_select_friendfb, null);

         // Creates a ViewHolder and store references to the three children views
         // we want to bind data to.
         textView = (TextView) convertView.findViewById(R.id.rowTextView);
         image = (ImageView) convertView.findViewById(R.id.imageView1);
         checkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);  
         convertView.setTag( new FriendViewHolder(textView, image,checkBox) );
         // The listener copies the box state into the friend tagged on the box. Any setChecked on
         // a row box, including the reverts in onItemClick and onCheckedChanged, therefore also
         // updates that friend.
         checkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){
             public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
                 CheckBox cb = (CheckBox) buttonView;
                 ClassFriendFb fr = (ClassFriendFb) cb.getTag();
                 fr.setChecked( cb.isChecked() );
             }
         });

         // Taps on the box go through to the row, so onItemClick is where a tap toggles and counts
         // a friend.
         checkBox.setClickable(false);
        
     }else {
         // Get the ViewHolder back to get fast access to the TextView,
         // the ImageView and the CheckBox.
         FriendViewHolder viewHolder = (FriendViewHolder) convertView.getTag();
         checkBox = viewHolder.getCheckBox();
         textView = viewHolder.getTextView();
         image = viewHolder.getImage();
     }           
           
     // Bind the data efficiently with the holder.
      
     checkBox.setTag(  friend ); 
     checkBox.setChecked( friend.isChecked() );
     
     textView.setText(friend.getName());
     // The shared loader caches images in memory and on disc, and shows the logo as stub, empty
     // and failure image.
     imageLoader.displayImage(friend.getImage(), image, options,animateFirstListener);
     return convertView;
    }
    
    private class UserFilter extends
      Filter {
           
          ArrayList<ClassFriendFb> friends_fb_filtered = new ArrayList<ClassFriendFb>();
     
          @Override
          protected FilterResults performFiltering(CharSequence constraint) {
           FilterResults results = new FilterResults();
           // An empty constraint returns friends_fb itself rather than a copy.
           if(TextUtils.isEmpty(constraint.toString())){     
            results.values = friends_fb;
            results.count=friends_fb.size();
            return results;
           }

           // Each request collects its own matches, so requests queued while typing add no duplicates.
           ArrayList<ClassFriendFb> friends_fb_filtered = new ArrayList<ClassFriendFb>();
           // We implement here the filter logic
           for (ClassFriendFb p : friends_fb) {
            // This is a case-insensitive prefix match on the name: "an" keeps "Andi" and "ANNA"
            // but not "Diana".
            if (p.getName().toUpperCase()
              .startsWith(constraint.toString().toUpperCase())){
             friends_fb_filtered.add(p);
            }
           }
           results.values = friends_fb_filtered;
           results.count = friends_fb_filtered.size();

           return results; 
          }    
          @Override
          protected void publishResults(CharSequence constraint, FilterResults results) {
           // With no match the current adapter stays and is only invalidated. Otherwise a new
           // adapter over the matches replaces listAdapter, so later taps and random picks use
           // filtered positions.
           if (results.count == 0)
            notifyDataSetInvalidated();
           else {        
                 friends_fb_filtered = (ArrayList<ClassFriendFb>) results.values;
                 listAdapter = new FriendArrayAdapterFb(getActivity(), friends_fb_filtered,checked); 
                 mainlist.setAdapter(listAdapter);
           }      
          }    
      }
  }
       
    private static class FriendViewHolder {
           private CheckBox checkBox;
           private TextView textView;
           private ImageView image;
           public FriendViewHolder(TextView textView, ImageView image,CheckBox checkBox) {
               this.checkBox = checkBox;
               this.textView = textView;
               this.image = image;
           }
           public CheckBox getCheckBox() {
               return checkBox;
           }
           public TextView getTextView() {
               return textView;
           }
           public ImageView getImage() {
               return image;
           }
    }
  
  /**
   * Joins the ids of every ticked friend in friends_fb with commas, then drops the leading comma.
   * Ticks on ids 11 and 22 give ",11,22" and then "11,22". No ticks give an empty string.
   */
  public String getSelectedFriendFb(){
    String id = "";
    for (int i = 0; i < friends_fb.size(); i++) {
      if(friends_fb.get(i).isChecked()){
        id += ","+friends_fb.get(i).getId();
      }
    }
    return id.replaceFirst(",", "");
  }
  
  // tampilkan loding
  protected void tampilkan_loding() { // di void untuk menampilkan loding
    // From Honeycomb on, execute runs tasks one at a time, so newer versions ask for the thread
    // pool explicitly.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
      new loding().execute();
    } 
    else{
      new loding().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }
  
  /**
   * Does no background work. It only shows the progress bar and then starts LoadAllFriend.
   */
  class loding extends AsyncTask<String, String, String> {

    @Override
    protected void onPreExecute() { // show the progress bar
      super.onPreExecute();
      pb.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(String... params) {
      
      return null;
    }

    @Override
    protected void onPostExecute(String result) {
      pb.setVisibility(View.GONE);
      // The task is kept in load_fren so that cancelTask can stop it.
      load_fren = new LoadAllFriend();
      load_fren.execute();
    }

  }
  
  @Override
  public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
    ClassFriendFb friend = listAdapter.getItem( position );
    friend.toggleChecked();
    // The tapped row's holder gives that row's box. Setting the box runs its listener, which
    // copies the value into the friend.
    FriendViewHolder viewHolder = (FriendViewHolder)v.getTag();
    viewHolder.getCheckBox().setChecked( friend.isChecked() );
    Log.e("friend is chec", ""+friend.isChecked());
    Log.e("nasdasd", viewHolder.getTextView().getText().toString());
    if(!friend.isChecked()){
      friend_terpilih -= 1;
    }
    else{
      // With 50 already ticked, the new tick is undone. The toast shows, and unchecking the box
      // clears the friend again through the listener, so the counter stays at 50.
      if(friend_terpilih > 49){
        Toast.makeText(getActivity(), "Sorry, you've choose 50 friend", Toast.LENGTH_LONG).show();
        viewHolder.getCheckBox().setChecked(false);
      }
      else{
        friend_terpilih += 1;
      }
    } 
          
  }

  @Override
  public void onCheckedChanged(CompoundButton v, boolean arg1) {
    if(v == invite_random){
      if(v.isChecked()){
        Random rng = new Random();
        
          // Draws distinct random positions in the current adapter until there are 50 or as many
          // as it holds. With 30 listed, all 30 are chosen; with 200 listed, 50 of them are.
          while (generated.size() < 50 && generated.size() < listAdapter.getCount())
          {
              Integer next = rng.nextInt(listAdapter.getCount());
              // As we're adding to a set, this will automatically do a containment check
              generated.add(next);
          }
          Iterator itr=generated.iterator();
          while(itr.hasNext()){

            int index = Integer.parseInt(itr.next()+"");
            ClassFriendFb friend = listAdapter.getItem( index );
            friend.toggleChecked();
            Log.e("name", friend.getName());
            // A fresh row view is built for each pick. Its box only serves to push the value into
            // the friend through its listener, and invalidateViews then redraws the visible rows
            // from the friends.
            View vi = listAdapter.getView(index, null, mainlist);
            FriendViewHolder viewHolder = (FriendViewHolder)vi.getTag();
            viewHolder.getCheckBox().setChecked( friend.isChecked() );
            mainlist.invalidateViews();
            // The counter follows each toggle, and past 50 ticks a pick is unticked again, as a
            // tap does in onItemClick.
            if(!friend.isChecked()){
              friend_terpilih -= 1;
            }
            else if(friend_terpilih > 49){
              viewHolder.getCheckBox().setChecked(false);
            }
            else{
              friend_terpilih += 1;
            } 
          }


      }
      else{
        // Unticking the random box unticks every remembered position, lowering the counter for
        // each one still ticked, and then forgets the picks.
        Log.e("generated", ""+generated.size());
        if(generated.size() > 0){
          Iterator itr=generated.iterator();
          View viv=null;
          while(itr.hasNext()){                 
            viv = listAdapter.getView(Integer.parseInt(itr.next()+""), null, mainlist);
            FriendViewHolder viewHolder = (FriendViewHolder)viv.getTag();
            // The fresh row box has just been bound from its friend, so its state tells whether
            // that friend was counted.
            if(viewHolder.getCheckBox().isChecked()) friend_terpilih -= 1;
            viewHolder.getCheckBox().setChecked(false);
            mainlist.invalidateViews();
          }
          generated.clear();
          
        }
      }
    }
  }
}
