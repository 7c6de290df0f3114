package com.obletec.sdk.httpservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Told when a request is done: its name, the server's result code and extras. In-process only.
 */
public interface ICallBack {

    void onComplete(String reqName, String respCode, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements ICallBack {
    }
}
