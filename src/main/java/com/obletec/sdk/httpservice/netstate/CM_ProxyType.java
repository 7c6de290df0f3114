package com.obletec.sdk.httpservice.netstate;

/**
 * The kind of network the device is on.
 */
public enum CM_ProxyType {
    UNKNOWN, WIFI, MOBILE_NET, MOBILE_WAP, OTHER_NETWORKS
}
