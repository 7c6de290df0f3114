package com.obletec.sdk.presenter.model;

/**
 * The host application's SDK account: name and password (client id and secret), channel and host.
 */
public class SDKProperties {
    private final String appName;
    private final String appPassword;
    private final String channelId;
    private final String host;

    public SDKProperties(String appName, String appPassword, String channelId, String host) {
        this.appName = appName;
        this.appPassword = appPassword;
        this.channelId = channelId;
        this.host = host;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPassword() {
        return appPassword;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getHost() {
        return host;
    }
}
