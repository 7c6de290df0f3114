/*
 * Carries one ObleTec SDK call off the thread that starts it; run passes the action, parameters
 * and Handler straight to the SDK, which reports through that Handler.
 */
package com.nd.android.pandareader.cmreader;

import android.os.Handler;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;

import java.util.HashMap;

final class ObleTecInvokeThread extends Thread {
	final ObleTecHelper owner;
	private final Action action;
	private final HashMap params;
	private final Handler handler;
	
	ObleTecInvokeThread(ObleTecHelper owner, Action action, HashMap params, Handler handler) {
		this.owner = owner;
		this.action = action;
		this.params = params;
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		ObleTec.getInstance().invoke(this.action, this.params, this.handler);
	}
}
