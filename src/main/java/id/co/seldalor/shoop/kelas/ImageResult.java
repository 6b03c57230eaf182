/*
 * Turns the result of an image pick or camera capture into a local file path. It resolves a path
 * from the returned Intent or from the given capture Uri, then replaces it with the value from
 * Utility.copyFile and keeps it for getPath. After that it runs the optional StatusAksi callback.
 * Failures show a toast and skip the callback.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class ImageResult
{

	private Activity activity;
	private String path;	
	private StatusAksi actionCallback;

	public void setAksiLain(StatusAksi a)
	{
		actionCallback=a;
	}
	
	public ImageResult(Activity act)
	{
		activity=act;
	}
	/**
	 * Does nothing unless resultCode is RESULT_OK. Request codes other than 1 and 2 copy whatever
	 * path is already held.
	 */
	public void resultTakePict(int requestCode,int resultCode, Intent data,Uri CapturedUri, boolean fa)
	{
		if (resultCode == Activity.RESULT_OK) {
			
			Uri mImageCaptureUri;
			try{
				switch (requestCode) {
				case 2: //foto dari gallery
					if(data != null)
					{
						mImageCaptureUri = data.getData();
						ExtractUriToPath extract=new ExtractUriToPath();
						path = extract.getRealPathFromURI(activity, mImageCaptureUri); 
	
						// Falls back to the raw Uri path when the lookup returns null.
						if (path == null)
							path = mImageCaptureUri.getPath();  	
					}
					break;
						
			
				case 1:
					{
						if(data!=null)
						{
							mImageCaptureUri =data.getData();
							if(mImageCaptureUri!=null) path = mImageCaptureUri.getPath();
							else path=CapturedUri.getPath();
						}
						else path=CapturedUri.getPath();					
				
					}
	
				}

				Utility u=new Utility(activity);
				path=u.copyFile(path);
				
				// Runs only if copying returned without throwing.
				if(actionCallback!=null) actionCallback.onSuccess();
					
			} catch (NullPointerException n){
				n.printStackTrace();
				Toast.makeText(activity, "Invalid Image", Toast.LENGTH_LONG).show();
			}catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "Error occured", Toast.LENGTH_LONG).show();
				
			}
			
		}
		
	}	
	
	public String getPath()
	{
		return path;
	}

}
