/*
 * Hosts the shake-share screen inside an activity group: onCreate makes an empty FrameLayout the
 * content, then starts ShakeShareActivity in the group, and getShellPanel returns that same
 * layout.
 */
package com.nd.android.pandareader.shakeshare;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.android.pandareader.AbstractActivityGroup;

/**
 * Hosts the shake-to-share screen, handing it the extras it was started with ("randomShareBook").
 */
public class ShakeShareGroup extends AbstractActivityGroup {
    private FrameLayout panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        panel = new FrameLayout(this);
        setContentView(panel);
        // The extras are passed on as they are, so a start without extras passes null.
        startActivityInGroup(null, ShakeShareActivity.class, getIntent().getExtras(), 0);
    }

    @Override
    protected ViewGroup getShellPanel() {
        return panel;
    }
}
