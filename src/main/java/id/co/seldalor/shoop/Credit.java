/*
 * Shows a static credits screen whose link views open their own text as a URL in the in-app
 * browser; the left header button closes it.
 */
package id.co.seldalor.shoop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

public class Credit extends ParentActivity implements OnClickListener{
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit);
		setJudul("Special Thanks");
		hideRightButton();
		left.setOnClickListener(this);
	}

	public void link(View v){
		Intent intent=new Intent(c, Browser.class);
		// The tapped view must be a TextView, because its text is cast and used as the url extra.
		intent.putExtra("url", ((TextView) v).getText().toString());
		aa.startForward(intent);
	}


	@Override
	public void onClick(View v) {
		if(v==left)
			aa.finishThis();
		
	}
}
