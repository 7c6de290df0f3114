/*
 * Holds a payment's content; requestData starts as PayRequestData, which callers cast to fill.
 */
package com.elvedor.android.protocol.pay;

public class PayRequest {
	public RequestContent requestData = new PayRequestData();
}
