/*
 * Shows short toasts through one reused Toast, so a new message replaces the text of the current
 * one instead of queueing another. The two methods behave the same.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.widget.Toast;

public class ShowToast {

	private Context context;
	private Toast t;

	public ShowToast(Context context) {
		this.context = context;
	}

	public void show(String text) {
		if (this.t == null) {
			this.t = Toast.makeText(this.context, text, Toast.LENGTH_SHORT);
		} else {
			this.t.setText(text);
		}
		this.t.show();
	}

	public void show_short(String text) {
		if (this.t == null) {
			this.t = Toast.makeText(this.context, text, Toast.LENGTH_SHORT);
		} else {
			this.t.setText(text);
		}
		this.t.show();
	}
}
