/*
 * Builds an UpdateChecker for an activity; the level stays NORMAL unless setLevel, which returns
 * the builder for chaining, sets another one before build.
 */
package com.nd.android.pandareader.update;

import android.app.Activity;

public final class UpdateCheckBuilder {
    private final Activity activity;
    private UpdateLevel level = UpdateLevel.NORMAL;

    public UpdateCheckBuilder(Activity activity) {
        this.activity = activity;
    }

    public UpdateCheckBuilder setLevel(UpdateLevel level) {
        this.level = level;
        return this;
    }

    public UpdateChecker build() {
        return new UpdateChecker(activity, level);
    }
}
