/*
 * Stores a file position as a full 64-bit value in eight bytes. isValidPosition accepts every
 * long, so the factory picks this format last, and setPosition keeps the base behaviour with no
 * check.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.c.a.n.internal.text.BinaryReader;

public class Uncompressed8Position extends PositionFormat {
    public static final byte FORMAT_ID = 0;
    private static final int UNIT = 8;

    @Override
    public long computeSize() {
        return UNIT;
    }

    @Override
    public byte getFormatId() {
        return FORMAT_ID;
    }

    public static boolean isValidPosition(long position) {
        return true;
    }

    @Override
    public byte[] toBytes() {
        return BitConverter.getUInt64Bytes(getPosition());
    }

    @Override
    public void readFrom(BinaryReader reader) {
        // The 64-bit value is stored as the position unchanged.
        updatePosition(reader.readUInt64());
    }
}
