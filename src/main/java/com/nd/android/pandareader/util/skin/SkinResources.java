package com.nd.android.pandareader.util.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.nd.android.pandareader.ApplicationInit;

/**
 * The skin's drawables, looked up by name among the app's drawables; null when there is none.
 */
public final class SkinResources {
    private SkinResources() {
    }

    public static Drawable getDrawable(String name) {
        Context context = ApplicationInit.applicationContext;
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
