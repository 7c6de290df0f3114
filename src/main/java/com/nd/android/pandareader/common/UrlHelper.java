package com.nd.android.pandareader.common;

import android.net.Uri;
import android.text.TextUtils;

import com.nd.android.pandareader.AppUrls;

/**
 * Request addresses: a base address followed by what the request adds.
 */
public final class UrlHelper {
    private UrlHelper() {
    }

    /** A path on the app's server, e.g. "Service/Api.ashx?act=7001&...". */
    public static String buildUrl(String param) {
        return buildUrl(AppUrls.serverUrl, param);
    }

    /** The address followed by the value, e.g. a purchase address ending in "id=" and the item's id. */
    public static String buildUrl(String url, String value) {
        return url + value;
    }

    /**
     * The order request for the chapters from chapterId on. A plain address (not a "qt" query) is
     * followed by the chapter's pay address, or is the pay address alone when empty; a query
     * address gets the pay address (URL-encoded when encode is set), the chapter, the site and
     * whether the chapters count from 1 as parameters.
     */
    public static String buildPayUrl(String url, String payUrl, String chapterId, String siteId, boolean encode,
            boolean plain, boolean oneBased) {
        if (plain) {
            return TextUtils.isEmpty(url) ? payUrl : buildUrl(url, payUrl);
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "payurl=" + (encode ? Uri.encode(payUrl) : payUrl)
                + "&chapterid=" + chapterId + "&siteid=" + siteId + "&onebased=" + (oneBased ? 1 : 0);
    }

    /** The purchase request: built like the order request, on the purchase address the order gave. */
    public static String buildBuyUrl(String url, String payUrl, String chapterId, String siteId, boolean encode,
            boolean plain, boolean oneBased) {
        return buildPayUrl(url, payUrl, chapterId, siteId, encode, plain, oneBased);
    }

    /** The title of a book that has none: its id and its site's. */
    public static String buildDefaultTitle(String bookId, String siteId) {
        return bookId + "_" + siteId;
    }
}
