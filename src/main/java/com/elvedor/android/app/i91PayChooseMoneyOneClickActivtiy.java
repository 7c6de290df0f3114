/*
 * Amount screen bound to table entry PAY_CHANNEL_14 for both the amount list and the payment, so
 * the list always belongs to the channel that is charged. The name, preference key and resource
 * name configure the inherited screen.
 */
package com.elvedor.android.app;

import android.os.Bundle;

import com.elvedor.android.util.ChannelCode;
import com.elvedor.android.util.ChannelManager;
import com.elvedor.android.util.PayChannel;
import com.elvedor.android.util.PayChannelTable;

public class i91PayChooseMoneyOneClickActivtiy extends i91PayChooseMoneyActivtiy {

	@Override
	protected PayChannel queryProduct() {
		ChannelCode channelCode = PayChannelTable.PAY_CHANNEL_14;
        
        if(channelCode == null) {
        	return null;
        }
        
        return ChannelManager.getInstance().getChannel(channelCode.code, channelCode.channelId);
	}
	
	private void selectOneClickChannel() {
		// This reads the same entry as queryProduct, so the amounts shown and the channel charged
		// stay in step.
		ChannelCode channelCode = PayChannelTable.PAY_CHANNEL_14;
        
        payWithChannel(channelCode.code, channelCode.channelId);
	}

	@Override
	protected void startPayment() {
		selectOneClickChannel();
	}
	
	@Override
	protected String getProductName() {
        return "\u8d22\u4ed8\u901a";
    }

	@Override
	protected String getProductKey() {
		return "oneclick";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getResourceName() {
		return "i91pay_tenpay";
	}

}
