/*
 * Builds the token request to the SSO host and sends it as HTTP POST, with all its parameters in
 * the URL query rather than in a body. getReqHeader skips the SDK headers for this class, and the
 * class adds no custom headers, so only User-Agent is sent.
 */
package com.obletec.sdk.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.sdk.httpservice.http.iinterface.ICM_HttpConnectOperation.CM_HttpRequestType;
import com.obletec.sdk.httpservice.util.RequestInfoUtil.REQUEST_MSG_TYPE;
import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class accessTokenSDK extends NativeRequest {

	@Override
	public void setRequestParams(final Bundle requestBundle) {
	}

	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public String getRequestURL() {
		// Every value is read from BPlusCApp statics at call time, so they must be set beforehand;
		// a null static appears in the URL as the text null.
		StringBuffer accessTokenURL=new StringBuffer();
		accessTokenURL.append(ssoHost + "?");
		accessTokenURL.append("client_id="+BPlusCApp.mObleTec_client_id);
		accessTokenURL.append("&redirect_uri="+BPlusCApp.mSDKRedirect_uri);
		accessTokenURL.append("&grant_type="+BPlusCApp.mSDKGrant_type);
		accessTokenURL.append("&code="+BPlusCApp.getSDKClientCode());
		accessTokenURL.append("&e_c="+BPlusCApp.mSDK_e_c);
		// e_uid, e_acount and e_nickname are added only when non-empty. Only the nickname is
		// URL-encoded as UTF-8, so a space in it becomes +.
		if(!StringUtil.isNullOrEmpty(BPlusCApp.mSDK_uid)){
			accessTokenURL.append("&e_uid="+BPlusCApp.mSDK_uid);
		}
		if(!StringUtil.isNullOrEmpty(BPlusCApp.mSDK_acount)){
			accessTokenURL.append("&e_acount="+BPlusCApp.mSDK_acount);
		}
		if(!StringUtil.isNullOrEmpty(BPlusCApp.mSDK_nickname)){
			accessTokenURL.append("&e_nickname=");
			// If encoding fails, the parameter is left with an empty value and the URL is still
			// returned.
			try {
				accessTokenURL.append(URLEncoder.encode(BPlusCApp.mSDK_nickname, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		accessTokenURL.append("&e_ca="+BPlusCApp.mSDK_e_ca);
		return accessTokenURL.toString();
	}

	@Override
	public CM_HttpRequestType getRequestType() {
		return CM_HttpRequestType.HTTP_POST;
	}

	@Override
	public REQUEST_MSG_TYPE getRequestMsgType() {
		return REQUEST_MSG_TYPE.GENERALIZATION_HTTP;
	}

	@Override
	public String getJSONParam() {
		return null;
	}

}
