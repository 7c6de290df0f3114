/*
 * Runs ObleTec actions end to end under Robolectric against the ReadingServer and LicenceServer
 * stubs. invoke builds the parameter map and runs ObleTec.invoke on its own thread with a
 * main-looper handler. It then pumps the looper until a message arrives and asserts that exactly
 * one came. Most tests first sign in with the access_token action, which leaves the token in
 * BPlusCApp's static field, and the later actions in the test run after it. Replies are checked by
 * what, arg1 and bundle keys.
 */
package com.obletec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.sdk.database.form.DownloadData;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.ContentInfo;
import com.obletec.sdk.presenter.model.SDKProperties;
import com.obletec.sdk.presenter.model.VolumeInfo;
import com.obletec.sdk.util.BPlusCApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubs.LicenceServer;
import stubs.ReadingServer;

@RunWith(RobolectricTestRunner.class)
public class ObleTecTest {
    private ReadingServer reading;
    private LicenceServer licence;

    @Before
    public void setUp() throws Exception {
        reading = ReadingServer.start();
        licence = LicenceServer.start();
        ObleTec.getInstance().init(RuntimeEnvironment.getApplication(),
                new SDKProperties("YOUR_APP_NAME", "YOUR_APP_PASSWORD", "YOUR_CHANNEL_ID", "api.example"));
    }

    @After
    public void tearDown() {
        reading.stop();
        licence.stop();
    }

