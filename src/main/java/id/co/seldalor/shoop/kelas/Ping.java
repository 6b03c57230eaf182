/*
 * A process-wide singleton that, once started, requests a server status URL every ten seconds
 * while the device is online and discards the reply. The timer thread starts a new PingTask only
 * when the previous one is not running, so requests never overlap.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Timer;
import java.util.TimerTask;

public class Ping {
	
	private static Ping ping = null;
	private Timer timer;
	private PingTask ping_task;
	private static int delay = 10000;
	private CekInternet internetChecker;
	private Ping(Context c) {
		internetChecker = new CekInternet(c);
	}
	
	/**
	 * Only the first call's Context is used; later calls return the same instance and ignore their
	 * argument.
	 */
	public static Ping getInstance(Context c) {
		if (ping == null) {
			ping = new Ping(c);
		}

		return ping;
	}
	
	/**
	 * Each call schedules on a fresh Timer, and stopTask cancels only the most recent one. The
	 * first check runs after one full delay, not at once.
	 */
	public void startTask(){
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				if (internetChecker.isOnLine()) {
					if (ping_task != null) {
						if (ping_task.getStatus() != AsyncTask.Status.RUNNING) {
							ping_task = new PingTask();
							ping_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					} else {
						ping_task = new PingTask();
						ping_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}
		};
		timer = new Timer();
		timer.schedule(tt, delay, delay);
	}
	public void stopTask(){
		if(timer!=null){
			timer.cancel();
		}
		if(ping_task!=null&&ping_task.getStatus()==AsyncTask.Status.RUNNING){
			ping_task.cancel(true);
		}
	}
	private class PingTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			return new AksesDataServer().getResponText(
					"https://api.marketplace.example/shoopv3/server_status",
					"GET");
		}
		@Override
		protected void onPostExecute(String respon) {
			super.onPostExecute(respon);
		}
	}
	
}
