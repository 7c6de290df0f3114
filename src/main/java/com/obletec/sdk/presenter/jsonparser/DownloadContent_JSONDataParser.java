/*
 * Parses a download content reply into a downloadContentInfo by reading four keys from the JSON.
 */
package com.obletec.sdk.presenter.jsonparser;

import com.obletec.sdk.httpservice.util.JSONObjectParser;
import com.obletec.sdk.presenter.model.downloadContentInfo;

import org.json.JSONException;

public class DownloadContent_JSONDataParser extends JSONObjectParser
{
    public DownloadContent_JSONDataParser(String jsonStr) throws JSONException
    {
        super(jsonStr);
    }

    public downloadContentInfo getDownloadContentInfo()
    {
        downloadContentInfo info = new downloadContentInfo();
        info.setTransactionId(getStringByJsonKey("transactionId"));
        info.setUrl(getStringByJsonKey("url"));
        // A missing size reads as 0 and a missing text key as null, so these values need checking
        // before use.
        info.setSize(getLongByJsonKey("size"));
        info.setMimeType(getStringByJsonKey("mimeType"));
        return info;
    }
}
