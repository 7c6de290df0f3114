/*
 * Image-loader callback for the user grade avatar. When the download ends, it scales the drawable
 * to the activity's avatar size, passes it through BitmapHelper.transformBitmap, stores it in
 * avatarBitmap and shows it.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nd.android.pandareader.common.BitmapHelper;
import com.nd.android.pandareader.common.data.OnDrawablePulledListener;

final class UserGradeAvatarCallback implements OnDrawablePulledListener {
    final UserGradeDataCallback dataCallback;

    UserGradeAvatarCallback(UserGradeDataCallback dataCallback) {
        super();
        this.dataCallback = dataCallback;
    }

    @Override
    public final void onDrawablePulled(Drawable drawable, String url) {
        // A null drawable or a missing avatar view leaves the current image. The cast expects the
        // loader to deliver a BitmapDrawable.
        if ((dataCallback.activity.avatarView != null) && (drawable != null)) {
            dataCallback.activity.avatarBitmap = Bitmap.createScaledBitmap(
                    ((BitmapDrawable) drawable).getBitmap(), dataCallback.activity.avatarSize.width,
                    dataCallback.activity.avatarSize.height, true);
            dataCallback.activity.avatarBitmap = BitmapHelper.transformBitmap(dataCallback.activity.avatarBitmap);
            dataCallback.activity.avatarView.setImageBitmap(dataCallback.activity.avatarBitmap);
        }
    }
}
