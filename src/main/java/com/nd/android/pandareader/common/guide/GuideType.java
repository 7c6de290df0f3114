/*
 * The guides that can be shown; each name forms a preferences key.
 */
package com.nd.android.pandareader.common.guide;

public enum GuideType {
    shelf, my_comment
}
