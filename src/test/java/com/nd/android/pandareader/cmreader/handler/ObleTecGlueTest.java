/*
 * Runs ObleTecHelper against the ReadingServer stub, checking that SDK results reach the app's
 * handlers. An SsoTokenHandler counts down a latch once the access token has been requested.
 * ChapterHandlers on the main looper either store a chapter in the helper or toast the error code.
 */
package com.nd.android.pandareader.cmreader.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.nd.android.pandareader.cmreader.ObleTecHelper;
import com.nd.android.pandareader.testing.Chapters;
import com.obletec.sdk.util.BPlusCApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import stubs.ReadingServer;

@RunWith(RobolectricTestRunner.class)
public class ObleTecGlueTest {
    /** The app's SDK calls reach its handlers: the token, a chapter, and the toast of an error code. */
    @Test
    public void tokenAndChapterRequestsReachTheHandlers() throws Exception {
        ReadingServer reading = ReadingServer.start();
        ObleTecHelper helper = ObleTecHelper.getInstance();
        helper.init(RuntimeEnvironment.getApplication());
        SsoTokenHandler sso = new SsoTokenHandler();
        // The latch is set before the request so the handler has one to count down; the wait ends
        // when the count reaches zero.
        sso.latch = new CountDownLatch(1);
        helper.requestAccessToken("u1", "Reader", sso);
        Chapters.await(() -> sso.latch.getCount() == 0);
        assertTrue(BPlusCApp.mSDK_access_token.length() > 0);

        // Clearing the chapter first makes the later non-null check prove that this request stored
        // it.
        helper.setChapterInfo(null);
        helper.requestChapterInfo("356457675001", "100001", new ChapterHandler(Looper.getMainLooper()));
        Chapters.await(() -> helper.getChapterInfo() != null);
        assertEquals("第一章 雪融", helper.getChapterInfo().getChapterName());

        // Chapter 100003 is unpaid on the stub, so the handler toasts the 2016 error. The chapter
        // stored by the previous request is cleared to null.
        helper.requestChapterInfo("356457675001", "100003", new ChapterHandler(Looper.getMainLooper()));
        Chapters.await(() -> "请求失败，返回码：2016，用户未订购".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, helper.getChapterInfo());
        reading.stop();
    }
}
