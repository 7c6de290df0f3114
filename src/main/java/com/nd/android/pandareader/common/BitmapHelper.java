/*
 * Static avatar helpers: reading a drawable resource's size through the application context,
 * cutting a bitmap to a circle, and telling whether a drawable still holds a bitmap to show.
 */
package com.nd.android.pandareader.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nd.android.pandareader.ApplicationInit;

public final class BitmapHelper {
    private BitmapHelper() {
    }

    /** The drawable's own size in pixels. */
    public static AvatarSize getDrawableSize(int drawableRes) {
        Drawable drawable = ApplicationInit.applicationContext.getResources().getDrawable(drawableRes);
        // Intrinsic sizes are -1 for drawables that have none.
        return new AvatarSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /** The avatar look: the bitmap cut to a circle. */
    public static Bitmap transformBitmap(Bitmap bitmap) {
        Bitmap round = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Draws into a new bitmap of the same size. The circle is centred, with a radius of half
        // the shorter side: 120x80 gives centre (60, 40) and radius 40. The rest stays
        // transparent.
        new Canvas(round).drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f,
                Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f, paint);
        return round;
    }

    /** Whether the drawable has no bitmap to show: null, or its bitmap is gone. */
    public static boolean isDrawableUnusable(Drawable drawable) {
        // Any drawable that is not a BitmapDrawable counts as unusable, as does a recycled bitmap.
        return !(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null
                || ((BitmapDrawable) drawable).getBitmap().isRecycled();
    }
}
