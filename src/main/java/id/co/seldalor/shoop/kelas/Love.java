/*
 * Sends one product's id to the server as a POST from a background task and reports the result
 * through a Callback. Call setIdProduct and setCallBack before loveIt. The callback fires from the
 * task's onPostExecute hook, with onSuccess only when the response status is 1.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.os.AsyncTask;

import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * untuk proses love, / hati 
 */
public class Love {
	private Context c;
	private AsyncProcess ap;
	private Callback ca;
	/**
	 * id_product untuk di love 
	 */
	private String id_product="";
	public interface Callback{
		public void onSuccess();
		public void onFailed();
	}
	public Love(Context c){
		this.c=c;
	}
	public void setCallBack(Callback c){
		ca=c;
	}
	public void setIdProduct(String id_product){
		this.id_product=id_product;
	}
	public void stop(){
		if(ap!=null&&ap.getStatus()==AsyncTask.Status.RUNNING){
			ap.cancel(true);
		}
	}
	public boolean isRunning(){
		return ap!=null&&ap.getStatus()==AsyncTask.Status.RUNNING;
	}
	/**
	 * Each call replaces ap with a new task, so stop and isRunning only see the most recent
	 * request.
	 */
	public void loveIt(){
		ap=new AsyncProcess(c, "", true);
		ap.showProgressDialog(false);
		ap.setOnAksesData(new OnAksesData() {
			// Stays 0 unless the response carries status 1. A network failure, a missing or
			// non-integer status, or any exception in the request all end in onFailed.
			int status=0;
			@Override
			public void onPreExecute() {}
			
			@Override
			public void onPostExecute() {
				if(status==1){
					if(ca!=null){
						ca.onSuccess();
					}
				}else{
					if(ca!=null){
						ca.onFailed();
					}
				}
			}
			
			@Override
			public void onDoInBackground() throws UnknownHostException {
				try {
					AksesDataServer ak = new AksesDataServer();
					ak.addParam("id_product", id_product);
					JSONObject j = ak.getRespon("https://api.marketplace.example/shoop/api/v2/shoop/set_shoop", "POST");
					status=j.optInt("status");
				} catch (Exception e) {e.printStackTrace();
				}
			}
			
			@Override
			public void onCancelled() {
				
			}
			
			@Override
			public boolean dismissProgressDialog() {
				return true;
			}
		});
		ap.jalankan();
	}
}
