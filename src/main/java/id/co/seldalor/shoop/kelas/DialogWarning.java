/*
 * Shows a simple alert with a Close button, using either a given title and message or a fixed
 * notice about photo uploads being disabled.
 */
package id.co.seldalor.shoop.kelas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import id.co.seldalor.shoop.R;

public class DialogWarning {

	private AlertDialog.Builder alertDialog;
	private Context context;

	public DialogWarning(Context context) {
		this.context = context;
	}

	public void show(String title, String msg) {
		show_dialog(title, msg);
	}

	public void show() {
		show_dialog("Attention",
				"Due to recent security upgrade from Amazon Web Service, we will "
						+ "temporarily disable photo upload feature in our app. We understand that you will not like it, "
						+ "but it is a necessary thing to do. We will enable it again soon in the next update.\n\n"
						+ "Keep Shooping :)");
	}

	private void show_dialog(String title, String msg) {
		// The builder is made once for each DialogWarning, so its title and message come from the
		// first call, and later calls show a new dialog from that same builder.
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(context);
			alertDialog.setIcon(R.drawable.delete);
			alertDialog.setTitle(title);
			alertDialog.setMessage(msg);
			alertDialog.setPositiveButton(
					"Close",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();
						}
					});
		}

		alertDialog.show();

	}
}
