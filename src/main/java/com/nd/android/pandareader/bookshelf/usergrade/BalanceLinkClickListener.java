package com.nd.android.pandareader.bookshelf.usergrade;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;

/**
 * Opens balance[1] in ShowInfoBrowserActivity. The caller passes only arrays with at least two
 * elements.
 */
final class BalanceLinkClickListener implements OnClickListener {
    final UserGradeDataCallback wrapper;

    private final String[] balance;

    BalanceLinkClickListener(UserGradeDataCallback wrapper, String[] balance) {
        super();
        this.wrapper = wrapper;
        this.balance = balance;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(wrapper.activity, ShowInfoBrowserActivity.class);
        intent.putExtra("code_visit_url", balance[1]);
        wrapper.activity.startActivity(intent);
    }
}
