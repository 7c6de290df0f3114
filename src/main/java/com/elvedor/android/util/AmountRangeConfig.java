/*
 * Amount range kept for an SdkConfig owner, defaulting to minimum 50, maximum 50000 and rate 1.
 */
package com.elvedor.android.util;

public class AmountRangeConfig {
	final SdkConfig owner;
	public double minAmount;
	public double rate;
	public double maxAmount;
	// 金额范围
	public AmountRangeConfig(SdkConfig owner) {
		
		this.owner = owner;
		
		this.minAmount = 50;
		this.rate = 1;
		this.maxAmount = 50000;
	}
}
