package com.nd.android.pandareader.wxapi;

/**
 * The WeChat sign-in state. WeChat's SDK is not part of this build, so no login comes from it.
 */
public final class WeixinAuth {
    private static final WeixinAuth instance = new WeixinAuth();
    private boolean weixinLogin;

    private WeixinAuth() {
    }

    public static WeixinAuth getInstance() {
        return instance;
    }

    public boolean isWeixinLogin() {
        return weixinLogin;
    }
}
