/*
 * Offers a full-screen dialog for picking a product image from the camera, from the gallery, or by
 * opening the Search screen. Camera and gallery start activities for a result with request codes 1
 * and 2, so the caller's onActivityResult must tell them apart. For a camera shot, the target file
 * Uri is kept and read back through getUri afterwards. hideBrowseButton must be called before
 * showDialog to take effect.
 */
package id.co.seldalor.shoop.kelas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.Search;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The date format uses the default locale, and this lint warning is suppressed for it.
 */
@SuppressLint("SimpleDateFormat")
public class DialogAddImage {

	private Dialog dialog;
	private Activity activity;
	AnimasiActivity activityNavigator;
	Button camera, galeri,browse;
	/**
	 * Set only by startFromCamera; it stays null until the first camera capture.
	 */
	private Uri mImageCaptureUri;
	boolean hide_browse = false;
	/**
	 * Only stored and read through its setter and getter here.
	 */
	boolean upload_produk = true;

	public DialogAddImage(Activity activity) {
		super();
		this.activity = activity;
		activityNavigator= new AnimasiActivity(activity);
		setDialog();
	}

	public Uri getUri() {
		return mImageCaptureUri;
	}
	public void hideBrowseButton(boolean hide){
		hide_browse = hide;
	}
	public void setUpload_produk(boolean upload_produk) {
		this.upload_produk = upload_produk;
	}
	public boolean isUpload_produk() {
		return upload_produk;
	}

	private void setDialog(){
		dialog = new Dialog(activity); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_add_product);     
		// The window fills the screen and has a transparent background, so only the layout's own
		// drawing shows.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		camera = (Button) dialog.findViewById(R.id.button1);
		galeri = (Button) dialog.findViewById(R.id.button2);
		browse = (Button) dialog.findViewById(R.id.button3);
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Camera and gallery picks clear Constants.from_search to mark that the image did
				// not come from search.
				Constants.from_search = false;
				hideDialog();
				startFromCamera();

			}
		});
		galeri.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Constants.from_search = false;
				hideDialog();
				startFromGalery();
			}
		});
		browse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CekInternet ck  = new CekInternet(activity);
				if(!ck.isOnLine())
					Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
				else{
				hideDialog();
				// Browse opens Search and finishes the current activity, but only when the device
				// is online.
				activityNavigator.startForwardAndFinish(new Intent(activity,Search.class));
			}}
		});
	}
	public void showDialog(){
		// Once hidden, the browse button is never made visible again by this class.
		if(hide_browse)
			browse.setVisibility(View.GONE);
		dialog.show();
	}
	public void hideDialog(){
		dialog.dismiss();
	}
	public void startFromGalery(){	
		//gallery
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// The chooser lets the user pick any app that returns image content, and the result comes
		// back with request code 2.
		activityNavigator.startForwardForResult(Intent.createChooser(intent,"Complete action using"), 2);
	}
	public void startFromCamera(){	
		//capture image
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The name is a 14-digit timestamp down to the second, so two captures in the same second
		// map to the same path.
		String file_name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		File file = new File(Constants.path_image_shoop_original+file_name+".jpg");

		mImageCaptureUri = Uri.fromFile(file);
		// EXTRA_OUTPUT makes the camera app write the full image to this file, so the result is
		// read from the stored Uri.
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

		try { 
			intent.putExtra("return-data",true);
			intent.putExtra("mImageCaptureUri",mImageCaptureUri); 
			activityNavigator.startForwardForResult(intent, 1);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}


}
