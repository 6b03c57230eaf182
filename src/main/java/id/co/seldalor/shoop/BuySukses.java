package id.co.seldalor.shoop;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import id.co.seldalor.shoop.kelas.Res;

/**
 * Confirmation screen after an order: the close button, the left header button and the Back key
 * all call tutup, which sets RESULT_OK before finishing so that Buy closes as well.
 */
public class BuySukses extends ParentActivity implements View.OnClickListener{

	Button close;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_sukses);
		hideRightButton();
		setJudul("Sukses");
		close = (Button)findViewById(R.id.close);
		
		left.setOnClickListener(this);
		close.setOnClickListener(this);
		
		// The button background and the success icon both come from Res.
		close.setBackgroundResource(Res.getInstance(c).getButtonDrawable());
		
		((ImageView)findViewById(R.id.v)).setImageResource(Res.getInstance(c).getIconSucces());
	}
	
	private void tutup(){
		setResult(RESULT_OK);
		aa.finishThis();
	}

	@Override
	public void onClick(View v) {
		if(v == close || v == left){
			tutup();
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		 // Back is consumed and handled like close, so the caller also receives RESULT_OK on this
		 // path.
		 if(keyCode == KeyEvent.KEYCODE_BACK){
			 tutup();   	 
			 return true;
    	 }
    	 return super.onKeyDown(keyCode, ev);
    }
	
}
