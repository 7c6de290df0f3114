/*
 * Bitmap and drawable helpers. roundCorners draws a bitmap through a rounded-rectangle mask into a
 * new ARGB_8888 bitmap. roundCornersDefault calls it with a radius of AppUtils.dipToPx(7.0f).
 * getDrawableSize reads a drawable resource's intrinsic size, and isBitmapInvalid rejects null or
 * recycled bitmaps before drawing.
 */
package com.elvedor.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class BitmapUtil {

	public static Bitmap roundCorners(Bitmap bitmap, int roundPixels) {
		
		Bitmap output = null;
		
		// Null or recycled input returns null; if drawing throws, the exception is only printed
		// and whatever output holds at that point is returned.
		try {
			if (!isBitmapInvalid(bitmap)) {

				output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				final Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(0xff424242);
				final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				final RectF rectF = new RectF(rect);
				final float roundPx = roundPixels;
				final Canvas canvas = new Canvas(output);
				canvas.drawARGB(0, 0, 0, 0);
				canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
				// SRC_IN keeps the source pixels only where the rounded rectangle was drawn, so
				// the corners stay transparent and the grey paint serves only as the mask.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(bitmap, rect, rect, paint);
				canvas.save();
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return output;
	}
	
	public static ImageSize getDrawableSize(int resId) {
		// Resource id 0 yields a 0 by 0 size without touching resources.
		ImageSize size = new ImageSize(0, 0);
		if (resId != 0) {
			Drawable bg = ContextUtil.getContext().getResources().getDrawable(resId);
			size = new ImageSize(bg.getIntrinsicWidth(), bg.getIntrinsicHeight());
		}
		return size;
	}


	public static boolean isBitmapInvalid(Bitmap bmp) {
		return bmp == null || bmp.isRecycled();
	}
	
	public static Bitmap roundCornersDefault(Bitmap bmp) {
		
		return roundCorners(bmp, AppUtils.dipToPx(7.0f));
	}
}
