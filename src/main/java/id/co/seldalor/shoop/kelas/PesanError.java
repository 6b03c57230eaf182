/*
 * Shows one of three fixed error toasts through ShowToast. Each method posts to the UI thread with
 * runOnUiThread, so it can be called from a background thread. The Context given to the
 * constructor must be an Activity, or the cast fails.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.content.Context;

public class PesanError {
	private Context c;
	private ShowToast st;
	public PesanError(Context c){
		this.c=c;
		st=new ShowToast(c);
	}
	public void showMessageErrorKoneksi(){
		((Activity)c).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				st.show("Connection error, Please check your internet connection");
			}
		});
	}
	public void showMessageErrorServer(){
		((Activity)c).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				st.show("Error occured when retrieve data from server, please try again");
			}
		});
	}
	public void showMessageButuhKoneksi(){
		((Activity)c).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				st.show("This proses needs internet connection, please check your internet connection");
			}
		});
	}
}
