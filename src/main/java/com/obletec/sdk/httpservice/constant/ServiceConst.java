/*
 * Holds one constant debug flag, set to false.
 */
package com.obletec.sdk.httpservice.constant;

public class ServiceConst {
    public static final Boolean mBOOl_DEBUG = false;
}
