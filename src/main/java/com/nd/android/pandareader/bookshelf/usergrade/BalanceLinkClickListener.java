/*
 * Click handler for the balance text. It opens the in-app info browser on the link part of a split
 * balance description, using the activity that the data callback holds.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;

final class BalanceLinkClickListener implements OnClickListener {
    final UserGradeDataCallback dataCallback;

    private final String[] balance;

    BalanceLinkClickListener(UserGradeDataCallback dataCallback, String[] balance) {
        super();
        this.dataCallback = dataCallback;
        this.balance = balance;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(dataCallback.activity, ShowInfoBrowserActivity.class);
        // Index 1 holds the link. The data callback attaches this listener only when the split
        // array has more than one element.
        intent.putExtra("code_visit_url", balance[1]);
        dataCallback.activity.startActivity(intent);
    }
}
