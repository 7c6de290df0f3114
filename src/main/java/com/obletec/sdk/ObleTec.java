/*
 * Singleton front of the reading-content SDK. init must run first: it stores the context and
 * properties, copies the client id, secret and channel into shared statics, and prepares storage
 * and preferences. invoke turns the caller's parameters into a Bundle, builds the action's
 * presenter and sends its request. Replies travel through a relay handler on the caller's looper.
 * The page and order helpers build encoded query strings from the shared client id and access
 * token.
 */
package com.obletec.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.obletec.sdk.httpservice.http.HttpUtils;
import com.obletec.sdk.httpservice.util.RequestInfoUtil.REQUEST_MSG_TYPE;
import com.obletec.sdk.preferences.ReaderPreferences;
import com.obletec.sdk.presenter.AbsPresenter;
import com.obletec.sdk.presenter.DownloadContentAckPresenter;
import com.obletec.sdk.presenter.DownloadContentPresenter;
import com.obletec.sdk.presenter.GetChapterInfoPresenter;
import com.obletec.sdk.presenter.GetChapterListPresenter;
import com.obletec.sdk.presenter.GetContentInfoPresenter;
import com.obletec.sdk.presenter.SDKSSOAuthenticationPresenter;
import com.obletec.sdk.presenter.SDKSSOLogoutPresenter;
import com.obletec.sdk.presenter.model.SDKProperties;
import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.PhysicalStorage;
import com.obletec.sdk.util.PinyinUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry of the reading-content SDK: init sets it up for the host app, invoke runs one request and
 * hands its parsed reply to the caller's handler, and the page helpers build the order and
 * bind-phone pages, whose script reaches the app through addJavascriptInterface.
 */
public class ObleTec {
    /** The order page, posted with getOrderPostParamData. */
    public static String URL_ORDER = "http://wap.bookservice.example/s/order";
    public static String URL_BIND_MSISDN = "http://wap.bookservice.example/s/bindMsisdn";
    public static String URL_UNBIND_MSISDN = "http://wap.bookservice.example/s/unbindMsisdn";
    /** The name under which the pages reach the ClientCallbackImpl. */
    public static final String JS_INTERFACE_NAME = "obletec";

    /**
     * Created lazily under the class lock by getInstance; init fills in mContext and mProperties
     * afterwards.
     */
    private static ObleTec mInstance;
    private Context mContext;
    private SDKProperties mProperties;

    public static synchronized ObleTec getInstance() {
        if (mInstance == null) {
            mInstance = new ObleTec();
        }
        return mInstance;
    }

    /**
     * Call before invoke, because presenters are built with mContext, which stays null until here.
     */
    public void init(Context appContext, SDKProperties properties) {
        mContext = appContext;
        mProperties = properties;
        // Without properties, the client id, secret and channel statics keep whatever they held
        // before, while the rest of the setup still runs.
        if (properties != null) {
            BPlusCApp.mObleTec_client_id = properties.getAppName();
            BPlusCApp.mObleTec_client_secret = properties.getAppPassword();
            HttpUtils.setChannel(properties.getChannelId());
        }
        PhysicalStorage.initContext(appContext);
        ReaderPreferences.load(appContext);
        ReaderPreferences.loadBookAbstract(appContext);
        HttpUtils.setContext(appContext);
        // Pinyin data lives under the app's private files folder; a null appContext throws here at
        // the latest.
        PinyinUtils.PINYIN_LIBRARY_PATH = appContext.getFilesDir() + "/pinyin/";
        BPlusCApp.initBPlusCApp(appContext);
    }

