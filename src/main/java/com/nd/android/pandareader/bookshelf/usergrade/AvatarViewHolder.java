package com.nd.android.pandareader.bookshelf.usergrade;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.netprotocol.NdMessageData;

/**
 * The views of a message row: the sender's avatar (in its frame, or the small one beside the
 * text when the frame is hidden), the text, and the message shown.
 */
final class AvatarViewHolder {
    View avatarLayout;
    ImageView avatarImage;
    ImageView fallbackImage;
    TextView contentView;
    NdMessageData.Message message;
}
