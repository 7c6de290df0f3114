/*
 * Reports the outcome of a content download to the COI downloadContentAck endpoint as an HTTP POST
 * with a JSON body. setRequestParams copies the transaction id from BPlusCApp and the other fields
 * from the bundle. getJSONParam serializes those fields, so setRequestParams must run first.
 */
package com.obletec.sdk.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.sdk.httpservice.http.iinterface.ICM_HttpConnectOperation.CM_HttpRequestType;
import com.obletec.sdk.httpservice.util.RequestInfoUtil.REQUEST_MSG_TYPE;
import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.StringUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class downloadContentAck extends NativeRequest {
	private static final long serialVersionUID = 1L;
	private String transactionId;
	private String contentId;
	private String isSuccessful;
	private String isNormal;
	private long size;
	private long time;
	private String errorCode;

	@Override
	public void setRequestParams(Bundle requestBundle) {
		// This is set before the null check, so even an ack built without a bundle carries the
		// current transaction id.
		transactionId = BPlusCApp.mSDK_transactionId;
		if (requestBundle == null)
			return;
		contentId = requestBundle.getString("contentId");
		isSuccessful = requestBundle.getString("isSuccessful");
		isNormal = requestBundle.getString("isNormal");
		// A missing size or time is read by Bundle.getLong as 0.
		size = requestBundle.getLong("size");
		// The error code is read only when isSuccessful is "1". Otherwise it keeps its previous
		// value, which is null on a fresh instance.
		if (isSuccessful != null && "1".equals(isSuccessful)) {
			errorCode = requestBundle.getString("errorCode");
		}
		time = requestBundle.getLong("time");
	}

	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public String getRequestURL() {
		return coiHost + "/downloadContentAck";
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
		// JSONObject.put with a null value removes the key, so null fields such as an unread
		// errorCode are left out of the body rather than sent as null.
		JSONObject mJSONParamObject = new JSONObject();
		try {
			mJSONParamObject.put("transactionId", transactionId);
			mJSONParamObject.put("contentId", contentId);
			// isSuccessful is sent as a number, with 0 passed to StringUtil.parseInt as the
			// fallback, while isNormal stays a string.
			mJSONParamObject.put("isSuccessful",
					StringUtil.parseInt(isSuccessful, 0));
			mJSONParamObject.put("isNormal", isNormal);
			mJSONParamObject.put("size", size);
			mJSONParamObject.put("time", time);
			mJSONParamObject.put("errorCode", errorCode);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity(mJSONParamObject.toString(),
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return mJSONParamObject.toString();
	}

}
