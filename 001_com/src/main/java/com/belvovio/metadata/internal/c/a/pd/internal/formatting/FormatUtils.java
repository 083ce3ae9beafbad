/*
 * Static helpers for bit flags, for reading and writing unsigned integers through signed binary
 * readers and writers, for little-endian byte conversion, and a registered enumeration of two byte
 * orders. Reads widen values by masking and writes narrow them by casting, so any value from 0 to
 * 0xFFFFFFFF written with writeUInt32 reads back unchanged through readUInt32.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formatting;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class FormatUtils {
    private FormatUtils() {
    }

    /**
     * Sets or clears the flag bits: number 5 with flags 2 and true gives 7, and number 5 with
     * flags 1 and false gives 4.
     */
    public static int setFlags(int number, int flags, boolean value) {
        return value ? number | flags : number & ~flags;
    }

    /**
     * Counts set bits by adding neighbouring bit fields of width 1, 2, 4, 8, 16 and 32 in turn, so
     * 0b1011 gives 3. The masks drop sign bits shifted in by >>, so negative inputs count all 64
     * bits and -1 gives 64.
     */
    public static int bitCount(long v) {
        long d_mask_0 = 0x5555555555555555L;
        long d_mask_1 = 0x3333333333333333L;
        long d_mask_2 = 0x0F0F0F0F0F0F0F0FL;
        long d_mask_3 = 0x00FF00FF00FF00FFL;
        long d_mask_4 = 0x0000FFFF0000FFFFL;
        long d_mask_5 = 0x00000000FFFFFFFFL;
        v = (v & d_mask_0) + ((v >> 1) & d_mask_0);
        v = (v & d_mask_1) + ((v >> 2) & d_mask_1);
        v = (v & d_mask_2) + ((v >> 4) & d_mask_2);
        v = (v & d_mask_3) + ((v >> 8) & d_mask_3);
        v = (v & d_mask_4) + ((v >> 16) & d_mask_4);
        v = (v & d_mask_5) + ((v >> 32) & d_mask_5);
        return (int) v;
    }

    public static long readUInt32(BinaryReader reader) {
        return reader.readInt32() & 0xFFFFFFFFL;
    }

    public static int readUInt16(BinaryReader reader) {
        return reader.readInt16() & 0xFFFF;
    }

    /**
     * Masking maps a signed byte such as -1 to 255.
     */
    public static short readByte(BinaryReader reader) {
        return (short) (reader.readByte() & 0xFF & 0xFF);
    }

    public static void writeUInt32(BinaryWriter writer, long value) {
        writer.writeInt32((int) value);
    }

    public static void writeUInt16(BinaryWriter writer, int value) {
        writer.writeInt16((short) value);
    }

    public static void writeByte(BinaryWriter writer, short value) {
        writer.writeByte((byte) value);
    }

    /**
     * Little-endian order: 0x01020304 gives {04, 03, 02, 01}.
     */
    public static byte[] uint32ToBytes(long val) {
        byte[] bytes = new byte[4];
        long l_val = (val & 0xFFFFFFFFL);
        bytes[0] = (byte) (l_val & 0xFF);
        bytes[1] = (byte) ((l_val >> 8) & 0xFF);
        bytes[2] = (byte) ((l_val >> 16) & 0xFF);
        bytes[3] = (byte) ((l_val >> 24) & 0xFF);
        return bytes;
    }

    public static byte[] int16ToBytes(short val) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (val & 0xFF);
        bytes[1] = (byte) ((val >> 8) & 0xFF);
        return bytes;
    }

    /**
     * Converts the float's integer part, not its bit pattern: 3.7f becomes 3 and then {03, 00, 00,
     * 00}.
     */
    public static byte[] floatToBytes(float val) {
        return uint32ToBytes((long) val);
    }

    /**
     * Integer constants registered under the names LittleEndian and BigEndian so they can be
     * looked up by name.
     */
    public static final class ByteOrder2 extends EnumUtils {
        public static final int LITTLE_ENDIAN = 1;
        public static final int BIG_ENDIAN = 2;

        static {
            register(new EnumEntry(ByteOrder2.class, Integer.class) {{
                addValue("LittleEndian", (long) LITTLE_ENDIAN);
                addValue("BigEndian", (long) BIG_ENDIAN);
            }});
        }

        private ByteOrder2() {
        }
    }
}
