package com.nd.netprotocol.netreader;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reads a reply of the app's binary protocol. A reply is the two bytes "ND" and the length of the
 * rest as an int, then its fields in order: ints are four bytes, big-endian; a string is its UTF-8
 * length as an int (-1 for null) and its bytes; a record is its length as an int and its fields.
 * recordEnd() skips what a reader left unread in the record.
 */
public final class NetReader {
    private final ByteBuffer buffer;
    private final Deque<Integer> recordEnds = new ArrayDeque<Integer>();

    public NetReader(byte[] bytes) {
        buffer = ByteBuffer.wrap(bytes == null ? new byte[0] : bytes);
    }

    public boolean headCheck() {
        if (buffer.remaining() < 6 || buffer.get() != 'N' || buffer.get() != 'D') {
            return false;
        }
        return buffer.getInt() == buffer.remaining();
    }

    public int readInt() {
        return buffer.getInt();
    }

    public String readString() {
        int length = buffer.getInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, Charset.forName("UTF-8"));
    }

    public void recordBegin() {
        int length = buffer.getInt();
        recordEnds.push(buffer.position() + length);
    }

    public void recordEnd() {
        buffer.position(recordEnds.pop());
    }
}
