/*
 * Request for a book's content information from the COI service: the contentId read from a Bundle
 * becomes the only query parameter of a GET URL on coiHost. No XML or JSON body is sent, and the
 * request is tagged GENERALIZATION_HTTP.
 */
package com.obletec.sdk.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.sdk.httpservice.http.iinterface.ICM_HttpConnectOperation.CM_HttpRequestType;
import com.obletec.sdk.httpservice.util.RequestInfoUtil.REQUEST_MSG_TYPE;

/**
 * 调用COI接口获取图书内容信息的请求实体类
 */
public class getContentInfo extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String contentId;

	@Override
	public void setRequestParams(final Bundle requestBundle) {
		// A null bundle keeps whatever contentId was set before.
		if (requestBundle != null) {
			contentId = requestBundle.getString("contentId");
		}
	}

	@Override
	public String getRequestURL() {
		String getContentInfoURL = coiHost + "/getContentInfo";
		// Without a contentId the URL has no query at all; when present, the id is appended as
		// given, without encoding.
		if (contentId != null)
			getContentInfoURL += "?contentId=" + contentId;
		return getContentInfoURL;
	}

	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public CM_HttpRequestType getRequestType() {
		return CM_HttpRequestType.HTTP_GET;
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
