/*
 * Stores a length as a plain 32-bit value in four bytes and accepts any value up to 4294967295.
 * setLength enforces that limit, and readFrom takes the read unsigned 32-bit value as is.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.c.a.n.internal.text.BinaryReader;
import com.belvovio.metadata.internal.ported.dotnet.core.system.exceptions.InvalidOperationException;

import static com.belvovio.metadata.internal.ported.dotnet.core.internal.numerics.Arithmetic.toUInt64;

public class Uncompressed4Length extends LengthFormat {
    public static final byte FORMAT_ID = 0;

    private static final int UNIT = 4;
    /**
     * 4294967295 is the largest unsigned 32-bit value.
     */
    private static final long MAX_LENGTH = toUInt64(4294967295L, 10);

    @Override
    public long computeSize() {
        return UNIT;
    }

    @Override
    public byte getFormatId() {
        return FORMAT_ID;
    }

    public static boolean isValidLength(long length) {
        return length <= MAX_LENGTH;
    }

    @Override
    public byte[] toBytes() {
        // Masking keeps the low 32 bits, which are the whole value once setLength has checked it.
        return BitConverter.getUInt32Bytes(getLength() & 0xFFFFFFFFL);
    }

    @Override
    public void setLength(long length) {
        if (!isValidLength(length))
            throw new InvalidOperationException("Length value for Uncompressed4 format is incorrect.");

        super.setLength(length);
    }

    @Override
    public void readFrom(BinaryReader reader) {
        long fileNodeUnits = reader.readUInt32();
        // Unlike the compressed formats there is no scaling: the value read is the length itself.
        updateLength(toUInt64(Long.valueOf(fileNodeUnits), 10));
    }
}
