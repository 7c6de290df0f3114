/*
 * Serializable bean describing one content item: the setters store values as given with no checks,
 * and the getters return them unchanged. Marks, charge mode, finish state, count and free chapter
 * size are kept as text, while the popularity values and the chapter count are ints.
 */
package com.obletec.sdk.presenter.model;

import java.io.Serializable;
import java.util.Map;

public class ContentInfo implements Serializable {
    /**
     * Fixed stream version id, which Java serialization checks when a stored object is read back.
     */
    private static final long serialVersionUID = 1L;
    private String contentID;
    private String contentName;
    private String authorID;
    private String authorName;
    private String description;
    private String longDescription;
    /**
     * contentType and chargeMode are text here, while DownloadData and MebMetaInf hold their
     * content type and charge mode as ints, so values moving between these types need parsing.
     */
    private String contentType;
    /**
     * bigLogo and smallLogo are plain strings; nothing here fetches or checks them.
     */
    private String bigLogo;
    private String smallLogo;
    private String mark;
    private String myMark;
    private String contentMark;
    private String chargeMode;
    private String chargeDesc;
    private String fascicleDesc;
    /**
     * isFinished is text, not a boolean, and nothing here turns it into one.
     */
    private String isFinished;
    /**
     * count and freeChapterSize are text as well and are not checked to be numbers.
     */
    private String count;
    private String freeChapterSize;
    /**
     * These ints default to 0 when never set, so 0 cannot tell an unset value from a real zero.
     */
    private int markUsersCount;
    private int clickValue;
    private int subscriptionValue;
    private int commentValue;
    private int recommendedValue;
    private int flowerValue;
    private int favoriteValue;
    private int readerValue;
    private int totalChapterCount;
    /**
     * Both flags default to false when never set.
     */
    private boolean canDownload;
    private boolean serial;
    /**
     * Held by reference; serializing this object fails with NotSerializableException if the map
     * set here is not itself serializable.
     */
    private Map<String, String> lastestChapter;

    /**
     * Getters of text fields return null for any field that was never set.
     */
    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getAuthorID() {
        return authorID;
    }

    public void setAuthorID(String authorID) {
        this.authorID = authorID;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getBigLogo() {
        return bigLogo;
    }

    public void setBigLogo(String bigLogo) {
        this.bigLogo = bigLogo;
    }

    public String getSmallLogo() {
        return smallLogo;
    }

    public void setSmallLogo(String smallLogo) {
        this.smallLogo = smallLogo;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMyMark() {
        return myMark;
    }

    public void setMyMark(String myMark) {
        this.myMark = myMark;
    }

    public String getContentMark() {
        return contentMark;
    }

    public void setContentMark(String contentMark) {
        this.contentMark = contentMark;
    }

    /**
     * Returns the charge mode text unparsed; no range of values is enforced here.
     */
    public String getChargeMode() {
        return chargeMode;
    }

    public void setChargeMode(String chargeMode) {
        this.chargeMode = chargeMode;
    }

    public String getChargeDesc() {
        return chargeDesc;
    }

    public void setChargeDesc(String chargeDesc) {
        this.chargeDesc = chargeDesc;
    }

    public String getFascicleDesc() {
        return fascicleDesc;
    }

    public void setFascicleDesc(String fascicleDesc) {
        this.fascicleDesc = fascicleDesc;
    }

    /**
     * Returns the text as stored, which may be null.
     */
    public String getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getFreeChapterSize() {
        return freeChapterSize;
    }

    public void setFreeChapterSize(String freeChapterSize) {
        this.freeChapterSize = freeChapterSize;
    }

    public int getMarkUsersCount() {
        return markUsersCount;
    }

    public void setMarkUsersCount(int markUsersCount) {
        this.markUsersCount = markUsersCount;
    }

    public int getClickValue() {
        return clickValue;
    }

    public void setClickValue(int clickValue) {
        this.clickValue = clickValue;
    }

    public int getSubscriptionValue() {
        return subscriptionValue;
    }

    public void setSubscriptionValue(int subscriptionValue) {
        this.subscriptionValue = subscriptionValue;
    }

    public int getCommentValue() {
        return commentValue;
    }

    public void setCommentValue(int commentValue) {
        this.commentValue = commentValue;
    }

    public int getRecommendedValue() {
        return recommendedValue;
    }

    public void setRecommendedValue(int recommendedValue) {
        this.recommendedValue = recommendedValue;
    }

    public int getFlowerValue() {
        return flowerValue;
    }

    public void setFlowerValue(int flowerValue) {
        this.flowerValue = flowerValue;
    }

    public int getFavoriteValue() {
        return favoriteValue;
    }

    public void setFavoriteValue(int favoriteValue) {
        this.favoriteValue = favoriteValue;
    }

    public int getReaderValue() {
        return readerValue;
    }

    public void setReaderValue(int readerValue) {
        this.readerValue = readerValue;
    }

    /**
     * Set independently of any chapter list; nothing here checks it against real chapters.
     */
    public int getTotalChapterCount() {
        return totalChapterCount;
    }

    public void setTotalChapterCount(int totalChapterCount) {
        this.totalChapterCount = totalChapterCount;
    }

    /**
     * Boolean getters use the "is" prefix, so JavaBeans tools see canDownload and serial as
     * properties.
     */
    public boolean isCanDownload() {
        return canDownload;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public boolean isSerial() {
        return serial;
    }

    public void setSerial(boolean serial) {
        this.serial = serial;
    }

    /**
     * Returns the held map itself, or null if none was set; changes made through it alter this
     * object.
     */
    public Map<String, String> getLastestChapter() {
        return lastestChapter;
    }

    /**
     * Stores the given map as is; later changes the caller makes to it show here too.
     */
    public void setLastestChapter(Map<String, String> lastestChapter) {
        this.lastestChapter = lastestChapter;
    }
}
