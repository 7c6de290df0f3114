package com.nd.android.pandareader.common.guide;

import nd.android.support.v4.view.ac;

final class ShelfGuidePageListener implements ac {
    final ShelfGuideActivity activity;

    ShelfGuidePageListener(ShelfGuideActivity activity) {

        super();
        this.activity = activity;
    }


    /**
     * Stores the selected position in currentPage, which the touch listener compares with the last
     * page index.
     */
    @Override
    public final void a(int position) {
        this.activity.currentPage = position;

    }

    @Override
    public final void a(int position, float offset, int offsetPixels) {

    }

    @Override
    public final void b(int state) {

    }
}
