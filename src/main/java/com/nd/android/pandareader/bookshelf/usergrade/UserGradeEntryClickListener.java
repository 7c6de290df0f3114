/*
 * Handles clicks on the user grade entry rows and the avatar. When the user is logged in and data
 * loaded with state 10000, a tagged entry has its count cleared, the list is rebound and the
 * entry's action runs: "readbyte" actions launch a page with the URL and title, and others go
 * through MetaDetailHelper. A logged-out user is sent to the login screen under request code 1100.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.nd.android.pandareader.PageLauncher;
import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareader.zone.ndaction.ActionUrl;
import com.nd.android.pandareader.zone.personal.MetaDetailHelper;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareader_china_mobile.R;
import com.nd.netprotocol.NdPersonalData;

final class UserGradeEntryClickListener implements OnClickListener {
    final UserGradeActivity activity;

    UserGradeEntryClickListener(UserGradeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (SessionManager.isLoggedIn()) {
            if ((activity.userData != null) && (activity.userData.resultState == 10000)) {
                final Object tag = v.getTag();
                if ((tag != null) && (tag instanceof NdPersonalData.Entry)) {
                    NdPersonalData.Entry entry = (NdPersonalData.Entry) tag;
                    // Zeroing noCount before rebinding makes the rebuilt rows show no count for
                    // this entry.
                    entry.noCount = 0;
                    activity.bindEntries(activity.entryLayout, activity.metadatas);
                    ActionUrl action = ActionUrl.parse(entry.data);
                    if ((action != null) && "readbyte".equals(action.getActionName())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("code_visit_url", action.getUrl());
                        bundle.putBoolean("param_key_from_usergrade", true);
                        bundle.putString("param_key_title", entry.title);
                        PageLauncher.launch(activity,
                                DensityUtils.parseUrl(action.getUrl()), bundle,
                                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    } else {
                        Bundle bundle = new Bundle();
                        MetaDetailHelper.toMetaDeatil(
                                activity,
                                entry, bundle,
                                1000);

                    }
                }
            }
        } else {
            Intent reLoginIntent = new Intent(activity, UserLoginActivity.class);
            activity.startActivityForResult(reLoginIntent, 1100);
        }
        // This check runs after the branch above, logged in or not, and opens the activity's
        // dialog with id 1.
        if (v.getId() == R.id.avatar) {
            activity.showDialog(1);
        }
    }
}
