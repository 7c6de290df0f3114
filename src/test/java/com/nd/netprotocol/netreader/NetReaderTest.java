/*
 * Builds a framed reply by hand and checks NetReader's head check, plain reads and record
 * skipping. The frame is "ND", a big-endian length and then the body. The body starts with an int
 * 7, followed by a record whose first string is "ab" and further fields.
 */
package com.nd.netprotocol.netreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class NetReaderTest {

    /**
     * When truncate is set, the declared length is one more than the body actually written, so the
     * head check sees fewer bytes than promised.
     */
    private static byte[] reply(boolean truncate) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeInt(7);
        out.writeInt(12);
        out.writeInt(2);
        out.writeBytes("ab");
        out.writeInt(-1);
        out.writeInt(-1);
        out.writeBytes("cd");
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        DataOutputStream head = new DataOutputStream(all);
        head.writeBytes("ND");
        head.writeInt(body.size() + (truncate ? 1 : 0));
        head.write(body.toByteArray());
        return all.toByteArray();
    }

    @Test
    public void recordEndSkipsWhatWasNotReadAndAShortReplyFailsItsHead() throws Exception {
        NetReader reader = new NetReader(reply(false));
        assertTrue(reader.headCheck());
        assertEquals(7, reader.readInt());
        reader.recordBegin();
        assertEquals("ab", reader.readString());
        // recordEnd skips what was not read of the record, and the next readString then returns
        // null instead of reading on.
        reader.recordEnd();
        assertNull(reader.readString());
        assertFalse(new NetReader(reply(true)).headCheck());
        // A null buffer also fails the head check instead of throwing.
        assertFalse(new NetReader(null).headCheck());
    }
}
