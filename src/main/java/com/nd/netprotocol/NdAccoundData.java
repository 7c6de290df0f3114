package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

/**
 * The reply to the account query (qt 1002): on success (10000) the action result is followed by
 * the phone number bound for the reading service ("" when none).
 */
public class NdAccoundData extends NdActionData {
    public String obletecBindPhone;

    public NdAccoundData(NetReader reader) {
        super(reader);
        if (resultState == 10000) {
            obletecBindPhone = reader.readString();
        }
    }

    /** A row of the account table: what it is, its coins and a link. */
    public static class AccoundEntry {
        public String title;
        public float coin;
        public String url;
    }

    /** A row of the points table: what it is, its grade and a link. */
    public static class IntegralEntry {
        public String title;
        public String grade;
        public String url;
    }
}
