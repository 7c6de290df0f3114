package com.nd.android.pandareader.util;

public interface GestureListener {
    /** A horizontal fling; gives whether it was used. */
    boolean onHorizontalFling(boolean toLeft);
}
