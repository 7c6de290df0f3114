/*
 * Reads the entries straight from the shell's menuItems list and keeps no copy, so each call sees
 * the list as it is then.
 */
package com.nd.android.pandareader.home;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.pandareader.util.DensityUtils;

/**
 * The shelf menu's rows: each entry's icon and title.
 */
final class ShelfMenuAdapter extends BaseAdapter {
    private final Pandareader owner;

    ShelfMenuAdapter(Pandareader owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the menu shows no rows until the entries exist.
        return owner.menuItems == null ? 0 : owner.menuItems.size();
    }

    @Override
    public ShelfMenuItem getItem(int position) {
        return owner.menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, which matches MenuItemClickListener's lookup by position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; otherwise a new one is made with
        // the shell as its context.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(owner);
        ShelfMenuItem item = getItem(position);
        // 12 dp in pixels, for example 24 px at density 2, serves as the padding on every side and
        // as the gap between icon and title.
        int padding = DensityUtils.dipToPx(12);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablePadding(padding);
        row.setText(item.title);
        row.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
        return row;
    }
}
