/*
 * Presenter for the getChapterList request. It reads the cached JSON reply, and for code 0 it adds
 * the parsed volumes as "chapterInfoList" and the "totalRecordCount" value to a copy of the reply
 * extras. The copy reaches the UI Handler with what GET_CHAPTERLIST and the code in arg1. When no
 * JSON text was read, it goes with what 0 and is not changed.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.Action;
import com.obletec.sdk.presenter.jsonparser.ChapterList_JSONDataParser;
import com.obletec.sdk.presenter.model.VolumeInfo;
import com.obletec.sdk.util.MessageDef;

import java.util.ArrayList;

import org.json.JSONException;

public class GetChapterListPresenter extends AbsPresenter {

	public GetChapterListPresenter(Context context, Handler callback) {
		super(context, callback);
	}

	@Override
	public void onResponse(String code, Bundle extras) {
		
		int responseNum=-1;
		// A null or empty code stays -1, and a non-numeric one throws NumberFormatException.
		if (code !=null && !"".equals(code)) {
			responseNum = Integer.parseInt(code);
		}
		
		Bundle bundle = new Bundle();
		Message msg= Message.obtain();
		

		if(null == extras)
		{
		    bundle = new Bundle();
		}
		else
		{
		    // Copied so the added keys leave the caller's Bundle unchanged.
		    bundle = (Bundle)extras.clone();
		}

		mJsonStr = getJSONString();
		if((mJsonStr == null || (mJsonStr != null&&"".equals(mJsonStr))))
		{
            msg.setData(bundle);
            msg.arg1 = responseNum;
            mUIHandler.sendMessage(msg);
		}
		else
		{
            switch (responseNum) {
            
            case 0:
                
                try  {                                
                    ChapterList_JSONDataParser jdp = new ChapterList_JSONDataParser(mJsonStr);
                    ArrayList<VolumeInfo> volumns = jdp.getChapterVolumns();                
                    // If getChapterVolumns or this count lookup throws, the exception is printed
                    // and the message goes out with neither key set.
                    bundle.putInt("totalRecordCount", jdp.getIntByJsonKey("totalRecordCount"));			
                    bundle.putSerializable("chapterInfoList", volumns);
                } catch (JSONException e) 
                {
                    e.printStackTrace();
                } 
                catch(Exception e)
                {
                    e.printStackTrace();
                }
    
                break;                        
                
            default:
                break;
            }
            
            Message message = new Message();
            message.arg1 = responseNum;
            message.what = MessageDef.GET_CHAPTERLIST;
            message.setData(bundle);
            mUIHandler.sendMessage(message);
		}
		

	}

	@Override
	protected Action getReqName() {
		return Action.getChapterList;
	}

}
