/*
 * Applies the personal-data response to UserGradeActivity's shared fields and views. onPulled
 * first ends any waiting, header-refresh or error state. For resultState 10000 it then fills the
 * avatar, nickname, balance, sign-in state and entry list; for other states it shows the server
 * message or a slow-network toast. onError brings up the error page only when no earlier data
 * exists, so a failed refresh keeps the last shown data. Both paths clear activity.loading, which
 * UserGradeRefreshListener sets before each pull.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.common.BitmapHelper;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResponse;
import com.nd.android.pandareader.zone.personal.MetaDetailHelper;
import com.nd.android.pandareader_china_mobile.R;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.netprotocol.NdDataHelper;
import com.nd.netprotocol.NdPersonalData;

final class UserGradeDataCallback implements PullListener<NdPersonalData> {
    final UserGradeActivity activity;

    UserGradeDataCallback(UserGradeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPulled(int id, NdPersonalData result, PullResponse requestInfo) {
        final NdPersonalData newUserData = result;

        activity.hideWaiting();
        if ((activity.refreshView != null) && activity.refreshView.isHeaderViewRefresh()) {
            activity.refreshView.doHeaderViewRefreshComplete();
        }
        if ((activity.refreshView != null) && activity.refreshView.isErrorViewShow()) {
            activity.refreshView.hideErrorPage();
            activity.setErrorState(false);
        }

        if (newUserData != null) {
            // The response is stored even when it is not a success, so later code checks
            // resultState rather than null.
            activity.userData = newUserData;
            LogUtils.log("$$  " + activity.userData);
            // 10000 is the success state; UserGradeEntryClickListener checks the same value.
            if (activity.userData.resultState == 10000) {
                if (activity.infoLayout != null) {
                    activity.infoLayout.setVisibility(View.VISIBLE);
                }
                if (activity.titleLayout != null) {
                    activity.titleLayout.setVisibility(View.VISIBLE);
                }
                if (activity.emptyView != null) {
                    activity.emptyView.setVisibility(View.INVISIBLE);
                }
                if (activity.loadingView != null) {
                    activity.loadingView.setVisibility(View.VISIBLE);
                }
                if ((activity.avatarView != null) && (activity.imageLoader != null)) {
                    // A usable cached drawable is shown at once. Otherwise a download starts with
                    // the default big avatar as placeholder, and UserGradeAvatarCallback finishes
                    // it.
                    final Drawable avatarDrawable = activity.imageLoader
                            .getCachedDrawable(activity.userData.userHeadImgUrl);
                    if (BitmapHelper.isDrawableUnusable(avatarDrawable)) {
                        activity.imageLoader.loadDrawable(activity.userData.userHeadImgUrl,
                                R.drawable.default_big_avatar, new UserGradeAvatarCallback(this));
                    } else {
                        activity.avatarBitmap = Bitmap.createScaledBitmap(
                                ((BitmapDrawable) avatarDrawable).getBitmap(),
                                activity.avatarSize.width, activity.avatarSize.height, true);
                        activity.avatarBitmap = BitmapHelper.transformBitmap(activity.avatarBitmap);
                        activity.avatarView.setImageBitmap(activity.avatarBitmap);
                    }
                }
                if (activity.nickView != null) {
                    activity.nickView.setText(activity.userData.nickName);
                    // Message 1000 makes UserGradeHandler resize the nickname view after the new
                    // text is set.
                    activity.uiHandler.sendEmptyMessage(1000);
                }
                if (activity.nameView != null) {
                    activity.nameView.setText(activity.userData.nickName);
                }
                if (activity.balanceView != null) {
                    // With two or more parts, part 0 becomes the text and part 1 the link. A null
                    // or one-part result hides the view.
                    final String[] balance = UserGradeActivity.splitBalanceDescription(activity.userData.balanceDescription);
                    if ((balance != null) && (balance.length > 1)) {
                        activity.balanceView.setText(balance[0]);
                        activity.balanceView
                                .setOnClickListener(new BalanceLinkClickListener(this, balance));
                    } else {
                        activity.balanceView.setVisibility(View.GONE);
                    }
                }
                // True if the server reports a sign-in or if signing in is not needed; && binds
                // before ||.
                activity.signedIn = (activity.userData != null) && activity.userData.signIn
                        || !NdDataHelper.needSignIn();
                activity.updateSignIn(activity.signedIn);

                // The metadata are rebuilt only when a list already exists. A null list is passed
                // to bindEntries unchanged.
                if (activity.metadatas != null) {
                    activity.metadatas = MetaDetailHelper.getMetadatas(activity.userData);
                }
                activity.bindEntries(activity.entryLayout, activity.metadatas);
            } else {
                if (!TextUtils.isEmpty(activity.userData.errMsg)) {
                    ToastHelper.show(activity.userData.errMsg);
                } else {
                    ToastHelper.show(activity.getString(R.string.network_slow));
                }
                activity.infoLayout.setVisibility(View.VISIBLE);
            }
        }
        // Cleared even when the result was null.
        activity.loading = false;
    }

    @Override
    public final void onError(int id, int errorCode, PullResponse requestInfo) {
        activity.hideWaiting();
        activity.loading = false;
        if ((activity.refreshView != null) && activity.refreshView.isHeaderViewRefresh()) {
            activity.refreshView.doHeaderViewRefreshComplete();
        }
        // Only a failure before any data has loaded hides the title and info layouts and shows the
        // error page. With earlier data, only the toast appears.
        if (activity.userData == null) {
            if ((activity.refreshView != null) && !activity.refreshView.isErrorViewShow()) {
                activity.refreshView.showErrorPage();
            }
            activity.setErrorState(true);
            if (activity.titleLayout != null) {
                activity.titleLayout.setVisibility(View.INVISIBLE);
            }
            if (activity.infoLayout != null) {
                activity.infoLayout.setVisibility(View.INVISIBLE);
            }
        }
        ToastHelper.show(R.string.meta_network_error);
    }
}
