/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package com.nd.android.pandareader.purchase;

public interface Purchasable
{
}
