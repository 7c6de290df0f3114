/*
 * Android service whose binder passes each sendRequest call straight to the single
 * HttpMessageQueue, which runs the request on its worker thread and later calls the given
 * callback.
 */
package com.obletec.sdk.httpservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obletec.sdk.httpservice.aidl.ICallBack;
import com.obletec.sdk.httpservice.aidl.NativeService;
import com.obletec.sdk.httpservice.http.HttpMessageQueue;
import com.obletec.sdk.presenter.nativerequest.NativeRequest;

/**
 * Bound by AbsPresenter.initConnection; hands its requests to the HTTP queue.
 */
public class NativeHttpService extends Service {

    private final NativeService.Stub mBinder = new NativeService.Stub() {
        @Override
        public void sendRequest(NativeRequest request, ICallBack callback) {
            // Returns at once; the request waits in the queue behind earlier ones.
            HttpMessageQueue.Instance().addMsgToQueue(request, callback);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
