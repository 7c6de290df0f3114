/*
 * Forwards the raw body of a logout reply to the UI handler under the key "josn", in a copy of the
 * incoming data, without parsing it or checking the result code.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.Action;

public class SDKSSOLogoutPresenter extends AbsPresenter
{

	public SDKSSOLogoutPresenter(Context context, Handler uiHandler) {
		super(context, uiHandler);
	}

	@Override
	public void onResponse(String result, Bundle data) 
	{
		String jsonStr = getJSONString();
		Bundle bundle = null;
		if (data == null)
        {
        	bundle = new Bundle();
        }
        else
        {
            bundle = (Bundle) data.clone();
        }
		// The body is passed on even when null or empty.
		bundle.putString("josn", jsonStr);
		Message message = Message.obtain();
        message.setData(bundle);
        mUIHandler.sendMessage(message);
	}

	@Override
	protected Action getReqName() 
	{
		return Action.LOGOUT;
	}

}
