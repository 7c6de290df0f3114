package com.obletec.sdk.presenter;

/**
 * Network outcomes the transport reports under "netWorkResponseCode".
 */
public class NetWorkResponseCode {
    public static final int connect_service_error = 1002;
    public static final int connect_failed = 1003;
}
