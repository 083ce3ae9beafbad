/*
 * Encodes a length in two bytes that hold the length divided by 8, so it takes multiples of 8 up
 * to 524280. readFrom reverses this by multiplying the read 16-bit value by 8, and setLength
 * rejects any value isValidLength refuses.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.c.a.n.internal.text.BinaryReader;
import com.belvovio.metadata.internal.ported.dotnet.core.system.exceptions.InvalidOperationException;

import static com.belvovio.metadata.internal.ported.dotnet.core.internal.numerics.Arithmetic.toUInt64;

public class Compressed2Length extends LengthFormat {
    public static final byte FORMAT_ID = 3;

    private static final int UNIT = 2;
    private static final byte UNIT_BITS = 8;
    /**
     * 0xFFFF * 8 = 524280 is the largest length a 16-bit step count can express.
     */
    private static final int MAX_LENGTH = 0xFFFF * UNIT_BITS;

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
        // Example: 4096 / 8 = 512, which is masked to 16 bits and written as two bytes.
        int shortValue = (int) ((getLength() / toUInt64(Byte.valueOf(UNIT_BITS), 6)) & 0xFFFF);
        return BitConverter.getUInt16Bytes(shortValue);
    }

    @Override
    public void setLength(long length) {
        if (!isValidLength(length))
            throw new InvalidOperationException("Length value for Compressed2 format is incorrect.");

        super.setLength(length);
    }

    @Override
    public void readFrom(BinaryReader reader) {
        int fileNodeUnits = reader.readUInt16();
        // The read value is stored through updateLength without validation; a 16-bit count times 8
        // reaches at most 65535 * 8 = 524280.
        updateLength(toUInt64(Integer.valueOf(fileNodeUnits), 8) * UNIT_BITS);
    }
}