    /** Invokes the action as the app's invoke thread does and returns the one message the handler gets. */
    static Message invoke(Action action, Object... keyValues) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Arguments alternate between key and value, so invoke(a, "contentId", "1") gives the map
        // {contentId=1}; an odd count throws on keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        final List<Message> got = new ArrayList<Message>();
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message because the looper recycles the original once
                // handleMessage returns.
                got.add(Message.obtain(msg));
            }
        };
        // The action runs on a worker thread as in the app, and join makes sure it has finished
        // posting before the looper is pumped.
        Thread thread = new Thread(() -> ObleTec.getInstance().invoke(action, params, handler));
        thread.start();
        thread.join();
        // Up to 500 rounds of 20 ms each, about ten seconds in all, idling the main looper each
        // round so the posted message is delivered.
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The extra wait and idle lets a second message arrive too, so the size check catches an
        // action that replies twice.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.size());
        return got.get(0);
    }

    static String signIn() throws Exception {
        Message m = invoke(Action.access_token, "uid", "10001", "account", "10001", "nickname", "小明");
        assertTrue(m.getData().getBoolean("isSuccess"));
        // The token is read from BPlusCApp's static field, where sign-in leaves it, not from the
        // reply.
        return BPlusCApp.mSDK_access_token;
    }

    @Test
    public void ssoTokenIsStoredAndAnErrorReplyCarriesItsText() throws Exception {
        String token = signIn();
        assertEquals(32, token.length());

        // Changing the static client secret makes the next sign-in fail. The failure arrives with
        // what 0, isSuccess false and the server's text in errorInfo.
        BPlusCApp.mObleTec_client_secret = "wrong secret";
        Message m = invoke(Action.access_token, "uid", "10001", "account", "10001", "nickname", "小明");
        assertEquals(0, m.what);
        assertFalse(m.getData().getBoolean("isSuccess"));
        assertEquals("invalid code", m.getData().getString("errorInfo"));
    }

    @Test
    public void contentInfoAndChapterList() throws Exception {
        signIn();
        Message info = invoke(Action.getContentInfo, "contentId", "356457675");
        assertEquals(76, info.what);
        ContentInfo content = (ContentInfo) info.getData().getSerializable("contentInfo");
        assertEquals("山居笔记", content.getContentName());
        assertEquals("100003", content.getLastestChapter().get("chapterID"));
        assertEquals(3, content.getTotalChapterCount());

        Message list = invoke(Action.getChapterList, "contentId", "356457675");
        assertEquals(67, list.what);
        assertEquals(3, list.getData().getInt("totalRecordCount"));
        @SuppressWarnings("unchecked")
        List<VolumeInfo> volumes = (List<VolumeInfo>) list.getData().getSerializable("chapterInfoList");
        assertEquals("第二卷 夏", volumes.get(1).getVolumeName());
        assertEquals("第三章 雷雨", volumes.get(1).getChapterList().get(0).getChapterName());

        // For an unknown content id, arg1 carries the server's error code and no contentInfo is
        // attached.
        Message unknown = invoke(Action.getContentInfo, "contentId", "1");
        assertEquals(2013, unknown.arg1);
        assertNull(unknown.getData().getSerializable("contentInfo"));
    }

    @Test
    public void chapterInfoOfAFreeAndOfAnUnorderedChapter() throws Exception {
        signIn();
        Message free = invoke(Action.getChapterInfo, "contentId", "356457675", "chapterId", "100002",
                "pageOrder", "0", "numberOfPages", "0");
        assertEquals(2, free.what);
        assertEquals(0, free.arg1);
        ChapterInfo chapter = (ChapterInfo) free.getData().getSerializable("chapterInfo");
        // The page content is kept as the server sent it, with the line-break tag, the entity and
        // the trailing bracket text untouched.
        assertEquals("邻家的老人送来一包新茶，<br/>【感谢使用中国移动手机阅读飞悦版】说是&quot;今年头一批&quot;。]]>", chapter.getPageContent());
        assertEquals("第二章 新茶", chapter.getChapterName());

        // No paging parameters are passed here, and for this chapter arg1 holds an error code and
        // no chapterInfo is attached.
        Message unordered = invoke(Action.getChapterInfo, "contentId", "356457675", "chapterId", "100003");
        assertEquals(2, unordered.what);
        assertEquals(2016, unordered.arg1);
        assertNull(unordered.getData().getSerializable("chapterInfo"));
    }

    @Test
    public void anUnreachableServerGivesCodeMinusOneAndNoStaleReply() throws Exception {
        signIn();
        // The first call is made while the server is up. After the server stops, the same call
        // must report -1 with no chapterInfo, so the earlier reply is not reused.
        invoke(Action.getChapterInfo, "contentId", "356457675", "chapterId", "100001");
        reading.stop();
        Message m = invoke(Action.getChapterInfo, "contentId", "356457675", "chapterId", "100001");
        assertEquals(-1, m.arg1);
        assertNull(m.getData().getSerializable("chapterInfo"));
    }

    @Test
    public void downloadContentThenItsAcknowledgement() throws Exception {
        signIn();
        DownloadData download = new DownloadData();
        download.contentID = "356457675";
        download.chapterID = "100001";
        Message m = invoke(Action.downloadContent, "downloadData", (Serializable) download);
        assertEquals(20, m.what);
        Bundle data = m.getData();
        assertTrue(data.getString("downloadUrl").endsWith("/files/356457675/100001.txt"));
        assertEquals(60, data.getLong("size"));
        // The reply's transactionId must match the static value BPlusCApp holds after the call.
        assertEquals(BPlusCApp.mSDK_transactionId, data.getString("transactionId"));

        Message ack = invoke(Action.downloadContentAck, "contentId", "356457675", "isSuccessful", "0");
        assertEquals(0, ack.arg1);
        // A second acknowledgement for the same content is refused with a different code.
        Message again = invoke(Action.downloadContentAck, "contentId", "356457675", "isSuccessful", "0");
        assertEquals(2006, again.arg1);
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        signIn();
        Message m = invoke(Action.LOGOUT);
        // The reply JSON is read under the key josn.
        assertEquals("{\"result\":0}", m.getData().getString("josn"));
        // After logout the same content request is refused, which shows the session ended.
        assertEquals(9009, invoke(Action.getContentInfo, "contentId", "356457675").arg1);
    }
}
