/*
 * Copies the selected page index into the activity's currentPage, which the touch listener checks
 * so the screen can be finished only on the last page; scroll callbacks are ignored.
 */
package com.nd.android.pandareader.common.guide;

import android.support.v4.view.ViewPager;

final class ShelfGuidePageListener implements ViewPager.OnPageChangeListener {
    final ShelfGuideActivity activity;

    ShelfGuidePageListener(ShelfGuideActivity activity) {

        super();
        this.activity = activity;
    }


    @Override
    public final void onPageSelected(int position) {
        this.activity.currentPage = position;

    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }
}
