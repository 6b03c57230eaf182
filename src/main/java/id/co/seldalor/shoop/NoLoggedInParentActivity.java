/*
 * Base activity for screens used before sign-in. It locks portrait orientation, builds the shared
 * helpers that subclasses use for messages, connectivity checks, transitions and animation, and
 * installs a custom action bar header with a title and left and right image buttons. Subclasses
 * must call super.onCreate first, since every helper field and header view is null until it runs.
 * The other methods only toggle visibility or swap the fixed drawables of the two header buttons.
 */
package id.co.seldalor.shoop;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import id.co.seldalor.shoop.kelas.AnimasiActivity;
import id.co.seldalor.shoop.kelas.CekInternet;
import id.co.seldalor.shoop.kelas.LockScreen;
import id.co.seldalor.shoop.kelas.PesanError;
import id.co.seldalor.shoop.kelas.RunAnimations;
import id.co.seldalor.shoop.kelas.ShowToast;
import id.co.seldalor.shoop.kelas.TulisanOffline;

public class NoLoggedInParentActivity extends Activity {
	protected ActionBar ab;
	protected RunAnimations anima;
	protected AnimasiActivity aa;
	protected PesanError pe;
	protected CekInternet ci;
	protected ShowToast st;
	/**
	 * Set to this activity in onCreate; subclasses pass it wherever a Context is needed.
	 */
	protected Context c;
	protected TulisanOffline tof;
    protected TextView judul;
    protected ImageButton left, right;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        c = this;
        new LockScreen().lockPortrait(this);

        pe = new PesanError(this);
        ci = new CekInternet(this);
        aa = new AnimasiActivity(this);
        st = new ShowToast(this);
        tof = new TulisanOffline(this);
        anima = new RunAnimations(this);

        ab = getActionBar();
        // DISPLAY_SHOW_CUSTOM must be set for the view given to setCustomView below to be shown.
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater inflater = getLayoutInflater();
        // The header is inflated without a parent, and the action bar takes ownership of it
        // through setCustomView.
        View inflatedView = inflater.inflate(R.layout.header_back_judul_ok, null);
        right =(ImageButton) inflatedView.findViewById(R.id.ab_ook);
        left =(ImageButton) inflatedView.findViewById(R.id.ab_back);
        judul = (TextView) inflatedView.findViewById(R.id.ab_judul);
        // The default look is back on the left and OK on the right; the setters below change it
        // later.
        left.setBackgroundResource(R.drawable.ab_button_back);
        right.setBackgroundResource(R.drawable.ab_button_ok);
        ab.setCustomView(inflatedView);
    }

    protected void setJudul(String judul){
        this.judul.setText(judul);
    }


    /**
     * GONE removes the button from the header layout instead of leaving an empty gap, unlike
     * INVISIBLE.
     */
    protected void hideRightButton(){
        right.setVisibility(View.GONE);
    }

    protected void showRightButton(){
        right.setVisibility(View.VISIBLE);
    }

    protected void hideLeftButton(){
        left.setVisibility(View.GONE);
    }

    protected void showLeftButton(){
        left.setVisibility(View.VISIBLE);
    }

    protected void setRightButtonRefresh(){
        right.setBackgroundResource(R.drawable.ab_button_refresh);
    }

    protected void setRightButtonNext(){
        right.setBackgroundResource(R.drawable.ab_button_next);
    }

    protected void setRightButtonOK(){
        right.setBackgroundResource(R.drawable.ab_button_ok);
    }

    protected void setRightButtonOption(){
        right.setBackgroundResource(R.drawable.ab_button_option);
    }

    protected void setLeftButtonBack(){
        left.setBackgroundResource(R.drawable.ab_button_back);
    }

    protected void setLeftButtonOption(){
        left.setBackgroundResource(R.drawable.ab_button_option);
    }


}
