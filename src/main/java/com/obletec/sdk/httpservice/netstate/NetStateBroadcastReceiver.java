/*
 * Receives connectivity broadcasts for NetState: it refreshes NetState's state and reason, then
 * posts one message to each registered handler.
 */
package com.obletec.sdk.httpservice.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.util.NLog;

class NetStateBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && NetState.mListening) {
			// The active network is read separately from updateNetState so it can travel with the
			// messages. msg.obj gets it only when that network is connected, so handlers see null
			// otherwise.
			NetworkInfo info = ((ConnectivityManager) NetState.mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();

			NetState.updateNetState();
			NetState.mReason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);

			for (Handler h : NetState.mHandlers.keySet()) 
			{
						// Message.obtain targets h with the what value stored at registration, so
						// sendMessage delivers the message to that handler.
						Message msg = Message.obtain(h, NetState.mHandlers.get(h));

						if (info != null && info.getState() == NetworkInfo.State.CONNECTED) 
						{
							msg.obj = info; 
						}
						
						h.sendMessage(msg);
							
			}
		} else {
			NLog.w("NetState","onReceived() called with " + NetState.mState.toString() + " and " + intent);
		}
	}
}
