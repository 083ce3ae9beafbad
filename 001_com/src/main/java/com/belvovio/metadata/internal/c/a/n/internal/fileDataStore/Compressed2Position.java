/*
 * Encodes a file position as a two-byte count of 8-byte steps, so it takes multiples of 8 up to
 * 524280. PositionFormat.Factory tries it before any other format, and its format id 2 is matched
 * only within the position family, apart from Compressed1Length's id 2.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.c.a.n.internal.text.BinaryReader;
import com.belvovio.metadata.internal.ported.dotnet.core.system.exceptions.InvalidOperationException;

import static com.belvovio.metadata.internal.ported.dotnet.core.internal.numerics.Arithmetic.toUInt64;

public class Compressed2Position extends PositionFormat {
    public static final byte FORMAT_ID = 2;

    private static final int UNIT = 2;
    private static final byte UNIT_BITS = 8;
    /**
     * 0xFFFF * 8 = 524280 is the largest position a 16-bit step count can express.
     */
    private static final int MAX_POSITION = 0xFFFF * UNIT_BITS;

    @Override
    public long computeSize() {
        return UNIT;
    }

    @Override
    public byte getFormatId() {
        return FORMAT_ID;
    }

    public static boolean isValidPosition(long position) {
        return (position % toUInt64(Byte.valueOf(UNIT_BITS), 6)) == 0 &&
                position <= MAX_POSITION;
    }

    @Override
    public byte[] toBytes() {
        // Example: position 800 becomes 800 / 8 = 100, which is written as two bytes.
        int shortValue = (int) ((getPosition() / toUInt64(Byte.valueOf(UNIT_BITS), 6)) & 0xFFFF);
        return BitConverter.getUInt16Bytes(shortValue);
    }

    @Override
    public void setPosition(long position) {
        if (!isValidPosition(position))
            throw new InvalidOperationException("Position value for Compressed2 format is incorrect.");

        super.setPosition(position);
    }

    @Override
    public void readFrom(BinaryReader reader) {
        int fileNodeUnits = reader.readUInt16();
        // The 16-bit count is multiplied by 8 and stored through updatePosition, skipping the
        // setPosition check.
        updatePosition(toUInt64(Integer.valueOf(fileNodeUnits), 8) * UNIT_BITS);
    }

}
