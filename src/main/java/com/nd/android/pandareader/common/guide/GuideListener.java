/*
 * GuideHelper's dismiss listener calls this with the type of the guide that was closed.
 */
package com.nd.android.pandareader.common.guide;

public interface GuideListener {
    void onGuideClosed(GuideType type);
}
