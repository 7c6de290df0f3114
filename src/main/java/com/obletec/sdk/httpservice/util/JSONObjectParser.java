/*
 * Wraps one parsed JSON object and reads typed values from it; subclasses such as the download
 * content parser build model objects from these getters.
 */
package com.obletec.sdk.httpservice.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values of a JSON object by key; a missing key gives null, 0 or false.
 */
public class JSONObjectParser {
    protected JSONObject mJSONObject;

    public JSONObjectParser(String jsonStr) throws JSONException {
        mJSONObject = new JSONObject(jsonStr);
    }

    public String getStringByJsonKey(String key) {
        // A JSON null or a missing key gives null; other values, numbers included, come back as
        // their text.
        return mJSONObject.isNull(key) ? null : mJSONObject.optString(key);
    }

    public int getIntByJsonKey(String key) {
        return mJSONObject.optInt(key);
    }

    public long getLongByJsonKey(String key) {
        return mJSONObject.optLong(key);
    }

    public boolean getBooleanByJsonKey(String key) {
        return mJSONObject.optBoolean(key);
    }

    public JSONArray getJsonArray(String key) {
        return mJSONObject.optJSONArray(key);
    }

    public JSONObject getJsonObject(String key) throws JSONException {
        // Throws when the key holds a value that is not a JSON object.
        return mJSONObject.isNull(key) ? null : mJSONObject.getJSONObject(key);
    }
}
