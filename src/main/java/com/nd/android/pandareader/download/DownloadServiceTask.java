package com.nd.android.pandareader.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Work on the download service: execute starts and binds the service, runs doTask once it is
 * bound, then lets it go.
 */
abstract class DownloadServiceTask implements ServiceConnection {
    private Context context;
    private DownloadServiceStub service;

    public abstract void doTask();

    public DownloadServiceStub getService() {
        return service;
    }

    public void execute(Context context) {
        this.context = context;
        Intent intent = new Intent(context, DownloadManagerService.class);
        context.startService(intent);
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = (DownloadServiceStub) binder;
        doTask();
        context.unbindService(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
