/*
 * Builds a collapsible filter panel from R.layout.left_menu and embeds the FilterSort and
 * FilterCategory views. Four header rows each toggle the section stored in their tag and swap
 * their arrow icon. Getters return the keyword text, the tag text, the chosen sort and the chosen
 * category. The constructor must run initListener before initLayout, because setJudul attaches
 * onclick as it stands at that moment.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.seldalor.shoop.R;

public class LeftSlidingMenu
{
	private static final int category_atas=R.drawable.arrow_category,category_bawah=R.drawable.arrow_category_up,sort_atas=R.drawable.arrow_sort,sort_bawah=R.drawable.arrow_sort_up,tag_atas=R.drawable.arrow_location,tag_bawah=R.drawable.arrow_location_up,keyword_atas=R.drawable.arrow_category,keyword_bawah=R.drawable.arrow_category_up;
	private Context context;
	private LayoutInflater inflater;
	private View view;
	private OnClickListener onclick;
	private LinearLayout layout_kategori,layout_sort;
	private FilterSort sort;
	private FilterCategory category;
	private ImageView iv_tag,iv_sort,iv_kategori,iv_keyword;
	private EditText keywords,tags;
	
	public LeftSlidingMenu(Context c)
	{
		// The cast requires the Context to be an Activity; any other Context throws
		// ClassCastException.
		inflater = ((Activity) c).getLayoutInflater();
		context=c;
		initListener();
		initLayout();
	}
	
	/**
	 * A null listener is ignored. Otherwise the search view gets the listener and the button
	 * background from Res.
	 */
	public void setOnSearchClicked(OnClickListener onc)
	{
		if(onc!=null)
		{
			View v=view.findViewById(R.id.cari);
			v.setOnClickListener(onc);
			v.setBackgroundResource(Res.getInstance(context).getButtonDrawable());
		}
	}
	private void initListener()
	{
		onclick=new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each header holds its section in its tag and its arrow as child 0. The arrow is
				// matched by identity against the four cached ImageViews to pick the drawable.
				int res=0;
				View tag= (View) v.getTag();
				ImageView panah=(ImageView) ((LinearLayout)v).getChildAt(0);

				// A shown section is hidden and gets the atas arrow; a hidden one is shown and
				// gets the bawah arrow. Keyword and category share one pair of drawables.
				if(tag.isShown())
				{
					if(panah==iv_tag) res=tag_atas;
					else if(panah==iv_sort) res=sort_atas;
					else if(panah==iv_kategori) res=category_atas;
					else if(panah==iv_keyword) res=keyword_atas;
					
					tag.setVisibility(View.GONE);
					panah.setImageResource(res);
				}
				else
				{
					if(panah==iv_tag) res=tag_bawah;
					else if(panah==iv_sort) res=sort_bawah;
					else if(panah==iv_kategori) res=category_bawah;
					else if(panah==iv_keyword) res=keyword_bawah;
					
					tag.setVisibility(View.VISIBLE);
					panah.setImageResource(res);
				}
				
			}
		};
	}
	
	public void setJudulFilter(String judul)
	{
		((TextView)view.findViewById(R.id.judul_filter)).setText(judul);
	}
	
	public View getLayout()
	{
		return view;
	}
	
	 /**
	  * Calling this again inflates a new panel and repoints every field to it. The getters then
	  * read the new panel, not one already on screen.
	  */
	 public void initLayout()
	 {
		view=inflater.inflate(R.layout.left_menu, null);

		sort=new FilterSort(context, true);
		
		layout_sort=(LinearLayout)view.findViewById(R.id.filter_sorts);
		layout_sort.addView(sort.getLayout());
		
		category=new FilterCategory(context, true);
		layout_kategori=(LinearLayout)view.findViewById(R.id.filter_kategori);
		layout_kategori.addView(category.getLayout());
		
		View judul_search=view.findViewById(R.id.judul_search),judul_tag=view.findViewById(R.id.judul_tag),judul_sort=view.findViewById(R.id.judul_sort),judul_kategori=view.findViewById(R.id.judul_kategori);
		
		// The listener compares arrows against these four cached views.
		iv_keyword=(ImageView) ((LinearLayout)judul_search).getChildAt(0);
		iv_tag=(ImageView) ((LinearLayout)judul_tag).getChildAt(0);
		iv_sort=(ImageView) ((LinearLayout)judul_sort).getChildAt(0);
		iv_kategori=(ImageView) ((LinearLayout)judul_kategori).getChildAt(0);

		setJudul(judul_search, view.findViewById(R.id.filter_search));
		setJudul(judul_tag, view.findViewById(R.id.filter_tag));
		setJudul(judul_sort, layout_sort);
		setJudul(judul_kategori, layout_kategori);
		 
		keywords=(EditText) view.findViewById(R.id.keywords);
		tags=(EditText) view.findViewById(R.id.tag_search);	
	 }
	 
	 private void setJudul(View v,View hidden_view)
	 {
		 v.setTag(hidden_view);
		 v.setOnClickListener(onclick);
	 }

 	public String getKeyWords(){
 		return keywords.getText().toString();
 	}
	public String getTags(){
		return tags.getText().toString();
	}
	public String getSortBy(){
		return sort.getSelectedSort();
	}
	public String getCategory(){
		return category.getSelectedCategory();
	}
}
