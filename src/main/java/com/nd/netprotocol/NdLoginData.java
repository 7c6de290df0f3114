package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

/**
 * The reply to a login (act 6010): the action result, then the session id, nickname and login token.
 */
public class NdLoginData extends NdActionData {
    public String sessionId;
    public String nickName;
    public String loginToken;

    public NdLoginData(NetReader reader) {
        super(reader);
        sessionId = reader.readString();
        nickName = reader.readString();
        loginToken = reader.readString();
    }
}
