/*
 * Limits for an SdkConfig owner, defaulting to a count of 1 and amount 200.
 */
package com.elvedor.android.util;

public class LimitConfig {
	final SdkConfig owner;
	public int maxCount;
	public double maxAmount;

	// 限制设置
	public LimitConfig(SdkConfig owner) {
		
		this.owner = owner;
		
		this.maxCount = 1;
		this.maxAmount = 200;
	}
}
