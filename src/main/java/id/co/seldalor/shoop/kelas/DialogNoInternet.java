/*
 * Shows a fixed no-connection dialog with a close button, but only while the hosting activity is
 * not finishing.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import id.co.seldalor.shoop.R;

public class DialogNoInternet
{
	private Dialog dialog;
	private Context c;
	
	public DialogNoInternet(Context c)
	{
		this.c = c;
	}
	
	public void showDialog()
	{
		// The context must be an Activity for this cast. Each call builds a new dialog.
		if(!((Activity)c).isFinishing())
		{
			dialog = new Dialog(c);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_no_internet);
			dialog.setTitle("");
			dialog.setCanceledOnTouchOutside(false);

			Button close = (Button)dialog.findViewById(R.id.Button01);
			close.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if(dialog.isShowing())
					{
						dialog.dismiss();
					}
				}
			});
			
			dialog.show();
		}
	}
	
	/**
	 * Both this method and `dismiss` depend on an earlier `showDialog` having created the dialog.
	 */
	public boolean isShowing()
	{
		return dialog.isShowing();
	}
	
	public void dismiss()
	{
		dialog.dismiss();
	}
}
