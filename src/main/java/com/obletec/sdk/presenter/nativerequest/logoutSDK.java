/*
 * Logs the SDK user out by POSTing a JSON body to a fixed logout URL. The body holds the client
 * id, redirect URI, token state, access token and user id. The URL is a static field, not one
 * chosen by the server-type switch in NativeRequest.
 */
package com.obletec.sdk.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.sdk.httpservice.http.iinterface.ICM_HttpConnectOperation.CM_HttpRequestType;
import com.obletec.sdk.httpservice.util.RequestInfoUtil.REQUEST_MSG_TYPE;
import com.obletec.sdk.preferences.ReaderPreferences;
import com.obletec.sdk.util.BPlusCApp;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class logoutSDK extends NativeRequest {
	static String logoutURL = "http://wap.bookservice.example/s/logout";

	@Override
	public void setRequestParams(final Bundle requestBundle) {
	}


	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public String getRequestURL() {
		return logoutURL;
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
		JSONObject mJSONParamObject = new JSONObject();
		try {
				// Values are read at call time: the access token comes from ReaderPreferences, the
				// rest from BPlusCApp statics. Because JSONObject.put removes a key given null, a
				// null value drops its key from the body.
				mJSONParamObject.put("client_id", BPlusCApp.mObleTec_client_id);
				mJSONParamObject.put("redirect_uri", BPlusCApp.mSDKRedirect_uri);
				mJSONParamObject.put("state", BPlusCApp.mSDK_token_state);
				mJSONParamObject.put("tokenid", ReaderPreferences.getAccessToken());
				mJSONParamObject.put("uid", BPlusCApp.mSDK_uid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity("JSON:", mJSONParamObject.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return mJSONParamObject.toString();
	}

}
