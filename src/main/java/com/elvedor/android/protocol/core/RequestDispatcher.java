package com.elvedor.android.protocol.core;

import android.os.Handler;
import android.os.Looper;

import com.elvedor.android.protocol.ResponseResult;
import com.elvedor.android.protocol.listener.RequestListener;

/**
 * Hands each answer of the payment server to the listener of the screen in front, on the main thread.
 */
public class RequestDispatcher {
	private RequestListener listener = null;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void setRequestListener(RequestListener listener) {
		this.listener = listener;
	}

	public void dispatch(final ResponseResult result) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onRequestFinished(result);
				}
			}
		});
	}
}
