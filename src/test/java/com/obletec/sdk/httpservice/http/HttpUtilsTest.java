/*
 * Checks HttpUtils helpers after ObleTec.init: channel, counter and token as read back from the
 * SDK properties and ReaderPreferences, the resolution string and the per-action response store.
 * It also covers the SDK hash and the book and image name helpers.
 */
package com.obletec.sdk.httpservice.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.preferences.ReaderPreferences;
import com.obletec.sdk.presenter.model.SDKProperties;
import com.obletec.sdk.util.Algorithm;
import com.obletec.sdk.util.BPlusCApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Test
    public void helpersOverTheClientPreferencesAndCacheFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ObleTec.getInstance().init(app, new SDKProperties("YOUR_APP_NAME", "YOUR_APP_PASSWORD", "YOUR_CHANNEL_ID", "api.example"));
        assertEquals("YOUR_CHANNEL_ID", HttpUtils.getChannel());
        assertEquals("0", HttpUtils.getCounter());
        // setToken followed by save stores the token, and getToken reads it back.
        ReaderPreferences.setToken("tk");
        ReaderPreferences.save();
        assertEquals("tk", HttpUtils.getToken());

        HttpUtils.SetResolution(720, 1280);
        assertEquals("720*1280", HttpUtils.getResolution());
        HttpUtils.putResponeResult("getChapterInfo", "{\"code\":0}");
        assertEquals("{\"code\":0}", HttpUtils.getResponseCode("getChapterInfo"));
        // A second put for the same action replaces the first, and an action that was never stored
        // gives null.
        HttpUtils.putResponeResult("getChapterInfo", "{\"name\":\"山居笔记\"}");
        assertEquals("{\"name\":\"山居笔记\"}", HttpUtils.getResponseCode("getChapterInfo"));
        assertNull(HttpUtils.getResponseCode("never"));

        // With the access token cleared, the hash is Algorithm.encode applied to app name, client
        // key and SDK password joined in that order.
        BPlusCApp.mSDK_access_token = null;
        Algorithm alg = Algorithm.getInstance();
        assertEquals(new String(alg.encode("YOUR_APP_NAMEYOUR_CLIENT_KEYYOUR_SDK_PASSWORD".getBytes())),
                HttpUtils.buildSDKHash());
        // "Name(Part(2))" gives "Name", while "Name(" with nothing after the bracket comes back
        // unchanged.
        assertEquals("Name", HttpUtils.getBookName("Name(Part(2))"));
        assertEquals("Name(", HttpUtils.getBookName("Name("));
        // The image name is the URL's hashCode followed by the given suffix.
        assertEquals("http://x".hashCode() + "book", HttpUtils.getImageName("http://x", "book"));
    }
}
