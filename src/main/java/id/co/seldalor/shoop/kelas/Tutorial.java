/*
 * Records which tutorial hints have been shown, as boolean flags in a private SharedPreferences
 * file. The public constants are the keys callers pass to isDone and done. A key reads false until
 * done marks it, and nothing here clears it again.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.content.SharedPreferences;

public class Tutorial {

	private SharedPreferences pref;
	/**
	 * Name of the preferences file that holds every flag.
	 */
	private final String PREF = "cipika_tutorial";
	public static final String PROMOTED_HINT = "promoted_hint";
	public static final String PROFIL = "profil";
	public static final String BACK_UP = "back_up";
	public static final String AVATAR = "avatar";
	public static final String CHANGE_GENDER = "change_gender";
	public static final String CLOSE_SETTING = "close_setting";
	public static final String CAMERA = "camera";
	public static final String LOVE = "love";
	public static final String SHARE = "share";
	public static final String USER_PROFILE = "user_profile";
	public static final String LISTING = "listing";
	public static final String FOLLOWING = "following";
	public static final String FOLLOWER = "follower";
	public static final String LOVED = "loved";
	public static final String FEED = "feed";
	public static final String FILTER_STREAM = "filter_stream";
	public static final String FILTER_FEED = "filter_feed";
	public static final String MAIN_MENU = "main_menu";
	public static final String PULL = "pull";
	public static final String DRAG_UP = "drag_up";
	public static final String SWIPE_RIGHT = "swipe_right";
	public static final String SWIPE_LEFT = "swipe_left";
	public static final String BROWSE = "browse_product";
	public static final String PULL_DETAIL = "pull_detail";
	public static final String RELOAD = "reload";

	public Tutorial(Context context) {
		this.pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
	}

	public boolean isDone(String tutorial) {
		// Any key never marked, including one not listed among the constants, reads as false.
		return this.pref.getBoolean(tutorial, false);
	}

	public void done(String tutorial) {
		SharedPreferences.Editor ed = this.pref.edit();
		ed.putBoolean(tutorial, true);
		// commit writes the change synchronously before returning, so an isDone call right after
		// it sees true.
		ed.commit();
	}

}
