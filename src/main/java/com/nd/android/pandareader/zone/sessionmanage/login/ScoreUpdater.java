package com.nd.android.pandareader.zone.sessionmanage.login;

import com.nd.android.pandareader.download.HttpFetcher;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.android.pandareaderlib.util.XmlUtils;

import org.w3c.dom.Document;

/**
 * Tells the server's score service about the login, which credits the user's score.
 */
final class ScoreUpdater {
    /** Runs on the calling thread; logs the service's result code. */
    static void updateScore(String url) {
        Document doc = HttpFetcher.getInstance().fetchDocument(url);
        if (doc != null) {
            LogUtils.debug("score: " + XmlUtils.getNodeText(doc.getDocumentElement(), "resultState/code"));
        }
    }
}
