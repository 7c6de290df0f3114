/*
 * Scroll listener for the message detail list of SmsDetailActivity. It reads the host's adapter,
 * image loader and avatar size through the host reference, and requests no images while scrolling.
 * On each idle state it walks the visible rows and asks the loader for each row's sender avatar.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * Forwards scroll state to the host's adapter. When scrolling stops, it loads avatars for the rows
 * on screen.
 */
final class SmsAvatarScrollListener implements OnScrollListener {
    final SmsDetailActivity hostActivity;

    SmsAvatarScrollListener(SmsDetailActivity activity) {
        super();
        this.hostActivity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapter hears about every state change, not only idle, before any loading starts.
        if (hostActivity.adapter != null) {
            hostActivity.adapter.onScrollStateChanged(scrollState);
        }
        // Loads are requested only when scrolling has stopped and an image loader exists.
        if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE) && (hostActivity.imageLoader != null)) {
            int firstItem = view.getFirstVisiblePosition();
            int lastItem = view.getLastVisiblePosition();
            View itemView;
            Object tag;
            AvatarViewHolder holder;
            // Positions run from firstItem up to and including lastItem. Child index i -
            // firstItem maps an adapter position to its visible view.
            for (int i = firstItem; i <= lastItem; i++) {
                itemView = view.getChildAt(i - firstItem);
                // A position whose child view is missing is skipped rather than failing.
                if (itemView == null) {
                    continue;
                }
                tag = itemView.getTag();
                // Rows without an AvatarViewHolder tag carry no avatar to load.
                if ((tag == null) || !(tag instanceof AvatarViewHolder)) {
                    continue;
                }
                holder = (AvatarViewHolder) tag;
                // The target depends on which layout the row shows: the avatar image when its
                // layout is visible, otherwise the fallback image. Both use the same cache prefix,
                // URL and size.
                if (holder.avatarLayout.getVisibility() == View.VISIBLE) {
                    hostActivity.imageLoader.loadImage(view, i, holder.avatarImage,
                            "sms_avatar", holder.message.sendHeadImg,
                            hostActivity.avatarSize);
                } else {
                    hostActivity.imageLoader.loadImage(view, i, holder.fallbackImage,
                            "sms_avatar", holder.message.sendHeadImg,
                            hostActivity.avatarSize);
                }
            }
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
};
