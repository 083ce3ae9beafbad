/*
 * Encodes a length as a single byte that counts steps of 8, so only multiples of 8 from 0 to 2040
 * fit. setLength rejects other values, toBytes divides by 8, and readFrom multiplies the stored
 * byte back by 8.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.c.a.n.internal.text.BinaryReader;
import com.belvovio.metadata.internal.ported.dotnet.core.system.exceptions.InvalidOperationException;

import static com.belvovio.metadata.internal.ported.dotnet.core.internal.numerics.Arithmetic.toUInt64;

public class Compressed1Length extends LengthFormat {
    public static final byte FORMAT_ID = 2;

    private static final int UNIT = 1;
    private static final byte UNIT_BITS = 8;
    /**
     * 0xFF * 8 * 1 = 2040 is the largest length one byte can hold at 8 per step.
     */
    private static final int MAX_LENGTH = 0xFF * UNIT_BITS * UNIT;

    @Override
    public long computeSize() {
        return UNIT;
    }

    @Override
    public byte getFormatId() {
        return FORMAT_ID;
    }

    public static boolean isValidLength(long length) {
        return (length % toUInt64(Byte.valueOf(UNIT_BITS), 6)) == 0 &&
                length <= MAX_LENGTH;
    }

    @Override
    public byte[] toBytes() {
        long shortValue = getLength() / toUInt64(UNIT_BITS, 6);
        // Example: a length of 24 gives 24 / 8 = 3 and writes the single byte 0x03.
        return new byte[]{(byte) (shortValue & 0xFF)};
    }

    @Override
    public void setLength(long length) {
        if (!isValidLength(length))
            throw new InvalidOperationException("Length value for Compressed1 format is incorrect.");

        super.setLength(length);
    }

    @Override
    public void readFrom(BinaryReader reader) {
        byte fileNodeUnits = reader.readByte();
        // The read byte times 8 is stored through updateLength, so it skips the setLength check.
        updateLength(toUInt64(Byte.valueOf(fileNodeUnits), 6) * UNIT_BITS);
    }

}
