package com.obletec.sdk.httpservice.util;

import android.content.SharedPreferences;

import com.obletec.sdk.preferences.ReaderPreferences;
import com.obletec.sdk.util.PhysicalStorage;

public class ReaderUtil {

    /**
     * The client's preferences, the "CMReader" file of ReaderPreferences.
     */
    public static SharedPreferences getClientSharedPreferences() {
        return ReaderPreferences.getMPreferences();
    }

    /**
     * The cache file that HttpUtils writes for an interface, e.g. "&lt;cache&gt;getChapterInfo_rr".
     */
    public static String getCachedFileName(String interfaceName, String suffix) {
        return PhysicalStorage.getCachedFilePath() + interfaceName + "_" + suffix;
    }
}
