/*
 * Base screen for choosing a recharge amount from a channel's list of AmountLimit entries, and
 * also the adapter's data source. Each create and resume looks the channel up by the
 * subclass-supplied name and keeps it in product, which getCount, getData and getObject read. A
 * chosen amount is stored in preferences under the subclass's key and later matched back to a list
 * index by numeric value to restore the selection. With the name and key hooks left null, nothing
 * is looked up or saved.
 */
package com.elvedor.android.app;

import android.os.Bundle;
import android.text.TextUtils;

import com.elvedor.android.adapter.AdapterDataSource;
import com.elvedor.android.util.AmountLimit;
import com.elvedor.android.util.AppUtils;
import com.elvedor.android.util.ChannelManager;
import com.elvedor.android.util.DeviceUtils;
import com.elvedor.android.util.PayChannel;
import com.elvedor.android.util.PaymentSettings;
import com.elvedor.android.util.ResourceLookup;

public class i91PayChooseMoneyBaseActivity extends BaseActivity implements AdapterDataSource {
	
	/**
	 * This stays null until the first lookup or when no channel matches, and then the data-source
	 * methods report zero items.
	 */
	protected PayChannel product = null;
	protected ChoosePayTypeDataWrapper dataWrapper = null;
	protected i91PayChooseMoneyAdapter adapter = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        refreshProduct();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Each return to the front replaces product with a fresh lookup.
    	refreshProduct();
    }
    

	private void refreshProduct() {
		product = queryProduct();
	}
    
    protected PayChannel queryProduct() {
        String productName = getProductName();
        
        if(productName == null) {
        	return null;
        }
        
        return ChannelManager.getInstance().getChannelByName(productName);
    }
    
    protected String getProductName() {
        return null;
    }
    
    protected void saveSelectedAmount(String amount) {
        String productKey = getProductKey();
        if(productKey != null) {
            AppUtils.putPreference(productKey, amount);
        }
    }
    
    /**
     * Empty input clears all items but 0 and returns -1. Otherwise all but the match are cleared,
     * and only a found index is marked selected. For example, "50" against values 10, 50 returns
     * 1.
     */
    protected int selectAmountItem(String amount) {
        int tempIdx = -1;
        
        if(amount == null || TextUtils.isEmpty(amount)) {
            adapter.setOtherItemsUnSelected(0);
            
        } else {
            tempIdx = findAmountIndex(amount);
            
            adapter.setOtherItemsUnSelected(tempIdx);
            
            if(tempIdx != -1) {
            	adapter.setItemSelected(tempIdx);
            } 
        }
        
        return tempIdx;
    }
    
    protected String getProductKey() {
        return null;
    }
    
    protected int findAmountIndex(String amount) {
    	int re = -1;
    	
    	// A fresh lookup runs here instead of reading the product field. parseDouble throws on
    	// non-numeric text, so stored amounts must be plain numbers.
    	PayChannel product = queryProduct();
    	
		for(int i = 0; product != null && product.AmountLimits != null && i < product.AmountLimits.size(); i++) {
			if(Double.parseDouble(amount) == ((AmountLimit) product.AmountLimits.get(i)).Value) {
				re = i;
				break;
			}
		}
		
		return re;
    }
    
    protected String getSavedAmount() {
        String productKey = getProductKey();
        String rechargeMount = null;
        
        if(productKey != null) {
            
            rechargeMount = AppUtils.getPreference(productKey);
            if(TextUtils.equals(rechargeMount, "")) {
                rechargeMount = null;
            }
        }
        
        return rechargeMount;
    }
    
    /**
     * Returns 0 when nothing is saved but -1 when a saved amount no longer appears in the list.
     */
    protected int getSavedIndex() {
    	int re = 0;
    	
        String rechargeMount = getSavedAmount();
        if(rechargeMount != null) {
        	re = findAmountIndex(rechargeMount);
        }
        
        return re;
    }
    
    protected void restoreSelection() {
		String savedAmount = getSavedAmount();
		if(savedAmount != null) {
			int index = findAmountIndex(savedAmount);
			adapter.setInitialSelectedItem(index);
		}
		else {
			adapter.setInitialSelectedItem(0);
		}
	}
    
    protected String getPhoneNumber() {
        return DeviceUtils.getPhoneNumber();
    }

	@Override
	public int getCount() {
		int re = 0;
		if(product != null && product.AmountLimits != null) {
			re = product.AmountLimits.size();
		}
		return re;
	}

	@Override
	public ChoosePayTypeDataWrapper getData(int position) {
		ChoosePayTypeDataWrapper re = null;
		if(product != null && product.AmountLimits != null) {
			// One wrapper is reused for every position, so each call overwrites the Name returned
			// by the previous one.
			if(dataWrapper == null) {
				dataWrapper = new ChoosePayTypeDataWrapper();
			}

			AmountLimit limit = (AmountLimit) product.AmountLimits.get(position);
			
			PaymentSettings settings = ChannelManager.getInstance().getPaymentSettings("熊猫币");
			
			int price;
			
			// A nonzero Premium replaces Value as the price base. For example, Value 10, Premium 0
			// and rate 10 give 100, while Premium 12 gives 120.
			if(limit.Premium == 0) {
				price = limit.Value * settings.exchangeRate;
			} else {
				price = limit.Premium * settings.exchangeRate;
			}
			
			// The format string receives the face value first and the computed price second.
			String expression = String.format(getString(ResourceLookup.getResourceId(getApplication(), "string", "i91pay_input_money_ratio_btn")), limit.Value, price);
			
			dataWrapper.Name = expression;
			re = dataWrapper;
		}
		return re;
	}

	@Override
	public Object getObject(int position) {
		Object re = null;
		
		if(product != null && product.AmountLimits != null) {
			re = product.AmountLimits.get(position);
		}
		
		return re;
	}
	
}
