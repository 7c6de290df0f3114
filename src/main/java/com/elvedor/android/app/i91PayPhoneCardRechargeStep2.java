package com.elvedor.android.app;

import android.text.TextUtils;
import android.widget.EditText;

import com.elvedor.android.crypto.CipherUtil;
import com.elvedor.android.crypto.EncodeUtil;
import com.elvedor.android.protocol.pay.PayRequestData;
import com.elvedor.android.util.ChannelManager;
import com.elvedor.android.util.MessageUtil;
import com.elvedor.android.util.PayChannel;
import com.elvedor.android.util.ResourceLookup;

/**
 * Phone recharge card, step 2: the face value, number and password of a card of the operator chosen
 * in step 1 (extra "PayChannelItem"), paid through that operator's channel.
 */
public class i91PayPhoneCardRechargeStep2 extends i91PayChooseMoneyActivtiy {

	@Override
	protected PayChannel queryProduct() {
		return (PayChannel) getIntent().getSerializableExtra("PayChannelItem");
	}

	@Override
	protected String getResourceName() {
		return "i91pay_phonecard_recharge_title";
	}

	@Override
	protected String getLayoutName() {
		return "i91pay_rechargecard_recharge_step2";
	}

	private String getText(String idName) {
		return ((EditText) findViewById(ResourceLookup.getResourceId(getApplication(), "id", idName))).getText().toString().trim();
	}

	@Override
	protected void startPayment() {
		if (TextUtils.isEmpty(getText("cardnumber_edit")) || TextUtils.isEmpty(getText("cardpassword_edit"))) {
			MessageUtil.show(ResourceLookup.getResourceId(getApplication(), "string", "i91pay_card_info_empty"));
			return;
		}
		payWithChannel(product.PayType, product.PayId);
	}

	@Override
	protected void fillRequest(PayRequestData data) {
		data.CardNumber = getText("cardnumber_edit");
		// The card password is encrypted with the local key, as the payment password is.
		try {
			byte[] key = EncodeUtil.decode(ChannelManager.getInstance().getKeyInfo().LocalKey);
			data.PayPassword = EncodeUtil.encode(CipherUtil.encrypt(null, getText("cardpassword_edit").getBytes("UTF-8"), key));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
