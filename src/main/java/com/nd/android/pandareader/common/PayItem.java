package com.nd.android.pandareader.common;

import java.io.Serializable;

/**
 * One monthly subscription offer of a ResultMessage; Serializable so the message's Parcel holds it.
 */
public class PayItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
