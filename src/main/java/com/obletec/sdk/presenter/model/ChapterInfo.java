/*
 * Serializable bean for one chapter: the setters store values as given with no checks, and
 * compareTo orders chapters by playOrder alone, so sorting a list of them puts them in play order.
 */
package com.obletec.sdk.presenter.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One chapter: its place in the book, its neighbours and its pages. Chapters sort by play order.
 */
public class ChapterInfo implements Serializable, Comparable<ChapterInfo> {
    /**
     * Fixed stream version id, which Java serialization checks when a stored chapter is read back.
     */
    private static final long serialVersionUID = 1L;
    private String chapterID;
    private String chapterName;
    private String volumnID;
    private String volumnName;
    private String fascicleID;
    private int type;
    /**
     * orderNum is stored separately and plays no part in ordering.
     */
    private int orderNum;
    private int playOrder;
    private int totalCount;
    private int totalPage;
    private String pageContent;
    /**
     * Neighbour ids and names are plain fields; nothing here keeps them in step with other
     * chapters' playOrder.
     */
    private String nextChapterId;
    private String nextChapterName;
    private String previousChapterId;
    private String previousChapterName;
    /**
     * Starts as an empty list, so getPageList returns null only if setPageList was given null.
     */
    private List<PageInfo> pageList = new ArrayList<PageInfo>();

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getVolumnID() {
        return volumnID;
    }

    public void setVolumnID(String volumnID) {
        this.volumnID = volumnID;
    }

    public String getVolumnName() {
        return volumnName;
    }

    public void setVolumnName(String volumnName) {
        this.volumnName = volumnName;
    }

    public String getFascicleID() {
        return fascicleID;
    }

    public void setFascicleID(String fascicleID) {
        this.fascicleID = fascicleID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getPlayOrder() {
        return playOrder;
    }

    public void setPlayOrder(int playOrder) {
        this.playOrder = playOrder;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public String getPageContent() {
        return pageContent;
    }

    public void setPageContent(String pageContent) {
        this.pageContent = pageContent;
    }

    public String getNextChapterId() {
        return nextChapterId;
    }

    public void setNextChapterId(String nextChapterId) {
        this.nextChapterId = nextChapterId;
    }

    public String getNextChapterName() {
        return nextChapterName;
    }

    public void setNextChapterName(String nextChapterName) {
        this.nextChapterName = nextChapterName;
    }

    public String getPreviousChapterId() {
        return previousChapterId;
    }

    public void setPreviousChapterId(String previousChapterId) {
        this.previousChapterId = previousChapterId;
    }

    public String getPreviousChapterName() {
        return previousChapterName;
    }

    public void setPreviousChapterName(String previousChapterName) {
        this.previousChapterName = previousChapterName;
    }

    /**
     * Returns the held list itself, so adding pages to it changes this chapter.
     */
    public List<PageInfo> getPageList() {
        return pageList;
    }

    /**
     * Stores the given list as is; later changes the caller makes to it show here too.
     */
    public void setPageList(List<PageInfo> pageList) {
        this.pageList = pageList;
    }

    /**
     * The explicit comparisons avoid the int overflow that subtracting the two values could hit;
     * e.g. playOrder 3 against 5 gives -1 and 5 against 3 gives 1. Chapters with equal playOrder
     * compare as 0 even when their ids differ, so this ordering does not match the default equals.
     */
    @Override
    public int compareTo(ChapterInfo another) {
        return playOrder < another.playOrder ? -1 : (playOrder == another.playOrder ? 0 : 1);
    }
}
