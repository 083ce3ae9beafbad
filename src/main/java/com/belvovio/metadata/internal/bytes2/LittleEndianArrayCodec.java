/*
 * Bulk-converts between little-endian byte arrays and arrays of shorts, ints, longs, floats,
 * doubles and chars, as the PrimitiveArrayConverter subclass. Decoding methods walk the source
 * bytes from srcOff in steps of the element width and fill dst from dstOff with one element per
 * step. Encoding methods walk src elements from srcOff and write each one as width bytes from
 * dstOff, lowest byte first. In both directions len counts bytes, not elements, so the element
 * count is len divided by the width. The class keeps no fields and touches only the arrays passed
 * in.
 */
package com.belvovio.metadata.internal.bytes2;

final class LittleEndianArrayCodec extends PrimitiveArrayConverter {
    @Override
    public void decodeShorts(byte[] src, int srcOff, short[] dst, int dstOff, int len) {
        // len is a byte count: the loop stops at srcOff + len and consumes two bytes per pass, so
        // len 6 fills three shorts at dst[dstOff] to dst[dstOff + 2].
        for (int _off = srcOff, _dstOff = dstOff, end = srcOff + len; _off < end; 
             _off += 2, _dstOff++)
            dst[_dstOff] = (short) ((src[_off + 1] & 0xff) << 8 | (src[_off] & 0xff));
    }

    @Override
    public void decodeShortInts(byte[] src, int srcOff, int[] dst, int dstOff, int len) {
        // Same reading as decodeShorts, but with no cast to short, so bytes 0xFF, 0xFF become
        // 65535 instead of -1.
        for (int _off = srcOff, _dstOff = dstOff, end = srcOff + len; _off < end;
             _off += 2, _dstOff++)
            dst[_dstOff] = (src[_off + 1] & 0xff) << 8 | (src[_off] & 0xff);
    }

    @Override
    public void decodeInts(byte[] src, int srcOff, int[] dst, int dstOff, int len) {
        // Four bytes per int; the top byte's high bit lands in bit 31, so bytes FF FF FF FF decode
        // to -1.
        for (int _off = srcOff, _dstOff = dstOff, end = srcOff + len; _off < end; 
             _off += 4, _dstOff++)
            dst[_dstOff] = (src[_off + 3] & 0xff) << 24 | (src[_off + 2] & 0xff) << 16 | (src[_off + 1] & 0xff) << 8 | (src[_off] & 0xff);
    }

    @Override
    public void decodeUnsignedInts(byte[] src, int srcOff, long[] dst, int dstOff, int len) {
        // The final & 0xffffffffL keeps each result in 0 to 4294967295, so bytes FF FF FF FF give
        // 4294967295.
        for (int _off = srcOff, _dstOff = dstOff, end = srcOff + len; _off < end; 
             _off += 4, _dstOff++)
            dst[_dstOff] = (((long) (src[_off + 3] & 0xff)) << 24 | ((long) (src[_off + 2] & 0xff)) << 16 | ((long) (src[_off + 1] & 0xff)) << 8 | (src[_off] & 0xff)) & 0xffffffffL;
    }

    @Override
    public void decodeLongs(byte[] src, int srcOff, long[] dst, int dstOff, int len) {
        // Every byte except the lowest is widened to long before shifting, because an int shift by
        // 32 or more wraps modulo 32; the lowest masked byte is non-negative, so widening it adds
        // no sign bits.
        for (int _off = srcOff, _dstOff = dstOff, end = srcOff + len; _off < end; 
             _off += 8, _dstOff++)
            dst[_dstOff] = ((long) (src[_off + 7] & 0xff)) << 56 | ((long) (src[_off + 6] & 0xff)) << 48 |
                    ((long) (src[_off + 5] & 0xff)) << 40 | ((long) (src[_off + 4] & 0xff)) << 32 |
                    ((long) (src[_off + 3] & 0xff)) << 24 | ((long) (src[_off + 2] & 0xff)) << 16 |
                    ((long) (src[_off + 1] & 0xff)) << 8 | (src[_off] & 0xff);
    }

    @Override
    public void decodeFloats(byte[] src, int srcOff, float[] dst, int dstOff, int len) {
        // The bits are assembled as in decodeInts, then reinterpreted as float.
        for (int _off = srcOff, _dstOff = dstOff, end = srcOff + len; _off < end; 
             _off += 4, _dstOff++)
            dst[_dstOff] = Float.intBitsToFloat((src[_off + 3] & 0xff) << 24 | (src[_off + 2] & 0xff) << 16 |
                    (src[_off + 1] & 0xff) << 8 | (src[_off] & 0xff));
    }

    @Override
    public void decodeDoubles(byte[] src, int srcOff, double[] dst, int dstOff, int len) {
        for (int _off = srcOff, _dstOff = dstOff, end = srcOff + len; _off < end; 
             _off += 8, _dstOff++)
            dst[_dstOff] = Double.longBitsToDouble(((long) (src[_off + 7] & 0xff)) << 56 | ((long) (src[_off + 6] & 0xff)) << 48 |
                    ((long) (src[_off + 5] & 0xff)) << 40 | ((long) (src[_off + 4] & 0xff)) << 32 |
                    ((long) (src[_off + 3] & 0xff)) << 24 | ((long) (src[_off + 2] & 0xff)) << 16 |
                    ((long) (src[_off + 1] & 0xff)) << 8 | (src[_off] & 0xff));
    }

