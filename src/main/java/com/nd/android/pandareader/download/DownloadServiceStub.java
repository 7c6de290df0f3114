package com.nd.android.pandareader.download;

import android.os.Binder;
import android.os.RemoteException;

/**
 * What the download service offers the app's screens once bound (in the app's own process).
 */
public abstract class DownloadServiceStub extends Binder {
    public abstract boolean isDownloading(String id);

    public abstract void setDownloadCallback(DownloadCallback callback);

    public abstract void pauseTask(int type, String id) throws RemoteException;

    public abstract void restartTask(int type, String id, String userId, String name);

    public abstract void notifyWaitTask(int type, String id);

    public abstract void cancelTask(int type, String id) throws RemoteException;

    public abstract void addTask(DownloadItem item) throws RemoteException;
}
