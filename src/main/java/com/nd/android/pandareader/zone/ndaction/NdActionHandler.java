package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;

import com.elvedor.android.app.PayOrderInfoManager;
import com.elvedor.android.app.i91PayChooseMoneyAlipayActivtiy;
import com.elvedor.android.app.i91PayChooseMoneyBeanActivtiy;
import com.elvedor.android.app.i91PayChooseMoneyCreditActivtiy;
import com.elvedor.android.app.i91PayChooseMoneyOneClickActivtiy;
import com.elvedor.android.app.i91PayChooseMoneyUnicomShopActivity;
import com.elvedor.android.app.i91PayChooseMoneyVisaActivtiy;
import com.elvedor.android.app.i91PayOrderInfo;
import com.elvedor.android.app.i91PayPhoneCardRechargeActivity;
import com.elvedor.android.protocol.pay.PayRequestData;
import com.elvedor.android.protocol.pay.RequestContent;
import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.common.request.ActionType;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.sessionmanage.LoginState;
import com.nd.android.pandareader.zone.sessionmanage.SessionInfo;
import com.nd.netprotocol.NdActionData;

/**
 * Runs the actions the server hands the app as action urls (see ActionUrl): "pay" goes to the
 * payment screens, an action with a page ("url") opens it.
 */
public final class NdActionHandler {
    /** The request code the payment screens answer with (RESULT_OK, needQuitOrNot). */
    public static final int REQUEST_PAY = 1000;
    private final Activity activity;

    private NdActionHandler(Activity activity) {
        this.activity = activity;
    }

    public static NdActionHandler from(Activity activity) {
        return new NdActionHandler(activity);
    }

    /** Runs the action; false when the text is no action this app knows. */
    public boolean handleAction(String actionUrl, boolean fromUser) {
        ActionUrl action = ActionUrl.parse(actionUrl);
        if (action != null && "pay".equals(action.getActionName())) {
            handlePayAction(activity, actionUrl, null);
        } else if (action != null && action.getUrl() != null) {
            activity.startActivity(new Intent(activity, ShowInfoBrowserActivity.class).putExtra("code_visit_url", action.getUrl()));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Opens the payment screen of the channel the pay action (or the content, when it is a
     * PayRequestData) names by its pay type and id, for the order it names (merchandiseid,
     * merchandisename, cooperatororderserial) and the user logged in. Without a channel the phone
     * card recharge opens.
     */
    public void handlePayAction(Activity activity, String actionUrl, RequestContent content) {
        ActionUrl action = ActionUrl.parse(actionUrl);
        i91PayOrderInfo order = new i91PayOrderInfo();
        String payType = null;
        String payId = null;
        if (content instanceof PayRequestData) {
            PayRequestData data = (PayRequestData) content;
            order.MerchandiseID = data.MerchandiseID;
            order.MerchandiseName = data.MerchandiseName;
            order.CooperatorOrderSerial = data.CooperatorOrderSerial;
            payType = String.valueOf(data.PayType);
            payId = String.valueOf(data.PayId);
        } else if (action != null) {
            order.MerchandiseID = action.getParameter("merchandiseid");
            order.MerchandiseName = action.getParameter("merchandisename");
            order.CooperatorOrderSerial = action.getParameter("cooperatororderserial");
            payType = action.getParameter("paytype");
            payId = action.getParameter("payid");
        }
        SessionInfo user = LoginState.getCurrentUser();
        order.UserName = user == null ? null : user.getUserName();
        order.UserID = LoginState.getUserId();
        PayOrderInfoManager.getPayOrderInfoManager().setPayOrderInfo(order);

        Intent intent = new Intent(activity, i91PayPhoneCardRechargeActivity.class);
        if ("100".equals(payType)) {
            intent.setClass(activity, i91PayChooseMoneyBeanActivtiy.class);
        } else if ("102".equals(payType)) {
            intent.setClass(activity, i91PayChooseMoneyCreditActivtiy.class);
        } else if ("103".equals(payType)) {
            intent.setClass(activity, i91PayChooseMoneyVisaActivtiy.class);
        } else if ("104".equals(payType) || "106".equals(payType)) {
            intent.setClass(activity, i91PayChooseMoneyAlipayActivtiy.class);
        } else if ("105".equals(payType)) {
            intent.setClass(activity, i91PayChooseMoneyOneClickActivtiy.class);
        } else if ("1003".equals(payType) && "1141".equals(payId)) {
            intent.setClass(activity, i91PayChooseMoneyUnicomShopActivity.class);
            intent.putExtra("mobilePhone", action == null ? null : action.getParameter("mobilePhone"));
        }
        activity.startActivityForResult(intent, REQUEST_PAY);
    }

    /** Sends an action request (act 7001) of url followed by query; the callback hears its reply. */
    public static void sendRequest(Activity activity, String url, String query, Object extra, PullListener<NdActionData> callback) {
        new ActionRequester().pull(ActionType.ACT, 7001, url + query, NdActionData.class, extra, null, callback, true);
    }
}
