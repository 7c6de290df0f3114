package com.elvedor.android.util;

import com.elvedor.android.app.UserInfo;
import com.elvedor.android.protocol.pay.PayRequestManager;

import org.json.JSONObject;

/**
 * Reads the account (user name and balance) of the payment server into UserInfo.
 */
public class GetAccountInfoService {

	public static void onHandlerMessage() {
		JSONObject account = PayRequestManager.getInstance().query("account");
		if (account != null) {
			UserInfo.getInstance().mUserName = account.optString("UserName");
			UserInfo.getInstance().mAccountTotalMoney = account.optDouble("AccountTotalMoney", 0);
		}
	}
}
