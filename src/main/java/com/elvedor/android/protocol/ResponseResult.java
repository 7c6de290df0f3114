package com.elvedor.android.protocol;

/**
 * The payment server's answer: whether the payment went through, and its message either way.
 */
public class ResponseResult {
	public boolean result = false;
	public String errorMsg = "";
}
