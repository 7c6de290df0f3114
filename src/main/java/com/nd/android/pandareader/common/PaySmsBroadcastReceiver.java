/*
 * Receives the result of a sent SMS. On RESULT_OK it broadcasts the SMS-sent action through
 * ActionBroadcaster; on any other result code it shows a short send-failure toast.
 */
package com.nd.android.pandareader.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nd.android.pandareader_china_mobile.R;

public class PaySmsBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			ActionBroadcaster.getInstance().broadcast("com.nd.android.pandareader.actionSmsSend", null);
			break;

		default:
			// failed to send sms, notify user.
			Toast.makeText(context, R.string.sms_sendfail, Toast.LENGTH_SHORT).show();
			break;
		}	
	}
}
