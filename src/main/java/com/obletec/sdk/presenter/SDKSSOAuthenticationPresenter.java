/*
 * Handles the reply to an access-token request. It parses the JSON body, stores the token, expiry,
 * type and ext_uid in static BPlusCApp fields, and reports success or failure to the UI handler in
 * a Bundle. A non-empty ext_uid starts an UpdateDRMThread, and a non-empty token is also written
 * through ReaderPreferences. getReqName binds the presenter to Action.access_token.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.Action;
import com.obletec.sdk.httpservice.util.JSONObjectParser;
import com.obletec.sdk.meb.UpdateDRMThread;
import com.obletec.sdk.preferences.ReaderPreferences;
import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.NLog;
import com.obletec.sdk.util.StringUtil;

import org.json.JSONException;

public class SDKSSOAuthenticationPresenter extends AbsPresenter
{

	public SDKSSOAuthenticationPresenter(Context context, Handler uiHandler) {
		super(context, uiHandler);
	}

	@Override
	public void onResponse(String result, Bundle data) {
		Message msg = Message.obtain();
        Bundle bundle = null;
        // The copy means isSuccess and errorInfo are added only to the outgoing message, not to
        // the caller's data.
        if (data == null)
        {
        	bundle = new Bundle();
        }
        else
        {
            bundle = (Bundle) data.clone();
        }
        
        mJsonStr = getJSONString();
        // An empty body, like a parse failure below, sends the copied data with neither isSuccess
        // nor errorInfo, so receivers get no verdict in that case.
        if (mJsonStr == null || (mJsonStr != null && "".equals(mJsonStr)))
        {
            msg.setData(bundle);
            mUIHandler.sendMessage(msg);
            return;
        }
        
        JSONObjectParser userCenterJSONParser = null;
        try
        {
        	userCenterJSONParser = new JSONObjectParser(mJsonStr);
        }
        catch (JSONException e1)
        {
        	e1.printStackTrace();
        }
        catch (Exception e1)
        {
        	e1.printStackTrace();
        }

        if (userCenterJSONParser == null)
        {
        	msg.setData(bundle);
            mUIHandler.sendMessage(msg);
            return;
        }
        
        String key = "access_token";
        String access_token = userCenterJSONParser.getStringByJsonKey(key);
        // These static fields are overwritten on every parsed reply, including replies whose token
        // is empty.
        BPlusCApp.mSDK_token_expires_in = userCenterJSONParser.getStringByJsonKey("expires_in");
        BPlusCApp.mSDK_token_type = userCenterJSONParser.getStringByJsonKey("token_type");
        BPlusCApp.mSDK_token_ext_uid = userCenterJSONParser.getStringByJsonKey("ext_uid");
        BPlusCApp.mSDK_access_token = access_token;
        String error = userCenterJSONParser.getStringByJsonKey("error");
        //保存了ext_uid后主动调用一次DRM更新
        if (!StringUtil.isNullOrEmpty(BPlusCApp.mSDK_token_ext_uid))
        {
        	// The static fields are assigned before the thread starts, and onResponse does not
        	// wait for the thread to finish.
        	new UpdateDRMThread(null,null,null,1).start();
        }
        
        NLog.d("asmith", "ext_uid = " + BPlusCApp.mSDK_token_ext_uid);
        // the token itself is never written to the log
        NLog.e("jdoe", "access_token received: " + !StringUtil.isNullOrEmpty(access_token));
        NLog.e("jdoe", "access_token json length is " + mJsonStr.length());
        // Both null and empty count as failure, and the reply's error string is passed on as
        // errorInfo.
        if (access_token == null || "".equals(access_token))
        {
        	//access_token失败
        	bundle.putBoolean("isSuccess", false);
        	bundle.putString("errorInfo", error);
        }
        else
        {
        	//access_token成功
        	bundle.putBoolean("isSuccess", true);
        	// The token is persisted only on success, so a failed reply leaves the stored
        	// preference untouched by this call.
        	ReaderPreferences.setAccessToken(access_token);
        	ReaderPreferences.save();
        }
	    msg.setData(bundle);
	    mUIHandler.sendMessage(msg);
	}

	@Override
	protected Action getReqName() 
	{
		return Action.access_token;
	}

}
