package com.nd.android.pandareader.payment;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.download.HttpFetcher;
import com.nd.android.pandareader_china_mobile.R;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.android.pandareaderlib.util.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Chapter payments: the orders and purchases of the app's server, the record of the chapters
 * bought (preferences "purchase", a set of chapter ids per book) and the tasks that pay through the
 * reading SDK.
 */
public final class PaymentRequestTask {
    private static final int TIMEOUT = 30000;

    private PaymentRequestTask() {
    }

    private static SharedPreferences purchases() {
        return ApplicationInit.applicationContext.getSharedPreferences("purchase", Context.MODE_PRIVATE);
    }

    /** The chapters of the book bought so far; a set the caller may add to. */
    public static Set<String> loadBoughtSet(String bookId, int mode, boolean refresh) {
        return new HashSet<String>(purchases().getStringSet(bookId, new HashSet<String>()));
    }

    /** Adds the chapters to those bought of the book (cacheName names its cached catalog). */
    public static void markPurchased(String bookId, String cacheName, Set<String> chapterIds) {
        Set<String> bought = loadBoughtSet(bookId, 0, false);
        bought.addAll(chapterIds);
        purchases().edit().putStringSet(bookId, bought).commit();
    }

    public static PaymentTask createOrderTask(PaymentListener listener) {
        return new PaymentTask(PaymentTask.ORDER, null, listener);
    }

    public static PaymentTask createDownloadTask(PaymentEntity entity, String dir, PaymentListener listener) {
        return new PaymentTask(PaymentTask.DOWNLOAD, entity, listener);
    }

    /**
     * The reply of a purchase that failed with code: its description as the message and the
     * actions it offers (data/action, action urls) as the items.
     */
    public static ResultMessage parseResult(Element root, String code) {
        ResultMessage result = new ResultMessage(Integer.parseInt(code));
        result.setMessage(XmlUtils.getNodeText(root, "resultState/description"));
        for (Element action : XmlUtils.getElements(root, "data/action")) {
            result.addItem(XmlUtils.getText(action));
        }
        return result;
    }

    /** Asks the server for the order of the chapters from the pay address on; see request. */
    public static ResultMessage requestOrder(String url, String tag, String storePath, boolean refresh) {
        return request(url, tag, storePath);
    }

    public static ResultMessage requestPurchase(String url, String tag, String storePath, boolean refresh) {
        return request(url, tag, storePath);
    }

    /**
     * Sends the request and keeps its reply at storePath. Code 5 when the server accepted it (code
     * 0), with what still needs paying (data/target), the next address (data/subtitle), a tip
     * (data/detail), the count of free chapters (data/subCode) and the chapters' downloads
     * (data/chapter, by id); else -12 with the server's code as message, or -9 when no reply came.
     */
    private static ResultMessage request(String url, String tag, String storePath) {
        byte[] reply = HttpFetcher.getInstance().fetch(url, TIMEOUT);
        if (reply == null) {
            return new ResultMessage(ApplicationInit.applicationContext.getString(R.string.network_error), url, tag);
        }
        try {
            File file = new File(storePath);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(reply);
            out.close();
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(reply)).getDocumentElement();
            String code = XmlUtils.getNodeText(root, "resultState/code");
            if (!"0".equals(code)) {
                return new ResultMessage(code, null);
            }
            ResultMessage result = new ResultMessage(5);
            result.setTarget(XmlUtils.getNodeText(root, "data/target"));
            result.setSubtitle(XmlUtils.getNodeText(root, "data/subtitle"));
            result.setDetail(XmlUtils.getNodeText(root, "data/detail"));
            String free = XmlUtils.getNodeText(root, "data/subCode");
            result.setSubCode(free == null ? 0 : Integer.parseInt(free));
            for (Element chapter : XmlUtils.getElements(root, "data/chapter")) {
                result.putExtra(chapter.getAttribute("id"), XmlUtils.getText(chapter));
            }
            return result;
        } catch (Exception e) {
            LogUtils.error(e);
            return new ResultMessage(ApplicationInit.applicationContext.getString(R.string.network_error), url, tag);
        }
    }
}
