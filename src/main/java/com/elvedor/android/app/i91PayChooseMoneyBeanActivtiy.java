/*
 * Amount screen for a balance-based product. Its list is the named channel's amounts below the
 * user's account balance, followed by the balance itself as a last option. Paying opens the
 * no-password pay center for a result, and only when the channel exists by name.
 */
package com.elvedor.android.app;

import android.content.Intent;
import android.os.Bundle;

import com.elvedor.android.util.AmountLimit;
import com.elvedor.android.util.ChannelManager;
import com.elvedor.android.util.ChannelModel;
import com.elvedor.android.util.PayChannel;

public class i91PayChooseMoneyBeanActivtiy extends i91PayChooseMoneyActivtiy {

	// Limits the offered amounts to the account balance and adds the whole balance as an option
	@Override
	protected PayChannel queryProduct() {
		PayChannel re = null;
		String productName = getProductName();
        
        if(productName != null) {
        	re = ChannelManager.getInstance().getChannelByName(productName);
        	
        	double balance = UserInfo.getInstance().mAccountTotalMoney;
        	
    		// Balances of 1 or less keep the unfiltered channel list. For example, a balance of
    		// 35.8 with values 10, 50 yields 10 and then 35.
    		if(re != null && balance > 1) {
    			
    	        userProduct = null;
    	        ChannelModel model = new ChannelModel();
    	        // Only the display and pay fields are copied from the looked-up channel into a
    	        // fresh PayChannel before its amount list is rebuilt.
    	        userProduct = new PayChannel(model);
    	        
    			userProduct.Name = re.Name;
    			userProduct.Descript = re.Descript;
    			userProduct.PayType = re.PayType;
    			userProduct.PayId = re.PayId;
    			userProduct.ViewType = re.ViewType;
    			userProduct.ResKey = re.ResKey;
    			
    			userProduct.AmountLimits.clear();
    			
    			for(int i = 0; i < re.AmountLimits.size(); i++) {
    				if(((AmountLimit) re.AmountLimits.get(i)).Value < (int)balance) {
    					userProduct.AmountLimits.add((AmountLimit) re.AmountLimits.get(i));
    				}
    			}
    			
    			AmountLimit al = new AmountLimit(model);
    			// The cast truncates the balance; amounts up to it are left out above, so it is
    			// offered once.
    			al.Value = (int)UserInfo.getInstance().mAccountTotalMoney;
    			userProduct.AmountLimits.add(al);
    			
    			re = userProduct;
    			
    		}
        }
        
        return re;
	}
	
	private PayChannel userProduct = null;
	
	private void openPayCenter() {
		// 调用支付中心
		final Intent intent = new Intent(i91PayChooseMoneyBeanActivtiy.this, i91PayCenterNopwdPayActivity.class);
		intent.putExtra("paymoney", getPayMoney());
		intent.putExtra("needQuitOrNot", needQuitOrNot);
		// Request code 1000 marks this pay center's result when it comes back to the activity.
		startActivityForResult(intent, 1000);
	}

	@Override
	protected void startPayment() {
		// The name checked here is the same one getProductName returns, so a missing channel means
		// no pay center is opened.
		PayChannel channel = ChannelManager.getInstance().getChannelByName("91\u8c46");
        
        if(channel != null) {
        	openPayCenter();
        }
	}
	
	@Override
	protected String getProductName() {
        return "91\u8c46";
    }

	@Override
	protected String getProductKey() {
		return "bean";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getResourceName() {
		return "i91pay_91bean";
	}

}
