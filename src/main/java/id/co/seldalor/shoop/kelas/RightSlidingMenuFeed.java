/*
 * Builds the feed version of the filter side panel. It differs from RightSlidingMenu only in using
 * FilterSortFeed for the sort section, and it inflates the same right_menu layout. Tapping a
 * header toggles the section body kept in its tag and flips the arrow icon. The getters return the
 * current text fields and the selections of the embedded filter components.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import id.co.seldalor.shoop.R;

public class RightSlidingMenuFeed{
  private EditText keywords;
  private EditText tags;
  private EditText price_from;
  private EditText price_to;

  private FilterCategory category;
  private FilterLocation location;
  /**
   * This is where the feed panel differs: sort options come from FilterSortFeed, and getSortBy()
   * returns its selection.
   */
  private FilterSortFeed sort;

  private LayoutInflater inf;
  private Context context;

  private View.OnClickListener onclick;

  private LinearLayout layout_sort;
  private LinearLayout layout_location;
  private LinearLayout layout_kategori;
  private RelativeLayout layout_price;

  private ImageView iv_tag;
  private ImageView iv_sort;
  private ImageView iv_kategori;
  private ImageView iv_location;
  private ImageView iv_price;
  private ImageView iv_keyword;

  private static final int tag_atas = R.drawable.arrow_sort; 
  private static final int tag_bawah = R.drawable.arrow_sort_up; 

  private static final int keyword_atas = R.drawable.arrow_category; 
  private static final int keyword_bawah = R.drawable.arrow_category_up; 

  private static final int category_atas= R.drawable.arrow_category; 
  private static final int category_bawah = R.drawable.arrow_category_up; 

  private static final int price_atas = R.drawable.arrow_price; 
  private static final int price_bawah = R.drawable.arrow_price_up; 

  private static final int location_atas = R.drawable.arrow_location; 
  private static final int location_bawah = R.drawable.arrow_location_up; 

  private static final int sort_atas= R.drawable.arrow_sort; 
  private static final int sort_bawah= R.drawable.arrow_sort_up; 

  private View v;
  /**
   * The default "0" goes to FilterCategory unless the second constructor overrides it.
   */
  private String parent_cat = "0";

  public RightSlidingMenuFeed(Context context){
    construct(context);
  }

  /**
   * The assignment comes before construct(), because initLayout() passes parent_cat to
   * FilterCategory.
   */
  public RightSlidingMenuFeed(Context context, String parent_cat){
    this.parent_cat = parent_cat;
    construct(context);
  }

  /**
   * Does nothing for a null listener. Otherwise it wires the search view and themes it with the
   * button drawable from the cached Res instance.
   */
  public void setOnSearchClicked(View.OnClickListener search_clicked){
    if(search_clicked != null){
      View cari = v.findViewById(R.id.cari);

      cari.setOnClickListener(search_clicked);
      cari.setBackgroundResource(
          Res.getInstance(context).getButtonDrawable());
    }
  }

  /**
   * The context is cast to Activity to get its inflater, so a non-Activity context throws here.
   * The listener is created first because initLayout() hands it to every header through
   * setJudul().
   */
  private void construct(Context context){
    inf = ((Activity) context).getLayoutInflater();
    this.context = context;
    initListener();
    initLayout();
  }

  /**
   * Sets the panel title. It assumes judul_filter in right_menu is a TextView.
   */
  public void setJudulFilter(String judul){
    ((TextView) v.findViewById(R.id.judul_filter)).setText(judul);
  }

  private void initListener(){
    onclick = new View.OnClickListener(){
      @Override
      public void onClick(View v){
        // The header's tag is the body set by setJudul(). Its first child must be the arrow
        // ImageView for this cast to hold.
        View tag = (View) v.getTag();
        ImageView panah = 
          (ImageView) ((RelativeLayout) v).getChildAt(0);

        int res = 0;

        // isShown() also checks ancestors, so a body inside a hidden or detached panel counts as
        // collapsed and is made visible.
        if(tag.isShown()){

          // Example: tapping the location header while its body is hidden takes the else path,
          // shows the body and sets arrow_location_up. An unmatched arrow leaves res at 0.
          if(panah == iv_tag){
            res = sort_atas; 
          }else if(panah == iv_sort){
            res = sort_atas; 
          }else if(panah == iv_kategori){
            res = category_atas; 
          }else if(panah == iv_keyword){
            res = category_atas; 
          }else if(panah == iv_location){
            res = location_atas; 
          }else if(panah == iv_price){
            res = price_atas; 
          }

          tag.setVisibility(View.GONE);
          panah.setImageResource(res);
        }else{
          if(panah == iv_tag){
            res = sort_bawah; 
          }else if(panah == iv_sort){
            res = sort_bawah; 
          }else if(panah == iv_kategori){
            res = category_bawah; 
          }else if(panah == iv_keyword){
            res = category_bawah; 
          }else if(panah == iv_location){
            res = location_bawah; 
          }else if(panah == iv_price){
            res = price_bawah; 
          }

          tag.setVisibility(View.VISIBLE);
          panah.setImageResource(res);
        }
      }
    }; 
  }

  public View getLayout(){
    return v;
  }


  private void initLayout(){
    // The root is inflated without a parent. It gains layout params only when the caller attaches
    // getLayout() to a container.
    v = inf.inflate(R.layout.right_menu, null);
    sort = new FilterSortFeed(context, false);
    layout_sort = (LinearLayout) v.findViewById(R.id.filter_sorts);
    layout_sort.addView(sort.getLayout());

    category = new FilterCategory(context,false, this.parent_cat);
    layout_kategori = (LinearLayout) v.findViewById(R.id.filter_kategori);
    layout_kategori.addView(category.getLayout());

    location = new FilterLocation(context);
    layout_location = (LinearLayout) v.findViewById(R.id.filter_location);
    layout_location.addView(location.getLayout());

    layout_price = (RelativeLayout) v.findViewById(R.id.filter_prices);

    price_from = (EditText) v.findViewById(R.id.start_price);
    price_to = (EditText) v.findViewById(R.id.end_price);

    keywords = (EditText) v.findViewById(R.id.keywords);
    tags = (EditText) v.findViewById(R.id.tag_search);

    View judul_search = v.findViewById(R.id.judul_search);
    View judul_tag = v.findViewById(R.id.judul_tag);
    View judul_sort = v.findViewById(R.id.judul_sort);
    View judul_kategori = v.findViewById(R.id.judul_kategori);
    View judul_location = v.findViewById(R.id.judul_location);
    View judul_price = v.findViewById(R.id.judul_prices);

    // The arrow references are compared by identity in onClick to pick the right icon for the
    // tapped header.
    iv_keyword = (ImageView) ((RelativeLayout) judul_search).getChildAt(0);
    iv_tag = (ImageView) ((RelativeLayout) judul_tag).getChildAt(0);
    iv_sort = (ImageView) ((RelativeLayout) judul_sort).getChildAt(0);
    iv_kategori = (ImageView) ((RelativeLayout) judul_kategori).getChildAt(0);
    iv_location = (ImageView) ((RelativeLayout) judul_location).getChildAt(0);
    iv_price = (ImageView) ((RelativeLayout) judul_price).getChildAt(0);

    // Each header gets its body as a tag. The tag and keyword bodies are fetched inline because no
    // field keeps them.
    setJudul(judul_sort , layout_sort);
    setJudul(judul_kategori , layout_kategori);
    setJudul(judul_tag , v.findViewById(R.id.filter_tag));
    setJudul(judul_search , v.findViewById(R.id.filter_search));
    setJudul(judul_price , layout_price);
    setJudul(judul_location , layout_location);
  }

  /**
   * Hides the category header and the ytyt view, which removes the category section from the feed
   * panel.
   */
  public void hideCategory(){
    v.findViewById(R.id.judul_kategori)
      .setVisibility(View.GONE);

    v.findViewById(R.id.ytyt)
      .setVisibility(View.GONE);

  }

  /**
   * Stores the body in the header's tag and attaches the shared toggle listener. The local v hides
   * the field v.
   */
  private void setJudul(View v, View hidden_view){
    v.setTag(hidden_view);
    v.setOnClickListener(onclick);
  }

  /**
   * Returns the text as typed, possibly empty. The price getters do no number parsing either.
   */
  public String getKeyWords(){
    return keywords.getText().toString();
  }

  public String getTags(){
    return tags.getText().toString();
  }

  /**
   * Reads the current FilterSortFeed selection when called, not a value cached at construction.
   */
  public String getSortBy(){
    return sort.getSelectedSort();
  }

  public String getCategory(){
    return category.getSelectedCategory();
  }

  public String getLocation(){
    return location.getSelectedLocation();
  }

  public String getPriceFrom(){
    return price_from.getText().toString();
  }

  public String getPriceTo(){
    return price_to.getText().toString();
  }

}
