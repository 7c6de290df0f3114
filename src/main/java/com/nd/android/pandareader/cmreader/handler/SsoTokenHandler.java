/*
 * Handles the outcome of a token request on the main looper. After the base class processes arg1,
 * it reads isSuccess and errorInfo from the message bundle and logs success or failure. Then, if a
 * latch is set, it counts it down so a waiting thread can continue.
 */
package com.nd.android.pandareader.cmreader.handler;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obletec.sdk.util.BPlusCApp;

import java.util.concurrent.CountDownLatch;

public class SsoTokenHandler extends ErrorMessageHandler {
	
	// 是否需要等待
	CountDownLatch latch = null;
	
	public SsoTokenHandler() {
		super(Looper.getMainLooper());
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		Bundle bundle = msg.getData();
		boolean isSuccess = false;
		// Used when the message has no bundle; a failed bundle replaces it with its errorInfo
		// string, which may be null.
		String errorInfo = "no data";
		if (null != bundle) {
			isSuccess = bundle.getBoolean("isSuccess");
			if (isSuccess) {
				// 获取令牌成功
				Log.e("CMReader SSOHandler", "获取令牌成功：" + "expires_in:" + BPlusCApp.mSDK_token_expires_in);				
			} else {
				// 获取令牌失败
				errorInfo = bundle.getString("errorInfo");
			}
		}
		if (!isSuccess) {
			// 获取令牌失败
			Log.e("CMReader SSOHandler", "获取令牌失败：" + "errorInfo:" + errorInfo);
		}
		
		// 此行代码一定要保证被执行到。
		if (null != latch) {
			// Reached on success and failure alike; without it a thread waiting on the latch would
			// block.
			latch.countDown();
		}
	}
}
