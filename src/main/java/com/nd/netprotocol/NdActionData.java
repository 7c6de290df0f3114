package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

/**
 * The reply to an action request (act): its result state, 10000 when it succeeded, and a message.
 */
public class NdActionData {
    public int resultState;
    public String errMsg;

    public NdActionData(NetReader reader) {
        resultState = reader.readInt();
        errMsg = reader.readString();
    }
}
