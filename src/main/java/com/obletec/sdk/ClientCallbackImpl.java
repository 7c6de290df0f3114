package com.obletec.sdk;

import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The JavaScript bridge of the SDK's pages (ObleTec.addJavascriptInterface). A page calls
 * callBack(action, params) with an action name and a JSON object of string parameters; the app
 * overrides onCallBack to act on it.
 */
public class ClientCallbackImpl {

    public enum JSActions {
        bindMsisdn, unbindMsisdn, subscribeContent, continueTaskForRecharge
    }

    @JavascriptInterface
    public String callBack(String action, String params) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(params);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return onCallBack(JSActions.valueOf(action), map);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String onCallBack(JSActions action, HashMap<String, String> params) {
        return "";
    }
}
