package com.nd.android.pandareader.common.guide;

import android.view.View;

/**
 * The start button on the guide's last page closes the guide.
 */
final class StartButtonClickListener implements View.OnClickListener {
    private final ShelfGuideActivity activity;

    StartButtonClickListener(ShelfGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
