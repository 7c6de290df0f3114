package com.nd.android.pandareader.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * The download's notification: what 3 shows its progress (a tap asks whether to cancel), what 2
 * (finished, obj the apk) offers the install and reports the action (href), what 4 (failed, obj
 * the text) tells the user. arg1 is the download's id.
 */
final class PushAppDownloadHandler extends Handler {
    private final PushAppDownloadService service;

    PushAppDownloadHandler(PushAppDownloadService context, Looper looper, PushAppDownloadService service) {
        super(looper);
        this.service = service;
        PushAppDownloadService.notificationManager.createNotificationChannel(
                new NotificationChannel("download", "download", NotificationManager.IMPORTANCE_LOW));
    }

    @Override
    public void handleMessage(Message msg) {
        int id = msg.arg1;
        switch (msg.what) {
        case 3:
            service.notification = new Notification.Builder(service, "download")
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(msg.getData().getString("name"))
                    .setProgress(100, (Integer) msg.obj, false)
                    .setOngoing(true)
                    .setContentIntent(service.getCancelIntent(id)).build();
            PushAppDownloadService.notificationManager.notify(id, service.notification);
            break;
        case 2:
            PushAppDownloadService.progressMap.remove(id);
            PushAppDownloadService.notificationManager.cancel(id);
            service.installApk((String) msg.obj);
            service.requestAction(msg.getData().getString("href"));
            break;
        case 4:
            PushAppDownloadService.progressMap.remove(id);
            PushAppDownloadService.notificationManager.cancel(id);
            Toast.makeText(service, (String) msg.obj, Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
