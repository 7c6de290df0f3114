package com.nd.android.pandareader.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Finds horizontal flings in an activity's touches and hands them to its listener.
 */
public final class GestureHandler {
    private final GestureDetector detector;
    private boolean used;

    public GestureHandler(Activity activity, final GestureListener listener) {
        detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > 2 * Math.abs(velocityY)) {
                    used = listener.onHorizontalFling(velocityX < 0);
                }
                return used;
            }
        });
    }

    /** Gives true when the touch ended a fling the listener used. */
    public boolean handleTouch(MotionEvent event) {
        used = false;
        detector.onTouchEvent(event);
        return used;
    }
}
