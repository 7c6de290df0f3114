/*
 * Presenter for download requests of one REQUEST_MSG_TYPE. setHTTPType copies that type onto the
 * queued downloadContent request, and onResponse parses the cached JSON reply into a transaction
 * ID, URL, size and MIME type. For a code-0 reply to an item with a nonzero chargeMode, it also
 * starts an UpdateDRMThread to request the content key. Results reach the UI Handler as a Message
 * holding a copy of the reply extras, and getNativeRequestName maps each download type to a name
 * string.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.Action;
import com.obletec.sdk.database.form.DownloadData;
import com.obletec.sdk.httpservice.util.RequestInfoUtil.REQUEST_MSG_TYPE;
import com.obletec.sdk.meb.UpdateDRMThread;
import com.obletec.sdk.presenter.jsonparser.DownloadContent_JSONDataParser;
import com.obletec.sdk.presenter.model.downloadContentInfo;
import com.obletec.sdk.presenter.nativerequest.downloadContent;
import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.MessageDef;

import org.json.JSONException;

public class DownloadContentPresenter extends AbsPresenter
{
    protected final String TAG = "DownloadContentPresenter";
    
    /**
     * Fixed at construction and read by setHTTPType and getNativeRequestName.
     */
    private REQUEST_MSG_TYPE mDownloadType;
    
    public DownloadContentPresenter(Context context, Handler callback, REQUEST_MSG_TYPE download_type) {
        super(context, callback);
        this.mDownloadType = download_type;
    }

    /**
     * Synchronized on this presenter, so two replies handled by it at the same time run one after
     * the other, including their writes to mJsonStr.
     */
    @Override
    public synchronized void onResponse(String code, Bundle extras) 
    {
    	// Read from the reply extras under "downloadData" and null when there are no extras. Only
    	// the chargeMode check below uses it.
    	DownloadData mBaseData = null == extras ? null : (DownloadData)extras.getSerializable("downloadData");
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
            // Cloned so the keys added below do not change the caller's Bundle.
            bundle = (Bundle)extras.clone();
        }

        mJsonStr = getJSONString();
        // With no JSON text, the reply goes out with what left at 0 instead of DOWNLOAD_CONTENT.
        // It carries only the code and the copied extras.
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
            // Only code 0 is parsed. Any other code is passed on with the copy unchanged.
            case 0:                                                 
                try  {
                    DownloadContent_JSONDataParser jdp = new DownloadContent_JSONDataParser(mJsonStr);
                    downloadContentInfo  downloadContentInfo=jdp.getDownloadContentInfo();
                    
                    // Also stored in the static BPlusCApp.mSDK_transactionId, so each successful
                    // download replaces the value held app-wide.
                    BPlusCApp.mSDK_transactionId = downloadContentInfo.getTransactionId();
                    bundle.putString("transactionId", downloadContentInfo.getTransactionId());
                    bundle.putString("downloadUrl", downloadContentInfo.getUrl());                        
                    bundle.putLong("size", downloadContentInfo.getSize());
                    bundle.putString("mimeType", downloadContentInfo.getMimeType());
                    
                    // A chargeMode of 0 skips the content-key request. Any other value starts one
                    // after the bundle keys are set.
                    if(mBaseData.chargeMode != 0)
                    {
                        updatedrm(mBaseData.contentID, mBaseData.chapterID, String.valueOf(mBaseData.contentType));
                    }
                } catch (JSONException e) 
                {
                    // A parse failure is printed, and the message below is still sent with
                    // whatever keys were added before the failure.
                    e.printStackTrace();
                } catch(Exception e)
                {
                    e.printStackTrace();
                }
                
                break;
                
            default:
                break;
            }
            Message message = new Message();
            message.arg1 = responseNum;
            // DOWNLOAD_CONTENT tells the UI handler this is a parsed download response.
            message.what = MessageDef.DOWNLOAD_CONTENT;
            message.setData(bundle);
            mUIHandler.sendMessage(message);
        }        
    }

    @Override
    protected Action getReqName() {
        return Action.downloadContent;
    }

    @Override
    protected void setHTTPType() 
    {
        // Only a downloadContent request gets the type. sendRequest builds one for
        // Action.downloadContent, which getReqName returns.
        if (mReq instanceof downloadContent) {
            downloadContent request = (downloadContent)mReq;
            request.setmDownloadType(mDownloadType);
        }
    }
    
    
    /**
     * Any type without a case keeps the initial empty name. A null mDownloadType makes the switch
     * throw NullPointerException.
     */
    public String getNativeRequestName() {
		String mRequestName = "";
		    		   		    		
    	switch (mDownloadType) {
    	case DOWNLOAD_PAUSE:
    	case DOWNLOAD_ALL_PAUSE:
    		mRequestName = "PauseDownloadContent";
    		break;
    	case DOWNLOAD_DELETE:
    		mRequestName = "DeleteDownloadContent";
    		break;
    	case DOWNLOAD_START_NEWSPAPER:
    	case DOWNLOAD_START:
    	case DOWNLOAD_START_FASCICLE:
    	case GENERALIZATION_HTTP:        
    		mRequestName = "downloadContent";
    		break;
        case DOWNLOAD_IMAGE_HTTP:
            mRequestName = "ImageDownloadContent";
    		break;
        case DOWNLOAD_PART_CONTENT:
        case DOWNLOAD_PART_LISTENBOOK:
            mRequestName = "PartDownloadContent";
            break;
        case DOWNLOAD_UPDATE:
            mRequestName = "UpdateDownloadContent";
            break;

        case DOWNLOAD_PLUGIN:
        case DOWNLOAD_PLUGIN_PAUSE:
        case DOWNLOAD_PLUGIN_ALL_PAUSE:
            mRequestName = "PlugInDownloadContent";
            break;
    	}
    	return mRequestName;
    }
    
    /**
     * 更新drm 
     */
    private void updatedrm(String cid,String cptID,String contentType)
    {
		try {				
			// The thread is started and not joined, so onResponse returns before the content key
			// arrives. A failure to start is only printed.
			UpdateDRMThread he = new UpdateDRMThread(cid, cptID, contentType,UpdateDRMThread.REQUEST_TYPE_TICKET);
			he.start();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
}
