/*
 * Request for a chapter list from the COI service. setRequestParams copies contentId, start and
 * count out of a Bundle, and getRequestURL turns whichever of them are set into a GET query on
 * coiHost. The request sends no XML or JSON body and is tagged GENERALIZATION_HTTP.
 */
package com.obletec.sdk.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.sdk.httpservice.http.iinterface.ICM_HttpConnectOperation.CM_HttpRequestType;
import com.obletec.sdk.httpservice.util.RequestInfoUtil.REQUEST_MSG_TYPE;

/**
 * 调用COI接口获取章节列表的请求实体类
 */
public class getChapterList extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String contentId;
	/** 起始记录 */
	public String start;
	/** 记录数 */
	public String count;

	@Override
	public void setRequestParams(final Bundle requestBundle) {
		// A null bundle leaves any values set earlier in place.
		if (requestBundle != null) {
			contentId = requestBundle.getString("contentId");
			start = requestBundle.getString("start");
			count = requestBundle.getString("count");
		}
	}

	@Override
	public String getRequestURL() {
		// Each present parameter is appended with a leading '&', then the first '&' becomes '?';
		// e.g. contentId 7 and count 20 give coiHost/getChapterList?contentId=7&count=20. With no
		// parameters there is nothing to replace, and values go in as given, without URL encoding.
		String getChapterListURL = coiHost + "/getChapterList";
		if (contentId != null)
			getChapterListURL += "&contentId=" + contentId;
		if (start != null)
			getChapterListURL += "&start=" + start;
		if (count != null)
			getChapterListURL += "&count=" + count;
		return getChapterListURL.replaceFirst("&", "?");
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
