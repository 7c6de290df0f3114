package com.elvedor.android.app;

/**
 * Keeps the order that the caller opening the payment screens hands in.
 */
public class PayOrderInfoManager {
	private static PayOrderInfoManager instance = null;
	private i91PayOrderInfo payOrderInfo = new i91PayOrderInfo();

	public static synchronized PayOrderInfoManager getPayOrderInfoManager() {
		if (instance == null) {
			instance = new PayOrderInfoManager();
		}
		return instance;
	}

	public i91PayOrderInfo getPayOrderInfo() {
		return payOrderInfo;
	}

	public void setPayOrderInfo(i91PayOrderInfo payOrderInfo) {
		this.payOrderInfo = payOrderInfo;
	}
}
