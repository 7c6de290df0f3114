package com.elvedor.android.util;

import java.util.ArrayList;

/**
 * Defaults are version 1 and exchangeRate 100, and entries starts as an empty raw list.
 */
public class PaymentSettings {
	
	final SdkConfig owner;
	
	public long version;
	public String name;
	public int exchangeRate;
	public ArrayList entries;

	// 支付设置
	public PaymentSettings(SdkConfig owner) {

		this.owner = owner;

		this.version = 1;
		this.name = "示例豆";
		this.exchangeRate = 100;
		this.entries = new ArrayList();
	}
}
