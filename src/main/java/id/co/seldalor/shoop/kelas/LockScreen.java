/*
 * Forces the given activity's requested screen orientation to portrait when lockPortrait is
 * called.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class LockScreen {
    public void lockPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
