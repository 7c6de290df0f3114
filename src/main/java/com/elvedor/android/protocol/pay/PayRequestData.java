package com.elvedor.android.protocol.pay;

/**
 * One payment: the channel, the order being paid, the amount and what the channel needs (the
 * encrypted password, the phone or card number).
 */
public class PayRequestData extends RequestContent {
	public int PayId;
	public int PayType;
	public String MerchandiseID;
	public String MerchandiseName;
	public String CooperatorOrderSerial;
	public String OrderMoney;
	public String PayPassword;
	public String UserName;
	public String UserID;
	public String PhoneNumber;
	public String CardNumber;
}
