package com.nd.android.pandareader.zone.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.sessionmanage.LoginState;
import com.nd.netprotocol.NdPersonalData;

/**
 * A page of the personal centre, shown by MetaDetailActivity, which hands it the activity, its
 * entry and a requester, and passes on its lifecycle.
 */
public abstract class MetaDetail {
    /** The pages, by the action name of their entries. */
    public enum Meta {
        accound
    }

    protected Activity activity;
    protected NdPersonalData.Entry metaEntry;
    protected ActionRequester mMetaDetailPullover;

    public abstract Meta getMeta();

    public abstract View getView();

    protected void onCreate(Bundle savedInstanceState) {
    }

    public void remuse() {
    }

    public void skinChanged() {
    }

    public void saveInstanceState(Bundle outState) {
    }

    public void pause() {
    }

    public void finish() {
        activity.finish();
    }

    public void destroy() {
    }

    /** The id the server gave the login, or null when logged out. */
    protected String getUserId() {
        return LoginState.getUserId();
    }

    /** Opens a link of the page in the browser screen. */
    protected void metaAction(Activity activity, String url, boolean fromMeta) {
        activity.startActivity(new Intent(activity, ShowInfoBrowserActivity.class).putExtra("code_visit_url", url));
    }
}
