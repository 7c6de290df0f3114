/*
 * Serializable settings defaulting to ParserVer 2.0 and SessionTime 24; the other config classes
 * each keep one as owner.
 */
package com.elvedor.android.util;

import java.io.Serializable;

public class SdkConfig implements Serializable {
	public double ParserVer;
	public int SessionTime;
	public String DynamicKey;
	public String LocalKey;

	public SdkConfig() {
		this.ParserVer = 2.0;
		this.SessionTime = 24;
		this.DynamicKey = "";
		this.LocalKey = "";
	}
}
