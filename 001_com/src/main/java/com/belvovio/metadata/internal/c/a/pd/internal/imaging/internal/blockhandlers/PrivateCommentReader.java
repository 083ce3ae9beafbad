/*
 * Keeps a comment with an unrecognised tag as raw bytes. The tag is stored again as the first four
 * bytes, and the rest of the declared size is filled from the stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PrivateCommentRecord;

public final class PrivateCommentReader {
    private PrivateCommentReader() {
    }

    public static boolean read(ByteBlock[] blocks, BinaryReader reader, int size, int tag) {
        // The buffer must hold the four tag bytes, so a size below 4 is rejected.
        if (size < 4) {
            throw new ArgumentOutOfRangeException("DataSize");
        }
        PrivateCommentRecord block = new PrivateCommentRecord(blocks[0]);
        block.size(size);
        // the identifier already read is kept as the first four bytes of the data
        byte[] bytes = new byte[size];
        // The tag is stored least significant byte first. For example, 0x12345678 becomes 78 56 34
        // 12.
        bytes[0] = (byte) (tag & 0xFF);
        bytes[1] = (byte) (tag >> 8);
        bytes[2] = (byte) (tag >> 16);
        bytes[3] = (byte) (tag >> 24);
        // Only size minus 4 bytes are requested, because the first four are already filled from
        // the tag.
        reader.getStream().read(bytes, 4, bytes.length - 4);
        block.value(bytes);
        blocks[0] = block;
        return true;
    }
}
