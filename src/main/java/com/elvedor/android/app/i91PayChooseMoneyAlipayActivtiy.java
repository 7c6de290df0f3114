/*
 * Ties the amount screen to payment-table entries: the amount list always comes from
 * PAY_CHANNEL_13. Paying uses PAY_CHANNEL_13 when a given package is installed and PAY_CHANNEL_12
 * otherwise, and passes that entry's code and channel id to payWithChannel. The name, preference
 * key and resource name configure the inherited screen.
 */
package com.elvedor.android.app;

import android.os.Bundle;

import com.elvedor.android.util.AppUtils;
import com.elvedor.android.util.ChannelCode;
import com.elvedor.android.util.ChannelManager;
import com.elvedor.android.util.PayChannel;
import com.elvedor.android.util.PayChannelTable;

public class i91PayChooseMoneyAlipayActivtiy extends i91PayChooseMoneyActivtiy {

	@Override
	protected PayChannel queryProduct() {
		// The lookup is by code and channel id, not by name, so the list matches the channel used
		// when the package is installed, even when the fallback entry is the one charged.
		ChannelCode channelCode = PayChannelTable.PAY_CHANNEL_13;
        
        if(channelCode == null) {
        	return null;
        }
        
        return ChannelManager.getInstance().getChannel(channelCode.code, channelCode.channelId);
	}
	
	// Uses the app channel when the Alipay client is installed, otherwise the fallback channel
	private void selectAlipayChannel() {
		// Starting from the fallback entry means only a positive install check switches to
		// PAY_CHANNEL_13.
		ChannelCode channelCode = PayChannelTable.PAY_CHANNEL_12;
		if(AppUtils.isPackageInstalled(this, "com.alipay.android.app")) {
			channelCode = PayChannelTable.PAY_CHANNEL_13;
		}
        
        payWithChannel(channelCode.code, channelCode.channelId);
	}

	@Override
	protected void startPayment() {
		selectAlipayChannel();
	}
	
	@Override
	protected String getProductName() {
        return "\u652f\u4ed8\u5b9d";
    }

	@Override
	protected String getProductKey() {
		return "alipay";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getResourceName() {
		return "i91pay_alipay";
	}

}
