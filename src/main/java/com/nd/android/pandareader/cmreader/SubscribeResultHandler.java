/*
 * Handles replies to the chapter-info request started after a download order. It lets the base
 * handler run first, then acts on two message kinds, and it finishes SubscribeActivity after every
 * message, whether or not it acted on it.
 */
package com.nd.android.pandareader.cmreader;

import android.content.Intent;
import android.os.Message;

import com.nd.android.pandareader.cmreader.handler.ErrorMessageHandler;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;

final class SubscribeResultHandler extends ErrorMessageHandler {
	final SubscribeActivity activity;
	SubscribeResultHandler(SubscribeActivity subscribeActivity) {
		this.activity = subscribeActivity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
        switch(message.what) {

		case 2:
			// Skipped unless the inherited loaded flag is set; the finish below still runs.
			if (!loaded) {
				break;
			}
			Intent chapterintent = new Intent();
            // The reply data, marked as not local, become the extras handed to ROChapterActivity.
            this.activity.extras = message.getData();
			this.activity.extras.putBoolean("isLocal", false);
			chapterintent.putExtras(this.activity.extras);
			chapterintent.setClass(this.activity.getApplicationContext(), ROChapterActivity.class);
			this.activity.startActivity(chapterintent);
			break;

		case 20:
			
			if (!loaded) {
				break;
			}
            this.activity.extras = message.getData();
			
			String downloadUrl = this.activity.extras.getString("downloadUrl");
			// Only shows a toast naming the URL; with no URL it shows a toast saying that nothing
			// will be downloaded.
			if (downloadUrl!=null) {
				String transactionId = this.activity.extras.getString("transactionId");
				long size = this.activity.extras.getLong("size");
				String mimeType = this.activity.extras.getString("mimeType");
				ToastHelper.show("开始下载："+downloadUrl);
			} else {
				ToastHelper.show("url为空，不进行下载");
			}
			break;
			
		default:
			break;
		}
		this.activity.finish();
	}
}
