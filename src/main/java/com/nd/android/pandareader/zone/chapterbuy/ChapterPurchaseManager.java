package com.nd.android.pandareader.zone.chapterbuy;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.callback.PurchaseCallback;
import com.nd.android.pandareader.common.widget.dialog.CommonDialog;
import com.nd.android.pandareader.common.widget.dialog.CommonDialogBuilder;
import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareader.zone.ndaction.ActionUrl;
import com.nd.android.pandareader_china_mobile.R;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the dialog of a purchase the account cannot pay: the server's message and a row for each
 * action it offers (action urls named web, report, action, signin or pay, types 0 to 4 of
 * ChapterActionListener, each with a "title"), with recharge and cancel buttons.
 */
public final class ChapterPurchaseManager {
    private static final List<String> ACTIONS = Arrays.asList("web", "report", "action", "signin", "pay");
    private static final ChapterPurchaseManager instance = new ChapterPurchaseManager();

    private ChapterPurchaseManager() {
    }

    public static ChapterPurchaseManager getInstance() {
        return instance;
    }

    public CommonDialogBuilder createRechargeDialog(Activity activity, PurchaseCallback callback, ResultMessage result,
            DialogInterface.OnClickListener rechargeListener, DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        CommonDialogBuilder builder = new CommonDialogBuilder(activity).setTitle(R.string.recharge_title)
                .setMessage(result.getMessage()).setPositiveButton(R.string.recharge, rechargeListener)
                .setNegativeButton(R.string.cancel, cancelListener);
        CommonDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (String item : result.getItems()) {
            ActionUrl action = ActionUrl.parse(item);
            int type = action == null ? -1 : ACTIONS.indexOf(action.getActionName());
            if (type >= 0) {
                TextView row = new TextView(activity);
                row.setText(action.getParameter("title"));
                row.setPadding(DensityUtils.dipToPx(15.0f), DensityUtils.dipToPx(10.0f), 0, DensityUtils.dipToPx(10.0f));
                row.setBackgroundResource(R.drawable.bg_style_item_selector);
                row.setOnClickListener(new ChapterActionListener(this, activity, dialog, type,
                        type < 2 ? action.getUrl() : item, null));
                rows.addView(row);
            }
        }
        builder.setView(rows);
        return builder;
    }

    /** An action row was tapped: the screen shows it is busy. */
    static void onActionStart(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showWaiting(0);
        }
    }

    /** The row's action is under way or done: the screen is no longer busy, the dialog closes. */
    static void onActionDone(Activity activity, CommonDialog dialog, ChapterCallback callback) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideWaiting();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (callback != null) {
            callback.onFinished();
        }
    }
}
