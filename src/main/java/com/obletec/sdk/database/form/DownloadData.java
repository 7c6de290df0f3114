package com.obletec.sdk.database.form;

import java.io.Serializable;

/**
 * What is downloaded: content, chapter, its charge mode (0 = free) and its content type.
 */
public class DownloadData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String contentID;
    public String chapterID;
    public int chargeMode;
    public int contentType;
}
