/*
 * Presenter for the getChapterInfo request. On a reply it reads the cached JSON file, and for code
 * 0 it parses the text into a ChapterInfo stored under "chapterInfo" in a copy of the reply
 * extras. The copy goes to the UI Handler with what GET_CHAPTERINFO and the code in arg1. When no
 * JSON text could be read, the copy goes with what 0 and nothing is parsed.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.Action;
import com.obletec.sdk.presenter.jsonparser.ChapterInfo_JSONDataParser;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.util.MessageDef;

import org.json.JSONException;

public class GetChapterInfoPresenter extends AbsPresenter{
    protected static final String TAG = "GetChapterInfoPresenter";
    
    public GetChapterInfoPresenter(Context context, Handler callback) {
        super(context, callback);
    }

    @Override
    public void onResponse(String code, Bundle extras) 
    {
        int responseNum = -1;
        // A null or empty code stays -1, and a non-numeric one throws NumberFormatException.
        if (code !=null && !"".equals(code)) 
        {
            responseNum = Integer.parseInt(code);
        }
        
        Bundle bundle = new Bundle();
        Message msg = Message.obtain();
        
        if(null == extras)
        {
            bundle = new Bundle();
        }
        else
        {
            // Cloned so the added key leaves the caller's Bundle unchanged.
            bundle = (Bundle)extras.clone();
        }

        mJsonStr = getJSONString();
        // Empty text is handled the same way as a missing file.
        if((mJsonStr == null || (mJsonStr != null&&"".equals(mJsonStr))))
        {
            msg.setData(bundle);
            msg.arg1 = responseNum;
            mUIHandler.sendMessage(msg);
        }
        else
        {
        	switch (responseNum) 
            {
            case 0:                                     
                try  {
                    ChapterInfo_JSONDataParser jdp = new ChapterInfo_JSONDataParser(mJsonStr);
                    ChapterInfo chapterinfo = jdp.getChapterinfo();
                    bundle.putSerializable("chapterInfo", chapterinfo);
                } catch (JSONException e) {
                    // A parse failure is printed, and the message is still sent without
                    // "chapterInfo".
                    e.printStackTrace();
                } catch(Exception e) {
                    e.printStackTrace();
                }
                
                break;
                
            default:
                break;
            }
            
            Message message = new Message();
            message.arg1 = responseNum;
            message.what = MessageDef.GET_CHAPTERINFO;
            message.setData(bundle);
            mUIHandler.sendMessage(message);
        }
    }

    @Override
    public Action getReqName() {
        return Action.getChapterInfo;
    }

}
