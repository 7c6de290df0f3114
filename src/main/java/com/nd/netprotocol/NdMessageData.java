package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * The reply to the message query (qt 1003): on success (10000) the action result is followed by
 * the messages, each a record: sender, sender's avatar url, text and time.
 */
public class NdMessageData extends NdActionData {
    public ArrayList<Message> messages = new ArrayList<Message>();

    public NdMessageData(NetReader reader) {
        super(reader);
        if (resultState != 10000) {
            return;
        }
        for (int i = reader.readInt(); i > 0; i--) {
            reader.recordBegin();
            Message message = new Message();
            message.sendName = reader.readString();
            message.sendHeadImg = reader.readString();
            message.content = reader.readString();
            message.sendTime = reader.readString();
            reader.recordEnd();
            messages.add(message);
        }
    }

    public static class Message {
        public String sendName;
        public String sendHeadImg;
        public String content;
        public String sendTime;
    }
}
