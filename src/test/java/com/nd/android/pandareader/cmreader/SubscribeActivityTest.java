/*
 * Robolectric tests of SubscribeActivity, the WebView screen that places chapter orders or binds a
 * phone through the ObleTec SDK's JavaScript bridge, run against ReadingServer and AppServer
 * stubs. A test builds the activity from extras. runPage then fetches the page the activity would
 * load, posting the order parameters when given. It extracts the one callBack('name','payload')
 * call from the HTML and passes it to the interface the activity registered on its WebView. The
 * assertions read the toast, the result intent, the next started activity and whether the activity
 * is finishing.
 */
package com.nd.android.pandareader.cmreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.nd.android.pandareader.testing.Chapters;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader_china_mobile.R;
import com.obletec.sdk.ClientCallbackImpl;
import com.obletec.sdk.ObleTec;
import com.obletec.sdk.presenter.model.ChapterInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.AppServer;
import stubs.ReadingServer;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {
    private ReadingServer reading;
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        // Both stubs are running before the reading sign-in; the reading stub is stopped in
        // tearDown, so each test starts a new one.
        reading = ReadingServer.start();
        app = AppServer.start();
        app.reset();
        Chapters.signInToReading();
    }

    @After
    public void tearDown() {
        reading.stop();
    }

    /**
     * setClass points the intent at SubscribeActivity in the test application whatever extras it
     * holds; setup takes the activity through create, start and resume.
     */
    SubscribeActivity open(Intent intent) {
        return Robolectric.buildActivity(SubscribeActivity.class, intent.setClass(RuntimeEnvironment.getApplication(),
                SubscribeActivity.class)).setup().get();
    }

    /**
     * Orders chapter 100003 of content 356457675001 with fee "8". The flag selects the order kind,
     * "subscribe_chapter" or "subscribe_downlad", spelled exactly as the activity compares it.
     */
    SubscribeActivity order(String flag) throws Exception {
        return open(new Intent().putExtra("content_Id", "356457675001").putExtra("chapter_Id", "100003")
                .putExtra("fee", "8").putExtra("flag", flag));
    }

    /** Loads the page the activity opened and calls the bridge with what its script would. */
    static void runPage(SubscribeActivity activity, String url, String post) throws Exception {
        // A non-null post turns the request into a POST with that body in UTF-8; null leaves it a
        // GET.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (post != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(post.getBytes("UTF-8"));
        }
        String html = new String(connection.getInputStream().readAllBytes(), "UTF-8");
        // Group 1 takes the callback name, made of word characters only. The greedy group 2 takes
        // the payload up to the last "')" on that line. On a miss, the assertion message is the
        // whole page.
        Matcher script = Pattern.compile("callBack\\('(\\w+)','(.*)'\\)").matcher(html);
        assertTrue(html, script.find());
        bridge(activity).callBack(script.group(1), script.group(2));
    }

    static ClientCallbackImpl bridge(SubscribeActivity activity) {
        WebView web = activity.findViewById(R.id.webview);
        // Reads the object registered under ObleTec.JS_INTERFACE_NAME through the WebView shadow;
        // the cast fails if any other type was registered.
        return (ClientCallbackImpl) shadowOf(web).getJavascriptInterface(ObleTec.JS_INTERFACE_NAME);
    }

    static String orderParams(SubscribeActivity activity) throws Exception {
        // orderParams is a private field read by reflection, so renaming it breaks this helper
        // only at run time.
        Field params = SubscribeActivity.class.getDeclaredField("orderParams");
        params.setAccessible(true);
        return (String) params.get(activity);
    }

    @Test
    public void orderPageAnswersUnpaidUntilPaid() throws Exception {
        SubscribeActivity activity = order("subscribe_chapter");
        String params = orderParams(activity);
        // The 12-digit content id 356457675001 goes out as its first nine digits,
        // contentID=356457675, and the fee becomes chargeType=8.
        assertTrue(params, params.contains("&contentID=356457675&chapterID=100003&chargeType=8"));

        runPage(activity, ObleTec.URL_ORDER, params);
        // Unpaid, the stub's error code 90017 and its message are toasted. The activity stays
        // open, and its result intent reports success false.
        assertEquals("The order failed (90017): 余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("success", true));

        // Once paid, the same parameters give RESULT_OK with success true, and the activity
        // finishes.
        reading.setPaid(true);
        runPage(activity, ObleTec.URL_ORDER, params);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("success", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDownloadOrderOpensTheChapter() throws Exception {
        SubscribeActivity refused = order("subscribe_downlad");
        // A success callback sent straight to the bridge without payment still finishes the
        // activity, but it toasts the 2016 error text and starts no reader.
        bridge(refused).callBack("subscribeContent", "{\"code\":\"200\"}");
        Chapters.await(refused::isFinishing);
        assertEquals("请求失败，返回码：2016，用户未订购", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getNextStartedActivity());

        reading.setPaid(true);
        // After payment, a download order ends by opening ROChapterActivity with the fetched
        // ChapterInfo for chapter 100003.
        SubscribeActivity activity = order("subscribe_downlad");
        runPage(activity, ObleTec.URL_ORDER, orderParams(activity));
        Chapters.await(activity::isFinishing);
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ROChapterActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("第三章 雷雨", ((ChapterInfo) reader.getSerializableExtra("chapterInfo")).getChapterName());
    }

    @Test
    public void bindPhonePageReportsThePhoneToTheAppServer() throws Exception {
        // The bind-phone URL is loaded as given. Posting a phone number makes the activity report
        // it to the app server's act=7001, acttype=30 endpoint, toast the result and finish.
        String url = ObleTecHelper.getBindPhoneUrl();
        SubscribeActivity activity = open(new Intent().putExtra("url", url));
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        runPage(activity, url, "phone=13800000000");
        assertTrue(app.requests.contains("/Service/Api.ashx?act=7001&acttype=30&phone=13800000000"));
        assertEquals("The phone is bound", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
