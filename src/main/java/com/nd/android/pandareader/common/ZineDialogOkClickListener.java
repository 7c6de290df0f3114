package com.nd.android.pandareader.common;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * OK: with the newest version's address, opens it so the update starts; the dialog closes.
 */
final class ZineDialogOkClickListener implements View.OnClickListener {
    private final ReZineDialogActivity activity;

    ZineDialogOkClickListener(ReZineDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(activity.lastVersionUrl)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.lastVersionUrl)));
        }
        activity.finish();
    }
}
