package com.nd.android.pandareader.common;

import android.graphics.drawable.Drawable;

import com.nd.android.pandareader.ApplicationInit;

public final class BitmapHelper {
    private BitmapHelper() {
    }

    /** The drawable's own size in pixels. */
    public static AvatarSize getDrawableSize(int drawableRes) {
        Drawable drawable = ApplicationInit.applicationContext.getResources().getDrawable(drawableRes);
        return new AvatarSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
}
