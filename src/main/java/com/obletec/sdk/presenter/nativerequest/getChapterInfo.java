/*
 * Requests chapter information from the COI getChapterInfo endpoint as an HTTP GET. The query
 * holds six optional string fields copied from the bundle. hashCode and equals compare those six
 * fields, so two instances with the same parameters are equal and hash alike, and mHeaders takes
 * no part in either. No custom headers are added, so getReqHeader sends only the common headers.
 */
package com.obletec.sdk.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.sdk.httpservice.http.iinterface.ICM_HttpConnectOperation.CM_HttpRequestType;
import com.obletec.sdk.httpservice.util.RequestInfoUtil.REQUEST_MSG_TYPE;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件名称：getChapterInfo.java<br>
 * 文件描述：调用COI接口获取章节信息的请求实体类<br>
 */
public class getChapterInfo extends NativeRequest {
	
	private static final long serialVersionUID = 1L;
	public String catalogId;
	public String contentId;
	public String chapterId;
	/** 请求的内容Page */
	public String pageOrder;
	public String offset;
	/** 请求的页数 */
	public String numberOfPages;
	public HashMap<String,String> mHeaders;
	
	
	@Override
	protected void addCustomHeaders(Map<String, String> map) {
	}

	

	@Override
	public void setRequestParams(final Bundle requestBundle) {
		// A null bundle leaves every field as it was. A key missing from the bundle sets its field
		// to null, which drops that parameter from the URL.
		if(requestBundle != null ){
			catalogId = requestBundle.getString("catalogId");
			contentId = requestBundle.getString("contentId");
			chapterId = requestBundle.getString("chapterId");
			pageOrder = requestBundle.getString("pageOrder");
			offset = requestBundle.getString("offset");
			numberOfPages = requestBundle.getString("numberOfPages");
		}
	}
	

	@Override
	public REQUEST_MSG_TYPE getRequestMsgType() {
		return REQUEST_MSG_TYPE.GENERALIZATION_HTTP;
	}

	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public String getRequestURL() {
		// Each present field is appended with a leading &, then replaceFirst turns the first &
		// into ?. Example: catalogId 7 and chapterId 9 give
		// .../getChapterInfo&catalogId=7&chapterId=9, which becomes
		// .../getChapterInfo?catalogId=7&chapterId=9. With no fields set there is no & to replace,
		// and the bare endpoint is returned.
		String getChapterInfoURL=coiHost+"/getChapterInfo";
		if(catalogId!=null)
			getChapterInfoURL+="&catalogId="+catalogId;
		if(contentId!=null)
			getChapterInfoURL+="&contentId="+contentId;
		if(chapterId!=null)
			getChapterInfoURL+="&chapterId="+chapterId;
		if(pageOrder!=null)
			getChapterInfoURL+="&pageOrder="+pageOrder;
		if(offset!=null)
			getChapterInfoURL+="&offset="+offset;
		if(numberOfPages!=null)
			getChapterInfoURL+="&numberOfPages="+numberOfPages;
		getChapterInfoURL=getChapterInfoURL.replaceFirst("&", "?");
		
		return getChapterInfoURL;
	}

	@Override
	public CM_HttpRequestType getRequestType() {
		return CM_HttpRequestType.HTTP_GET;
	}


	@Override
	public String getJSONParam() {
		return null;
	}



	@Override
	public int hashCode() {
		// Standard multiply-by-31 hash over the same six fields that equals compares, with null
		// counting as 0, so equal requests always hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((offset == null) ? 0 : offset.hashCode());
		result = prime * result
				+ ((catalogId == null) ? 0 : catalogId.hashCode());
		result = prime * result
				+ ((chapterId == null) ? 0 : chapterId.hashCode());
		result = prime * result
				+ ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result
				+ ((pageOrder == null) ? 0 : pageOrder.hashCode());
		result = prime * result
				+ ((numberOfPages == null) ? 0 : numberOfPages.hashCode());
		return result;
	}



	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class is checked, so a subclass instance never equals a getChapterInfo.
		if (getClass() != obj.getClass())
			return false;
		getChapterInfo other = (getChapterInfo) obj;
		if (offset == null) {
			if (other.offset != null)
				return false;
		} else if (!offset.equals(other.offset))
			return false;
		if (catalogId == null) {
			if (other.catalogId != null)
				return false;
		} else if (!catalogId.equals(other.catalogId))
			return false;
		if (chapterId == null) {
			if (other.chapterId != null)
				return false;
		} else if (!chapterId.equals(other.chapterId))
			return false;
		if (contentId == null) {
			if (other.contentId != null)
				return false;
		} else if (!contentId.equals(other.contentId))
			return false;
		if (pageOrder == null) {
			if (other.pageOrder != null)
				return false;
		} else if (!pageOrder.equals(other.pageOrder))
			return false;
		if (numberOfPages == null) {
			if (other.numberOfPages != null)
				return false;
		} else if (!numberOfPages.equals(other.numberOfPages))
			return false;
		return true;
	}
	

}
