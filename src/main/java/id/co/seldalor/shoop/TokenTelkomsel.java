/*
 * Puts the token extra in a text view. Back and the left button both go through balik, which
 * starts Home and finishes this screen.
 */
package id.co.seldalor.shoop;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**
 * Shows the Telkomsel token that Pulsa fetched, given as the extra "token" (the raw text the
 * token gate answered). Pulsa is finished when this opens, so leaving goes back to Home, as
 * Pulsa's own back does.
 */
public class TokenTelkomsel extends ParentActivity implements OnClickListener {
	TextView token;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.token_telkomsel);
		setJudul("Token Telkomsel");
		hideRightButton();
		left.setOnClickListener(this);

		token = (TextView) findViewById(R.id.token);
		// A missing extra gives null, which the TextView shows as empty text.
		token.setText(getIntent().getStringExtra("token"));
	}

	private void balik() {
		aa.startBackwardAndFinish(new Intent(c, Home.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			balik();
			// Returning true keeps the default Back from finishing the screen without starting
			// Home.
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public void onClick(View v) {
		if (v == left)
			balik();
	}
}
