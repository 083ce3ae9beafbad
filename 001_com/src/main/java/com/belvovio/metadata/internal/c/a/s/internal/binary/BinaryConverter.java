/*
 * Reads and writes little-endian 16-, 32- and 64-bit integers in byte arrays and on y streams, and
 * converts 32-bit values with a signed 16-bit integer part in the high half and a fraction in the
 * low half to and from double. Every fixed-width read goes through readUnsignedLE and every write
 * through writeLittleEndian. The overloads without an index use offset 0. Stream reads get their
 * bytes from readExactBytes. No method checks ranges itself, so an index too close to the array
 * end fails with the array's own exception, and a write may already have stored some bytes when
 * that happens.
 */
package com.belvovio.metadata.internal.c.a.s.internal.binary;

import com.belvovio.metadata.internal.c.a.s.exceptions.p;
import com.belvovio.metadata.internal.c.a.s.internal.cg.c;
import com.belvovio.metadata.internal.c.a.s.internal.m8.y;
import com.belvovio.metadata.internal.c.a.s.internal.binary.N;
import com.belvovio.metadata.internal.c.a.s.ms.System.ax;
import com.belvovio.metadata.internal.c.a.s.ms.System.d;

public class BinaryConverter {
    /**
     * Narrows the two-byte value to short, so bytes {0xFF,0x7F} give 32767 and {0x00,0x80} give
     * -32768.
     */
    public static short readInt16At(byte[] array, int index) {
        return (short) readUnsignedLE(array, index, 2);
    }
    /**
     * Decodes the same two bytes as readInt16At, then lifts a negative short by 65536 to give
     * 0..65535; {0xFF,0xFF} is -1 as a short and 65535 here.
     */
    public static int readUInt16At(byte[] array, int index) {
        short val = (short) readUnsignedLE(array, index, 2);
        return val >= 0 ? val : 65536 + val;
    }
    public static short readInt16(byte[] array) {
        return (short) readInt16At(array, 0);
    }
    /**
     * Narrowing the unsigned 32-bit value to int wraps the top half: bytes FF FF FF FF give
     * 0xFFFFFFFF, returned as -1.
     */
    public static int readInt32At(byte[] array, int index) {
        return (int) readUnsignedLE(array, index, 4);
    }
    public static int readInt32(byte[] array) {
        return readInt32At(array, 0);
    }
    /**
     * Keeps the value unsigned in a long, in the range 0..4294967295.
     */
    public static long readUInt32At(byte[] array, int index) {
        return readUnsignedLE(array, index, 4);
    }
    public static long readUInt32(byte[] array) {
        return readUInt32At(array, 0);
    }
    /**
     * Uses all 64 bits, so a last byte of 0x80 or more yields a negative long.
     */
    public static long readInt64At(byte[] array, int index) {
        return readUnsignedLE(array, index, 8);
    }
    public static long readInt64(byte[] array) {
        return readInt64At(array, 0);
    }

    public static void writeInt16At(byte[] array, int index, short value) {
        writeLittleEndian(array, index, value, 2);
    }
    /**
     * Only the low 16 bits are stored, so 65535 and -1 both write FF FF.
     */
    public static void writeUInt16At(byte[] array, int index, int value) {
        writeLittleEndian(array, index, value, 2);
    }
    public static void writeInt16(byte[] array, short value) {
        writeInt16At(array, 0, value);
    }
    public static void writeInt32At(byte[] array, int index, int value) {
        writeLittleEndian(array, index, value, 4);
    }
    public static void writeInt32(byte[] array, int value) {
        writeInt32At(array, 0, value);
    }
    /**
     * Bits above 32 are dropped, e.g. 0x100000001L writes 01 00 00 00.
     */
    public static void writeUInt32At(byte[] array, int index, long value) {
        writeLittleEndian(array, index, value, 4);
    }
    public static void writeInt64At(byte[] array, int index, long value) {
        writeLittleEndian(array, index, value, 8);
    }
    public static void writeInt64(byte[] array, long value) {
        writeInt64At(array, 0, value);
    }

