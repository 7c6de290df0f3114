package com.nd.android.pandareader.payment;

import com.nd.android.pandareader.BaseActivity;

/**
 * A screen that tells about a purchase and shows its own waiting view, so buying from it shows none
 * over it.
 */
public class PurchaseHintActivity extends BaseActivity {
}
