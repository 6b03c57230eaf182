/*
 * Shows a dialog for sending a private message to one recipient fixed at construction. The send
 * button checks for text and a connection, then runs `akses` in an `AsyncProcess` that posts
 * sender, recipient and text. A status-1 reply clears the box and dismisses the dialog, while any
 * other reply or no reply shows a retry toast. Dismissing the dialog, for any reason, cancels a
 * send still running.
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

public class DialogPM
{
	private Dialog dialog;
	private EditText msg;
	private Context c;
	private String id_user = "";
	private String nama = "";
	private AsyncProcess ap;
	private OnAksesData akses;
	private CekInternet ci;
	private ShowToast st;
	
	public DialogPM(Context c,String id_user,String nama)
	{
		this.c = c;
		this.id_user = id_user;
		this.nama = nama;
	}
	
	public void showDialogPM()
	{
		// The dialog and its listeners are built once. Later calls reshow the same dialog, along
		// with any unsent text.
		if(dialog == null)
		{
			ci = new CekInternet(c);
			st = new ShowToast(c);

			akses = new OnAksesData()
			{
				JSONObject j;
				
				@Override
				public void onPreExecute()
				{
					
				}

				@Override
				public void onPostExecute()
				{
					if(j != null)
					{
						// Only status 1 counts as sent. A missing status defaults to 0.
						if(j.optInt("status", 0) == 1)
						{
							msg.setText("");
							
							dialog.dismiss();
							
							st.show("Message has been sent");
						}
						else
						{
							st.show("Message not sent, please try again");
						}
					}
					else
					{
						st.show("Message not sent, please try again");
					}
				}

				@Override
				public void onDoInBackground() throws UnknownHostException
				{
					if(j != null)
					{
						// Clears the previous response, so a failed request cannot report an
						// earlier success.
						j = null;
					}
					
					AksesDataServer ak = new AksesDataServer();
					ak.addParam("from",User.id_user);
					ak.addParam("to",id_user);
					ak.addParam("message",msg.getText().toString());
					j = ak.getRespon("https://api.app.example/appv3/v3/privatemessage/addMessage", "POST");
				}

				@Override
				public void onCancelled()
				{
					stopAsync();
				}

				@Override
				public boolean dismissProgressDialog()
				{
					return true;
				}
			};

			dialog = new Dialog(c);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.send_message);
			dialog.setCanceledOnTouchOutside(true);
			
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					// Stops a send still running when the user closes the dialog.
					stopAsync();
				}
			});

			((TextView)dialog.findViewById(R.id.title)).setText("Send message to "+nama);
			msg = (EditText)dialog.findViewById(R.id.message);
			
			Button ok = (Button)dialog.findViewById(R.id.send_pm);
			ok.setBackgroundResource(Res.getInstance(c).getButtonDrawable());
			ok.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(!TextUtils.isEmpty(msg.getText().toString()))
					{
						if(ci.isOnLine())
						{
							// Cancels any earlier send still running before starting a new one.
							stopAsync();
							ap = new AsyncProcess(c,"Sending message",true);
							ap.showProgressDialog(true);
							ap.setOnAksesData(akses);
							ap.jalankan();
						}
						else
						{
							st.show("No internet connection");
						}
					}
					else
					{
						st.show("Write your message");
					}
				}
			});
		}
		
		dialog.show();
	}
	
	public void stopAsync()
	{
		if(ap != null && ap.getStatus() == AsyncTask.Status.RUNNING)
		{
			ap.cancel(true);
		}
	}
}
