/*
 * Shows five feed sort rows (time, love, comment, view and share counts) as a single-choice toggle
 * built from the left or right sort layout. getSelectedSort returns the marked row's key, or
 * "time" when nothing is marked. Each row's touch view tags its marker ImageView, and the marker
 * tags a Sign holding the key and a selected flag. The click listener updates marker visibility
 * and that flag, and stores the tapped view in last. The Context must be an Activity, for the
 * inflater cast.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.seldalor.shoop.R;

public class FilterSortFeed {

	private Context c;
	private LayoutInflater inf;
	private int color_ganjil,color_genap;
	private LinearLayout lay;
	private View.OnClickListener onclick;
	
	public final static String VIEW = "viewCount";
	public final static String COMMENT= "commentCount";
	public final static String POPULAR="loveCount";
	public final static String SHARE="shareCount";
	public final static String NEW= "time";
	
	private LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	
	/**
	 * Counts rows from 1 so that odd rows use color_ganjil and even rows use color_genap for the
	 * indicator strip.
	 */
	int i = 1;
	private boolean left_menu = false;
	
	public FilterSortFeed(Context c,boolean left_menu){
		
		this.c = c;
		this.left_menu = left_menu;
		inf = ((Activity) c).getLayoutInflater();
		color_ganjil= c.getResources().getColor(R.color.hijau_muda);
		color_genap = c.getResources().getColor(R.color.hijau_agak_tua);
		
		initListener();
		// Runs after initListener so that onclick is already set when addLayout attaches it to
		// each row.
		initLayout();
		
	}
	
	private void initListener(){
		
		onclick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only one sort option is marked at a time; tapping the marked one again toggles it off
				View pilih;
				if(v!=last){
					if(last!=null) {
						pilih = (View) last.getTag();
						pilih.setVisibility(View.INVISIBLE);
					}
					pilih = (View) v.getTag();
					pilih.setVisibility(View.VISIBLE);
				}else{
					pilih = (View) v.getTag();
					// Second tap on the marked row hides its marker; a tap on a hidden marker
					// shows it again.
					pilih.setVisibility(!pilih.isShown()?View.VISIBLE:View.INVISIBLE);
				}
				last = v;
				Sign s = (Sign) pilih.getTag();
				// The flag copies isShown(), so it is false whenever the marker or any ancestor is
				// not visible.
				s.selected = pilih.isShown()?true:false;
				
			}
		};
		
	}
	
	public View getLayout(){
		return lay;
	}
	
	private void initLayout(){
		
		lay = new LinearLayout(c);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setLayoutParams(param);
		
		addLayout(NEW,"Newest first");
		addLayout(POPULAR,"Most popular first");
		addLayout(COMMENT,"Most comments first");
		addLayout(VIEW,"Most viewed first");
		addLayout(SHARE,"Most shared first");
		
	}
	
	/**
	 * Touch view of the last tapped row, null until the first tap; getSelectedSort reads only this
	 * row.
	 */
	private View last;
	
	
	private void addLayout(String sortId,String name){

		View kat = inf.inflate(left_menu?R.layout.left_sort:R.layout.right_sort, null);
		TextView kategori = (TextView) kat.findViewById(R.id.category_name);
		kategori.setText(name);
		View indi = kat.findViewById(R.id.indi);
		indi.setBackgroundColor(i%2 == 1?color_ganjil:color_genap);
		ImageView pilih = (ImageView) kat.findViewById(R.id.pilih);
		pilih.setTag(new Sign(sortId));
		
		View touch = kat.findViewById(R.id.re);
		touch.setTag(pilih);
		touch.setOnClickListener(onclick);
		
		lay.addView(kat);
		
		i++;
	}
	
	public String getSelectedSort(){
		String sortId = "";
		// Example: one tap on "Most viewed first" yields "viewCount"; a second tap unmarks it, so
		// the method returns "time".
		if(last!=null){
			View pilih = (View) last.getTag();
			Sign s = (Sign) pilih.getTag();
			if(s.selected){
				sortId = s.id;
			}
		}
		if(TextUtils.isEmpty(sortId)){
			sortId = NEW;
		}
		return sortId;
	}
	
}
