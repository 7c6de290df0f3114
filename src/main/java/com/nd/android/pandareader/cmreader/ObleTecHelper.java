/*
 * Single shared gateway to the ObleTec SDK. It sets up the SDK lazily on the first request, then
 * runs each access-token or chapter-info call on its own new ObleTecInvokeThread, and the results
 * reach the caller's Handler. Static helpers build the bind and unbind page URLs, check phone
 * binding against the app's own server, trim content ids and map SDK result codes to messages. The
 * instance also holds state shared between screens: the last chapter info, a purchase flag per
 * content and a result Bundle that SubscribeActivity clears and its callbacks fill.
 */
package com.nd.android.pandareader.cmreader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.SDKProperties;
import com.nd.android.pandareader.AppUrls;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.cmreader.handler.ErrorMessageHandler;
import com.nd.android.pandareader.cmreader.handler.SsoTokenHandler;
import com.nd.android.pandareader.common.TextCodec;
import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.common.request.ActionType;
import com.nd.netprotocol.NdActionData;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class ObleTecHelper {
	public static final int ENVIRONMENT_REAL = 0;
	public static final int ENVIRONMENT_TEST = 1;
	
	private int environment = ENVIRONMENT_REAL;
	private boolean initialized = false;
	
	private ChapterInfo chapterInfo;
	private static ObleTecHelper instance = null;
	/**
	 * Created on the first call and reused afterwards, so every caller shares the fields below.
	 */
	public static ObleTecHelper getInstance() {
		if (instance == null) {
			instance = new ObleTecHelper();
		}
		return instance;
	}
	
	private Map<String, Boolean> purchaseStates = new HashMap<String, Boolean>();
	private Bundle bundle;
	
	/**
	 * Picks SDK credentials and host from environment, which starts as ENVIRONMENT_REAL. It passes
	 * the application context rather than the caller's context, and marks the helper initialized
	 * so that invokeAction does not repeat the setup.
	 */
	public void init(Context context) {
		SDKProperties sdkProperties = null;
		
	    switch (environment) {
		case ENVIRONMENT_REAL:
			sdkProperties = new SDKProperties("YOUR_APP_NAME", "YOUR_APP_PASSWORD", 
					"YOUR_CHANNEL_ID", 
					"api.example");
			break;
		case ENVIRONMENT_TEST:
			final String appName = "YOUR_APP_NAME";
			final String appPassword = "YOUR_APP_PASSWORD";
			sdkProperties = new SDKProperties(appName,
					appPassword, "YOUR_TEST_CHANNEL_ID", "http://test.example");
			break;
		default:
			break;
		}
		ObleTec.getInstance().init(context.getApplicationContext(), sdkProperties);
		
		initialized = true;
		
	}
	
	/**
	 * Calls init with the global application context if nothing has yet, then returns at once; the
	 * SDK call runs on a fresh thread and reports back only through handler.
	 */
	private void invokeAction(HashMap<String,String> params, Action action, Handler handler) {
		if (!initialized) {
			init(ApplicationInit.applicationContext);
		}
        new ObleTecInvokeThread(this, action, params, handler).start();
        
	}

	public final void requestAccessToken(String uid, String nickname, SsoTokenHandler listener) {
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("uid", uid);
		params.put("account", uid);
		// An empty or null nickname falls back to the uid, which is also sent as the account.
		params.put("nickname", TextUtils.isEmpty(nickname) ? uid : nickname);
		invokeAction(params, Action.access_token, listener);
	}
	
	public final void requestChapterInfo(final String contentId, String chapterId, ErrorMessageHandler listener) {
		HashMap<String,String> params = new HashMap<String,String>();
		// The content id is trimmed by stripChapterSuffix before sending, the chapter id goes
		// unchanged, and both page fields are fixed at "0".
		params.put("contentId", stripChapterSuffix(contentId));
    	params.put("chapterId", chapterId);
    	params.put("pageOrder", "0");
    	params.put("numberOfPages", "0");
    	invokeAction(params, Action.getChapterInfo, listener);
	}
	


    public static String getBindPhoneUrl() {
        String bindMsisdnUrl = "";
        try {
            String ext = null;
            bindMsisdnUrl = ObleTec.getInstance().getBindMSISDNUrl(ext, "OK");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bindMsisdnUrl;
    }

    public static String getUnbindPhoneUrl() {
        String unbindMsisdnUrl = "";
        try {
            String ext = null;
            unbindMsisdnUrl = ObleTec.getInstance().getUnbindMSISDNUrl(ext, "OK");
            Random r = new Random();
            // Adds a query value from 0 to 9999 to each returned URL; if the SDK call throws, the
            // method returns the empty string.
            String random_params = "&random_params=" + r.nextInt(10000);
            unbindMsisdnUrl += random_params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unbindMsisdnUrl;
    }
    
	/**
	 * Asks the app server, by a 7001 action request, whether msisdn is bound. The result is true
	 * only when an answer arrives with resultState 10000, and false on a null answer; a null phone
	 * is sent as an empty value.
	 */
	public static boolean isPhoneBound(String msisdn) {
		boolean isBinded = false;
		if (msisdn == null) {
			msisdn = "";
		}
        String param = "Service/Api.ashx?act=7001&acttype=30&phone=" + msisdn;
        String url = AppUrls.serverUrl + param;
        url = TextCodec.encode(url);
        // param ends up as the whole server URL run through TextCodec.encode twice, and that is
        // what the requester sends.
        param = TextCodec.encode(url);

		ActionRequester request = new ActionRequester();
		NdActionData answer = request.request(ActionType.ACT, 7001, param,NdActionData.class, null, null, null);
		isBinded = answer != null && answer.resultState == 10000;
		
		return isBinded;
	}
	
	public static boolean isTrialMode() {
		return false;
	}

	public final void setChapterInfo(ChapterInfo chapterInfo) {
		this.chapterInfo = chapterInfo;
		
	}

	public final ChapterInfo getChapterInfo() {
		return this.chapterInfo;
	}

	public final void setPurchased(String contentId, boolean state) {
		this.purchaseStates.put(contentId, state);
		
	}

	public final Bundle getBundle() {
		return this.bundle;
	}

	public final void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public static void noOp() {};
	
	/**
	 * Drops the last three characters when the id is longer than three, so "356457675" becomes
	 * "356457". Ids of three or fewer characters come back unchanged, and a null id throws.
	 */
	public static String stripChapterSuffix(final String contentId) {
    	return (contentId.length()>3) ? contentId.substring(0, contentId.length()-3) : contentId;
	}


	/**
	 * True only when fee is exactly the string "28"; null gives false.
	 */
	public static boolean isPaymentChannel(String fee) {
		return TextUtils.equals(fee, "28");
	}

	/**
	 * Codes 200, 90006, 90007 and 90010 all yield the order-succeeded text, the same set
	 * SubscribeCallback treats as success apart from 0. Any code not listed, including 0, gets the
	 * generic order-failed text.
	 */
	public static String getErrorMessage( int errorCode) {
		String msg = "";
		switch (errorCode) {
		// 订购成功
		case 200:
			msg = "订购成功";
			break;
		case 90006:
			msg = "订购成功";
			break;
		case 90007:
			msg = "订购成功";
			break;
		case 90010:
			msg = "订购成功";
			break;
		case 22004:
			msg = "章节id为空";
			break;
		case 24607:
			msg = "此标识的章节信息不存在";
			break;
		case 800415:
			msg = "图书信息不存在";
			break;
		case 90000:
			msg = "不合法的参数";
			break;
		case 90001:
			msg = "code校验失败";
			break;
		case 90003:
			msg = "校验accesstoken失败";
			break;
		case 90008:
			msg = "accesstoken过期的访问令牌";
			break;
		case 90016:
			msg = "用户手机号绑定账号达上限";
			break;
		case 90011:
			msg = "绑定支付号失败";
			break;
		case 90012:
			msg = "订购失败";
			break;
		case 90015:
			msg = "redirectUrl与登记的回调前缀不相符";
			break;
		case 90017:
			msg = "余额不足";
			break;
		default:
			msg = "订购失败";
			break;
		}
		return msg;
	}
}
