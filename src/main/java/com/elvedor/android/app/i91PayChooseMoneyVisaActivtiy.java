package com.elvedor.android.app;

import android.os.Bundle;

import com.elvedor.android.util.ChannelManager;
import com.elvedor.android.util.PayChannel;

/**
 * VISA币币充值面额选择页面
 * 
 */
public class i91PayChooseMoneyVisaActivtiy extends
		i91PayChooseMoneyActivtiy {
	/**
	 * 根据渠道信息进行支付处理
	 * 
	 * @param payType
	 *            渠道类型
	 * @param payId
	 *            渠道ID
	 */
	protected void payWithChannel(int payType, int payId) {
		super.payWithChannel(payType, payId);
	}

	@Override
	protected String getProductName() {
		return "信用卡";
	}

	@Override
	protected String getResourceName() {
		return "i91pay_credit_card";
	}

	@Override
	protected String getProductKey() {
		return "visacard";
	}
	
	@Override
	protected void startPayment()
	{
		// Looks up the channel by the display name from getProductName, so both must match. If no
		// channel is registered under it, the tap does nothing and shows no message.
		PayChannel channel = ChannelManager.getInstance().getChannelByName(getProductName());
		if (channel != null) {
			payWithChannel(channel.PayType, channel.PayId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
