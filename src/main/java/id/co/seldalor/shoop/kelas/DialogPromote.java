/*
 * Shows a dialog where the user enters how many points to spend promoting one product, checks the
 * amount against User.poin, and sends it to the promote endpoint through an AsyncProcess. The
 * dialog and its views are built once on the first show() and reused, and each later show() only
 * refreshes the hint and balance text. A successful server reply subtracts the spent points from
 * User.poin, dismisses the dialog and calls the StatusAksi callback. Dismissing the dialog by any
 * means cancels a running request via stopAsync().
 */
package id.co.seldalor.shoop.kelas;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import id.co.seldalor.shoop.R;

import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * <b>Public class</b>.
 * <br>
 * kelas untuk menampilkan dialog saat akan mempromote suatu product
 */
public class DialogPromote {
	private Dialog dialog;
	private Context context;
	private StatusAksi sa;
	private CekInternet ci;
	private ShowToast st;
	private OnAksesData akses;
	private EditText msg;
	private TextView poin;
	/**
	 * Both start as empty strings and are replaced by the constructor; nama is used only in the
	 * dialog title.
	 */
	private String id_product = "", nama = "";
	private AsyncProcess ap;
	
	/**
	 * sebuah bentuk constructor
	 * @param context context  
	 * @param id_product id product
	 * @param nama nama product
	 */
	public DialogPromote(Context context, String id_product, String nama) {
		this.context = context;
		this.id_product = id_product;
		this.nama = nama;
	}

	/**
	 * set <tt>StatusAksi</tt> yang dipanggil ketika suatu <tt>product</tt> berhasil atau gagal dipromote
	 * @param sa StatusAksi
	 */
	public void setStatusAksi(StatusAksi sa) {
		this.sa = sa;
	}
	
	/**
	 * method untuk menampilkan <tt>Dialog</tt>
	 */
	public void show() {
		
		// One-time setup: msg, poin, ci and st are assigned only here, so getPoinPromoted() needs
		// show() to have run first.
		if(dialog == null) {
			ci = new CekInternet(context);
			st = new ShowToast(context);
		
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.promote);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialogInterface) {
					stopAsync();
				}
			});
			((TextView) dialog.findViewById(R.id.title)).setText("Promote "+nama);
			msg = ((EditText) dialog.findViewById(R.id.poin_promote));
			poin = ((TextView) dialog.findViewById(R.id.poin));
			Button ok = (Button) dialog.findViewById(R.id.send_promote);
			ok.setBackgroundResource(Res.getInstance(context).getButtonDrawable());
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!TextUtils.isEmpty(msg.getText().toString())) {
						int cost;
						// Input that is not an int, such as "12a" or a value beyond the int range,
						// falls back to 0 and is then refused by the cost <= 0 check below.
						try{
							cost = Integer.parseInt(msg.getText().toString());
						}catch(NumberFormatException n) {
							n.printStackTrace();
							cost = 0;
						}
						if(cost <= 0){
							st.show("Invalid cost number");
						}else if(cost > User.poin){
							st.show("Exceed your balance");
						}else{
							if(ci.isOnLine()){
								// The callback object is created once and reused for every later
								// send. It reads the amount from msg again in the background step,
								// and its own cost field is the amount subtracted on success.
								if(akses == null) {
									akses = new OnAksesData() {
										JSONObject j;
										int cost = 0;
										public void onPreExecute() {}
										public void onPostExecute() {
											// Only a JSON reply whose status is 1 counts as
											// success; a null reply or a missing status is treated
											// as failure.
											if(j != null && j.optInt("status", 0) == 1) {
												User.poin -= cost;
												dialog.dismiss();
												if(sa != null)sa.onSuccess();
												st.show("Product has been promoted");
											}else{
												if(sa != null)sa.onFailure();
												st.show("Failed promote the product");
											}
										}
										public void onDoInBackground() throws UnknownHostException{
											// Clears the previous reply so that an earlier success
											// cannot be read again if this request throws before j
											// is assigned.
											if(j != null)j = null;
											cost = Integer.parseInt(msg.getText().toString());
											AksesDataServer ak = new AksesDataServer();
											ak.addParam("id", id_product);
											ak.addParam("key", User.key);
											ak.addParam("point", ""+cost);
											j = ak.getRespon("https://api.appbackend.example/shoopv3/v3/product/promote", "POST");
										}
										public void onCancelled() {stopAsync();}
										public boolean dismissProgressDialog() {
											return true;
										}
									};
								}
								// Cancels any request still running before starting a new one, so
								// only one promote call is active for this dialog.
								stopAsync();
								ap = new AsyncProcess(context, "Promoting..", true);
								ap.showProgressDialog(true);
								ap.setOnAksesData(akses);
								ap.jalankan();
							}else{
								st.show("No internet connection");
							}
						}
					}else{
						st.show("Insert your balance");
					}
				}
			});
		}
		
		msg.setHint("Cost to promote (max "+User.poin+")");
		poin.setText("Your balance : "+User.poin);
		dialog.show();
	}
	
	/**
	 * method untuk mendapatkan berapa <tt>poin</tt> yang sudah dipergunakan user dalam menpromote 1 <tt>product</tt>
	 * @return int poin yang harus dikurangi oleh user
	 */
	public int getPoinPromoted() {
		// Parses the current text of the amount field. It throws NumberFormatException when the
		// field is empty or not a whole number, and NullPointerException if show() has never been
		// called.
		return Integer.parseInt(msg.getText().toString());
	}
	
	/**
	 * method untuk menghentikan proses promote
	 */
	public void stopAsync() {
		// Only a task in the RUNNING state is cancelled; a finished or never-started task is left
		// alone.
		if(ap != null && ap.getStatus() == AsyncTask.Status.RUNNING){
			ap.cancel(true);
		}
	}
}
