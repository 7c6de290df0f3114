package com.elvedor.android.app;

/**
 * The merchant's order being paid.
 */
public class i91PayOrderInfo {
	public String MerchandiseID;
	public String MerchandiseName;
	public String CooperatorOrderSerial;
	public String UserName;
	public String UserID;
}
