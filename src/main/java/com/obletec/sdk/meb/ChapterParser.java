/*
 * Turns the UTF-8 NCX bytes of a book into a sorted, linked list of chapters. readData drives a
 * pull parser and ignores everything until the first navMap start tag. From then on it pushes
 * every tag on tagChecker and hands start, text and end events to the three handlers, which decide
 * where they are by looking a fixed number of levels up that stack. A navPoint directly inside
 * navMap is a volume whose id and label are kept in fields and copied onto each chapter, a
 * navPoint inside another navPoint becomes a ChapterInfo, and content tags add pages to the open
 * chapter. Parsing stops at the first navMap end tag, after which the list is sorted and each
 * chapter gets its neighbours' ids and names.
 */
package com.obletec.sdk.meb;

import android.util.Xml;

import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.PageInfo;
import com.obletec.sdk.util.NLog;
import com.obletec.sdk.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Stack;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * Ncx Parser.
 */
public class ChapterParser {

    /**
     * Names of the open tags from navMap down to the current one; the current tag is pushed before
     * handleTagStart and popped after handleTagEnd, so both handlers see it on top.
     */
    private Stack<String> tagChecker;

    /**
     * Set when a chapter is created and cleared when it is added, so a navPoint end only adds a
     * chapter that is still pending.
     */
    private boolean readyForAddToArray;

    /**
     * Counts chapters in document order, giving each one its orderNum starting at 0.
     */
    private int orderNumCounter;

    /**
     * The chapter being filled; content pages and label text go to it until its navPoint closes.
     */
    private ChapterInfo chapter;

    /**
     * Label of the current volume; it survives between readData calls and is only cleared when a
     * volume navPoint closes.
     */
    private String mVolumeName;

    private String mVolumeID;

    public ChapterParser() {
    }

