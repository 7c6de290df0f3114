/*
 * Savings-card amount screen. Its payment looks the channel up by name and passes its PayType and
 * PayId straight to payWithChannel, and no payment starts when the lookup finds nothing.
 */
package com.elvedor.android.app;

import android.os.Bundle;

import com.elvedor.android.util.ChannelManager;
import com.elvedor.android.util.PayChannel;

public class i91PayChooseMoneyCreditActivtiy extends i91PayChooseMoneyActivtiy {
	
	/**
	 * This is protected so a subclass can route the type and id differently; here it only forwards
	 * them.
	 */
	protected void selectPayChannel(int type, int channelId) {
		payWithChannel(type, channelId);
	}

	@Override
	protected void startPayment() {
		PayChannel product = ChannelManager.getInstance().getChannelByName(getProductName());
		if(product != null){
			selectPayChannel(product.PayType, product.PayId);
		}
	}

	@Override
	protected String getProductName() {
		return "\u50a8\u84c4\u5361";
	}

	@Override
	protected String getProductKey() {
		return "savingscard";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getResourceName() {
		return "i91pay_savings_card";
	}

}
