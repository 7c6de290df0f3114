/*
 * Callback handed a drawable together with the url it belongs to.
 */
package com.nd.android.pandareader.common.data;

import android.graphics.drawable.Drawable;

public interface OnDrawablePulledListener {
    void onDrawablePulled(Drawable drawable, String url);
}
