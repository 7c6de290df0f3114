/*
 * Handler on the given Looper that ignores message content and calls
 * GetAccountInfoService.onHandlerMessage for each message.
 */
package com.elvedor.android.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AccountInfoHandler extends Handler {
	public AccountInfoHandler(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message msg) {
		GetAccountInfoService.onHandlerMessage();
	}
}
