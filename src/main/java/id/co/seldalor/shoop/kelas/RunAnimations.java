/*
 * Plays view animations from anim resources on the view passed in. Each show method makes the view
 * VISIBLE before starting the animation, and each hide method sets it GONE first. Every method
 * loads a fresh Animation through the stored context.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import id.co.seldalor.shoop.R;

public class RunAnimations{
  private Context context;

  public RunAnimations(Context context){
    this.context = context;
  }

  /**
   * Plays the alpha_button animation without changing visibility.
   */
  public void loadAnimation(View view){
    Animation anim = AnimationUtils.loadAnimation
      (context, R.anim.alpha_button);
    // reset() rewinds the new animation to its start. clearAnimation() cancels any animation still
    // running on the view, so the new one starts from its beginning.
    anim.reset();
    view.clearAnimation();
    view.startAnimation(anim);
  }

  /**
   * Visibility changes at once, so layout treats the view as removed before out_to_top starts.
   */
  public void hideAndAnimate(View view){
    view.setVisibility(View.GONE);

    Animation anim = AnimationUtils.loadAnimation
      (context, R.anim.out_to_top);

    anim.reset();
    view.clearAnimation();
    view.startAnimation(anim);
  }

  /**
   * Shows the view, then slides it in with in_from_top.
   */
  public void showAndAnimate(View view){
    view.setVisibility(View.VISIBLE);
    Animation anim = AnimationUtils.loadAnimation
      (context, R.anim.in_from_top);
    anim.reset();
    view.clearAnimation();
    view.startAnimation(anim);
  }

  public void showInfromRight(View view){
    view.setVisibility(View.VISIBLE);
    Animation anim = AnimationUtils.loadAnimation
      (context, R.anim.slide_in_from_right);
    anim.reset();
    view.clearAnimation();
    view.startAnimation(anim);
  }

  public void showInfromLeft(View view){
    view.setVisibility(View.VISIBLE);
    Animation anim = AnimationUtils.loadAnimation
      (context, R.anim.slide_in_from_left);
    anim.reset();
    view.clearAnimation();
    view.startAnimation(anim);
  }

  /**
   * The slide direction comes only from the chosen anim resource. hideOutToRight() differs just in
   * using slide_out_to_right.
   */
  public void hideOutToLeft(View view){
    view.setVisibility(View.GONE);
    Animation anim = AnimationUtils.loadAnimation
    (context, R.anim.slide_out_to_left);
    anim.reset();
    view.clearAnimation();
    view.startAnimation(anim);
  }

  public void hideOutToRight(View view){
    view.setVisibility(View.GONE);
    Animation anim = AnimationUtils.loadAnimation
      (context, R.anim.slide_out_to_right);
    anim.reset();
    view.clearAnimation();
    view.startAnimation(anim);
  }

  public void ring_next(Context cx){
  }

}
