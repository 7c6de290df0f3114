/*
 * Pull-to-refresh listener for UserGradeActivity. A refresh cancels any unfinished request, resets
 * the requester, marks the activity loading and pulls personal data again under action 1001 into
 * the shared dataCallback. Scrolling repositions the title bar using a top margin computed by the
 * activity.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.common.request.ActionType;
import com.nd.android.pandareader.common.view.HeaderRefreshListener;
import com.nd.android.pandareader.zone.personal.MetaDetailHelper;
import com.nd.netprotocol.NdPersonalData;

final class UserGradeRefreshListener implements HeaderRefreshListener {
    final UserGradeActivity activity;

    UserGradeRefreshListener(UserGradeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        // Cancelling the old task first keeps an earlier response from arriving after the new one.
        if ((activity.requestTask != null) && !activity.requestTask.isDone()) {
            activity.requestTask.cancel(true);
            activity.requestTask = null;
        }

        if (activity.requester != null) {
            activity.requester.reset();
        }

        // Set even when no requester exists; only the data callback clears it.
        activity.loading = true;
        if (activity.requester != null) {
            String url = MetaDetailHelper.getUrl(
                    1001, null, null);
            final String cacheKey = ActionRequester.getCacheKey(
                    ActionType.QT,
                    1001, null, null,
                    NdPersonalData.class);
            // The task is stored so that the next refresh can cancel it.
            activity.requestTask = activity.requester.pull(ActionType.QT,
                    1001, url,
                    NdPersonalData.class, null, cacheKey,
                    activity.dataCallback, true);
        }
    }

    @Override
    public final void onScrollChanged(int deltaY) {
        if (activity.titleLayout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.titleLayout.getLayoutParams();
            // Gravity is forced to TOP so that topMargin is measured from the top of the frame.
            params.gravity = Gravity.TOP;
            params.topMargin = UserGradeActivity.calculateTitleTopMargin(activity, deltaY);
            activity.titleLayout.setLayoutParams(params);
        }
    }
}
