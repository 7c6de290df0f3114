/*
 * Denomination range for an SdkConfig owner, with the same defaults as AmountRangeConfig: 50 to
 * 50000 at rate 1.
 */
package com.elvedor.android.util;

public class DenominationRangeConfig {
	final SdkConfig owner;
	public double minAmount;
	public double rate;
	public double maxAmount;
	// 金额范围
	public DenominationRangeConfig(SdkConfig owner) {

		this.owner = owner;

		this.minAmount = 50;
		this.rate = 1;
		this.maxAmount = 50000;
	}
}
