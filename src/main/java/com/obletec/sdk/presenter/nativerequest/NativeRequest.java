/*
 * Base for the SDK's HTTP request objects. Each subclass supplies its URL, method, message type
 * and an XML or JSON body, and this class builds the request headers. A static initializer picks
 * the SSO and COI hosts once, from BPlusCApp.mServerType, when the class loads, and subclasses
 * read them as ssoHost and coiHost. getReqHeader rebuilds one per-instance map on each call: a
 * subclass first adds its own entries through addCustomHeaders, then the common SDK headers are
 * added.
 */
package com.obletec.sdk.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.sdk.httpservice.http.HttpUtils;
import com.obletec.sdk.httpservice.http.iinterface.ICM_HttpConnectOperation.CM_HttpRequestType;
import com.obletec.sdk.httpservice.util.RequestInfoUtil.REQUEST_MSG_TYPE;
import com.obletec.sdk.util.BPlusCApp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class NativeRequest implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Cleared and refilled by every getReqHeader call, so the caller gets this same map back each
	 * time and a later call replaces what an earlier one returned.
	 */
	private final Map<String, String> mHeaders = new HashMap<String, String>();
	
	static final String REQUEST_COMMON_HEADER = "<Request>";
	static final String REQUEST_COMMON_TAIL = "</Request>";
	private int mReq_Id;//请求的ID 
	
	static String ssoHost = "http://wap.bookservice.example/sso/token4sdk";
	static String coiHost = "http://coi.bookservice.example:8092/coi/api";
		
	static{
		// There is no default branch, so any other server type keeps the hosts set in the field
		// initializers above.
		switch (BPlusCApp.mServerType) {
		case  FORMAL:
			ssoHost = "http://wap.bookservice.example/sso/token4sdk";
			coiHost="http://coi.bookservice.example:8092/coi/api";
			break;
		
		case TEST:
			ssoHost = "http://203.0.113.10:8088/sso/token4sdk";
			coiHost="http://203.0.113.11:9813/cop/api";
			break;
		}
	}
	
	public int getmReq_Id() {
		return mReq_Id;
	}

	public void setmReq_Id(int mReq_Id) {
		this.mReq_Id = mReq_Id;
	}

	/**
	 * 设置请求中所带的参数
	 */
	public abstract void setRequestParams(final Bundle requestBundle);
	
	/**
	 * 获取请求URL
	 * @return 请求URL
	 */
	public abstract String getRequestURL();
	
	public String getPostEntity() {
		return null;
	}	
	/**
	 * 获取请求的XML参数
	 * @return 请求的XML参数
	 */
	public abstract String getXMLParam();
		
	/**
	 * 增加不同的HTTP请求头，如无请求头，则不覆盖此方法。<br> 
	 * 注：直接向输入参数map中添加即可，无返回值<br> 
	 * @param map
	 */
	protected void addCustomHeaders(Map<String, String> map) {};
	
	/**
	 * 获取请求后缀<br>
	 * 本类默认返回的是null<br>
	 *@return 请求后缀
	 */
	public String getCustomSuffix() {
		return null;
	}
	
	/**
	 * 获取请求类型
	 * @return 请求类型（POST或GET等）
	 */
	public abstract CM_HttpRequestType getRequestType();
	
	/**
	 * 获取请求消息类型
	 * @return 请求消息类型
	 */
	public abstract REQUEST_MSG_TYPE getRequestMsgType();
	public abstract String getJSONParam();

	
	public final Map<String, String> getReqHeader() {
		
		mHeaders.clear();
		// Custom headers go in first, so a common header set below with the same key overwrites
		// the subclass's value.
		addCustomHeaders(mHeaders);
		// Token requests (accessTokenSDK) get only their custom headers and User-Agent. Every
		// other request also carries the client id, the API and SDK versions, the optional
		// Authorization token and the SDK hash.
		if (!(this instanceof accessTokenSDK)) {
			
			if(null!=BPlusCApp.mObleTec_client_id)
			{
				mHeaders.put("x-obletec-client-id", BPlusCApp.mObleTec_client_id);
			}
			mHeaders.put("x-obletec-api-version", "1.0.0");
			mHeaders.put("x-obletec-sdk-version", "CMREADBC_Android_WH_V2.01_130807");
			String access_token=BPlusCApp.mSDK_access_token;
			// A null or empty token adds no Authorization header at all, rather than an empty one.
			if (null != access_token && !"".equals(access_token)) {
				mHeaders.put("Authorization", access_token);
			}
			mHeaders.put("x-obletec-sdk-hash",HttpUtils.buildSDKHash());
		}
		mHeaders.put("User-Agent", BPlusCApp.getWebUserAgent());
		return mHeaders;
	}
	

}
