/*
 * Receives each payment answer, which the dispatcher delivers on the main thread.
 */
package com.elvedor.android.protocol.listener;

import com.elvedor.android.protocol.ResponseResult;

public interface RequestListener {
	void onRequestFinished(ResponseResult result);
}
