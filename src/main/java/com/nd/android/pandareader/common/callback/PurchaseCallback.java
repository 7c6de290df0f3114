package com.nd.android.pandareader.common.callback;

/**
 * The screen a chapter purchase is made for, handed on to the dialogs the purchase opens.
 */
public interface PurchaseCallback {
}
