/*
 * Builds a vertical column of five sort rows, inflated from the left or right sort layout, and
 * reports which sort key the user has marked. Each row's touch view holds its marker ImageView as
 * its tag, and that marker holds a Sign with the key and a selected flag. The shared click
 * listener follows this chain, sets marker visibility and the flag, and remembers the tapped view
 * in last. getSelectedSort reads only that remembered row and falls back to NEW. The Context must
 * be an Activity, because the inflater is taken through a cast.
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

public class FilterSort {

	private Context c;
	private LayoutInflater inf;
	private int color_ganjil,color_genap;
	private LinearLayout lay;
	private View.OnClickListener onclick;
	
	public final static String COMMENT= "comment";
	public final static String POPULAR= "popular";
	public final static String NEW= "new";
	
	private LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	public static final String CHEAP = "cheap";
	public static final String EXPENSIVE = "expensive";
	
	/**
	 * Row counter starting at 1 that alternates the indicator color: odd rows get color_ganjil and
	 * even rows get color_genap.
	 */
	int i = 1;
	private boolean left_menu = false;
	
	public FilterSort(Context c,boolean left_menu){
		
		this.c = c;
		this.left_menu = left_menu;
		inf = ((Activity) c).getLayoutInflater();
		color_ganjil= c.getResources().getColor(R.color.hijau_muda);
		color_genap = c.getResources().getColor(R.color.hijau_agak_tua);
		
		// initListener has to run first, because addLayout attaches onclick to every row; in the
		// other order every row would get a null listener.
		initListener();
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
					// Same row tapped again: a shown marker becomes invisible and a hidden one
					// becomes visible.
					pilih.setVisibility(!pilih.isShown()?View.VISIBLE:View.INVISIBLE);
				}
				last = v;
				Sign s = (Sign) pilih.getTag();
				// selected follows isShown(), which is true only when the marker and every
				// ancestor are visible.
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
		addLayout(CHEAP,"Cheapest first");
		addLayout(EXPENSIVE,"Most expensive first");
		
	}
	
	/**
	 * Touch view of the most recently tapped row, or null before any tap.
	 */
	private View last;
	
	
	private void addLayout(String sortId,String name){

		View kat = inf.inflate(left_menu?R.layout.left_sort:R.layout.right_sort, null);
		TextView kategori = (TextView) kat.findViewById(R.id.category_name);
		kategori.setText(name);
		View indi = kat.findViewById(R.id.indi);
		// With the five rows below, rows 1, 3 and 5 get color_ganjil and rows 2 and 4 get
		// color_genap.
		indi.setBackgroundColor(i%2 == 1?color_ganjil:color_genap);
		ImageView pilih = (ImageView) kat.findViewById(R.id.pilih);
		pilih.setTag(new Sign(sortId));
		
		View touch = kat.findViewById(R.id.re);
		touch.setTag(pilih);
		touch.setOnClickListener(onclick);
		
		lay.addView(kat);
		
		i++;
	}
	
	/**
	 * Example: tapping "Cheapest first" once returns "cheap". Tapping it again unmarks it, and the
	 * result falls back to "new", the same as before any tap.
	 */
	public String getSelectedSort(){
		String sortId = "";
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
