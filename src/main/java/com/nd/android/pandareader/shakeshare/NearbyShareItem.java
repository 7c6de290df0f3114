/*
 * Holds one share found by a shake or listed nearby, filled from parsed response tags. A tag that
 * is missing leaves its field null, or areaType 0.
 */
package com.nd.android.pandareader.shakeshare;

/**
 * A book someone shared near the user: its action, name, picture, who shared it and how far away.
 */
final class NearbyShareItem {
    final String ndaction;
    final String actionUrl;
    final String name;
    final String imgSrc;
    final String shareUserName;
    final String shareUserImg;
    final String size;
    final String shareTime;
    final String distance;
    final int areaType;

    NearbyShareItem(String ndaction, String actionUrl, String name, String imgSrc, String shareUserName,
            String shareUserImg, String size, String shareTime, String distance, int areaType) {
        this.ndaction = ndaction;
        this.actionUrl = actionUrl;
        this.name = name;
        this.imgSrc = imgSrc;
        this.shareUserName = shareUserName;
        this.shareUserImg = shareUserImg;
        this.size = size;
        this.shareTime = shareTime;
        this.distance = distance;
        this.areaType = areaType;
    }

    /**
     * The ArrayAdapter lists show this text for each row, so a null name or distance prints as
     * "null".
     */
    @Override
    public String toString() {
        return name + " (" + shareUserName + ", " + distance + ")";
    }
}
