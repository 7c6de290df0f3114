package com.nd.android.pandareader.bookshelf.usergrade;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader_china_mobile.R;

import org.w3c.dom.Document;

/**
 * Hands the profile update's reply (message obj, a Document, or null without one) to the screen.
 */
final class UserEditHandler extends Handler {
    final UserEditActivity activity;

    UserEditHandler(UserEditActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof Document) {
            UserEditActivity.handleUpdateResult(activity, (Document) msg.obj);
        } else {
            ToastHelper.show(R.string.network_slow);
        }
    }
}
