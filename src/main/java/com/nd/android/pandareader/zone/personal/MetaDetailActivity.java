/*
 * Hosts a single personal centre page: it checks the entry's ndaction url, builds the page, fills
 * in its activity, entry and requester, then forwards each lifecycle callback to it. Only the
 * account action is accepted; any other entry closes the screen at once.
 */
package com.nd.android.pandareader.zone.personal;

import android.os.Bundle;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.zone.ndaction.ActionUrl;
import com.nd.netprotocol.NdPersonalData;

/**
 * Shows the personal centre page of the entry it is started with (MetaDetailHelper.KEY_ENTRY).
 */
public class MetaDetailActivity extends BaseActivity {
    private MetaDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NdPersonalData.Entry entry = (NdPersonalData.Entry) getIntent().getSerializableExtra(MetaDetailHelper.KEY_ENTRY);
        ActionUrl action = entry == null ? null : ActionUrl.parse(entry.data);
        // A missing entry, an unparsable url or any action other than account ends here, leaving
        // detail null.
        if (action == null || !MetaDetail.Meta.accound.name().equals(action.getActionName())) {
            finish();
            return;
        }
        detail = new AccountMetaDetail();
        // The fields are set before detail.onCreate and getView so the page can use them while
        // building its view.
        detail.activity = this;
        detail.metaEntry = entry;
        detail.mMetaDetailPullover = new ActionRequester();
        detail.onCreate(savedInstanceState);
        setContentView(detail.getView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks cover callbacks that still arrive after the early finish in onCreate.
        if (detail != null) {
            detail.remuse();
        }
    }

    @Override
    protected void onPause() {
        if (detail != null) {
            detail.pause();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (detail != null) {
            detail.saveInstanceState(outState);
        }
    }

    @Override
    public void onSkinChanged(boolean isAuto) {
        if (detail != null) {
            detail.skinChanged();
        }
    }

    @Override
    protected void onDestroy() {
        if (detail != null) {
            detail.destroy();
        }
        super.onDestroy();
    }
}
