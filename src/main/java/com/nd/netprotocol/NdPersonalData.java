package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The reply to the personal data query (qt 1001). On success (10000) the action result is followed
 * by the avatar url, nickname, gender, balance text, daily sign-in state (1 signed in) and the
 * entries of the personal centre, each a record: title, data (an ndaction url), new-item count and
 * template (the ordinal of Entry.Templet).
 */
public class NdPersonalData extends NdActionData {
    public String userHeadImgUrl;
    public String nickName;
    public int gender;
    public String balanceDescription;
    public boolean signIn;
    public ArrayList<Entry> entries = new ArrayList<Entry>();

    public NdPersonalData(NetReader reader) {
        super(reader);
        if (resultState != 10000) {
            return;
        }
        userHeadImgUrl = reader.readString();
        nickName = reader.readString();
        gender = reader.readInt();
        balanceDescription = reader.readString();
        signIn = reader.readInt() == 1;
        for (int i = reader.readInt(); i > 0; i--) {
            reader.recordBegin();
            Entry entry = new Entry();
            entry.title = reader.readString();
            entry.data = reader.readString();
            entry.noCount = reader.readInt();
            entry.templet = Entry.Templet.values()[reader.readInt()];
            reader.recordEnd();
            entries.add(entry);
        }
    }

    public static class Entry implements Serializable {
        public enum Templet {
            auto, temp1
        }

        public String title;
        public String data;
        public int noCount;
        public Templet templet = Templet.auto;
    }
}
