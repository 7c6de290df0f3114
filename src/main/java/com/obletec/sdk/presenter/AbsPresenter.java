/*
 * Base for request presenters. A subclass names its Action, and sendRequest builds the matching
 * NativeRequest, fills it with the caller's Bundle and a random sequence ID, and queues it on
 * HttpMessageQueue with a per-instance AIDL callback. That callback turns each reply into a
 * Message for the UI Handler. Subclasses implement onResponse, which can read the reply through
 * getJSONString or getSaxData from the cache file that getXMLPath names after the request class. A
 * static service binding is made by initConnection and dropped by disconnect; it is shared by
 * every presenter, used by reSendRequest, and replays delayed requests when it connects.
 */
package com.obletec.sdk.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.obletec.sdk.Action;
import com.obletec.sdk.httpservice.aidl.ICallBack;
import com.obletec.sdk.httpservice.aidl.NativeService;
import com.obletec.sdk.httpservice.http.HttpMessageQueue;
import com.obletec.sdk.presenter.nativerequest.NativeRequest;
import com.obletec.sdk.presenter.nativerequest.accessTokenSDK;
import com.obletec.sdk.presenter.nativerequest.downloadContent;
import com.obletec.sdk.presenter.nativerequest.downloadContentAck;
import com.obletec.sdk.presenter.nativerequest.getChapterInfo;
import com.obletec.sdk.presenter.nativerequest.getChapterList;
import com.obletec.sdk.presenter.nativerequest.getContentInfo;
import com.obletec.sdk.presenter.nativerequest.logoutSDK;
import com.obletec.sdk.presenter.util.XML;
import com.obletec.sdk.util.NLog;
import com.obletec.sdk.util.PhysicalStorage;
import com.obletec.sdk.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsPresenter 
{
    /**
     * Random ID from setReqSequence. It is replaced on every sendRequest, stamped onto the
     * request, and returned by sendRequest and getReqSequence.
     */
    private int reqSequence;

    protected final static String TAG = "AbsPresenter";

    protected Context mContext;

    /**
     * AIDL callback created in the constructor and queued with every request, so replies reach
     * this instance's UI Handler.
     */
    protected ICallBack mCallback;

    /**
     * Receives the Messages built from replies. onComplete skips sending when it is null, as it is
     * after destory.
     */
    protected Handler mUIHandler;

    /**
     * Holds the last JSON text a subclass read in onResponse.
     */
    protected String mJsonStr;

    /**
     * Shared by all presenters, set by the service connection callbacks and cleared by them or
     * by disconnect.
     */
    protected static NativeService mNativeService;

    /**
     * Parallel to mDelayedCallbackList. The request at index i is sent with the callback at index
     * i when the service connects, and then both lists are emptied, so they must stay the same
     * length.
     */
    static List<NativeRequest> mDelayedReqList = new ArrayList<NativeRequest>();

    static List<ICallBack> mDelayedCallbackList = new ArrayList<ICallBack>();

    /**
     * The context used to bind, kept so that disconnect unbinds through the same one.
     */
    private static Context mAppContext;

    /**
     * One connection object shared by all presenters. Android calls its callbacks on the main
     * thread.
     */
    private static ServiceConnection conn = new ServiceConnection() {        

        @Override
        public void onServiceDisconnected(ComponentName name) {
            NLog.i(TAG, "onServiceDisconnected");

            mNativeService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            NLog.i(TAG, "onServiceConnected");

            mNativeService = NativeService.Stub.asInterface(service);

            // 先发之前已经发起的请求
            if (mDelayedReqList.size() > 0) {
                for (int i = 0; i < mDelayedReqList.size(); i++) {
                    // A failing send is printed and the loop goes on to the next entry. Both lists
                    // are cleared afterwards, whether each send succeeded or not.
                    try {
                        mNativeService.sendRequest(mDelayedReqList.get(i), mDelayedCallbackList.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                mDelayedReqList.clear();
                mDelayedCallbackList.clear();
            }

        }
    };

    /**
     * The request from the most recent sendRequest. reSendRequest repeats it, getXMLPath names its
     * cache file after it, and the network-error Message carries it in obj.
     */
    protected NativeRequest mReq;

    /**
     * Set through setRequestIdFlag. When true, onComplete treats a missing or -1 response code as
     * a network failure.
     */
    protected boolean mReqFlag;
    
    /**
     * 构造函数
     * @param context AbsPresenter的运行环境，用以获取一些必要信息。
     * @param callback 请求完成后用来回调UI相关任务的Handler
     */
    public AbsPresenter(Context context, Handler callback) {
        mContext = context;
        mUIHandler = callback;
        mCallback = new ICallBack.Stub() {
            @Override
            public void onComplete(String reqName, String respCode,
                    Bundle extras) throws RemoteException {
                
                // With the flag off, every response is passed on as what -1 with the parsed code
                // in arg1 (-1 for a null or empty one). With it on, a null, empty or -1 code goes
                // to the network-error path instead.
                if (!mReqFlag || respCode != null && !"".equals(respCode) && Integer.parseInt(respCode) != -1) {
                    Bundle answerBundle = new Bundle();
                    answerBundle.putString("action", reqName);
                    answerBundle.putBundle("extras", extras);
    
                    Message uiNotifyMessage = new Message();
                    uiNotifyMessage.setData(answerBundle);
                    uiNotifyMessage.what = -1;
                    // For example, respCode "0" gives arg1 0. With the flag on, a non-numeric code
                    // makes Integer.parseInt throw NumberFormatException out of onComplete before
                    // this point.
                    uiNotifyMessage.arg1 = StringUtil.parseInt(respCode);
                    if(null != mUIHandler)
                    {
                        mUIHandler.sendMessage(uiNotifyMessage);
                    }
                }
                else
                {
                    // Without extras there is no network code to inspect, so the reply is dropped
                    // and the UI is never told.
                    if(null == extras)
                    {
                        return;
                    }
                    int netWorkResponseCode = extras.getInt("netWorkResponseCode");
                    // Only connect_failed produces a Message. Any other network code on this path
                    // is dropped.
                    if(NetWorkResponseCode.connect_failed == netWorkResponseCode)
                    {
                        Message msg = new  Message();
                        Bundle messageBundle = new Bundle();
                        messageBundle.putString("errorMsg", extras.getString("errorMsg"));
                        if(NetWorkResponseCode.connect_failed== netWorkResponseCode)
                        {
                            messageBundle.putString("status", "1003");
                            messageBundle.putString("detail", extras.getString("detail"));
                        }
                        else if(NetWorkResponseCode.connect_service_error == netWorkResponseCode)
                        {
                            messageBundle.putString("status", "1002");
                            messageBundle.putString("detail", extras.getString("detail"));
                        }
                        // Unlike the normal path, what holds the request name parsed as a number,
                        // obj holds mReq, and arg1 holds the network code.
                        msg.what = StringUtil.parseInt(reqName);
                        msg.obj = mReq;
                        msg.arg1 = netWorkResponseCode;
                        msg.setData(messageBundle);
                        if(null != mUIHandler)
                        {
                            mUIHandler.sendMessage(msg);
                        }
                    }
                }
            }
        };
    }
    
    /**
     * 外部设置Reid是否有效 
     * @param mReqFlag
     */
    public void setRequestIdFlag(boolean mReqFlag){
        this.mReqFlag = mReqFlag;
    }
    
    /**
     * 消息服务需要先初始化，每个Activity都需要起动。有了这个方法的话就各个Activity可以省得去bindService了
     */
    public final static void initConnection(Context context) {
        // Binds only while no service is held. The Intent is limited to this app's own package,
        // and any pending delayed requests are discarded on each new bind.
        if (null == mNativeService) {
            context.bindService(new Intent("com.obletec.sdk.httpservice.aidl.NativeService").setPackage(context.getPackageName()), conn,
                    Context.BIND_AUTO_CREATE);
            mAppContext = context;
            mDelayedReqList.clear();
            mDelayedCallbackList.clear();
        }
    }
    
    /**
     * 发送请求的接口。表示将该请求加入网络处理队列中。
     * @param extras 网络请求必须用到的一些参数
     */
    public final int sendRequest(Bundle extras) {
        // The order matters. The sequence is chosen first, onRequest may add to extras before they
        // are attached, and setHTTPType runs last so it sees the new mReq.
        setReqSequence();
        NativeRequest req = getRequestInstanceByIName(getReqName());
        onRequest(extras);
        mReq = req;
        mReq.setmReq_Id(reqSequence);
        mReq.setRequestParams(extras);
        setHTTPType();
        
        // Queues through HttpMessageQueue, not mNativeService. Only reSendRequest goes through the
        // bound service.
        HttpMessageQueue.Instance().addMsgToQueue(req, mCallback);
        return reqSequence;
    }
    
    /**
     * Maps each supported Action to a new request object. Any other Action matches no case and
     * gives null.
     */
    private NativeRequest getRequestInstanceByIName(Action eAction){
        NativeRequest eRequestInstance=null;
        switch(eAction){
            case getContentInfo:
                eRequestInstance=new getContentInfo();
                break;
            case getChapterInfo:
                eRequestInstance=new getChapterInfo();
                break;
            case getChapterList:
                eRequestInstance=new getChapterList();
                break;
            case downloadContent:                
                eRequestInstance=new downloadContent();
                break;
            case access_token:
                eRequestInstance=new accessTokenSDK();
                break;
            case downloadContentAck:
                eRequestInstance=new downloadContentAck();
                break;
            case LOGOUT:
                eRequestInstance=new logoutSDK();
                break;
        }
        return eRequestInstance;
    }
    
    /**
     * 设置网络请求类的上传数据
     * @return void
     */
    protected void setHTTPType(){};
    
    /**
     * Does nothing before the service connects or after destory clears mReq. A resent request
     * keeps its earlier ID and parameters.
     */
    public final void reSendRequest() {
        if (mNativeService != null && mReq != null) {
            mNativeService.sendRequest(mReq, mCallback);
        }
    }
    
    /**
     * 请求完毕之后释放所有控件，以防内存泄露
     */
    public final void destory() {
        // Drops the references to the context, handler, callback and request. The static service
        // binding is left as it is.
        mContext = null;
        mUIHandler = null;
        mCallback = null;
        mReq = null;
    }
    
    /**
     * 消息服务，在主Activity停止的时候断开服务的连接
     */
    public final static void disconnect() {
        // Requires an earlier initConnection, because it unbinds through the context stored there.
        mAppContext.unbindService(conn);
        mAppContext = null;
        mNativeService = null;
    }
    
    /**
     * 需要的请求参数构造完之后会提交此请求，用来补全一些在各Actitity中无法获得，但参数构造要求用的数据
     */
    public void onRequest(Bundle extras) {};
    
    /**
     * @return 网络请求名称
     */ 
    protected abstract Action getReqName();
    
    /**
     * 网络返回之后会回调本方法，用来描述返回数据的解析方法和解析完后的一些业务逻辑。
     */
    public abstract void onResponse(String code, Bundle extras);
    
    /**
     * 根据请求名，自动生成并返回相应存储Json内容的文件路径。
     * @return 包含Json内容的文件路径
     */
    protected String getXMLPath(){
         if (mReq == null)
         {
             return null;
         }
         
         // The path is the cache path, then the request class's simple name, then an optional "_"
         // and suffix, then ".json". For example, a getChapterInfo request with suffix "12" gives
         // the cache path followed by getChapterInfo_12.json. No separator is added after the
         // cache path.
         StringBuilder stringBuilder = new StringBuilder(PhysicalStorage.getCachedFilePath());
         stringBuilder.append(mReq.getClass().getSimpleName());
         if(!StringUtil.isNullOrEmpty(mReq.getCustomSuffix()))
         {
             stringBuilder.append("_");
             stringBuilder.append(mReq.getCustomSuffix());
         }
         stringBuilder.append(".json");
         
         return stringBuilder.toString();
    }
    
    /**
     * 返回请求内容的Json字符串
     * @return 以Json格式封装好的返回值内容。
     */
    protected String getJSONString() {  
        // Returns the file's lines joined with no line breaks, because readLine strips them. With
        // a null path or a missing file, the exception is logged and null is returned. A read
        // error partway through returns the text read so far, and an empty file gives an empty
        // string.
        String path=getXMLPath();
        FileInputStream fi=null;
        StringBuffer doc = null;
        try {
            fi=new FileInputStream(new File(path));
            // Decodes with the platform default charset. Only fi is closed, which releases the
            // file under both readers.
            InputStreamReader streamReader = new InputStreamReader(fi);
            BufferedReader reader = new BufferedReader(streamReader);
            String line;   
            doc = new StringBuffer();
            while ((line = reader.readLine()) != null) 
            {  
                doc.append(line);
            };  
        } catch (Exception e) {
            NLog.e(TAG, "get doc from filename error : "+e.toString());
        }finally{
            if(fi!=null){
                try
                {
                    fi.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return doc != null ?doc.toString():null;
    }
    
    /**
     * @return XML_Doc对象，根据路径targetPath的xml生成。
     */
    protected XML.Doc getSaxData() {
        // Unlike getJSONString, checks mReq first. It returns null when there is no request, the
        // file cannot be opened, or parsing throws.
        XML.Doc doc = null;
        if (mReq != null) {
            String path = getXMLPath();
            FileInputStream fi = null;
            try {
                fi = new FileInputStream(new File(path));
                doc = new XML().readXML(fi, path);
            } catch (Exception e) {
                NLog.e(TAG, "get doc from filename error : " + e.toString());
            } finally {
                if (fi != null) {
                    try 
                    {
                        fi.close();
                    } catch (Exception e) 
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return doc;
    }
    
    protected void setReqSequence() {
    	// Gives a value from 0 to 999999. It is random rather than incrementing, so two requests
    	// can get the same ID.
    	reqSequence = (int)(Math.random()*1000000);
    }
    
    public int getReqSequence() {
    	return reqSequence;
    }
        
}
