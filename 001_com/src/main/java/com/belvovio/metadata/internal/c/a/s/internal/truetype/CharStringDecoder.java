/*
 * Turns a counted run of variable-length, delta-encoded values into big-endian byte pairs: each
 * lead byte selects an encoding, the decoded offset is added to a running total, and each total is
 * written out.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.core.platform.system.internal.conversion.ByteConverter;

class CharStringDecoder
{
    private final static short rangeSpan;

    static
    {
        rangeSpan = ByteConverter.toShort((byte)-18, 6);
    }

    // Decodes delta-encoded 16-bit values into big-endian byte pairs.
    public static byte[] decode(byte[] bytes)
    {
        ByteReader reader = new ByteReader(bytes);
        short currentCoordinate = 0;
        // The leading count gives the number of values, and each value takes two output bytes, so
        // a count of 3 yields 6 bytes.
        byte[] decodedCoordinates = new byte[ByteConverter.toInt(reader.readCount(), 8) * 2];
        for (int i = 0; i < decodedCoordinates.length; i += 2)
        {
            byte currentByte = reader.readByte();
            short coordinateOffset;
            // The branches are tested in this order. The first uses the lead byte itself as the
            // offset, and the last reads a full 16-bit offset.
            if (ByteConverter.toInt(currentByte, 6) < rangeSpan)
            {
                coordinateOffset = ByteConverter.toShort(currentByte, 6);
            }
            else if (ByteConverter.toInt(currentByte, 6) >= ByteConverter.toInt((byte)-8, 6) && ByteConverter.toInt(currentByte, 6) <= ByteConverter.toInt((byte)-1, 6))
            {
                coordinateOffset = (short)((ByteConverter.toInt(currentByte, 6) - ByteConverter.toInt((byte)-8, 6) + 1) * rangeSpan + ByteConverter.toShort(reader.readByte(), 6));
            }
            else if (ByteConverter.toInt(currentByte, 6) >= ByteConverter.toInt((byte)-17, 6) && ByteConverter.toInt(currentByte, 6) <= ByteConverter.toInt((byte)-9, 6))
            {
                // This mirrors the branch above for lead bytes from -17 to -9, giving negative
                // offsets.
                coordinateOffset = (short)-((ByteConverter.toInt(currentByte, 6) - ByteConverter.toInt((byte)-17, 6)) * rangeSpan + ByteConverter.toShort(reader.readByte(), 6));
            }
            else
            {
                coordinateOffset = reader.readShort();
            }
            // The sum wraps in 16 bits. Offsets 5 then -3 give totals 5 and 2, written as 0,5 and
            // then 0,2.
            currentCoordinate += coordinateOffset;
            decodedCoordinates[i] = (byte)(currentCoordinate >> 8 & 255);
            decodedCoordinates[i + 1] = (byte)(currentCoordinate & 255);
        }
        return decodedCoordinates;
    }
}
