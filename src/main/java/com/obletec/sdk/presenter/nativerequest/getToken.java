/*
 * Builds a token request sent as HTTP POST. Its body is an XML document holding the random value
 * and the SIM pairing data, wrapped in the shared Request tags. It supplies no URL, JSON or post
 * entity. Equality and hashing use the two fields.
 */
package com.obletec.sdk.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.sdk.httpservice.http.iinterface.ICM_HttpConnectOperation.CM_HttpRequestType;
import com.obletec.sdk.httpservice.util.RequestInfoUtil.REQUEST_MSG_TYPE;

/** 
 * 获取TOKEN接口使用的网络请求类
 */
public class getToken extends NativeRequest {
	
	private static final long serialVersionUID = 1L;

	/**
	 * 随机数
	 */
	public String random;
	
	/**
	 * 机卡配对信息
	 */
	public String simsi;

	@Override
	public void setRequestParams(final Bundle requestBundle) {
		// Expects a non-null bundle, since a null one makes getString throw NullPointerException.
		// A missing key sets its field to null.
		random = requestBundle.getString("random");
		simsi = requestBundle.getString("simsi");
	}

	@Override
	public String getXMLParam() {
		// Values are concatenated without escaping, and a null field becomes the text null.
		// Example: random 12 and simsi ab give
		// <Request><GetTokenReq><random>12</random><simsi>ab</simsi></GetTokenReq></Request>.
		String XMLParam = REQUEST_COMMON_HEADER +
						"<GetTokenReq>" +
						"<random>" + random + "</random>" +
						"<simsi>" + simsi + "</simsi>" +
						"</GetTokenReq>" + 
						REQUEST_COMMON_TAIL;
		return XMLParam;
	}

	@Override
	public String getRequestURL() {
		return null;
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
	public String getPostEntity() {
		return null;
	}



	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((random == null) ? 0 : random.hashCode());
		result = prime * result + ((simsi == null) ? 0 : simsi.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Two getToken requests are equal when their random and simsi values match, including when
		// both are null.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		getToken other = (getToken) obj;
		if (random == null) {
			if (other.random != null)
				return false;
		} else if (!random.equals(other.random))
			return false;
		if (simsi == null) {
			if (other.simsi != null)
				return false;
		} else if (!simsi.equals(other.simsi))
			return false;
		return true;
	}

	@Override
	public String getJSONParam() {
		return null;
	}
	
}
