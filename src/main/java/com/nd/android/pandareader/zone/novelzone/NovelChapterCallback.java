/*
 * Loads one catalog page as XML through HttpFetcher and keeps that page's fields in instance
 * state, so the getters reflect the last page loaded successfully. A failed load returns null and
 * leaves the earlier values as they were. Each data/item element becomes a NovelChapterItem whose
 * map holds the name and text of every child node. queryChapters never sets pageCount; callers set
 * it.
 */
package com.nd.android.pandareader.zone.novelzone;

import com.nd.android.pandareader.download.HttpFetcher;
import com.nd.android.pandareader.payment.PaymentEntity;
import com.nd.android.pandareader.zone.novelzone.chaptercache.ChapterListSource;
import com.nd.android.pandareaderlib.util.XmlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A book's catalog on the app's server. Each page it loads (resultState/code 0) gives the chapter
 * count (data/total), where the chapter files, purchases and paid downloads are (data/chapterUrl,
 * data/purchaseUrl, data/payTemplate, data/needPay) and its chapters (data/item).
 */
public class NovelChapterCallback implements ChapterListSource {
    private String chapterUrl;
    private String purchaseUrl;
    private String payTemplate;
    private boolean needPay;
    private int totalCount;
    private int pageCount;

    /** The chapters of the catalog page at pageUrl, or null when it could not be loaded. */
    @Override
    public NovelChapterItem[] queryChapters(String pageUrl, String bookId, String bookName, boolean refresh) {
        Document doc = HttpFetcher.getInstance().fetchDocument(pageUrl);
        Element root = doc == null ? null : doc.getDocumentElement();
        // A null document and a code other than "0" both return null before any field changes.
        if (root == null || !"0".equals(XmlUtils.getNodeText(root, "resultState/code"))) {
            return null;
        }
        // data/total must parse as an int; a non-numeric value throws NumberFormatException here,
        // after the success check but before the other fields are updated.
        totalCount = Integer.parseInt(XmlUtils.getNodeText(root, "data/total"));
        chapterUrl = XmlUtils.getNodeText(root, "data/chapterUrl");
        purchaseUrl = XmlUtils.getNodeText(root, "data/purchaseUrl");
        payTemplate = XmlUtils.getNodeText(root, "data/payTemplate");
        // Only the exact text "1" means paid; "0", "true" or anything else reads as false.
        needPay = "1".equals(XmlUtils.getNodeText(root, "data/needPay"));
        List<Element> items = XmlUtils.getElements(root, "data/item");
        NovelChapterItem[] chapters = new NovelChapterItem[items.size()];
        for (int i = 0; i < chapters.length; i++) {
            Map<String, String> values = new HashMap<String, String>();
            // All child nodes are copied, so whitespace between elements adds a "#text" entry.
            // With repeated names the last wins: two <name> children keep the second one's text.
            for (Node child = items.get(i).getFirstChild(); child != null; child = child.getNextSibling()) {
                values.put(child.getNodeName(), child.getTextContent());
            }
            chapters[i] = new NovelChapterItem(values);
        }
        return chapters;
    }

    /**
     * Wraps the arguments only; no catalog state is read.
     */
    public PaymentEntity createPaymentEntity(NovelChapterItem chapter, String file, int type, boolean autoBuy) {
        return new PaymentEntity(chapter, file, type, autoBuy);
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public String getPayTemplate() {
        return payTemplate;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Replaces the count read from data/total until the next successful query overwrites it.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