    /**
     * Returns whatever chapters were collected before any parse exception, so malformed input
     * yields a partial or empty list rather than an error.
     */
    public Vector<ChapterInfo> readData(byte[] buf) {
        Vector<ChapterInfo> chapterList = new Vector<ChapterInfo>();
        tagChecker = new Stack<String>();
        readyForAddToArray = false;
        orderNumCounter = 0;
        chapter = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new InputStreamReader(bais, "utf-8"));
            int eventType = parser.getEventType();
            boolean started = false;
            boolean finished = false;
            // finished ends the loop at the first navMap end tag, so a second navMap is never
            // read.
            while (eventType != XmlPullParser.END_DOCUMENT && !finished) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String obj = parser.getName();
                        // navMap is pushed but not passed to handleTagStart, making it the bottom
                        // of the stack that the depth checks compare against.
                        if(obj.equals("navMap")){
                            started = true;
                            tagChecker.push(obj);
                        }else if(started){
                            tagChecker.push(obj);
                            handleTagStart(parser, obj);
                        }
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        if(started){
                            String text = parser.getText();
                            handleTextPart(parser, text);
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        String obj = parser.getName();
                        if (obj.equals("navMap")) {
                            started = false;
                            finished = true;
                            tagChecker.clear();
                        } else if(started){
                            // Called before the pop so the handler still sees the closing tag on
                            // top and its enclosing tag below it.
                            handleTagEnd(parser, obj, chapterList);
                            tagChecker.pop();
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tagChecker = null;
        // Ordering follows ChapterInfo's natural order; linking runs after sorting so previous and
        // next refer to neighbours in the sorted list.
        Collections.sort(chapterList);
        linkChapters(chapterList);
        return chapterList;
    }

    protected void handleTagStart(XmlPullParser parser, String tagName) {
        try {
            if (tagName.equals("navPoint")) {
                // The new tag is already on the stack, so this is its direct parent: for [navMap,
                // navPoint] it is navMap, marking a volume.
                String grandParentTagName = getParentTagName();
                String id = parser.getAttributeValue(null, "id");
                String playOrder = parser.getAttributeValue(null, "playOrder");
                if (grandParentTagName.equals("navMap")) {
                    mVolumeID = id;
                } else if (grandParentTagName.equals("navPoint")) {
                    // A navPoint whose parent is a navPoint is a chapter and inherits the volume
                    // name and id current at this point.
                    chapter = new ChapterInfo();
                    chapter.setVolumnName(mVolumeName);
                    chapter.setVolumnID(mVolumeID);
                    chapter.setChapterID(id);
                    chapter.setPlayOrder(StringUtil.parseInt(playOrder));
                    chapter.setOrderNum(orderNumCounter++);
                    readyForAddToArray = true;
                }
            } else if (tagName.equals("content")) {
                // Pages go to the open chapter; offset and len stay unset when missing or blank,
                // and a non-numeric value throws, so the catch below prints it and the page is not
                // added.
                PageInfo pageInfo = new PageInfo();
                String src = parser.getAttributeValue(null, "src");
                pageInfo.setSrc(src);
                String offset = parser.getAttributeValue(null, "offset");
                if (offset != null && offset.trim().length() != 0) {
                    pageInfo.setOffset(Integer.parseInt(offset));
                }
                String count = parser.getAttributeValue(null, "len");
                if (count != null && count.trim().length() != 0) {
                    pageInfo.setCount(Integer.parseInt(count));
                }
                chapter.getPageList().add(pageInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void handleTagEnd(XmlPullParser parser, String tagName, Vector<ChapterInfo> chapterList) {
        if (tagName.equals("navPoint")) {
            // Same direct-parent check as in handleTagStart; a volume end forgets the volume name
            // and id, so chapters outside any volume get null.
            String grandParentTagName = getParentTagName();
            if (grandParentTagName.equals("navMap")) {
                mVolumeName = null;
                mVolumeID = null;
            } else if (grandParentTagName.equals("navPoint")) {
                // If a nested navPoint already added and cleared the chapter, the enclosing
                // navPoint's end finds nothing pending and only logs.
                if (readyForAddToArray) {
                    chapterList.addElement(chapter);
                    readyForAddToArray = false;
                    chapter = null;
                } else {
                    NLog.d("ChapterParser", "Error not matched,  readyForAddToArray=" + Boolean.toString(readyForAddToArray));
                }
            }
        }
    }

    protected void handleTextPart(XmlPullParser parser, String tagValue) {
        // Text is routed by the tag four entries from the top: for [navMap, navPoint, navLabel,
        // text] it is navMap, so the text is a volume label; for [navMap, navPoint, navPoint,
        // navLabel, text] it is navPoint, so it names the open chapter.
        String curTagName = getCurTagName();
        String grandParentTagName = getSuperGrandTagName();
        if(curTagName != null && grandParentTagName != null){
            if(curTagName.equals("text") && grandParentTagName.equals("navMap")){
                mVolumeName = tagValue;
            }
        }
        if (chapter != null) {
            if (curTagName != null && grandParentTagName != null) {
                if (curTagName.equals("text") && grandParentTagName.equals("navMap")) {
                    mVolumeName = tagValue;
                } else if (curTagName.equals("text") && grandParentTagName.equals("navPoint")) {
                    chapter.setChapterName(tagValue);
                }
            }
        }
    }

    private String getCurTagName() {
        String r = null;
        int length = tagChecker.size();
        // Returns null on an empty stack, which the text handler checks before comparing.
        if (length > 0) {
            r = tagChecker.elementAt(length - 1);
        }
        return r;
    }

    private String getParentTagName() {
        String r = null;
        int length = tagChecker.size();
        // Returns null when fewer than two tags are open.
        if (length > 1) {
            r = tagChecker.elementAt(length - 2);
        }
        return r;
    }

    /**
     * get the tag name three levels above the current tag.
     */
    private String getSuperGrandTagName() {
        String r = null;
        int length = tagChecker.size();
        // Needs at least four open tags; with fewer it returns null and no label is assigned.
        if (length > 3) {
            r = tagChecker.elementAt(length - 4);
        }
        return r;
    }

    /**
     * link chapters;
     */
    private void linkChapters(Vector<ChapterInfo> chapterList) {
        if (chapterList == null) {
            return;
        }

        // With chapters A, B, C: A gets next B, B gets previous A and next C, C gets previous B;
        // the first keeps no previous and the last no next. With zero or one chapter the loop does
        // not run.
        for (int i = 0; i < chapterList.size() - 1; i++) {
            ChapterInfo currentChapter = chapterList.elementAt(i);
            ChapterInfo nextChapter = chapterList.elementAt(i + 1);
            currentChapter.setNextChapterId(nextChapter.getChapterID());
            currentChapter.setNextChapterName(nextChapter.getChapterName());
            
            nextChapter.setPreviousChapterId(currentChapter.getChapterID());
            nextChapter.setPreviousChapterName(currentChapter.getChapterName());
        }
    }

}