    @Override
    public void encodeShorts(short[] src, int srcOff, byte[] dst, int dstOff, int len) {
        // Here len is the destination byte count: end = srcOff + len / 2, so len 6 encodes three
        // shorts, and len 7 also encodes three because integer division drops the remainder.
        for (int i = dstOff, _off = srcOff, end = srcOff + len / 2; _off < end; _off++) {
            short val = src[_off];
            dst[i++] = (byte) (val & 0xff);
            dst[i++] = (byte) ((val >>> 8) & 0xff);
        }
    }

    @Override
    public void encodeShortInts(int[] src, int srcOff, byte[] dst, int dstOff, int len) {
        for (int i = dstOff, _off = srcOff, end = srcOff + len / 2; _off < end; _off++) {
            int val = src[_off];
            // The byte casts keep only the low 16 bits of each int, so 0x12345 writes 0x45, 0x23.
            dst[i++] = (byte) val;
            dst[i++] = (byte) (val >>> 8);
        }
    }

    @Override
    public void encodeInts(int[] src, int srcOff, byte[] dst, int dstOff, int len) {
        for (int i = dstOff, _off = srcOff, end = srcOff + len / 4; _off < end; _off++) {
            int val = src[_off];
            dst[i++] = (byte) (val & 0xff);
            // The arithmetic shift copies the sign bit upward, but & 0xff keeps just the wanted
            // byte, so -1 still encodes as FF FF FF FF.
            dst[i++] = (byte) ((val >> 8) & 0xff);
            dst[i++] = (byte) ((val >> 16) & 0xff);
            dst[i++] =  (byte) ((val >>> 24) & 0xff);
        }
    }

    @Override
    public void encodeChars(char[] src, int srcOff, byte[] dst, int dstOff, int len) {
        // Chars take two bytes each, like shorts, and len / 2 of them are written.
        for (int i = dstOff, _off = srcOff, end = srcOff + len / 2; _off < end; _off++) {
            char val = src[_off];
            dst[i++] = (byte) (val & 0xff);
            dst[i++] = (byte) ((val >> 8) & 0xff);
        }
    }

    @Override
    public void encodeUnsignedInts(long[] src, int srcOff, byte[] dst, int dstOff, int len) {
        // Only the low 32 bits of each long are written, and len / 4 elements are taken from src.
        for (int i = dstOff, _off = srcOff, end = srcOff + len / 4; _off < end; _off++) {
            long val = src[_off];
            dst[i++] = (byte) (val & 0xffL);
            dst[i++] = (byte) ((val >> 8) & 0xffL);
            dst[i++] = (byte) ((val >> 16) & 0xffL);
            dst[i++] =  (byte) ((val >> 24) & 0xffL);
        }
    }

    @Override
    public void encodeLongs(long[] src, int srcOff, byte[] dst, int dstOff, int len) {
        // Eight bytes per long: len 12 encodes one long and leaves dst past dstOff + 7 unchanged.
        for (int i = dstOff, _off = srcOff, end = srcOff + len / 8; _off < end; _off++) {
            long val = src[_off];
            dst[i++] = (byte) (val & 0xffL);
            dst[i++] = (byte) ((val >> 8) & 0xffL);
            dst[i++] = (byte) ((val >> 16) & 0xffL);
            dst[i++] = (byte) ((val >> 24) & 0xffL);
            dst[i++] = (byte) ((val >> 32) & 0xffL);
            dst[i++] = (byte) ((val >> 40) & 0xffL);
            dst[i++] = (byte) ((val >> 48) & 0xffL);
            dst[i++] = (byte) ((val >>> 56) & 0xffL);
        }
    }

    @Override
    public void encodeFloats(float[] src, int srcOff, byte[] dst, int dstOff, int len) {
        for (int i = dstOff, _off = srcOff, end = srcOff + len / 4; _off < end; _off++) {
            // Raw bits keep each NaN's exact pattern, and len / 4 floats are written.
            int val = Float.floatToRawIntBits(src[_off]);
            dst[i++] = (byte) (val & 0xff);
            dst[i++] = (byte) ((val >> 8) & 0xff);
            dst[i++] = (byte) ((val >> 16) & 0xff);
            dst[i++] = (byte) ((val >> 24) & 0xff);
        }
    }

    @Override
    public void encodeDoubles(double[] src, int srcOff, byte[] dst, int dstOff, int len) {
        for (int i = dstOff, _off = srcOff, end = srcOff + len / 8; _off < end; _off++) {
            // Raw bits keep each NaN's exact pattern, eight bytes low first, len / 8 doubles.
            long val = Double.doubleToRawLongBits(src[_off]);
            dst[i++] = (byte) (val & 0xffL);
            dst[i++] = (byte) ((val >> 8) & 0xffL);
            dst[i++] = (byte) ((val >> 16) & 0xffL);
            dst[i++] = (byte) ((val >> 24) & 0xffL);
            dst[i++] = (byte) ((val >> 32) & 0xffL);
            dst[i++] = (byte) ((val >> 40) & 0xffL);
            dst[i++] = (byte) ((val >> 48) & 0xffL);
            dst[i++] = (byte) ((val >>> 56) & 0xffL);
        }
    }
}
