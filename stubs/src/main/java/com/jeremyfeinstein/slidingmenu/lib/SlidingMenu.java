// Small working replacement for the jfeinstein SlidingMenu library (no registry serves it), written
// from the app's calls: a side menu that, once attached, holds the activity's content and moves it
// aside to show the menu beside it. No dragging and no animation: toggle() opens and closes at once.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final View shadow;
    private View content;
    private int mode = LEFT, behindWidth, shadowWidth;
    private boolean showing;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        shadow = new View(context);
        addView(behind);
        addView(shadow);
        place();
    }

    /** Lays out the menu (behindWidth wide on the mode's side), its shadow and the content. */
    private void place() {
        int gravity = mode == LEFT ? Gravity.LEFT : Gravity.RIGHT;
        int side = mode == LEFT ? 1 : -1;
        behind.setLayoutParams(new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, gravity));
        shadow.setLayoutParams(new LayoutParams(shadowWidth, LayoutParams.MATCH_PARENT, gravity));
        shadow.setTranslationX(side * (behindWidth - shadowWidth));
        behind.setVisibility(showing ? VISIBLE : GONE);
        shadow.setVisibility(showing ? VISIBLE : GONE);
        if (content != null)
            content.setTranslationX(showing ? side * behindWidth : 0);
    }

    public void setMode(int mode) {
        // Any value other than LEFT puts the menu on the right; the real library throws
        // IllegalStateException for modes other than LEFT, RIGHT and LEFT_RIGHT.
        this.mode = mode;
        place();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        place();
    }

    public void setShadowDrawable(int resId) {
        shadow.setBackgroundResource(resId);
    }

    /** The fade dims the menu only while it slides; opening here does not slide, so nothing to do. */
    public void setFadeEnabled(boolean enabled) {
    }

    /** Only the menu's sliding speed; opening here does not slide, so nothing to do. */
    public void setBehindScrollScale(float scale) {
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        place();
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only TOUCHMODE_NONE is used, and there are no drag gestures, so every mode is NONE. */
    public void setTouchModeAbove(int mode) {
    }

    /**
     * Moves the activity's window content (SLIDING_WINDOW: the decor view's child, action bar
     * included) or its content view (SLIDING_CONTENT) into this menu and puts the menu in its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // Any slideStyle other than SLIDING_WINDOW is taken as SLIDING_CONTENT, and a second
        // attach is not refused; the real library throws in both cases.
        ViewGroup parent = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        content = parent.getChildAt(0);
        parent.removeView(content);
        addView(content, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        place();
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public boolean isMenuShowing() {
        return showing;
    }

    /** Opens the menu beside the content, or closes it and tells the OnClosedListener. */
    public void toggle() {
        showing = !showing;
        place();
        if (!showing && closedListener != null)
            closedListener.onClosed();
    }
}
