/*
 * Turns the reply to a content-info request into a Handler message for the UI thread. onResponse
 * reads the result code, copies the incoming Bundle and fetches the JSON body through
 * getJSONString. Only a code of 0 with a non-empty body is parsed, by ContentInfo_JSONDataParser,
 * into a ContentInfo placed in the Bundle. getReqName ties this presenter to
 * Action.getContentInfo.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.Action;
import com.obletec.sdk.presenter.jsonparser.ContentInfo_JSONDataParser;
import com.obletec.sdk.presenter.model.ContentInfo;
import com.obletec.sdk.util.MessageDef;

import org.json.JSONException;

/**
 * 获取指定图书内容信息
 */
public class GetContentInfoPresenter extends AbsPresenter
{

    public GetContentInfoPresenter(Context context, Handler uiHandler)
    {
        super(context, uiHandler);
    }

    @Override
    public void onResponse(final String resultCode, Bundle data)
    {
        int retValue = -1;
        // A null or empty code keeps -1, which falls to the default branch so nothing is parsed,
        // while "0" becomes 0 and selects parsing.
        if (resultCode != null && !"".equals(resultCode))
        {
            retValue = Integer.parseInt(resultCode);
        }

        Message msg = Message.obtain();
        Bundle bundle = null;
        if (data == null)
        {
            bundle = new Bundle();
        }
        else
        {
            // A copy, so keys added below do not land in the caller's Bundle.
            bundle = (Bundle) data.clone();
        }
        mJsonStr = getJSONString();
        // With no body, the copied data and the code in arg1 go out at once, without the
        // GET_CONTENTINFO value in what.
        if (mJsonStr == null || (mJsonStr != null && "".equals(mJsonStr)))
        {
            msg.setData(bundle);
            msg.arg1 = retValue;
            mUIHandler.sendMessage(msg);
            return;
        }

        switch (retValue)
        {
            case 0:
            {
                ContentInfo_JSONDataParser jsonParser = null;
                ContentInfo contentInfo = null;
                try
                {
                    jsonParser = new ContentInfo_JSONDataParser(mJsonStr);
                    contentInfo = jsonParser.getContentInfo();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // If parsing threw, contentInfo is still null and the key is stored with a null
                // value.
                bundle.putSerializable("contentInfo", contentInfo);
                break;
            }
            default:
                break;
        }

        // Receivers tell this reply apart by what and read the result code from arg1.
        Message message = new Message();
        message.arg1 = retValue;
        message.what = MessageDef.GET_CONTENTINFO;
        message.setData(bundle);
        mUIHandler.sendMessage(message);
    }

    @Override
    protected Action getReqName()
    {
        return Action.getContentInfo;
    }
}
