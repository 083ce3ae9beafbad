/*
 * Wraps a FontStreamReader with unsigned reads and a reader for packed integer arrays. The wrapped
 * reader stays reachable through getReader and is handed to GlyphData by toBitReader.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables2;

public class FontDataReader {
    private final com.belvovio.metadata.internal.core.common.system.internal.fontio.FontStreamReader reader;

    public FontDataReader(com.belvovio.metadata.internal.core.common.system.internal.fontio.FontStreamReader reader) {
        this.reader = reader;
    }

    /**
     * Masking with 255 turns the signed byte into a value from 0 to 255.
     */
    public final short readUint8() {
        return (short)(this.reader.readByte() & 255);
    }

    public final int readUint16() {
        return this.reader.readUInt16();
    }

    public final short readOctet() {
        return (short)(this.reader.readByte() & 255);
    }

    /**
     * Reads size*count bytes in one call, then assembles each value. With size 3 and bytes 01 02
     * 03, rv becomes 1, is shifted to 256, becomes 258, is shifted to 66048, then becomes 66051;
     * the last byte is not shifted.
     */
    public final int[] readIntArray(short size, int count) {
        int[] rv = new int[count];
        byte[] bt = this.reader.readBytes(size * count);

        // each value is stored big-endian in size bytes
        for(int i = 0; i < count; ++i) {
            for(int j = 0; j < size; ++j) {
                rv[i] |= bt[i * size + j] & 255;
                rv[i] = size - j - 1 > 0 ? rv[i] << 8 : rv[i];
            }
        }

        return rv;
    }

    public final com.belvovio.metadata.internal.core.common.system.internal.fontio.FontStreamReader getReader() {
        return this.reader;
    }

    public final GlyphData toBitReader() {
        return new GlyphData(this);
    }
}
