/*
 * Builds a new full-width TextView banner reading "Shoop Offline Mode" in the app's colours on
 * each call of getTulisan.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import id.co.seldalor.shoop.R;

public class TulisanOffline {
	private Context context;

	public TulisanOffline(Context context) {
		this.context = context;
	}

	public TextView getTulisan() {
		FontSize fs = new FontSize(context);
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		tv.setBackgroundColor(context.getResources().getColor(R.color.kuning));
		tv.setText("Shoop Offline Mode");
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		// The size from FontSize is applied in raw pixels, so display density does not scale it
		// again.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs.getIsiSize());
		tv.setTextColor(context.getResources().getColor(R.color.coklatku));
		return tv;
	}
}
