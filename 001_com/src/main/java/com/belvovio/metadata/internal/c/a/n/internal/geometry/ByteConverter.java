/*
 * Converts numbers to and from fixed-width byte sequences, most significant byte first for the
 * integer types. The to-bytes methods allocate a new array, the write methods store into a
 * caller's array at an index, and the read methods rebuild the value from an array at an index.
 * Float and double go through BitConverter: the writers reverse the byte order it yields, and the
 * readers reverse it back before BitConverter decodes, so a value written by floatToBytes or
 * writeFloat reads back through readFloat. Only the read methods check their arguments; the others
 * rely on Java's own array checks.
 */
package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.common.lib.ported.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.lib.ported.system.exceptions.ArgumentOutOfRangeException;

public class ByteConverter {
    /**
     * Emits the four bytes BitConverter gives, in reverse order; readFloat applies the same
     * reversal before decoding, so the pair round-trips.
     */
    public static byte[] floatToBytes(float value) {
        byte[] bytes = BitConverter.getFloatBytes(value);
        return new byte[]{
                bytes[3], bytes[2], bytes[1], bytes[0]
        };
    }

    /**
     * Applies the same reversal as floatToBytes over all eight bytes, and readDouble undoes it.
     */
    public static byte[] doubleToBytes(double value) {
        byte[] bytes = BitConverter.getDoubleBytes(value);
        return new byte[]{
                bytes[7], bytes[6], bytes[5], bytes[4], bytes[3], bytes[2], bytes[1], bytes[0]
        };
    }

