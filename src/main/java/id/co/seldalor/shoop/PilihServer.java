/*
 * Offers two checkboxes that always act as a pair: checking one unchecks the other. The left
 * button and the back key both set RESULT_OK before calling `aa.finishThis()`. The right button
 * shows a message through `st`, then hands an Intent for `Home` to `aa.startForwardAndFinish`.
 */
package id.co.seldalor.shoop;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class PilihServer extends ParentActivity implements View.OnClickListener
{
	CheckBox c1;
	CheckBox c2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pilih_server);
		
		c1	=	(CheckBox)	findViewById(R.id.c1);
		c2	=	(CheckBox)	findViewById(R.id.c2);
		
		// Each listener sets the other box to the opposite state. `setChecked` only notifies when
		// the state actually changes, so the two listeners stop after one round. For example,
		// checking c1 sets c2 to false, and c2's listener then sets c1 to true, which it already
		// is, so nothing more fires.
		c1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				c2.setChecked(!isChecked);
			}
		});
		
		c2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				c1.setChecked(!isChecked);
			}
		});
		
		setJudul("Pilih server");
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}
	
	private void tutup()
	{
		setResult(RESULT_OK);
		aa.finishThis();
	}

	@Override
	public void onClick(View v) {
		
		if(v==left)
			tutup();
		else if(v==right)
		{
			st.show("https://api.market.example/market/api/v2/product/add_product");
			Intent i	=	new Intent(c, Home.class);
			aa.startForwardAndFinish(i);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			tutup();
		}
		
		// Returns true for every key, so no key event reaches the superclass handler.
		return true;
	}

}
