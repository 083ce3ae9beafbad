/*
 * Converts between primitive numbers and raw bytes in either byte order, and renders byte arrays
 * as text. Every typed read and write funnels into readBits or writeBits, which take a bit offset
 * rather than a byte index. Little-endian access must start on a byte boundary, while big-endian
 * access may start at any bit. The toBytes helpers allocate an array of exactly the right size and
 * write into it at offset 0. formatBytes combines a ByteFormatKind, a Separator and a
 * ByteArrayTemplate into one string.
 */
package com.belvovio.metadata.internal.numeric.internal.parsing;

import com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.NotSupportedException;

@SuppressWarnings("all")
@Deprecated
public final class ByteConverter {
    private static final String[] ZERO_PADDING = {"", "0", "00", "000", "0000", "00000", "000000", "0000000", "00000000",
            "000000000", "0000000000", "0000 0000000", "000000000000", "0000000000000", "00000000000000",
            "00000000000000", "0000000000000000"};

    /**
     * startIndex reaches readBits as a bit offset, so 16 addresses byte 2, not byte 16. The cast
     * to short keeps the low 16 bits as a signed value: big-endian {0xFF,0xFE} gives 0xFFFE, which
     * is -2.
     */
    public static short readInt16(byte[] bytes, int startIndex, boolean isLittleEndian) {
        return (short) ByteConverter.readBits(bytes, startIndex, 2, isLittleEndian);
    }

    public static int readInt32(byte[] bytes, int startIndex, boolean isLittleEndian) {
        return (int) ByteConverter.readBits(bytes, startIndex, 4, isLittleEndian);
    }

    /**
     * Reinterprets the four raw bytes as an IEEE float, so big-endian {0x3F,0x80,0x00,0x00} yields
     * 1.0f.
     */
    public static float readSingle(byte[] bytes, int startIndex, boolean isLittleEndian) {
        return Float.intBitsToFloat(ByteConverter.readInt32(bytes, startIndex, isLittleEndian));
    }

    public static long readInt64(byte[] bytes, int startIndex, boolean isLittleEndian) {
        return ByteConverter.readBits(bytes, startIndex, 8, isLittleEndian);
    }

    public static double readDouble(byte[] bytes, int startIndex, boolean isLittleEndian) {
        return Double.longBitsToDouble(ByteConverter.readInt64(bytes, startIndex, isLittleEndian));
    }

    /**
     * Returns the number of bytes written (always 2 here) so a caller can advance its position. As
     * with the reads, startIndex is a bit offset.
     */
    public static int writeInt16(short value, byte[] buffer, int startIndex, boolean isLittleEndian) {
        return ByteConverter.writeBits(value, buffer, startIndex, 2, isLittleEndian);
    }

    public static int writeInt32(int value, byte[] buffer, int startIndex, boolean isLittleEndian) {
        return ByteConverter.writeBits(value, buffer, startIndex, 4, isLittleEndian);
    }

    public static int writeSingle(float value, byte[] buffer, int startIndex, boolean isLittleEndian) {
        return ByteConverter.writeBits(Float.floatToIntBits(value), buffer, startIndex, 4, isLittleEndian);
    }

    public static int writeInt64(long value, byte[] buffer, int startIndex, boolean isLittleEndian) {
        return ByteConverter.writeBits(value, buffer, startIndex, 8, isLittleEndian);
    }

    public static int writeDouble(double value, byte[] buffer, int startIndex, boolean isLittleEndian) {
        return ByteConverter.writeBits(Double.doubleToLongBits(value), buffer, startIndex, 8, isLittleEndian);

    }

    /**
     * The fresh array is written at offset 0, so the byte-aligned path is always taken. For
     * example, toBytesInt16(0x0102, true) returns {0x02,0x01}.
     */
    public static byte[] toBytesInt16(short value, boolean isLittleEndian) {
        byte[] bytes = new byte[2];
        ByteConverter.writeInt16(value, bytes, 0, isLittleEndian);
        return bytes;
    }

    public static byte[] toBytesInt32(int value, boolean isLittleEndian) {
        byte[] bytes = new byte[4];
        ByteConverter.writeInt32(value, bytes, 0, isLittleEndian);
        return bytes;
    }

    public static byte[] toBytesSingle(float value, boolean isLittleEndian) {
        byte[] bytes = new byte[4];
        ByteConverter.writeSingle(value, bytes, 0, isLittleEndian);
        return bytes;
    }

    public static byte[] toBytesInt64(long value, boolean isLittleEndian) {
        byte[] bytes = new byte[8];
        ByteConverter.writeInt64(value, bytes, 0, isLittleEndian);
        return bytes;
    }

    public static byte[] toBytesDouble(double value, boolean isLittleEndian) {
        byte[] bytes = new byte[8];
        ByteConverter.writeDouble(value, bytes, 0, isLittleEndian);
        return bytes;

    }

