/*
 * Stores a length as a full 64-bit value in eight bytes. isValidLength accepts every long, so the
 * factory picks this format last, and setLength keeps the base behaviour with no check.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.c.a.n.internal.text.BinaryReader;

public class Uncompressed8Length extends LengthFormat {
    public static final byte FORMAT_ID = 1;
    private static final int UNIT = 8;

    @Override
    public long computeSize() {
        return UNIT;
    }

    @Override
    public byte getFormatId() {
        return FORMAT_ID;
    }

    public static boolean isValidLength(long length) {
        return true;
    }

    @Override
    public byte[] toBytes() {
        return BitConverter.getUInt64Bytes(getLength());
    }

    @Override
    public void readFrom(BinaryReader reader) {
        // The 64-bit value is stored as the length unchanged.
        updateLength(reader.readUInt64());
    }
}
