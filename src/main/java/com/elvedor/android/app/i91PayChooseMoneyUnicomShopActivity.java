/*
 * Amount screen bound to table entry PAY_CHANNEL_7 for both listing and paying. It reports the
 * phone number passed in its starting intent under mobilePhone instead of the device's number.
 */
package com.elvedor.android.app;

import android.os.Bundle;

import com.elvedor.android.util.ChannelCode;
import com.elvedor.android.util.ChannelManager;
import com.elvedor.android.util.PayChannel;
import com.elvedor.android.util.PayChannelTable;

public class i91PayChooseMoneyUnicomShopActivity extends i91PayChooseMoneyActivtiy {

	@Override
	protected PayChannel queryProduct() {
		ChannelCode channelCode = PayChannelTable.PAY_CHANNEL_7;
        
        if(channelCode == null) {
        	return null;
        }
        
        return ChannelManager.getInstance().getChannel(channelCode.code, channelCode.channelId);
	}
	
	/**
	 * This starts empty and is overwritten in onCreate. It becomes null when the intent lacks the
	 * extra, and getPhoneNumber returns it unchanged.
	 */
	private String mobilePhone = "";

	@Override
	protected void startPayment() {
		ChannelCode channelCode = PayChannelTable.PAY_CHANNEL_7;
        
		payWithChannel(channelCode.code, channelCode.channelId);
	}
	
	@Override
	protected String getProductName() {
        return "\u8054\u901a\u6c83\u9605\u8bfb";
    }

	@Override
	protected String getProductKey() {
		return "unicom_woshop";
	}
	
	@Override
	protected String getPhoneNumber() {
		return mobilePhone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The extra is read after super.onCreate, so anything the parent does during creation that
		// asks for the phone number still sees the empty string.
		mobilePhone = getIntent().getStringExtra("mobilePhone");
	}

	@Override
	protected String getResourceName() {
		return "i91pay_unicom_shop";
	}

}
