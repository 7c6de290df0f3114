package com.nd.android.pandareader.zone.sessionmanage;

/**
 * A stored account. State 1 marks the account the app logs in with.
 */
public final class SessionInfo {
    private final String userName;
    private final String password;
    private final int passwordType;
    private final int state;

    /** passwordType 1 means the password is stored already encrypted. */
    public SessionInfo(String userName, String password, int passwordType, int state) {
        this.userName = userName;
        this.password = password;
        this.passwordType = passwordType;
        this.state = state;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public int getPasswordType() {
        return passwordType;
    }

    public int getState() {
        return state;
    }
}