    /**
     * Uses a big-endian layout, with bytes[0] holding bits 56 to 63 and bytes[7] bits 0 to 7; for
     * example 0x0102030405060708L gives {1,2,3,4,5,6,7,8}.
     */
    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        // The >> shift is arithmetic, but the 0xFF mask and the byte cast keep only the eight
        // wanted bits, so negative values encode as two's complement: -1L gives eight 0xFF bytes.
        bytes[0] = (byte) ((value >> 56) & 0xFF);
        bytes[1] = (byte) ((value >> 48) & 0xFF);
        bytes[2] = (byte) ((value >> 40) & 0xFF);
        bytes[3] = (byte) ((value >> 32) & 0xFF);
        bytes[4] = (byte) ((value >> 24) & 0xFF);
        bytes[5] = (byte) ((value >> 16) & 0xFF);
        bytes[6] = (byte) ((value >> 8) & 0xFF);
        bytes[7] = (byte) (value & 0xFF);
        return bytes;
    }

    /**
     * Produces exactly the same bytes as longToBytes.
     */
    public static byte[] longToBytesRaw(long value) {
        byte[] bytes = new byte[8];
        bytes[0] = (byte) ((value >> 56) & 0xFF);
        bytes[1] = (byte) ((value >> 48) & 0xFF);
        bytes[2] = (byte) ((value >> 40) & 0xFF);
        bytes[3] = (byte) ((value >> 32) & 0xFF);
        bytes[4] = (byte) ((value >> 24) & 0xFF);
        bytes[5] = (byte) ((value >> 16) & 0xFF);
        bytes[6] = (byte) ((value >> 8) & 0xFF);
        bytes[7] = (byte) (value & 0xFF);
        return bytes;
    }

    /**
     * Writes four bytes big-endian, so 0x12345678 gives {0x12,0x34,0x56,0x78}.
     */
    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((value >> 24) & 0xFF);
        bytes[1] = (byte) ((value >> 16) & 0xFF);
        bytes[2] = (byte) ((value >> 8) & 0xFF);
        bytes[3] = (byte) (value & 0xFF);
        return bytes;
    }

    /**
     * Takes a long so that unsigned 32-bit values up to 4294967295 fit. The 0xffffffffL mask drops
     * bits above 31 first, so 0x100000001L encodes as {0,0,0,1} and -1L as four 0xFF bytes.
     */
    public static byte[] uintToBytes(long value) {
        final byte[] bytes = new byte[4];
        bytes[0] = (byte) (((value & 0xffffffffL) >> 24) & 0xFF);
        bytes[1] = (byte) (((value & 0xffffffffL) >> 16) & 0xFF);
        bytes[2] = (byte) (((value & 0xffffffffL) >> 8) & 0xFF);
        bytes[3] = (byte) ((value & 0xffffffffL) & 0xFF);
        return bytes;
    }

    public static byte[] shortToBytes(short value) {
        byte[] bytes = new byte[2];
        // No mask is needed because the byte cast keeps the low eight bits of the shifted value;
        // short -2 (0xFFFE) gives {0xFF,0xFE}.
        bytes[0] = (byte) (value >> 8);
        bytes[1] = (byte) value;
        return bytes;
    }

    /**
     * Keeps only the low 16 bits of the int, so 70000 (0x11170) becomes 0x1170 and gives
     * {0x11,0x70}.
     */
    public static byte[] ushortToBytes(int value) {
        final byte[] bytes = new byte[2];
        bytes[0] = (byte) ((value & 0xffff) >> 8);
        bytes[1] = (byte) (value & 0xffff);
        return bytes;
    }

    /**
     * Writes the longToBytes layout into bytes[index..index+7] without checks. A null array throws
     * NullPointerException, and a range past the end throws ArrayIndexOutOfBoundsException after
     * the earlier bytes have already been stored.
     */
    public static void writeLong(long value, byte[] bytes, int index) {
        bytes[index] = (byte) ((value >> 56) & 0xFF);
        bytes[index + 1] = (byte) ((value >> 48) & 0xFF);
        bytes[index + 2] = (byte) ((value >> 40) & 0xFF);
        bytes[index + 3] = (byte) ((value >> 32) & 0xFF);
        bytes[index + 4] = (byte) ((value >> 24) & 0xFF);
        bytes[index + 5] = (byte) ((value >> 16) & 0xFF);
        bytes[index + 6] = (byte) ((value >> 8) & 0xFF);
        bytes[index + 7] = (byte) (value & 0xFF);
    }

    /**
     * Performs the same stores as writeLong.
     */
    public static void writeLongRaw(long value, byte[] bytes, int index) {
        bytes[index] = (byte) ((value >> 56) & 0xFF);
        bytes[index + 1] = (byte) ((value >> 48) & 0xFF);
        bytes[index + 2] = (byte) ((value >> 40) & 0xFF);
        bytes[index + 3] = (byte) ((value >> 32) & 0xFF);
        bytes[index + 4] = (byte) ((value >> 24) & 0xFF);
        bytes[index + 5] = (byte) ((value >> 16) & 0xFF);
        bytes[index + 6] = (byte) ((value >> 8) & 0xFF);
        bytes[index + 7] = (byte) (value & 0xFF);
    }

    /**
     * Uses the intToBytes layout in the four slots from index, which readInt reads back.
     */
    public static void writeInt(int value, byte[] bytes, int index) {
        bytes[index] = (byte) ((value >> 24) & 0xFF);
        bytes[index + 1] = (byte) ((value >> 16) & 0xFF);
        bytes[index + 2] = (byte) ((value >> 8) & 0xFF);
        bytes[index + 3] = (byte) (value & 0xFF);
    }

    /**
     * Masks to 32 bits like uintToBytes, so readUint returns the masked value rather than the
     * original long.
     */
    public static void writeUint(long value, byte[] bytes, int index) {
        bytes[index] = (byte) (((value & 0xffffffffL) >> 24) & 0xFF);
        bytes[index + 1] = (byte) (((value & 0xffffffffL) >> 16) & 0xFF);
        bytes[index + 2] = (byte) (((value & 0xffffffffL) >> 8) & 0xFF);
        bytes[index + 3] = (byte) ((value & 0xffffffffL) & 0xFF);
    }

    /**
     * Reverses the BitConverter bytes exactly as floatToBytes does, so readFloat at the same index
     * recovers the value.
     */
    public static void writeFloat(float value, byte[] bytes, int index) {
        byte[] temp = BitConverter.getFloatBytes(value);
        bytes[index] = temp[3];
        bytes[index + 1] = temp[2];
        bytes[index + 2] = temp[1];
        bytes[index + 3] = temp[0];
    }

    /**
     * Handles eight bytes the way writeFloat handles four, matching doubleToBytes and readDouble.
     */
    public static void writeDouble(double value, byte[] bytes, int index) {
        byte[] temp = BitConverter.getDoubleBytes(value);
        bytes[index + 0] = temp[7];
        bytes[index + 1] = temp[6];
        bytes[index + 2] = temp[5];
        bytes[index + 3] = temp[4];
        bytes[index + 4] = temp[3];
        bytes[index + 5] = temp[2];
        bytes[index + 6] = temp[1];
        bytes[index + 7] = temp[0];
    }

    public static void writeShort(short value, byte[] bytes, int index) {
        bytes[index] = (byte) (value >> 8);
        bytes[index + 1] = (byte) value;
    }

    /**
     * Drops the upper 16 bits of value, as ushortToBytes does.
     */
    public static void writeUshort(int value, byte[] bytes, int index) {
        bytes[index] = (byte) ((value & 0xffff) >> 8);
        bytes[index + 1] = (byte) (value & 0xffff);
    }

    public static long readLong(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        // Requires index + 8 <= length, so with a 10-byte array the valid indices are 0 to 2.
        if (index < 0 || index + 8 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        // Masks each byte with 0xFF to stop sign extension; without it, byte 0x80 would become
        // 0xFFFFFF80. Each byte is also cast to long before shifting, because an int shift by 56
        // uses only the low five bits of the distance and would shift by 24.
        return ((long) (bytes[index] & 0xFF) << 56) | ((long) (bytes[index + 1] & 0xFF) << 48) |
                ((long) (bytes[index + 2] & 0xFF) << 40) | ((long) (bytes[index + 3] & 0xFF) << 32) |
                ((long) (bytes[index + 4] & 0xFF) << 24) | ((long) (bytes[index + 5] & 0xFF) << 16) |
                ((long) (bytes[index + 6] & 0xFF) << 8) | (long) (bytes[index + 7] & 0xFF);
    }

    /**
     * Performs the same checks and decoding as readLong.
     */
    public static long readLongRaw(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index + 8 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        return ((long) (bytes[index] & 0xFF) << 56) | ((long) (bytes[index + 1] & 0xFF) << 48) |
                ((long) (bytes[index + 2] & 0xFF) << 40) | ((long) (bytes[index + 3] & 0xFF) << 32) |
                ((long) (bytes[index + 4] & 0xFF) << 24) | ((long) (bytes[index + 5] & 0xFF) << 16) |
                ((long) (bytes[index + 6] & 0xFF) << 8) | (long) (bytes[index + 7] & 0xFF);
    }

    public static int readInt(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index + 4 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        // ORs the masked bytes most significant first, so {0xFF,0xFF,0xFF,0xFE} gives -2 because
        // the top bit lands in the int sign bit.
        return ((bytes[index] & 0xFF) << 24) | ((bytes[index + 1] & 0xFF) << 16) |
                ((bytes[index + 2] & 0xFF) << 8) | (bytes[index + 3] & 0xFF);
    }

    public static float readFloat(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index + 4 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        // Puts the stored bytes back into BitConverter's order before decoding.
        byte[] buffer = new byte[]{
                bytes[index + 3], bytes[index + 2], bytes[index + 1], bytes[index + 0]
        };
        float nativeFormat = BitConverter.toFloat(buffer, 0);
        return nativeFormat;
    }

    public static double readDouble(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index + 8 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        // Reverses all eight stored bytes back to BitConverter's order, as readFloat does for
        // four.
        byte[] buffer = new byte[]{
                bytes[index + 7],
                bytes[index + 6],
                bytes[index + 5],
                bytes[index + 4],
                bytes[index + 3],
                bytes[index + 2],
                bytes[index + 1],
                bytes[index + 0]
        };
        double nativeFormat = BitConverter.toDouble(buffer, 0);
        return nativeFormat;
    }

    public static long readUint(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index + 4 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        // The OR is computed in int and may be negative; widening to long and masking restores the
        // unsigned value, so four 0xFF bytes give 4294967295 rather than -1.
        return ((((bytes[index] & 0xFF) << 24) | ((bytes[index + 1] & 0xFF) << 16) |
                ((bytes[index + 2] & 0xFF) << 8) | (bytes[index + 3] & 0xFF))
                & 0xffffffffL); // Suppress the sign
    }

    public static short readShort(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index + 2 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        // The short cast restores the sign, so {0xFF,0xFE} gives -2.
        return (short) (((bytes[index + 0] & 0xFF) << 8) | (bytes[index + 1] & 0xFF));
    }

    public static int readUshort(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index + 2 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        // Without a short cast the result stays in 0..65535, so {0xFF,0xFE} gives 65534.
        return (((bytes[index + 0] & 0xFF) << 8) | (bytes[index + 1] & 0xFF));
    }
}