    /**
     * Sends the action's request with the given parameters; the handler then gets the one message
     * its presenter makes of the reply.
     */
    @SuppressWarnings("rawtypes")
    public void invoke(Action action, HashMap params, final Handler handler) {
        // Only String and Serializable values are copied. An Integer is kept, while a null value
        // or a non-serializable object is dropped. Keys pass through String.valueOf, so a null key
        // becomes "null".
        final Bundle bundle = new Bundle();
        if (params != null) {
            for (Object entry : params.entrySet()) {
                Object key = ((Map.Entry) entry).getKey();
                Object value = ((Map.Entry) entry).getValue();
                if (value instanceof String) {
                    bundle.putString(String.valueOf(key), (String) value);
                } else if (value instanceof Serializable) {
                    bundle.putSerializable(String.valueOf(key), (Serializable) value);
                }
            }
        }
        // For the token action, the user's uid, account and nickname are stored in BPlusCApp's
        // statics before sending; a missing key stores null.
        if (action == Action.access_token) {
            BPlusCApp.mSDK_uid = bundle.getString("uid");
            BPlusCApp.mSDK_acount = bundle.getString("account");
            BPlusCApp.mSDK_nickname = bundle.getString("nickname");
        }
        // The one-element array lets the anonymous relay reach the presenter. The presenter can
        // only be built after the relay exists, because the relay is passed to it as its handler.
        final AbsPresenter[] presenter = new AbsPresenter[1];
        // The relay runs on the caller's looper, so handler must not be null.
        Handler relay = new Handler(handler.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A message with what -1 and an "action" entry is handed back to the presenter as
                // a raw reply. Its extras are the request parameters overlaid by the reply's
                // extras, so reply values win on equal keys. Every other message goes on to the
                // caller.
                if (msg.what == -1 && msg.getData().containsKey("action")) {
                    Bundle extras = new Bundle(bundle);
                    Bundle replyExtras = msg.getData().getBundle("extras");
                    if (replyExtras != null) {
                        extras.putAll(replyExtras);
                    }
                    presenter[0].onResponse(String.valueOf(msg.arg1), extras);
                } else {
                    // The message is copied because the original is recycled once handleMessage
                    // returns.
                    handler.sendMessage(Message.obtain(msg));
                }
            }
        };
        // The presenter is assigned before sendRequest, so a queued reply on the relay finds it
        // set.
        presenter[0] = createPresenter(action, relay);
        presenter[0].sendRequest(bundle);
    }

    private AbsPresenter createPresenter(Action action, Handler handler) {
        // LOGOUT, the only action without its own case, falls to the default and gets the logout
        // presenter.
        switch (action) {
            case access_token:
                return new SDKSSOAuthenticationPresenter(mContext, handler);
            case getContentInfo:
                return new GetContentInfoPresenter(mContext, handler);
            case getChapterList:
                return new GetChapterListPresenter(mContext, handler);
            case getChapterInfo:
                return new GetChapterInfoPresenter(mContext, handler);
            case downloadContent:
                return new DownloadContentPresenter(mContext, handler, REQUEST_MSG_TYPE.GENERALIZATION_HTTP);
            case downloadContentAck:
                return new DownloadContentAckPresenter(mContext, handler);
            default:
                return new SDKSSOLogoutPresenter(mContext, handler);
        }
    }

    /**
     * The page that binds a payment phone number to the account.
     */
    public String getBindMSISDNUrl(String ext, String reqTran) throws UnsupportedEncodingException {
        return getPageUrl(URL_BIND_MSISDN, ext, reqTran);
    }

    public String getUnbindMSISDNUrl(String ext, String reqTran) throws UnsupportedEncodingException {
        return getPageUrl(URL_UNBIND_MSISDN, ext, reqTran);
    }

    /**
     * Each value is encoded, with null becoming empty. The access token is whatever BPlusCApp
     * holds at call time.
     */
    private String getPageUrl(String page, String ext, String reqTran) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(page);
        url.append("?client_id=").append(encode(BPlusCApp.mObleTec_client_id));
        url.append("&access_token=").append(encode(BPlusCApp.mSDK_access_token));
        url.append("&ext=").append(encode(ext));
        url.append("&reqTran=").append(encode(reqTran));
        return url.toString();
    }

    /**
     * The form data posted to URL_ORDER to order a content or chapter, signed with
     * BPlusCApp.getSignCode over the order time.
     */
    public String getOrderPostParamData(String transactionID, String orderDateTime, String contentID,
            String chapterID, String chargeType, String extendProperty, String packageId, String reqTran)
            throws UnsupportedEncodingException {
        // Fields are appended in a fixed order with "&" separators. The sign value alone is
        // appended without encoding. It uses the app name from the properties given to init, or
        // null when init had none.
        StringBuilder data = new StringBuilder();
        data.append("client_id=").append(encode(BPlusCApp.mObleTec_client_id));
        data.append("&access_token=").append(encode(BPlusCApp.mSDK_access_token));
        data.append("&transactionID=").append(encode(transactionID));
        data.append("&orderDateTime=").append(encode(orderDateTime));
        data.append("&contentID=").append(encode(contentID));
        data.append("&chapterID=").append(encode(chapterID));
        data.append("&chargeType=").append(encode(chargeType));
        data.append("&extendProperty=").append(encode(extendProperty));
        data.append("&packageId=").append(encode(packageId));
        data.append("&reqTran=").append(encode(reqTran));
        data.append("&channel=").append(encode(HttpUtils.getChannel()));
        data.append("&sign=").append(BPlusCApp.getSignCode(orderDateTime, BPlusCApp.getClientVersion(),
                mProperties == null ? null : mProperties.getAppName(), HttpUtils.getChannel()));
        return data.toString();
    }

    /**
     * URLEncoder turns a space into "+" and non-ASCII characters into UTF-8 percent escapes, so "a
     * b" becomes "a+b".
     */
    private static String encode(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "utf-8");
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(WebView webView, ClientCallbackImpl callback) {
        webView.addJavascriptInterface(callback, JS_INTERFACE_NAME);
    }
}
