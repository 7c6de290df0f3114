package com.obletec.sdk.httpservice.http.iinterface;

/**
 * HTTP methods a request can use.
 */
public interface ICM_HttpConnectOperation {
    enum CM_HttpRequestType {
        HTTP_GET, HTTP_POST
    }
}
