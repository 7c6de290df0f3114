/*
 * Exercises the presenters' reply path and the shared service binding. Replies pass through a
 * presenter's ICallBack, or through onResponse, to a main-looper Handler that keeps a copy of each
 * Message; they are only seen after the looper is idled. The binding test relies on the static
 * AbsPresenter.mNativeService and the initConnection/disconnect pair, so it resets that static
 * state first and unbinds at the end. A last check builds a chapter-info request URL from a Bundle
 * of parameters.
 */
package com.obletec.sdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.sdk.httpservice.NativeHttpService;
import com.obletec.sdk.httpservice.aidl.ICallBack;
import com.obletec.sdk.httpservice.aidl.NativeService;
import com.obletec.sdk.httpservice.util.RequestInfoUtil.REQUEST_MSG_TYPE;
import com.obletec.sdk.presenter.nativerequest.NativeRequest;
import com.obletec.sdk.presenter.nativerequest.getChapterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbsPresenterTest {
    /**
     * Messages handled on the main looper, in arrival order; the assertions index into this list.
     */
    private final List<Message> got = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Stores a copy, because the looper recycles the original after handleMessage returns
            // and its fields would be cleared before the assertions read them.
            got.add(Message.obtain(msg));
        }
    };

    @Test
    public void aReplyWithoutCodeOrExtrasOrAfterDestroyReachesTheHandlerOrNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AbsPresenter presenter = new GetContentInfoPresenter(app, handler);
        presenter.mCallback.onComplete("getContentInfo", null, new Bundle());
        new DownloadContentPresenter(app, handler, REQUEST_MSG_TYPE.GENERALIZATION_HTTP).onResponse("0", null);
        // Runs the messages the two presenters posted; nothing is added to the list before this
        // call.
        ShadowLooper.idleMainLooper();
        assertEquals(2, got.size());
        // The reply with a null code is expected as arg1 -1, and the reply whose code was "0" as
        // arg1 0.
        assertEquals(-1, got.get(0).arg1);
        assertEquals(0, got.get(1).arg1);

        // Keeps the callback before destory() so that a reply can still arrive afterwards. The
        // test passes if that late reply throws nothing; the looper is not idled again, so whether
        // the reply reaches the handler is not checked.
        ICallBack callback = presenter.mCallback;
        presenter.destory();
        callback.onComplete("getContentInfo", "0", new Bundle());
    }

    @Test
    public void initConnectionAfterDisconnectBindsAgain() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        // Makes bindService for NativeHttpService succeed with a Stub whose sendRequest does
        // nothing, so the connection completes without a running service.
        shadow.setComponentNameAndServiceForBindService(new ComponentName(app, NativeHttpService.class),
                new NativeService.Stub() {
                    @Override
                    public void sendRequest(NativeRequest request, ICallBack callback) {
                    }
                });
        // The service reference is static and may still be set by an earlier test; clearing it
        // makes the first initConnection actually bind.
        AbsPresenter.mNativeService = null;
        AbsPresenter.initConnection(app);
        ShadowLooper.idleMainLooper();
        AbsPresenter.disconnect();
        AbsPresenter.initConnection(app);
        ShadowLooper.idleMainLooper();
        // Exactly one live connection is expected: the one that disconnect released plus the fresh
        // one from the second initConnection.
        assertEquals(1, shadow.getBoundServiceConnections().size());
        // Unbinds so that the static connection does not carry over into other tests.
        AbsPresenter.disconnect();
    }

    @Test
    public void chapterInfoAsksForTheCatalog() {
        Bundle params = new Bundle();
        params.putString("catalogId", "7");
        params.putString("contentId", "356457675");
        getChapterInfo request = new getChapterInfo();
        request.setRequestParams(params);
        assertTrue(request.getRequestURL().contains("catalogId=7"));
    }
}
