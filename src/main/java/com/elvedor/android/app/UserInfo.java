package com.elvedor.android.app;

import com.elvedor.android.util.GetAccountInfoService;

/**
 * The payment account: its user name and balance, read from the payment server on first use.
 */
public class UserInfo {
	private static UserInfo instance = null;

	public String mUserName = "";
	public double mAccountTotalMoney = 0;

	public static synchronized UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
			GetAccountInfoService.onHandlerMessage();
		}
		return instance;
	}
}
