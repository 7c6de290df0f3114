/*
 * Wraps a catalog chapter's map of named string values and reads them through typed getters. Text
 * getters return the stored string, or "" when it is absent. The two numeric getters parse it, and
 * the two setters write back into the same map. The map passed in is kept, not copied, so writes
 * show up in the caller's map, and it must be mutable for the setters to work.
 */
package com.nd.android.pandareader.zone.novelzone;

import java.util.Map;

/**
 * One chapter of a book's catalog, with the values the catalog page gives it by name: id,
 * chapterId, itemId, name, order, bookId, dirName, fileName, fileExt, urlName, type, charge (1 when
 * charged), chargeType, payChannel, payParam, payUrl, downloadUrl, chapterIndex. A missing value
 * reads as "".
 */
public class NovelChapterItem {
    private final Map<String, String> values;

    public NovelChapterItem(Map<String, String> values) {
        this.values = values;
    }

    public String get(String name) {
        String value = values.get(name);
        return value == null ? "" : value;
    }

    /**
     * Goes through get, so a missing value parses "" and fails like any non-number: "12" gives 12,
     * while "", "12a" or " 12" give 0. So 0 can't be told apart from an absent value.
     */
    private int getInt(String name) {
        try {
            return Integer.parseInt(get(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getId() {
        return get("id");
    }

    public String getChapterId() {
        return get("chapterId");
    }

    public String getItemId() {
        return get("itemId");
    }

    public String getName() {
        return get("name");
    }

    public int getOrder() {
        return getInt("order");
    }

    public String getBookId() {
        return get("bookId");
    }

    public String getDirName() {
        return get("dirName");
    }

    public String getFileName() {
        return get("fileName");
    }

    public String getFileExt() {
        return get("fileExt");
    }

    public void setFileExtension(String fileExt) {
        values.put("fileExt", fileExt);
    }

    public void setFormatId(String formatId) {
        values.put("formatId", formatId);
    }

    public String getUrlName() {
        return get("urlName");
    }

    public String getType() {
        return get("type");
    }

    /**
     * Only the exact text "1" counts; "true", " 1" or a missing value read as not charged.
     */
    public boolean isCharged() {
        return "1".equals(get("charge"));
    }

    public int getChargeType() {
        return getInt("chargeType");
    }

    public String getPayChannel() {
        return get("payChannel");
    }

    public String getPayParam() {
        return get("payParam");
    }

    public String getDownloadUrl() {
        return get("downloadUrl");
    }

    public String getChapterIndex() {
        return get("chapterIndex");
    }
}
