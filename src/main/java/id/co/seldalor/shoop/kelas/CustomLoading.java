/*
 * Drives a loading indicator inside a given view. It tints the cover views with the app's bright
 * colour, sets the view's background drawable and spins the inner view with a rotate animation.
 * The spin starts as soon as the object is built, and afterwards it is started or cleared together
 * with visibility changes.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import id.co.seldalor.shoop.R;

public class CustomLoading {
    private View pb;
    private View loading;
    private View tutup_atas;
    private View tutup_atas_berputar;
    private Animation rotate;

    public CustomLoading(View v) {
        Context c = v.getContext();
        rotate = AnimationUtils.loadAnimation(c, R.anim.rotate);
        rotate.reset();

        pb = v;

        int warna_loading = Res.getInstance(c).getWarnaCerah();
        int drawable_loading = Res.getInstance(c).getDrawableLoading();

        loading = pb.findViewById(R.id.loadingnya);
        tutup_atas = pb.findViewById(R.id.tutup_atas);
        tutup_atas_berputar = pb.findViewById(R.id.tutup_atas_berputar);
        tutup_atas.setBackgroundColor(warna_loading);
        tutup_atas_berputar.setBackgroundColor(warna_loading);
        pb.setBackgroundResource(drawable_loading);
        loading.startAnimation(rotate);
    }

    public void setVisibility(int vis) {
        pb.setVisibility(vis);
        // Resetting before each start makes the rotation begin again from its first frame rather
        // than resume.
        rotate.reset();

        if (vis == View.VISIBLE) {
            loading.startAnimation(rotate);
        } else {
            loading.clearAnimation();
        }
    }

    /**
     * Reports only this view's own visibility flag, not whether its parents are visible.
     */
    public boolean isShown(){
        return pb.getVisibility() == View.VISIBLE;
    }

    public void startRotateAnim(){
        rotate.reset();
        loading.startAnimation(rotate);
    }

    public void stopRotateAnim(){
        rotate.reset();
        loading.clearAnimation();
    }
}
