/*
 * Provides the rows of the message list. Each row shows sender, text and time, with a default
 * avatar until a loaded one replaces it. The scroll listener passes the scroll state in through
 * onScrollStateChanged, and getView starts an avatar load only while the list is idle. The message
 * list is the activity's own list, so the activity calls notifyDataSetChanged after adding to it.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader_china_mobile.R;
import com.nd.netprotocol.NdMessageData;

import java.util.List;

/**
 * The rows of the message list. It loads a row's avatar as the row is shown only while the list
 * rests; after a scroll SmsAvatarScrollListener loads the rows on screen.
 */
final class SmsAdapter extends BaseAdapter {
    private final SmsDetailActivity activity;
    private final List<NdMessageData.Message> messages;
    /**
     * Starts as idle so the first rows shown load their avatars at once.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    SmsAdapter(SmsDetailActivity activity, List<NdMessageData.Message> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    void onScrollStateChanged(int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and has its views looked up. A recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.sms_item, null);
            AvatarViewHolder holder = new AvatarViewHolder();
            holder.avatarLayout = convertView.findViewById(R.id.avatar_layout);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.avatar_image);
            holder.fallbackImage = (ImageView) convertView.findViewById(R.id.avatar_small);
            holder.contentView = (TextView) convertView.findViewById(R.id.sms_content);
            convertView.setTag(holder);
        }
        AvatarViewHolder holder = (AvatarViewHolder) convertView.getTag();
        holder.message = messages.get(position);
        holder.contentView.setText(holder.message.sendName + ": " + holder.message.content + " (" + holder.message.sendTime + ")");
        // Resetting to the default first stops a recycled row from showing the previous sender's
        // avatar while a load runs or while the list scrolls.
        holder.avatarImage.setImageResource(R.drawable.default_big_avatar);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The position is passed so that ImageLoader can drop the result if this row has left
            // the screen by the time the picture arrives.
            activity.imageLoader.loadImage((ListView) parent, position, holder.avatarImage, "sms_avatar",
                    holder.message.sendHeadImg, activity.avatarSize);
        }
        return convertView;
    }
}
