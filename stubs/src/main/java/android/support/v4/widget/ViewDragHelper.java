// Small working replacement for the support library's ViewDragHelper, which support-v4 r7 lacks and the
// SlidingUpPanelLayout library needs, with only the members that library calls. A view sent somewhere moves
// there at once (no settling animation, so continueSettling never has work left); a touch drag moves the
// captured view by the finger's vertical travel.
package android.support.v4.widget;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewDragHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    public static abstract class Callback {
        public void onViewDragStateChanged(int state) {
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewCaptured(View capturedChild, int activePointerId) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        public abstract boolean tryCaptureView(View child, int pointerId);

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }
    }

    private final ViewGroup parent;
    private final Callback callback;
    private final int touchSlop;
    private int state = STATE_IDLE;
    private View captured;
    private float downY, lastY;
    private VelocityTracker velocity;

    private ViewDragHelper(ViewGroup parent, float sensitivity, Callback callback) {
        this.parent = parent;
        this.callback = callback;
        this.touchSlop = (int) (ViewConfiguration.get(parent.getContext()).getScaledTouchSlop() * (1 / sensitivity));
    }

    /**
     * The support library rejects a null parent or callback with IllegalArgumentException; this
     * stub accepts a null callback without a check.
     */
    public static ViewDragHelper create(ViewGroup forParent, float sensitivity, Callback cb) {
        return new ViewDragHelper(forParent, sensitivity, cb);
    }

    /**
     * The minimum velocity is ignored here, while the support library keeps it and clamps release
     * velocities with it.
     */
    public void setMinVelocity(float minVel) {
    }

    public int getTouchSlop() {
        return touchSlop;
    }

    public int getViewDragState() {
        return state;
    }

    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        captured = child;
        return settleCapturedViewAt(finalLeft, finalTop);
    }

    /** Moves the captured view to the place at once and goes idle; false: nothing left to settle. */
    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        setState(STATE_SETTLING);
        moveTo(captured, finalLeft, finalTop);
        setState(STATE_IDLE);
        return false;
    }

    public boolean continueSettling(boolean deferCallbacks) {
        return false;
    }

    public void abort() {
        cancel();
        setState(STATE_IDLE);
    }

    public void cancel() {
        if (velocity != null) {
            velocity.recycle();
            velocity = null;
        }
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical travel past the slop starts a drag here, and only pointer 0 is
                // followed; the support library also checks horizontal travel and tracks every
                // pointer.
                if (state != STATE_DRAGGING && Math.abs(ev.getY() - downY) > touchSlop) capture(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }
        return state == STATE_DRAGGING;
    }

    public void processTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                capture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (state != STATE_DRAGGING) capture(ev);
                if (state == STATE_DRAGGING) {
                    int dy = (int) (ev.getY() - lastY);
                    int top = callback.clampViewPositionVertical(captured, captured.getTop() + dy, dy);
                    moveTo(captured, captured.getLeft(), top);
                }
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_DRAGGING) {
                    float yvel = 0;
                    if (velocity != null && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        velocity.computeCurrentVelocity(1000);
                        yvel = velocity.getYVelocity();
                    }
                    // The x velocity is always 0 and the y velocity is not clamped to the minimum
                    // or maximum fling speed, unlike the support library.
                    callback.onViewReleased(captured, 0, yvel);
                    if (state == STATE_DRAGGING) setState(STATE_IDLE);
                }
                cancel();
                break;
        }
    }

    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) cancel();
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(ev);
    }

    private void capture(MotionEvent ev) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight() && ev.getY() >= child.getTop()
                    && ev.getY() < child.getBottom()) {
                if (callback.tryCaptureView(child, ev.getPointerId(0))) {
                    captured = child;
                    callback.onViewCaptured(child, ev.getPointerId(0));
                    setState(STATE_DRAGGING);
                }
                return;
            }
        }
    }

    private void moveTo(View child, int left, int top) {
        int dx = left - child.getLeft(), dy = top - child.getTop();
        child.offsetLeftAndRight(dx);
        child.offsetTopAndBottom(dy);
        if (dx != 0 || dy != 0) callback.onViewPositionChanged(child, left, top, dx, dy);
    }

    private void setState(int s) {
        if (state != s) {
            state = s;
            callback.onViewDragStateChanged(s);
        }
    }
}
