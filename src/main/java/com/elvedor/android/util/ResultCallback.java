/*
 * Single-method callback receiving a result as an untyped Object.
 */
package com.elvedor.android.util;

public interface ResultCallback {
	void onResult(Object result);
}
