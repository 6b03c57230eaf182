/*
 * Builds a dialog in code: a vertical, centred column with an optional title, a progress bar and
 * an optional message, padded by 16dp. It shows the dialog and returns it so the caller can
 * dismiss it later.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Dialog tunggu dengan lingkaran loading, dipakai seperti ProgressDialog.show */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static CustomDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		CustomDialog dialog = new CustomDialog(context);
		// requestWindowFeature has to come before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		// This converts 16dp to pixels; at density 2.0, for example, that is 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		ll.setPadding(pad, pad, pad, pad);

		TextView judul = new TextView(context);
		judul.setText(title);
		// TextUtils.isEmpty treats null and "" alike, so either one hides the title view.
		judul.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		ll.addView(judul);

		ProgressBar pb = new ProgressBar(context);
		pb.setIndeterminate(indeterminate);
		ll.addView(pb);

		TextView pesan = new TextView(context);
		pesan.setText(message);
		pesan.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		ll.addView(pesan);

		dialog.setContentView(ll);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
