package com.obletec.sdk.httpservice.aidl;

import android.os.Binder;
import android.os.IBinder;

import com.obletec.sdk.presenter.nativerequest.NativeRequest;

/**
 * The request service. In-process only: the request is Serializable, so the binder is the service
 * object itself.
 */
public interface NativeService {

    void sendRequest(NativeRequest request, ICallBack callback);

    abstract class Stub extends Binder implements NativeService {

        public static NativeService asInterface(IBinder service) {
            return service instanceof NativeService ? (NativeService) service : null;
        }
    }
}
