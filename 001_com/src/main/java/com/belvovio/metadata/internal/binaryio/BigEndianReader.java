/*
 * Overrides the per-element decode and encode methods of LittleEndianReader, so that every
 * inherited read and write helper converts each element through EndianConverter one at a time
 * instead of block copying raw bytes. Sizing, chunked reading, end-of-stream handling and rational
 * layout all stay in the base class; only the byte-to-value conversion changes here. Element
 * widths and offsets match the base class exactly, including four bytes per entry for the
 * long-valued methods.
 */
package com.belvovio.metadata.internal.binaryio;

import com.belvovio.metadata.internal.core.support.EndianConverter;
import com.belvovio.metadata.internal.shared.platform.elements.system.io.Stream2;

/// <summary>
/// Reads big endian primitives.
/// </summary>
public final class BigEndianReader extends LittleEndianReader {
    public BigEndianReader(Stream2 stream) {
        super(stream);
    }

    @Override
    protected double[] decodeDoubles(byte[] bytes) {
        // Trailing bytes that do not fill a whole element are ignored: 20 bytes give two doubles,
        // read at offsets 0 and 8.
        double[] result = new double[bytes.length / 8];

        for (int i = 0; i < bytes.length / 8; i++) {
            result[i] = EndianConverter.readDouble(bytes, i * 8);
        }

        return result;
    }

    @Override
    protected float[] decodeFloats(byte[] bytes) {
        float[] result = new float[bytes.length / 4];

        for (int i = 0; i < bytes.length / 4; i++) {
            result[i] = EndianConverter.readSingle(bytes, i * 4);
        }

        return result;
    }

    @Override
    protected int[] decodeInts(byte[] bytes) {
        int[] result = new int[bytes.length / 4];

        for (int i = 0; i < bytes.length / 4; i++) {
            // Element i comes from offsets i*4 to i*4+3, so 12 bytes yield three ints.
            result[i] = EndianConverter.readInt32(bytes, i * 4);
        }

        return result;
    }

    @Override
    protected short[] decodeShorts(byte[] bytes) {
        short[] result = new short[bytes.length / 2];

        for (int i = 0; i < bytes.length / 2; i++) {
            result[i] = EndianConverter.readInt16(bytes, i * 2);
        }

        return result;
    }

    @Override
    protected long[] decodeInt64s(byte[] bytes) {
        // As in the base class, each entry comes from four bytes, not eight; masking with
        // 0xFFFFFFFFL keeps the 32-bit value unsigned, so a stored -1 becomes 4294967295.
        long[] result = new long[bytes.length / 4];

        for (int i = 0; i < bytes.length / 4; i++) {
            result[i] = EndianConverter.readInt32(bytes, i * 4) & 0xFFFFFFFFL;
        }

        return result;
    }

    @Override
    protected int[] decodeUInt16s(byte[] bytes) {
        int[] result = new int[bytes.length / 2];

        for (int i = 0; i < bytes.length / 2; i++) {
            // The mask maps the signed short into 0..65535; a readInt16 result of -2 becomes
            // 65534.
            result[i] = EndianConverter.readInt16(bytes, i * 2) & 0xFFFF;
        }

        return result;
    }

    @Override
    protected void encodeInts(int[] source, byte[] dest) {
        for (int i = 0; i < source.length; i++) {
            // Value i lands at offset i*4, the mirror of decodeInts, so writeSignedRationals'
            // four-byte buffers hold exactly one value.
            EndianConverter.writeInt32(source[i], dest, i * 4);
        }
    }

    /**
     * Entries are spaced 4 bytes apart to match decodeInt64s, and each value is written as its low
     * four bytes.
     */
    @Override
    protected void encodeInt64s(long[] source, byte[] dest) {
        for (int i = 0; i < source.length; i++) {
            EndianConverter.writeInt32((int) source[i], dest, i * 4);
        }
    }

    @Override
    protected void encodeShorts(short[] source, byte[] dest) {
        for (int i = 0; i < source.length; i++) {
            EndianConverter.writeInt16(source[i], dest, i * 2);
        }
    }

    @Override
    protected void encodeUInt16s(int[] source, byte[] result) {
        for (int i = 0; i < source.length; i++) {
            // Values arrive as ints so the full 0..65535 range fits; each takes two bytes at
            // offset i*2, matching decodeUInt16s.
            EndianConverter.writeUInt16(source[i], result, i * 2);
        }
    }

    @Override
    protected void encodeFloats(float[] result, byte[] buffer) {
        for (int i = 0; i < result.length; i++) {
            EndianConverter.writeSingle(result[i], buffer, i * 4);
        }
    }

    @Override
    protected void encodeDoubles(double[] result, byte[] buffer) {
        for (int i = 0; i < result.length; i++) {
            // Eight-byte spacing matches decodeDoubles, so three doubles fill offsets 0 to 23.
            EndianConverter.writeDouble(result[i], buffer, i * 8);
        }
    }
}
