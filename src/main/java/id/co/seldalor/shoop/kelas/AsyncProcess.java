/*
 * Runs an OnAksesData callback set as an AsyncTask, with an optional progress dialog around the
 * work. onPreExecute calls the callback's setup and shows the dialog. doInBackground runs the
 * callback's work off the UI thread. onPostExecute dismisses the dialog and hands back to the
 * callback. setOnAksesData and showProgressDialog must be called before jalankan.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;

import java.net.UnknownHostException;

public class AsyncProcess extends AsyncTask<String, String, String>{
	private OnAksesData aksesData;
	private String message;
	private CustomProgressDialog pd;
	private boolean show_progress_bar=true;
	private Object obj;

	public AsyncProcess(Context c, String message, boolean cancellable){
		this.message=message;
		pd=new CustomProgressDialog(c);
		pd.setCancelable(cancellable);

	}
	public void setTag(Object obj){
		this.obj=obj;
	}
	public Object getTag(){
		return obj;
	}
	public void showProgressDialog(boolean show){
		show_progress_bar=show;
	}
	public void setOnAksesData(OnAksesData aksesData){
		this.aksesData=aksesData;

	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(aksesData!=null) aksesData.onPreExecute();
		if(show_progress_bar){
			pd.setMessage(message);
			// Cancelling the dialog cancels the task with interrupt, which makes AsyncTask call
			// onCancelled instead of onPostExecute.
			pd.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					AsyncProcess.this.cancel(true);
				};
			});
			pd.show();
		}
	}
	@Override
	protected String doInBackground(String... params) {
		if(aksesData==null) return null;
		if(isCancelled()) return null;
		// An unknown host error is caught and dropped, so onPostExecute still runs. The task
		// result is always null.
		try{
			aksesData.onDoInBackground();
		}catch(UnknownHostException e){
		}
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(pd!=null){
			if(pd.isShowing()) 
				pd.dismiss();
		}
		if(aksesData!=null) aksesData.onPostExecute();
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(aksesData!=null) aksesData.onCancelled();
	}
	public void jalankan(){
		// executeOnExecutor is only available from Honeycomb on
		if(Constants.is_under_HC()){
			execute();
		}else{
			// Runs on the shared thread pool, so several tasks can run at once instead of queuing
			// one after another.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
