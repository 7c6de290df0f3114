/*
 * Serializable description of one download: a transaction id, the URL to fetch, a size and a MIME
 * type. The accessors do no validation, so the strings stay null and size stays 0 until set; size
 * is a long so values beyond the int range fit.
 */
package com.obletec.sdk.presenter.model;

import java.io.Serializable;

public class downloadContentInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String transactionId;
    private String url;
    private long size;
    private String mimeType;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
