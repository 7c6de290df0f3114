/*
 * A mutable width and height in pixels, as taken from a drawable's intrinsic size.
 */
package com.nd.android.pandareader.common;

public final class AvatarSize {
    public int width;
    public int height;

    public AvatarSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
