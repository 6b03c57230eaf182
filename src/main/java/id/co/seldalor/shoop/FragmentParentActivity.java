package id.co.seldalor.shoop;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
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

/**
 * ParentActivity for screens that hold support fragments: the same helpers, header and header
 * methods, on a FragmentActivity, plus the pager that subclasses assign from their own layout.
 */
public class FragmentParentActivity extends FragmentActivity {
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
    protected ViewPager pager;

    /**
     * Subclasses must call super.onCreate before using left, right or judul, because they are
     * assigned here.
     */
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

        // Same as ParentActivity: a new process starts with empty User fields, so they are
        // reloaded offline and Res is rebuilt before the header reads drawables from it.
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
        left.setBackgroundResource(Res.getInstance(c).getAbButtonBack());
        right.setBackgroundResource(Res.getInstance(c).getAbButtonOK());
        ab.setCustomView(inflatedView);
    }

    // The header methods work on the current left/right/judul fields, so they also apply to a
    // header a subclass puts in their place (Home does).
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
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean b;
        // Back is consumed and handled by aa.finishThis(), so the default handler does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            aa.finishThis();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, msg);
        }
        return b;
    }
}
