/*
 * Shows the fixed terms layout with the right header button hidden. The left button finishes the
 * screen through aa.finishThis.
 */
package id.co.seldalor.shoop;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Terms of service, shown as text from its layout (like Credit). Opened from the App settings.
 */
public class TOS extends ParentActivity implements OnClickListener {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tos);
		setJudul("Terms of Service");
		hideRightButton();
		left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == left)
			aa.finishThis();
	}
}
