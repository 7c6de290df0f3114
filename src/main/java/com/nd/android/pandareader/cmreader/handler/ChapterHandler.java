package com.nd.android.pandareader.cmreader.handler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.obletec.sdk.presenter.model.ChapterInfo;
import com.nd.android.pandareader.cmreader.ObleTecHelper;

/**
 * Stores the chapter info of a successful load on ObleTecHelper; the base class runs first so
 * loaded reflects arg1.
 */
public class ChapterHandler extends ErrorMessageHandler {

	public ChapterHandler(Looper looper) {
		super(looper);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// clear pre-chapter no matter what happened.
		ObleTecHelper.getInstance().setChapterInfo(null);
		
		switch (msg.what) {			
		case 2:
			if (loaded) {
				// store the chapter info of the loaded chapter.
				Intent intent = new Intent();
				Bundle bundle = msg.getData();
				bundle.putBoolean("isLocal", false);
				ChapterInfo chapter = (ChapterInfo) bundle.getSerializable("chapterInfo");
				intent.putExtras(bundle);
				ObleTecHelper.getInstance().setChapterInfo(chapter);
			}
			break;
			
		default:
			break;
		}
	}
}
