/*
 * Stores a file position as a plain 32-bit value in four bytes and accepts any position up to
 * 4294967295. setPosition enforces that limit, and readFrom takes the read unsigned 32-bit value
 * unscaled.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.c.a.n.internal.text.BinaryReader;
import com.belvovio.metadata.internal.ported.dotnet.core.system.exceptions.InvalidOperationException;

import static com.belvovio.metadata.internal.ported.dotnet.core.internal.numerics.Arithmetic.toUInt64;

public class Uncompressed4Position extends PositionFormat {
    public static final byte FORMAT_ID = 1;
    private static final int UNIT = 4;
    /**
     * 4294967295 is the largest unsigned 32-bit value.
     */
    private static final long MAX_POSITION = toUInt64(4294967295L, 10);

    @Override
    public long computeSize() {
        return UNIT;
    }

    @Override
    public byte getFormatId() {
        return FORMAT_ID;
    }

    public static boolean isValidPosition(long position) {
        return position <= MAX_POSITION;
    }

    @Override
    public byte[] toBytes() {
        // Masking keeps the low 32 bits, which are the whole position once setPosition has checked
        // it.
        return BitConverter.getUInt32Bytes(getPosition() & 0xFFFFFFFFL);
    }

    @Override
    public void setPosition(long position) {
        if (!isValidPosition(position))
            throw new InvalidOperationException("Length value for Uncompressed4 format is incorrect.");

        super.setPosition(position);
    }

    @Override
    public void readFrom(BinaryReader reader) {
        long fileNodeUnits = reader.readUInt32();
        // No scaling by 8 here, unlike Compressed2Position and Compressed4Position.
        updatePosition(toUInt64(Long.valueOf(fileNodeUnits), 10));
    }
}
