/*
 * Describes a content download as an HTTP GET to the COI downloadContent endpoint, with the
 * content and chapter ids taken from a DownloadData passed in a bundle. Extra headers kept in its
 * own public mHeaders map are merged into the base header map through addCustomHeaders. The
 * message type can be overridden per instance. Instances are cloneable and compared by identity. A
 * static helper strips the trailing bracketed part from a book name.
 */
package com.obletec.sdk.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.sdk.database.form.DownloadData;
import com.obletec.sdk.httpservice.http.iinterface.ICM_HttpConnectOperation.CM_HttpRequestType;
import com.obletec.sdk.httpservice.util.RequestInfoUtil.REQUEST_MSG_TYPE;
import com.obletec.sdk.util.NLog;
import com.obletec.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class downloadContent extends NativeRequest implements Cloneable {
	private static final long serialVersionUID = 1L;
	private String mContentID = "29443948";
         public DownloadData mDownloadData;
         /**
          * This map is separate from the base class's private header map; its entries become
          * custom headers on each getReqHeader call.
          */
         public HashMap<String, String> mHeaders;
         public HashMap<String,String> getmHeaders() {
		return mHeaders;
	}

	public void setmHeaders(HashMap<String, String> mHeaders) {
		this.mHeaders = mHeaders;
	}

	private int mDownloadContentLength;
         /**
          * When null, getRequestMsgType falls back to GENERALIZATION_HTTP.
          */
         private REQUEST_MSG_TYPE mDownloadType;
         
         public void setmDownloadType(REQUEST_MSG_TYPE mDownloadType) {
 	    	this.mDownloadType = mDownloadType;
 	    }
         public void setmDownloadData(DownloadData mDownloadData) {
 	    	this.mDownloadData = mDownloadData;
 	    } 
 	    public DownloadData getmDownloadData() {
 	    	return this.mDownloadData;
 	    }
	@Override
	public void setRequestParams(Bundle requestBundle) {
		// A null bundle leaves the current mDownloadData unchanged. The value stored under
		// downloadData must be a DownloadData, or the cast throws.
		if (requestBundle != null)
			mDownloadData = (DownloadData) requestBundle.getSerializable("downloadData");
		NLog.e("zhangsan_2", "mDownloadData is " + mDownloadData);
	}
	@Override
	public String getXMLParam() {
		return null;
	}
	@Override
	protected void addCustomHeaders(Map<String, String> map) {
		if (mHeaders != null) {
			map.putAll(mHeaders);
		}
	}
	@Override
	public String getRequestURL() {
		StringBuffer downloadContentURL = new StringBuffer();
		// Each id is appended as &name=value after the ?, and only when DownloadData is set and
		// the id is non-empty. For example, contentId 5 alone gives
		// .../downloadContent?&contentId=5, and with no ids the URL ends in ?.
		downloadContentURL.append(coiHost + "/downloadContent?");
		if (mDownloadData != null && !StringUtil.isNullOrEmpty(mDownloadData.contentID)) {
			downloadContentURL.append("&contentId=" + mDownloadData.contentID);
		}
		if (mDownloadData != null && !StringUtil.isNullOrEmpty(mDownloadData.chapterID)) {
			downloadContentURL.append("&chapterId=" + mDownloadData.chapterID);
		}
		return downloadContentURL.toString();
	}
	@Override
	public CM_HttpRequestType getRequestType() {
		return CM_HttpRequestType.HTTP_GET;
	}

	@Override
	public REQUEST_MSG_TYPE getRequestMsgType() {
		 return mDownloadType == null ? REQUEST_MSG_TYPE.GENERALIZATION_HTTP :
			 mDownloadType;
	}
	@Override
	public String getJSONParam() {
		return null;
	}
    @Override
    public boolean equals(Object o) {
        // Identity only: two requests for the same content are never equal, and hashCode is the
        // inherited one.
        return this == o;
    }
    /**
     * 去掉书名末尾括号内的部分；若未找到匹配的括号则返回原书名
     */
    public static String getBookName(String bookName){
        // Walks the name backwards: each ')' is queued and each '(' removes one, and the '(' that
        // empties the queue closes the last bracketed group. Example: "A(b(c))" reversed is
        // "))c(b(A"; the '(' at index 5 empties the queue, and substring(6) reversed gives "A".
        // Text after the last ')' is dropped too, so "A(b)c" gives "A". A null name throws from
        // the StringBuilder constructor.
        Queue mQueue=new LinkedList();
        String reversedName = new StringBuilder(bookName).reverse().toString();
        int bookNameIndex = 0;
        for(int i =0 ;i<reversedName.length();i++){
            char charAt = reversedName.charAt(i);
            if(charAt == ')'){
                mQueue.offer(charAt);
            }else if(charAt == '('){
                // poll on an empty queue returns null, so a '(' met before any ')' ends the search
                // and the name comes back unchanged.
                if(mQueue.poll() == null){
                    break;
                }
                if(mQueue.isEmpty()){
                    bookNameIndex = i;
                    break;
                }
            }
        }
        // Zero means no match was found. Index 0 can never be a match, because a '(' there always
        // meets an empty queue.
        if(bookNameIndex != 0){
            bookName = new StringBuilder(reversedName.substring(bookNameIndex+1)).reverse().toString();
            
        }
        return bookName;
    }

	public int getmDownloadContentLength() {
		return mDownloadContentLength;
	}

	public void setmDownloadContentLength(int mDownloadContentLength) {
		this.mDownloadContentLength = mDownloadContentLength;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so the clone shares every referenced object,
		// including mDownloadData, mHeaders and the base class's header map.
		return super.clone();
	}
}
