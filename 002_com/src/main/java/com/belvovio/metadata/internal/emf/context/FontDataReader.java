/*
 * Wraps a font data stream with readers for single bytes, shorts, ints and big-endian packed
 * integers, and builds font indexes that read through this reader.
 */
package com.belvovio.metadata.internal.emf.context;

public class FontDataReader {
    private final FontDataStream stream;

    public FontDataReader(FontDataStream stream) {
        this.stream = stream;
    }

    public short readShort() throws Exception {
        return (short) stream.read();
    }

    public int readInt() throws Exception {
        return stream.readInt();
    }

    public short readByte() throws Exception {
        return (short) (stream.read() & 0xff);
    }

    public int[] readPackedValues(short size, int count) throws Exception {
        // The product is checked as a long so that an overflowing byte count is rejected before
        // anything is allocated or read.
        if (size < 0 || count < 0 || (long) size * count > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Invalid packed values size.");
        }
        int[] result = new int[count];
        byte[] data = stream.readBytes(size * count);
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < size; j++) {
                result[i] |= data[i * size + j] & 0xff;
                // Each byte except the last is shifted up, so size 2 with bytes 0x01 0x02 gives
                // 0x0102, or 258.
                if (size - j - 1 > 0) {
                    result[i] <<= 8;
                }
            }
        }
        return result;
    }

    public FontDataStream getStream() {
        return stream;
    }

    public FontIndex readIndex() throws Exception {
        return new FontIndex(this);
    }
}
