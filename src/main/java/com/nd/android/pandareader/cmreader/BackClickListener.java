/*
 * Handles taps on the top-bar back button of SubscribeActivity: it forces the soft keyboard hidden
 * and then finishes the activity, and that finish also marks the activity as finished for its
 * stop-time latch.
 */
package com.nd.android.pandareader.cmreader;

import android.view.View;
import android.view.WindowManager;

import com.nd.android.pandareader_china_mobile.R;

final class BackClickListener implements View.OnClickListener {
    final SubscribeActivity activity;

    BackClickListener(SubscribeActivity subscribeActivity) {
		this.activity = subscribeActivity;
	}

	@Override
	public final void onClick(View view) {
        final int id = view.getId();
		// Clicks on any other view id fall through the switch and do nothing.
		switch (id) {
        case R.id.common_back:
            // 返回键时,收起输入法
            this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            this.activity.finish();
            break;
		}
	}
}
