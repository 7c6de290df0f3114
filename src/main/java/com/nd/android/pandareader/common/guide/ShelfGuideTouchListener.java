/*
 * Finishes the guide activity when, on the last page, a drag moves left by more than a third of
 * the screen width from where the touch went down.
 */
package com.nd.android.pandareader.common.guide;

import android.view.MotionEvent;
import android.view.View;

final class ShelfGuideTouchListener implements View.OnTouchListener {
    final ShelfGuideActivity activity;

    ShelfGuideTouchListener(ShelfGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                this.activity.touchStartX = ((int) event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                // With a 720 px wide screen the threshold is 240 px, so a drag starting at x=600
                // must reach below x=360.
                if ((this.activity.touchStartX - event.getX() > this.activity.screenWidth / 3) && (this.activity.currentPage == this.activity.pageCount - 1)){
                    this.activity.finish();
                }
                break;
        }

        // Returning false leaves the event to the ViewPager, so normal paging still works.
        return false;
    }

}
