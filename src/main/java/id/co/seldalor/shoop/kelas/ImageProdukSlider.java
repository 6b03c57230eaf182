/*
 * PagerAdapter that shows one product image per page, with a centered ProgressBar while it loads.
 * Pages are square, sized to the smaller screen dimension: a 720×1280 screen gives 720×720. The
 * page indicator is hidden when there are zero or one images. Each image URL is a fixed base URL
 * followed by the path from the list.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class ImageProdukSlider extends PagerAdapter{

	private ArrayList<String> imgPath;
	private Context c;
	private ImageApik ia;
	private RelativeLayout.LayoutParams lp1;
	private int width=0;
    
    public ImageProdukSlider(Activity activity,ArrayList<String> path_image,CirclePageIndicator layout_slider) {
        imgPath = path_image;
        ia = new ImageApik(activity);
        c = activity;
        
        ScreenSize ss = new ScreenSize(c);
        width = ss.getWidth();
        int heigth = ss.getHeigth();
        // Uses the shorter side so that the square page fits in either orientation.
        if(width>heigth) width = heigth;
        lp1 = new RelativeLayout.LayoutParams(width, width);
        
        if(path_image==null||path_image.size()<=1){
        	layout_slider.setVisibility(View.GONE);
        }
        
    }
    
    public void setIndicatorIcon(int pos){
    	
    }
 
    @Override
    public int getCount() {
        // A null list gives zero pages.
        return imgPath == null ? 0 : imgPath.size();
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's RelativeLayout itself as the key, so identity
        // comparison matches a view to its page.
        return view == ((RelativeLayout) object);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
    	
    	RelativeLayout rel = new RelativeLayout(c);
    	rel.setLayoutParams(lp1);
    	
        RoundedImageView img = new RoundedImageView(c);
        img.setLayoutParams(lp1);
        rel.addView(img);
        
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        ProgressBar pb = new ProgressBar(c);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        pb.setLayoutParams(lp2);
        rel.addView(pb);
        
        // Passing pb lets ImageApik show the spinner while the image loads and hide it when
        // loading completes, fails or is cancelled.
        ia.displayImage("http://product-images.example/p/"+imgPath.get(position),img,pb);
        
        ((ViewPager) container).addView(rel);
        
        return rel;
    }
 
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
 
}
