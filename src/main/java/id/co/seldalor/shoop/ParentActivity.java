/*
 * Base activity for signed-in screens, built on FragmentActivity. It has the same helper fields
 * and custom header as the pre-login base, but takes the header drawables from Res, so the buttons
 * follow its current colours. When User.id_user is empty, it reloads offline user data and creates
 * the Res instance before any header drawable is requested. A back key press closes the screen
 * through finishThis instead of the default finish.
 */
package id.co.seldalor.shoop;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import id.co.seldalor.shoop.kelas.AnimasiActivity;
import id.co.seldalor.shoop.kelas.CekInternet;
import id.co.seldalor.shoop.kelas.DataUser;
import id.co.seldalor.shoop.kelas.LockScreen;
import id.co.seldalor.shoop.kelas.PesanError;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.RunAnimations;
import id.co.seldalor.shoop.kelas.ShowToast;
import id.co.seldalor.shoop.kelas.TulisanOffline;
import id.co.seldalor.shoop.kelas.User;

public class ParentActivity extends FragmentActivity {
    protected ActionBar ab;
    protected RunAnimations anima;
    protected AnimasiActivity aa;
    protected PesanError pe;
    protected CekInternet ci;
    protected ShowToast st;
    protected Context c;
    protected TulisanOffline tof;
    protected TextView judul;
    protected ImageButton left, right;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c = this;
        new LockScreen().lockPortrait(this);

        pe = new PesanError(c);
        ci = new CekInternet(c);
        aa = new AnimasiActivity(c);
        st = new ShowToast(c);
        tof = new TulisanOffline(c);
        anima = new RunAnimations(c);

        // Order matters here: getDataUserOffline runs before Res.newInstance, and both run before
        // the Res.getInstance calls further down. Both steps are skipped when id_user is already
        // set.
        if (TextUtils.isEmpty(User.id_user)) {
            new DataUser(c).getDataUserOffline();
            Res.newInstance(c);
        }

        ab = getActionBar();
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater inflater = getLayoutInflater();
        View inflatedView = inflater.inflate(R.layout.header_back_judul_ok, null);
        right = (ImageButton) inflatedView.findViewById(R.id.ab_ook);
        left = (ImageButton) inflatedView.findViewById(R.id.ab_back);
        judul = (TextView) inflatedView.findViewById(R.id.ab_judul);
        // Unlike the pre-login base, the drawables come from Res rather than fixed resources.
        left.setBackgroundResource(Res.getInstance(c).getAbButtonBack());
        right.setBackgroundResource(Res.getInstance(c).getAbButtonOK());
        ab.setCustomView(inflatedView);
    }

    protected void setJudul(String judul) {
        this.judul.setText(judul);
    }


    protected void hideRightButton() {
        right.setVisibility(View.GONE);
    }

    protected void showRightButton() {
        right.setVisibility(View.VISIBLE);
    }

    protected void hideLeftButton() {
        left.setVisibility(View.GONE);
    }

    protected void showLeftButton() {
        left.setVisibility(View.VISIBLE);
    }

    /**
     * Each setter asks Res for the drawable at call time, so a button picks up whatever Res
     * returns at that moment.
     */
    protected void setRightButtonRefresh() {
        right.setBackgroundResource(Res.getInstance(c).getAbButtonRefresh());
    }

    protected void setRightButtonNext() {
        right.setBackgroundResource(Res.getInstance(c).getAbButtonNext());
    }

    protected void setRightButtonOK() {
        right.setBackgroundResource(Res.getInstance(c).getAbButtonOK());
    }

    protected void setLeftButtonBack() {
        left.setBackgroundResource(Res.getInstance(c).getAbButtonBack());
    }

    protected void setRightButtonOption() {
        right.setBackgroundResource(Res.getInstance(c).getAbButtonOption());
    }

    protected void setLeftButtonOption() {
        left.setBackgroundResource(Res.getInstance(c).getAbButtonOption());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Back finishes through AnimasiActivity.finishThis and reports the key as handled; every other
     * key goes to FragmentActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean b;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            aa.finishThis();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, msg);
        }
        return b;
    }
}
