/*
 * Wraps a FontStreamReader with helpers for unsigned bytes and for big-endian integers of any byte
 * width, and hands itself to CffTopDict to start a cursor over the same stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.FontStreamReader;

/**
 * Internal font data reader
 */
public class FontDataReader {
    private final FontStreamReader reader;

    public FontDataReader(FontStreamReader reader) {
        this.reader = reader;
    }

    // Cast byte to unsigned short
    public final short readUInt8() {
        // Masking with 0xFF keeps the result in 0 to 255, so a byte 0xFF reads as 255 rather than
        // -1.
        return (short) (reader.readByte() & 0xFF);
    }

    public final int readUInt16() {
        return reader.readUInt32();
    }

    public final short readUInt8Value() {
        return (short) (reader.readByte() & 0xFF);
    }

    // read big endian value of variant size
    public final int[] readBigEndianValues(short size, int count) {
        final int[] result = new int[count];
        // All size*count bytes are read in one call, and each value then takes size consecutive
        // bytes with the first byte most significant. For size 2, the bytes 0x01 0x02 give 258,
        // because the shift after every byte but the last moves earlier bytes up.
        final byte[] data = reader.readBytes(size * count);

        for (int operandIndex = 0; operandIndex < result.length; operandIndex++) {
            for (int index = 0; index < size; index++) {
                result[operandIndex] |= (data[operandIndex * size + index] & 0xFF);
                if (size - index - 1 > 0) {
                    result[operandIndex] <<= 8;
                }
            }
        }
        return result;
    }

    public final FontStreamReader getReader() {
        return reader;
    }

    public final CffTopDict createCursor() {
        return new CffTopDict(this);
    }


}
