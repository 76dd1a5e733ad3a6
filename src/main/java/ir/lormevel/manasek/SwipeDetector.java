/*
 * Detects horizontal swipes on a view: ACTION_DOWN records the start point and clears the result,
 * and each ACTION_MOVE compares the current x with it. Travel beyond 100 px sets LR or RL, which
 * callers read through swipeDetected and getAction. TB and BT are never set, and ACTION_UP leaves
 * the last result in place.
 */
package ir.lormevel.manasek;

import android.view.MotionEvent;
import android.view.View;

/**
 * SWIPE listener
 */
public class SwipeDetector implements View.OnTouchListener {

    public static enum Action {
        LR, // Left to Right
        RL, // Right to Left
        TB, // Top to bottom
        BT, // Bottom to Top
        None // when no action was detected
    }

    private static final String logTag = "SwipeDetector";
    private static final int MIN_DISTANCE = 100;
    private float downX, downY, upX, upY;
    private Action mSwipeDetected = Action.None;

    public boolean swipeDetected() {
        return mSwipeDetected != Action.None;
    }

    public Action getAction() {
        return mSwipeDetected;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                mSwipeDetected = Action.None;
                // Returning false lets the view keep handling the touch; only a recognized swipe
                // consumes move events.
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                upX = event.getX();
                upY = event.getY();

                // Positive means the finger moved left: starting at 300 and moving to 150 gives
                // 150 > 100, so RL; moving to 450 gives -150, so LR. Exactly 100 counts as no
                // swipe.
                float deltaX = downX - upX;

                // horizontal swipe
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) {
                        mSwipeDetected = Action.LR;
                        return true;
                    }
                    if (deltaX > 0) {
                        mSwipeDetected = Action.RL;
                        return true;
                    }
                }

                return false; // no horizontal swipe
            }
        }
        return false;

    }

}
