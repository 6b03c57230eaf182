/*
 * Wraps activity navigation so each start or finish is paired with a matching transition. Forward
 * moves slide the new screen in from the right or top while the old one scales out, and backward
 * moves reverse this. The context must be an Activity, because the constructor casts it.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import id.co.seldalor.shoop.R;

public class AnimasiActivity {
	private Activity act;
	public AnimasiActivity(Context c){
		act=(Activity) c;
	}
	/**
	 * overridePendingTransition is called right after startActivity or finish so that Android
	 * applies the animation to that change.
	 */
	public void startForwardAndFinish(Intent i){
		act.startActivity(i);
		act.overridePendingTransition(R.anim.slide_in_from_right, R.anim.scale_out);
		act.finish();
	}
	/**
	 * Finishes the current screen first, then starts the target with the backward animation.
	 */
	public void startBackwardAndFinish(Intent i){
		act.finish();
		act.startActivity(i);
		act.overridePendingTransition(R.anim.scale_in, R.anim.slide_out_to_right);
	}
	public void startForwardForResult(Intent i, int requestCode){
		act.startActivityForResult(i, requestCode);
		act.overridePendingTransition(R.anim.slide_in_from_right, R.anim.scale_out);
	}
	/**
	 * The result goes to the fragment's onActivityResult, while the transition still runs on the
	 * host activity.
	 */
	public void startForwardForResult(Fragment f, Intent i, int requestCode){
		f.startActivityForResult(i, requestCode);
		act.overridePendingTransition(R.anim.slide_in_from_right, R.anim.scale_out);
	}
	public void startForward(Intent i){
		act.startActivity(i);
		act.overridePendingTransition(R.anim.slide_in_from_right, R.anim.scale_out);
	}
	public void finishThis(){
		act.finish();
		act.overridePendingTransition(R.anim.scale_in, R.anim.slide_out_to_right);
	}
	public void startForwardFromTop(Intent i){
		act.startActivity(i);
		act.overridePendingTransition(R.anim.slide_in_from_top, R.anim.scale_out);
	}
	public void finishThisToTop(){
		act.finish();
		act.overridePendingTransition(R.anim.scale_in, R.anim.slide_out_to_top);
	}
}