    /**
     * Folds sourceBytesCount bytes into a long by shifting the running result left 8 bits per
     * byte. For 8 bytes every bit of the long is filled, so the sign comes out right without a
     * cast. For shorter counts the typed callers narrow the value to get a signed result.
     */
    private static long readBits(byte[] bytes, int sourceBitStartIndex, int sourceBytesCount, boolean isLittleEndian) {
        long result = 0;
        // BIG-ENDIAN - MSB first!
        // [byte0|byte1|byte2|byte3] ==> [byte0<<24 | byte1<<16 | byte2<<8 | byte3]
        if (isLittleEndian) {
            // The loop runs from the last byte down so that the last byte ends up most
            // significant: {0x01,0x02,0x03,0x04} reads as 0x04030201.
            if (sourceBitStartIndex % 8 == 0) {
                int sourceStartIndex = sourceBitStartIndex / 8;
                for (int i = sourceBytesCount - 1; i >= 0; i--) {
                    result = (result << 8) | (bytes[sourceStartIndex + i] & 0xFF);
                }
                return result;
            }
            // A little-endian read that does not start on a byte boundary is rejected rather than
            // assembled.
            throw new NotSupportedException();
        }

        //
        // Aligned
        //
        if (sourceBitStartIndex % 8 == 0) {
            // This is the byte-aligned big-endian case: the first byte ends up most significant,
            // so {0x01,0x02} gives 0x0102.
            int sourceStartIndex = sourceBitStartIndex / 8;
            for (int i = 0; i < sourceBytesCount; i++) {
                result = (result << 8) | (bytes[sourceStartIndex + i] & 0xFF);
            }
            return result;
        }

        //
        // Not aligned
        //
        int bitInByteStartIndex = sourceBitStartIndex % 8;
        // Each output byte straddles two source bytes. It takes the low (8 - offset) bits of byte
        // k as its top part and the top offset bits of byte k+1 as its bottom part.
        int bitInByteStartIndex2 = 8 - bitInByteStartIndex;
        int sourceStartIndex = sourceBitStartIndex / 8;
        for (int i = 0; i < sourceBytesCount; i++) {
            // This path reads one byte past the last whole byte (sourceStartIndex + i + 1), so the
            // array must hold sourceStartIndex + count + 1 bytes. Example with offset 3 and bytes
            // {0x1F,0xE0}: 0x1F<<3 is 0xF8, 0xE0>>5 is 0x07, and together they give 0xFF.
            byte highByte = (byte) ((byte) (bytes[sourceStartIndex + i] << bitInByteStartIndex) & 0xFF);
            byte lowByte = (byte) ((bytes[sourceStartIndex + i + 1] & 0xFF) >> bitInByteStartIndex2);
            byte _8bits = (byte) (highByte | lowByte);
            result = (result << 8) | (_8bits & 0xFF);
        }
        return result;
    }

    /**
     * Writes the low sourceOctetsCount bytes of value at a bit offset. It returns the count on
     * both the little-endian and big-endian paths, and throws for an unaligned little-endian
     * write.
     */
    private static int writeBits(long value, byte[] targetBytes, int targetBitStartIndex, int sourceOctetsCount, boolean isLittleEndian) {
        int targetStartIndex = targetBitStartIndex / 8; //byte
        if (isLittleEndian) {
            if (targetBitStartIndex % 8 != 0)
                throw new NotSupportedException();
            // Little-endian writes emit the least significant byte first, at the lowest index.
            for (int i = 0; i < sourceOctetsCount; i++) {
                targetBytes[targetStartIndex + i] = (byte) (value & 0xFF);
                value = value >>> 8;
            }
        } else {
            //
            // Aligned (big-endian)
            //
            if (targetBitStartIndex % 8 == 0) {
                // The buffer is filled from the last index backward while value shifts right. That
                // puts the most significant byte first: 0x0102 in two bytes becomes {0x01,0x02}.
                for (int i = sourceOctetsCount - 1; i >= 0; i--) {
                    targetBytes[targetStartIndex + i] = (byte) (value & 0xFF);
                    value = value >>> 8;
                }
            } else {
                //
                // Not aligned (big-endian)
                //
                int bitInByteStartIndex = targetBitStartIndex % 8;
                int bitInByteStartIndex2 = 8 - bitInByteStartIndex;
                // For offset 3, mask2 is 0xE0 and keeps the three bits of the first byte that lie
                // before the field. mask3 is 0x1F and keeps the five bits of the next byte that
                // lie after the field.
                byte mask2 = (byte) (0xFF << bitInByteStartIndex2);
                byte mask3 = (byte) (0xFF >>> bitInByteStartIndex);
                // The loop walks backward, so byte i+1 was already rewritten as "first" in the
                // previous pass. Re-reading it here with mask3 keeps those freshly written low
                // bits. Writes reach index targetStartIndex + count, one past the whole bytes.
                for (int i = sourceOctetsCount - 1; i >= 0; i--) {
                    byte last = targetBytes[targetStartIndex + i + 1];
                    byte first = targetBytes[targetStartIndex + i];
                    byte value2 = (byte) (value & 0xFF);
                    byte _2ndByteBitsFromLow = (byte) (last & mask3);
                    byte _1stByteBitsFromHigh = (byte) (first & mask2);
                    // Set
                    byte last3 = (byte) (_2ndByteBitsFromLow | value2 << bitInByteStartIndex2);
                    byte first3 = (byte) (_1stByteBitsFromHigh | (value2 & 0xFF) >> bitInByteStartIndex);
                    // Commit
                    targetBytes[targetStartIndex + i + 1] = last3;
                    targetBytes[targetStartIndex + i] = first3;
                    value = value >>> 8;
                }
            }
            return sourceOctetsCount;
        }
        return sourceOctetsCount;
    }