    /**
     * Reads exactly two bytes and passes the decoded short through N.gl before narrowing again.
     */
    public static short readInt16FromStream(y stream) {
        return (short) N.gl(readInt16(readExactBytes(stream, 2)));
    }
    public static int readInt32FromStream(y stream) {
        return readInt32(readExactBytes(stream, 4));
    }
    /**
     * Encodes into a fresh 4-byte buffer, then writes all 4 bytes in one call.
     */
    static void writeInt32ToStream(y stream, int value) {
        final byte[] buf = new byte[4];
        writeInt32At(buf, 0, value);
        stream.write(buf, 0, buf.length);
    }

    /**
     * Makes a single read call for count bytes. A return of -1 does not throw and still returns
     * ret after the call on d. Any other count short of count throws BufferUnderrunException.
     */
    public static byte[] readExactBytes(y inputStream, int count) {
        byte[] ret = new byte[count];
        int toBeRead = ret.length;
        int read = inputStream.read(ret, 0, toBeRead);
        if (read == -1) {
            d.a(d.jb(ret), 0, count);
        } else if (read != ret.length) {
            throw new BufferUnderrunException();
        }
        return ret;
    }

    static class BufferUnderrunException extends p {
        public BufferUnderrunException() {
            super("buffer underrun");
        }
    }

    /**
     * Walks from the highest index down, shifting left by 8 each step, so bytes[startIndex] ends
     * in the lowest byte: {0x34,0x12} gives 0x1234. Masking each byte with 0xFF stops a negative
     * byte from sign-extending into the higher bits.
     */
    private static long readUnsignedLE(byte[] bytes, int startIndex, int numBytes) {
        long result = 0;
        for (int i = startIndex + numBytes - 1; i >= startIndex; i--) {
            result = result << 8 | ((byte) ((bytes[i] & 0xFF) & 0xFF) & 0xFF);
        }

        return result;
    }

    /**
     * Stores the low byte of v, then shifts right by 8 for each following index, writing exactly
     * numBytes bytes: 0x1234 with numBytes 2 writes 0x34 then 0x12. A negative value writes its
     * two's-complement bytes.
     */
    private static void writeLittleEndian(byte[] buffer, int offset, long value, int numBytes) {
        int maxi = offset + numBytes;
        long v = value;
        for (int i = offset;;) {
            if (i >= maxi) break;

            buffer[i] = (byte)(v & 0xFFL);
            v >>= 8;
            i++;
        }
    }

    /**
     * Returns a new array of length bytes starting at offset; arraycopy throws if that range runs
     * past the end of source.
     */
    public static byte[] copyBytes(byte[] source, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(source, offset, result, 0, length);
        return result;
    }

    /**
     * Only the low 32 bits count. The high 16 bits form the integer part, with bit 0x8000 meaning
     * subtract 65536. The low 16 bits, divided by 65535, are added to it. For example, 0xFFFF0000
     * gives -1.0 and 0x00020000 gives 2.0.
     */
    public static double fixed32ToDouble(long value) {
        value = value & 0xFFFFFFFFL;
        double frax = (double)((value & 0xFFFF) & 0xFFFFFFFFL) / (double)65535;
        int intx = (int) (((value & 0xFFFFFFFFL) >> 16) & 0xFFFFFFFFL & 0xFFFF);

        return (intx & 0xFFFF & 0x8000) != 0 ? ((intx & 0xFFFF) - 65536) + frax : (intx & 0xFFFF) + frax;
    }

    /**
     * Places intx, converted by c.ag (or c.ad plus 65536 when x is negative), in the high 16 bits
     * and the fraction scaled by 65536 in the low 16 bits, then masks the result to 32 bits.
     */
    public static long doubleToFixed32(double x) {
        double intx = ax.ig(x);

        long res;
        if (x < 0) {
            res = ((c.ad(intx, 14) + 65536 & 0xFFFFFFFFL) << 16 & 0xFFFFFFFFL)
                    | (c.ag(((1 - ax.ih(x) + (ax.ih(intx) - 1)) * 65536), 14) & 0xFFFFFFFFL & 0xFFFF);
            res = res & 0xFFFFFFFFL;
        } else {
            res = ((c.ag(intx, 14) & 0xFFFFFFFFL) << 16 & 0xFFFFFFFFL)
                    | (c.ag(((x - intx) * 65536), 14) & 0xFFFFFFFFL & 0xFFFF);
            res = res & 0xFFFFFFFFL;
        }

        return res;
    }
}
