/*
 * Receives calls from the order page's script and turns each into an outcome for
 * SubscribeActivity. Bind and unbind results are confirmed with the app server, shown in a toast,
 * and always close the screen. Order results either close it with a success result, start a
 * chapter-info fetch whose handler closes it, or record a failure and leave the page open.
 * Recharge continuation records whether the content is now purchased, and every call returns an
 * empty string to the script.
 */
package com.nd.android.pandareader.cmreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obletec.sdk.ClientCallbackImpl;
import com.obletec.sdk.ClientCallbackImpl.JSActions;
import com.nd.android.pandareader.cmreader.handler.ErrorMessageHandler;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader_china_mobile.R;
import com.nd.android.pandareaderlib.util.LogUtils;

import java.util.HashMap;

public final class SubscribeCallback extends ClientCallbackImpl {

    final SubscribeActivity activity;

	public SubscribeCallback(SubscribeActivity subscribeActivity) {
		this.activity = subscribeActivity;
	}
    @Override
    public final String onCallBack(JSActions action, HashMap<String, String> mParams) {
        boolean success = false;
        LogUtils.debug("action = " + action + ", mParams = " + mParams);
        String code = mParams.get("code");
        String code_desc = mParams.get("code_desc");
        
        switch (action) {
        	case bindMsisdn: {
                // Codes "200" and "0" alone count as success on the page side, and even then
                // success needs the server check to report the phone bound; an empty phone is
                // checked as "0".
                if ("200".equals(code)||"0".equals(code)) {
                	String msisdn = mParams.get("phone");
                	if (TextUtils.isEmpty(msisdn)) {
                		msisdn = "0";
                	}
                	ObleTecHelper.getInstance();
                	success = ObleTecHelper.isPhoneBound(msisdn);
                }
                if (success) {
                    ToastHelper.show(R.string.obletec_bind_phone_success);
                } else {
                    ToastHelper.show(R.string.obletec_bind_phone_failed);
                    LogUtils.error(this.activity.getString(R.string.obletec_bind_phone_failed) + ":" + code + ", " + code_desc);
                }
        		this.activity.finish();
        		break;
        	}
        	case unbindMsisdn: {
        		if ("200".equals(mParams.get("code"))||"0".equals(code)) {
        			ObleTecHelper.getInstance();
        			// Checked with an empty phone number rather than one taken from the page.
        			success = ObleTecHelper.isPhoneBound("");
        		}
        		if (success) {
        			ToastHelper.show(R.string.obletec_unbind_phone_success);
        		} else {
        			ToastHelper.show(R.string.obletec_unbind_phone_failed);
        			LogUtils.error(this.activity.getString(R.string.obletec_unbind_phone_failed) + ":" + code + ", " + code_desc);
        		}

        		this.activity.finish();
        		break;
        	}
        	case subscribeContent: {
        		LogUtils.error(code_desc);
        		// 检查错误码是否表示订购成功

        		if (TextUtils.isDigitsOnly(code)) {
        			int resultCode = Integer.parseInt(code);
        			
        			switch(resultCode) {
        			case 200:
        			case 0:
        			case 90006:
        			case 90007:
        			case 90010:

        				// flag holds the value the screen read from its Intent. Chapter orders
        				// close at once with result 0 and success true, copied into the helper's
        				// Bundle.
        				if (SubscribeActivity.flag.equals("subscribe_chapter")) {

        					Bundle bundle = new Bundle();
        					bundle.putInt("result", 0);
        					bundle.putBoolean("success", true);
        					Intent intent = new Intent();
        					intent.putExtras(bundle);
        					this.activity.setResult(Activity.RESULT_OK, intent);
        					ObleTecHelper.getInstance().setBundle(bundle);
        					this.activity.finish();
        				} else if (SubscribeActivity.flag
        						.equals("subscribe_downlad")) {
        					HashMap<String, String> params = new HashMap<String, String>();//
        					params.put("contentId", this.activity.contentId);
        					// The screen is not finished here; SubscribeResultHandler finishes it
        					// when the chapter-info reply arrives.
        					ObleTecHelper.getInstance()
        					.requestChapterInfo(this.activity.contentId,
        							this.activity.chapterId,
        							(ErrorMessageHandler) this.activity.orderListener);
        				}
        				break;
        			default:
                        // The toast names the raw code and its text from getErrorMessage.
                        String errorMsg = String.format(this.activity.getString(R.string.obletec_subscribe_error_code), code, ObleTecHelper.getErrorMessage(resultCode));
        				ToastHelper.show(errorMsg);
        				Intent intent = new Intent();
        				Bundle bundle = new Bundle();
        				bundle.putBoolean("success", false);
        				bundle.putString("errorMsg", errorMsg);
        				intent.putExtras(bundle);
        				// RESULT_OK is used for failures too, so callers must read the success
        				// flag; the screen is not finished.
        				this.activity.setResult(Activity.RESULT_OK, intent);
        				ObleTecHelper.getInstance().setBundle(bundle);
        				break;
        			}
        		}
        		
        		break;
        	}
        	
        	case continueTaskForRecharge: {
        		
        		if (this.activity.rootView != null) {
        			this.activity.rootView.setVisibility(View.VISIBLE);
        		}
        		String contentID = mParams.get("contentID");

        		String isOrdered = mParams.get("isContinueOrder");
        		// Any value other than "true", in any letter case, counts as not ordered.
        		boolean bOrdered = isOrdered
        				.equalsIgnoreCase("true");
        		ObleTecHelper.getInstance().setPurchased(contentID,
        				bOrdered);
        		break;
        	}
        	default:
        		break;
        	}
        return "";

    }
}
