/*
 * An immutable record of one shared book: the constructor stores eight values, and toString joins
 * the name, size and share time for display.
 */
package com.nd.android.pandareader.shakeshare;

/**
 * A book the user shared.
 */
final class ShareItem {
    final int id;
    final String ndaction;
    final String actionUrl;
    final String name;
    final String type;
    final String imgSrc;
    final String size;
    final String shareTime;

    ShareItem(int id, String ndaction, String actionUrl, String name, String type, String imgSrc, String size,
            String shareTime) {
        this.id = id;
        this.ndaction = ndaction;
        this.actionUrl = actionUrl;
        this.name = name;
        this.type = type;
        this.imgSrc = imgSrc;
        this.size = size;
        this.shareTime = shareTime;
    }

    @Override
    public String toString() {
        // For name "A", size "2MB" and time "today", this gives "A (2MB, today)"; a null field
        // prints as "null".
        return name + " (" + size + ", " + shareTime + ")";
    }
}
