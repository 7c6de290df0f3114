/*
 * Handles a click on a chapter action view by dispatching on actionType. Type 0 opens a browser
 * page, 1 sends a network action request, 2 runs a generic action, 4 runs a pay action, and 3
 * starts a sign-in. Every handled type first calls ChapterPurchaseManager.onActionStart. Types 0,
 * 2 and 4 call onActionDone right away; type 1 leaves it to ActionResultCallback once the request
 * returns, and type 3 hands activity, dialog and callback to SignInTask. Any other actionType
 * value does nothing.
 */
package com.nd.android.pandareader.zone.chapterbuy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.EventTracker;
import com.nd.android.pandareader.common.TextCodec;
import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.common.request.ActionType;
import com.nd.android.pandareader.common.widget.dialog.CommonDialog;
import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.ndaction.NdActionHandler;
import com.nd.netprotocol.NdActionData;
import com.elvedor.android.protocol.pay.RequestContent;

final class ChapterActionListener implements View.OnClickListener
{
    private int actionType;
    private String actionUrl;
    /**
     * The activity, dialog and callback fields are package-private because ActionResultCallback
     * reads them when the type 1 request completes.
     */
    Activity activity;
    CommonDialog dialog;
    ChapterCallback callback;

    public ChapterActionListener(ChapterPurchaseManager manager, Activity activity,
        CommonDialog dialog, int actionType, String actionUrl, ChapterCallback callback)
    {
        this.manager = manager;
        this.actionType = actionType;
        this.actionUrl = actionUrl;
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v)
    {
        switch (this.actionType)
        {
            // Opens ShowInfoBrowserActivity with the decoded URL. onActionDone runs right after
            // startActivity without waiting for the page, so the dialog is finished as soon as the
            // browser is launched.
            case 0:
                ChapterPurchaseManager.onActionStart(this.activity);
                Intent webView_intent = new Intent(this.activity, ShowInfoBrowserActivity.class);
                webView_intent.putExtra("code_visit_url", TextCodec.decode(this.actionUrl));
                this.activity.startActivity(webView_intent);
                ChapterPurchaseManager.onActionDone(this.activity, this.dialog, callback);
                break;

            // The request completes asynchronously, so onActionDone is not called here;
            // ActionResultCallback calls it on both success and error.
            case 1:
                ChapterPurchaseManager.onActionStart(this.activity);
                new ActionRequester().pull(ActionType.ACT, 7001, TextCodec.decode(this.actionUrl), NdActionData.class, null, null, new ActionResultCallback(this), true);
                break;
            // Unlike types 0 and 1, this passes actionUrl to the handler without TextCodec.decode.
            case 2:
                ChapterPurchaseManager.onActionStart(this.activity);
                NdActionHandler.from(this.activity).handleAction(this.actionUrl, true);
                ChapterPurchaseManager.onActionDone(this.activity, this.dialog, callback);
                break;
            case 4:
                ChapterPurchaseManager.onActionStart(this.activity);
                // The pay action gets no request content, so the handler works only from
                // actionUrl.
                NdActionHandler.from(this.activity).handlePayAction(this.activity, this.actionUrl, (RequestContent) null);
                ChapterPurchaseManager.onActionDone(this.activity, this.dialog, callback);
                break;
            case 3:
                // Sign-in runs only if at least 1000 ms have passed since the last accepted click
                // on a view with the same hash code; a quick double tap starts one SignInTask.
                if (DensityUtils.isIntervalPassed(v.hashCode(), 1000))
                {
                    ChapterPurchaseManager.onActionStart(this.activity);
                    EventTracker.onEvent(this.activity, 50001, "本地签到1（个人中心）");
                    new SignInTask(this.manager, this.activity, this.dialog, this.callback).execute(new String[0]);
                }
                break;
        }
    }

    final ChapterPurchaseManager manager;
}