    /**
     * byte[] array宣言形式のTemplate文字列
     */
    public static final class ByteArrayTemplate {
        /**
         * Its text is null, so formatBytes returns the formatted bytes without any template
         * substitution.
         */
        public static final ByteArrayTemplate EMPTY = new ByteArrayTemplate(null);

        /**
         * ${0} receives the byte count, ${1} the bit count (8 per byte) and ${2} the braced
         * element list.
         */
        public static final ByteArrayTemplate JAVA = new ByteArrayTemplate("/**\n" +
                " * ${0} bytes (${1} bits)\n" +
                " */\n" +
                "private static final byte[] byteArray = ${2};");

        /**
         * ${0} appears twice here. String.replace substitutes every occurrence, so both the
         * comment and the array size get the count.
         */
        public static final ByteArrayTemplate CSHARP = new ByteArrayTemplate("//<summary>\n" +
                "// ${0} bytes (${1} bits)\n" +
                "//</summary>\n" +
                "private static readonly byte[] byteArray = new byte[${0}] ${2};");

        private final String text;
        public String getText() {
            return text;
        }

        private ByteArrayTemplate(String text) {
            this.text = text;
        }
    }

    /**
     * The private constructor makes these four constants the only instances. formatBytes picks an
     * output branch by reference comparison against them.
     */
    public static final class ByteFormatKind {
        // AA
        public static final ByteFormatKind HEX = new ByteFormatKind();
        // 0xAA
        public static final ByteFormatKind HEX_0X = new ByteFormatKind();
        // (byte)0xAA
        public static final ByteFormatKind HEX_BYTE_CAST = new ByteFormatKind();
        // -86
        public static final ByteFormatKind DECIMAL = new ByteFormatKind();

        private ByteFormatKind() {
        }
    }

    /**
     * The chosen string goes between adjacent elements, never before the first element or after
     * the last.
     */
    public enum Separator {
        NONE(""),
        SPACE(" "),
        DOT("."),
        COMMA(","),
        HYPHEN("-");

        public String getValue() {
            return value;
        }

        private final String value;
        Separator(String value) {
            this.value = value;
        }
    }

    /**
     * Example: bytes {0x0A,(byte)0xFF} with HEX_0X, COMMA and JAVA first build "{ 0x0A,0xFF }".
     * The template then substitutes 2 for ${0}, 16 for ${1} and that list for ${2}.
     */
    public static String formatBytes(byte[] bytes, ByteFormatKind kind, Separator separator, boolean isJavascript, ByteArrayTemplate template) {
        if (bytes == null) return "<NULL>";

        StringBuilder sb = new StringBuilder();
        // Braces wrap the list when JavaScript output is requested or a Java or C# template is
        // used, because those templates expect an array initializer.
        boolean is_jsArray = isJavascript || template == ByteArrayTemplate.JAVA || template == ByteArrayTemplate.CSHARP;
        if (is_jsArray) sb.append("{ ");

        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            int j = i;
            if (j != 0) sb.append(separator.getValue());

            if (ByteFormatKind.HEX == kind) {
                // Masking with 0xff stops sign extension, so 0xAA prints as "aa" rather than
                // "ffffffaa". The zero pad and upper-casing then give "AA", and 0x05 becomes "05".
                String b16 = Integer.toHexString(b & 0xff);
                if (b16.length() < 2)
                    sb.append("0");
                sb.append(b16.toUpperCase());
            }
            else if (ByteFormatKind.HEX_0X == kind) {
                sb.append("0x");
                String b16 = Integer.toHexString(b & 0xff);
                if (b16.length() < 2)
                    sb.append("0");
                sb.append(b16.toUpperCase());
            }
            else if (ByteFormatKind.HEX_BYTE_CAST == kind) {
                sb.append("(byte)0x");
                String b16 = Integer.toHexString(b & 0xff);
                if (b16.length() < 2)
                    sb.append("0");
                sb.append(b16.toUpperCase());
            }
            else if (ByteFormatKind.DECIMAL == kind) {
                // The byte stays signed here, so 0xAA prints as -86, matching the example in the
                // constant's comment.
                long b10 = b;
                sb.append(Long.toString(b10));
            }

        }
        if (is_jsArray) sb.append(" }");

        // Substitution happens only when the template has non-empty text. Otherwise the bare list,
        // with braces if applied, is returned.
        String text = template.getText();
        if (text != null && !"".equals(text)) {
            text = text.replace("${0}", "" + bytes.length);
            text = text.replace("${1}", "" + 8*bytes.length);
            text = text.replace("${2}", sb.toString());
            return text;
        }

        return sb.toString();
    }

}
