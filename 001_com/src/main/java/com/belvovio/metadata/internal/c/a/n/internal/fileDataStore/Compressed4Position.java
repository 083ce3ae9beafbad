/*
 * Encodes a file position as a four-byte count of 8-byte steps, so it takes multiples of 8 up to 8
 * × 4294967295. toBytes divides by 8, readFrom multiplies the read 32-bit value by 8, and
 * setPosition rejects any value outside that rule.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.c.a.n.internal.text.BinaryReader;
import com.belvovio.metadata.internal.ported.dotnet.core.system.exceptions.InvalidOperationException;

import static com.belvovio.metadata.internal.ported.dotnet.core.internal.numerics.Arithmetic.toUInt64;

public class Compressed4Position extends PositionFormat {
    public static final byte FORMAT_ID = 3;

    private static final int UNIT = 4;
    private static final long UNIT_SIZE = 8;
    /**
     * 8 × 4294967295 = 34359738360 is the largest position a 32-bit step count can express.
     */
    private static final long MAX_POSITION = UNIT_SIZE * toUInt64(4294967295L, 10);

    @Override
    public long computeSize() {
        return UNIT;
    }

    @Override
    public byte getFormatId() {
        return FORMAT_ID;
    }

    public static boolean isValidPosition(long position) {
        return (position % UNIT_SIZE) == 0 &&
                position <= MAX_POSITION;
    }

    @Override
    public byte[] toBytes() {
        long intValue = getPosition() / UNIT_SIZE;
        // Example: position 1000000 gives 125000, which is masked to 32 bits and written as four
        // bytes.
        return BitConverter.getUInt32Bytes(intValue & 0xFFFFFFFFL);
    }

    @Override
    public void setPosition(long position) {
        if (!isValidPosition(position))
            throw new InvalidOperationException("Position value for Compressed4 format is incorrect.");

        super.setPosition(position);
    }

    @Override
    public void readFrom(BinaryReader reader) {
        long fileNodeUnits = reader.readUInt32();
        // The read count is scaled by 8 and stored without the setPosition check.
        updatePosition(toUInt64(Long.valueOf(fileNodeUnits), 10) * UNIT_SIZE);
    }
}
