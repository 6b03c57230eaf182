/*
 * Wraps a simple message dialog built once in the constructor: setMessage() fills its text and
 * show() displays it, and only the OK button or the back key closes it.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import id.co.seldalor.shoop.R;

public class DialogTutorial {
	
	private Dialog dialog;
	private TextView message;
	
	public DialogTutorial(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_tutorial);
		// Touching outside does not close it, but setCancelable(true) still lets the back key
		// dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		
		message = (TextView) dialog.findViewById(R.id.t_fp2);
		View ok = dialog.findViewById(R.id.Button01);
		ok.setBackgroundResource(Res.getInstance(context).getButtonDrawable());
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	public void setMessage(String pesan) {
		message.setText(pesan);
	}
	
	public void show() {
		dialog.show();
	}
}
