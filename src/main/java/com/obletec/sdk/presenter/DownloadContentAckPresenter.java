/*
 * Presenter for the downloadContentAck request. It reads no cached file and forwards each reply to
 * the UI Handler, with the numeric code in arg1 and the reply extras as data. With a null or empty
 * code, arg1 and what both stay 0.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.Action;

public class DownloadContentAckPresenter extends AbsPresenter{
    
    public DownloadContentAckPresenter(Context context, Handler callback) {
        super(context, callback);
    }

    @Override
    public void onResponse(String code, Bundle extras) 
    {
        Message msg = Message.obtain();
        if (code !=null && !"".equals(code)) {
            msg.arg1 = Integer.parseInt(code);
        }

        msg.setData(extras);        
        mUIHandler.sendMessage(msg);
    }

    @Override
    protected Action getReqName() {
        return Action.downloadContentAck;
    }
}
