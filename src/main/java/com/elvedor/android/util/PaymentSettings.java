package com.elvedor.android.util;

import java.util.ArrayList;

/**
 * Defaults are version 1 and retryCount 100, and entries starts as an empty raw list.
 */
public class PaymentSettings {
	
	final SdkConfig owner;
	
	public long version;
	public String name;
	public int retryCount;
	public ArrayList entries;

	// 支付设置
	public PaymentSettings(SdkConfig owner) {

		this.owner = owner;

		this.version = 1;
		this.name = "示例豆";
		this.retryCount = 100;
		this.entries = new ArrayList();
	}
}
