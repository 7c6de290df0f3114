package com.nd.android.pandareader.bookshelf.usergrade;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nd.android.pandareader.common.BitmapHelper;
import com.nd.android.pandareader.common.data.OnDrawablePulledListener;

/**
 * Finishes the asynchronous avatar load started by UserGradeDataCallback.
 */
final class UserGradeAvatarCallback implements OnDrawablePulledListener {
    final UserGradeDataCallback wrapper;

    UserGradeAvatarCallback(UserGradeDataCallback wrapper) {
        super();
        this.wrapper = wrapper;
    }

    @Override
    public final void onDrawablePulled(Drawable drawable, String url) {
        if ((wrapper.activity.avatarView != null) && (drawable != null)) {
            // A null drawable is ignored. The drawable is cast to BitmapDrawable, then scaled and
            // transformed as in the cached path.
            wrapper.activity.avatarBitmap = Bitmap.createScaledBitmap(
                    ((BitmapDrawable) drawable).getBitmap(), wrapper.activity.avatarSize.width,
                    wrapper.activity.avatarSize.height, true);
            wrapper.activity.avatarBitmap = BitmapHelper.transformBitmap(wrapper.activity.avatarBitmap);
            wrapper.activity.avatarView.setImageBitmap(wrapper.activity.avatarBitmap);
        }
    }
}
