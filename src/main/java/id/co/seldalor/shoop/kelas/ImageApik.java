/*
 * Wraps the Universal Image Loader singleton with one set of display options per instance. Empty
 * or failed URLs show the logo from Res, results are cached in memory and on disc, and bitmaps are
 * decoded as RGB_565. The displayImage overloads for RoundedImageView first give the view a
 * square-cornered, borderless style, then delegate to the loader. Every display and set call
 * swallows exceptions. AnimateFirstDisplayListener fades an image in the first time its URI
 * appears and can show or hide a progress view. The remaining methods pass cache and lifecycle
 * calls through to the shared loader.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import id.co.seldalor.shoop.R;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageApik {
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Shared listener without a progress view, used by the overloads that take no pb.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context c;
	private int logo=0;
		
	public ImageLoader getImageLoader(){
		return imageLoader;
	}
	
	public PauseOnScrollListener getPauseOnScrollListener(){
		// The two true flags pause loading while the list scrolls and while it flings.
		return new PauseOnScrollListener(imageLoader, true, true);
	}
	
	public PauseOnScrollListener getPauseOnScrollListener(AbsListView.OnScrollListener customScroll){
		return new PauseOnScrollListener(imageLoader, true, true, customScroll);
	}
	
	public ImageApik(Context c) {
		
		this.c = c;
		
		File cacheDir = StorageUtils.getOwnCacheDirectory(c, "shoop/cache");
		
		imageLoader = ImageLoader.getInstance();
		logo = Res.getInstance(c).getLogo();
		
		// The loader is process-wide, so the configuration is built only when it is not yet
		// initialized. Later instances reuse it, including the disc cache under "shoop/cache" with
		// hash-code file names.
		if(!imageLoader.isInited()){
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(c)
					.discCache(new UnlimitedDiscCache(cacheDir))
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.build();
			imageLoader.init(config);
		}
		
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(logo)
			.showImageOnFail(logo)
			.cacheInMemory(true)
			.resetViewBeforeLoading(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		
	}
	
	/**
	 * Returns the cached file for the URL only when it exists on disc, and null otherwise.
	 */
	public File getImageFile(String url){
		return DiscCacheUtil.findInCache(url, imageLoader.getDiscCache());
	}
	
	public void displayImage(String url,RoundedImageView im){
		im.setScaleType(ImageView.ScaleType.CENTER_CROP);
        im.setCornerRadius(0);
        im.setBorderWidth(0);
        im.setBorderColor(c.getResources().getColor(R.color.abu));
        im.setRoundBackground(true);
        try {
        	imageLoader.displayImage(url, im, options, animateFirstListener);
		} catch (Exception e) {}
	}
	/**
	 * Creates a new listener per call so that this load's pb is shown when loading starts and
	 * hidden when it ends, fails or is cancelled.
	 */
	public void displayImage(String url,RoundedImageView im,View pb){
		im.setScaleType(ImageView.ScaleType.CENTER_CROP);
        im.setCornerRadius(0);
        im.setBorderWidth(0);
        im.setBorderColor(c.getResources().getColor(R.color.abu));
        im.setRoundBackground(true);
        try {
        	imageLoader.displayImage(url, im, options, new AnimateFirstDisplayListener(pb));
		} catch (Exception e) {}
	}
	public void displayImage(String url,CircleImageView im){
        try {
			imageLoader.displayImage(url, im, options, animateFirstListener);
		} catch (Exception e) {}
	}
	public void displayImage(String url,ImageView im){
        try {
			imageLoader.displayImage(url, im, options, animateFirstListener);
		} catch (Exception e) {}
	}
	
	public void setImageBitmap(Bitmap bitmap,RoundedImageView im){
		im.setScaleType(ImageView.ScaleType.CENTER_CROP);
        im.setCornerRadius(0);
        im.setBorderWidth(0);
        im.setBorderColor(c.getResources().getColor(R.color.abu));
        im.setRoundBackground(true);
        try {
			im.setImageBitmap(bitmap);
		} catch (Exception e) {}
	}
	public void setImageBitmap(Bitmap bitmap,CircleImageView im){
        try {
			im.setImageBitmap(bitmap);
		} catch (Exception e) {}
	}
	public void setImageResource(int resource,RoundedImageView im){
		im.setScaleType(ImageView.ScaleType.CENTER_CROP);
        im.setCornerRadius(0);
        im.setBorderWidth(0);
        im.setBorderColor(c.getResources().getColor(R.color.abu));
        im.setRoundBackground(true);
        try {
			im.setImageResource(resource);
		} catch (Exception e) {}
	}
	
	/**
	 * Loads without a target view; the bitmap and status go only to the given listener.
	 */
	public void loadImage(String url,SimpleImageLoadingListener s){
        try {
			imageLoader.loadImage(url, s);
		} catch (Exception e) {}
	}
	
	/**
	 * Empties the disc and memory caches for every URL.
	 */
	public void clearChace(){
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();
	}
	
	/**
	 * Drops one URL from memory (all cached sizes of it) and from disc, so the next display
	 * fetches it again.
	 */
	public void clearChace(String url){
		try {
			MemoryCacheUtil.removeFromCache(url, imageLoader.getMemoryCache());
			DiscCacheUtil.removeFromCache(url, imageLoader.getDiscCache());
		} catch (Exception e) {}
	}
	
	public void resume(){
		imageLoader.resume();
	}
	
	public void pause(){
		imageLoader.pause();
	}
	
	/**
	 * After destroy the loader is no longer initialized, so the next ImageApik constructor builds
	 * a new configuration.
	 */
	public void destroy(){
		imageLoader.destroy();
	}
	
	public void stop(){
		imageLoader.stop();
	}
	
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every listener and thread. Each URI fades in
		 * once per process, and the list grows with each distinct URI.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		private View pb;
		
		public AnimateFirstDisplayListener(){
			
		}
		
		public AnimateFirstDisplayListener(View pb){
			this.pb = pb;
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// A fade-in of 1400 ms runs only on the first display of this URI.
					FadeInBitmapDisplayer.animate(imageView, 1400);
					displayedImages.add(imageUri);
				}
			}
			// The progress view is hidden even when the loaded bitmap is null.
			if(pb!=null){
				pb.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if(pb!=null){
				pb.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if(pb!=null){
				pb.setVisibility(View.GONE);
			}
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if(pb!=null){
				pb.setVisibility(View.GONE);
			}
		}
		
	}
	
}
