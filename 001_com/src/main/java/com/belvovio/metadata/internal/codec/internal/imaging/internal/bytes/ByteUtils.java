/*
 * Static helpers that move primitive values in and out of byte arrays, fill bytes or bit ranges
 * with random data, format bytes as hex or decimal text, store a BigDecimal as scale plus unscaled
 * bytes, and unbox wrapper arrays. Every typed read and write goes through readBits or writeBits.
 * In those methods startBit is a bit offset into the array and length is a count of bytes.
 * Little-endian access works only when startBit is a multiple of 8, so the unaligned helpers
 * (readByte, writeByte) always pass big-endian. The random helpers create a fresh java.util.Random
 * on each call, and no state is shared between calls.
 */
package com.belvovio.metadata.internal.codec.internal.imaging.internal.bytes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@Deprecated
public final class ByteUtils {
    /**
     * Padding strings, indexed by the number of missing hex digits (0 to 16), that the toHex
     * methods prepend to reach a fixed width.
     */
    private static final String[] zeros = new String[]{"", "0", "00", "000", "0000", "00000", "000000", "0000000", "00000000",
            "000000000", "0000000000", "00000000000", "000000000000", "0000000000000",
            "00000000000000", "000000000000000", "0000000000000000"};

    public static byte readByte(byte[] b, int startBit) {
        return (byte) (readBits(b, startBit, 1, false));
    }

    public static short readShort(byte[] b, int startBit, boolean littleEndian) {
        // The long is narrowed, so bytes FF FF read back as -1.
        return (short) (readBits(b, startBit, 2, littleEndian));
    }

    public static int readInt(byte[] b, int startBit, boolean littleEndian) {
        return (int) (readBits(b, startBit, 4, littleEndian));
    }

    public static float readFloat(byte[] b, int startBit, boolean littleEndian) {
        return Float.intBitsToFloat(readInt(b, startBit, littleEndian));
    }

    public static long readLong(byte[] b, int startBit, boolean littleEndian) {
        return readBits(b, startBit, 8, littleEndian);
    }

    public static double readDouble(byte[] b, int startBit, boolean littleEndian) {
        return Double.longBitsToDouble(readLong(b, startBit, littleEndian));
    }

    public static int writeByte(byte value, byte[] bs, int startBit) {
        return writeBits(value, bs, startBit, 1, false);
    }

    public static int writeShort(short value, byte[] bs, int startBit, boolean littleEndian) {
        return writeBits(value, bs, startBit, 2, littleEndian);
    }

    public static int writeInt(int value, byte[] bs, int startBit, boolean littleEndian) {
        return writeBits(value, bs, startBit, 4, littleEndian);
    }

    public static int writeFloat(float value, byte[] bs, int startBit, boolean littleEndian) {
        return writeBits(Float.floatToIntBits(value), bs, startBit, 4, littleEndian);
    }

    public static int writeLong(long value, byte[] bs, int startBit, boolean littleEndian) {
        return writeBits(value, bs, startBit, 8, littleEndian);
    }

    public static int writeDouble(double value, byte[] bs, int startBit, boolean littleEndian) {
        return writeBits(Double.doubleToLongBits(value), bs, startBit, 8, littleEndian);
    }

    public static byte[] toBytes(byte value) {
        byte[] res = new byte[1];
        writeByte(value, res, 0);
        return res;
    }

    public static byte[] toBytes(short value, boolean littleEndian) {
        byte[] res = new byte[2];
        writeShort(value, res, 0, littleEndian);
        return res;
    }

    public static byte[] toBytes(int value, boolean littleEndian) {
        byte[] res = new byte[4];
        writeInt(value, res, 0, littleEndian);
        return res;
    }

    public static byte[] toBytes(float value, boolean littleEndian) {
        byte[] res = new byte[4];
        writeFloat(value, res, 0, littleEndian);
        return res;
    }

    public static byte[] toBytes(long value, boolean littleEndian) {
        byte[] res = new byte[8];
        writeLong(value, res, 0, littleEndian);
        return res;
    }

    public static byte[] toBytes(double value, boolean littleEndian) {
        byte[] res = new byte[8];
        writeDouble(value, res, 0, littleEndian);
        return res;
    }

    /**
     * Builds the result most significant byte first. Little-endian input is walked from its last
     * byte back, so bytes {0x12, 0x34} give 0x3412.
     */
    private static long readBits(byte[] b, int startBit, int length, boolean littleEndian) {
        long res = 0;
        if (littleEndian) {
            if (startBit % 8 == 0) {
                int currentByte = startBit / 8;
                for (int i = length - 1; i >= 0; i--) {
                    res = (res << 8) | (b[currentByte + i] & 0xFF);
                }
            } else {
                throw new NotImplementedException();
            }
        } else {
            if (startBit % 8 == 0) {
                int currentByte = startBit / 8;
                for (int i = 0; i < length; i++) {
                    res = (res << 8) | (b[currentByte + i] & 0xFF);
                }
            } else {
                // For an unaligned start, each output byte takes the low bits of one input byte
                // and the high bits of the next. It therefore reads one byte past the range, and b
                // needs length + 1 bytes from currentByte. Example: startBit 4 over {0xAB, 0xCD}
                // gives 0xB0 | 0x0C = 0xBC.
                int startBitInByte = startBit % 8;
                int endBitInByte = 8 - startBitInByte;
                int currentByte = startBit / 8;
                for (int i = 0; i < length; i++) {
                    res = (res << 8)
                            | ((byte) (b[currentByte + i] << startBitInByte) & 255)
                            | ((byte) ((b[currentByte + i + 1] & 255) >> endBitInByte) & 255);
                }
            }
        }
        return res;
    }


    /**
     * Returns the number of bytes in the value, not the number of bytes touched. An unaligned
     * write changes length + 1 array bytes.
     */
    private static int writeBits(long value, byte[] bs, int startBit, int length, boolean littleEndian) {
        int currentByte = startBit / 8;
        if (littleEndian) {
            if (startBit % 8 == 0) {
                // Little-endian stores the lowest byte first; the unsigned shift keeps sign bits
                // of a negative value from refilling the top byte.
                for (int i = 0; i < length; i++) {
                    bs[currentByte + i] = (byte) (value & 0xFFL);
                    value = value >>> 8; // Be sure to use unsigned shift!
                }
            } else {
                throw new NotImplementedException();
            }
        } else {
            if (startBit % 8 == 0) {
                for (int i = length - 1; i >= 0; i--) {
                    bs[currentByte + i] = (byte) (value & 0xFFL);
                    value = value >>> 8; // Be sure to use unsigned shift!
                }
            } else {
                // shiftedFF keeps the leading startBitInByte bits of the first touched byte and
                // mask keeps the trailing bits of the byte after it, so bits outside the range
                // survive. Writing 0xBC at bit 4 into {0xAB, 0xCD} leaves {0xAB, 0xCD}, the
                // inverse of the readBits example.
                int startBitInByte = startBit % 8;
                int endBitInByte = 8 - startBitInByte;
                byte shiftedFF = (byte) (0xFF << endBitInByte);
                byte mask = (byte) (0xFF >>> startBitInByte);
                // Going from the last byte back lets each step overwrite only the half of
                // bs[currentByte + i] that the previous step's mask left untouched.
                for (int i = length - 1; i >= 0; i--) {
                    bs[currentByte + i + 1] = (byte) ((bs[currentByte + i + 1] & mask) | ((byte) value & 0xFF) << endBitInByte);
                    bs[currentByte + i] = (byte) ((bs[currentByte + i] & shiftedFF) | ((byte) value & 0xFF) >> startBitInByte);
                    value = value >>> 8; // Be sure to use unsigned shift!
                }
            }
        }
        return length;
    }

    /**
     * Each nextInt call supplies up to four bytes, lowest byte first. The last call uses only as
     * many as remain, so a 6-byte array takes two calls and uses 4 bytes, then 2.
     */
    public static void fillRandom(byte[] data) {
        Random random = new Random();
        for (int i = 0; i < data.length; ) {
            int next = random.nextInt();
            for (int j = Math.min(data.length - i, 4); j-- > 0; ) {
                data[i++] = (byte) next;
                next >>= 8;
            }
        }
    }

    public static byte[] randomBytes(int length) {
        byte[] solution = new byte[length];
        fillRandom(solution);
        return solution;
    }

    /**
     * Bits are numbered from the most significant bit of each byte, and the range covers
     * [startBit, startBit + length).
     */
    public static void randomizeBits(byte[] b, int startBit, int length) {
        if (length <= 0) {
            return;
        }
        // Whole bytes inside the range are filled at once; partial bytes at the edges are handled separately.
        int startByte = startBit / 8;
        int endByte = (startBit + length) / 8;
        int startBitInByte = startBit % 8;
        int endBitInByte = (startBit + length) % 8;
        if (startBitInByte == 0 && endBitInByte == 0) {
            fillRandomRange(b, startByte, endByte);
        } else {
            // After these moves, startByte is the first whole byte and endByte the last whole byte
            // (aligned case) or the one before it. len is -2 only when the range lies inside one
            // byte. Example: startBit 2, length 3 gives startByte 1, endByte -1, and only b[0] is
            // touched.
            if (startBitInByte != 0) {
                ++startByte;
            }
            if (endBitInByte != 0) {
                --endByte;
            }
            int len = endByte - startByte;
            if (len >= 0) {
                fillRandomRange(b, startByte, endBitInByte == 0 ? endByte : endByte + 1);
            }
            if (len == -2) {
                // randomizeByte returns the new byte instead of changing its argument, so its
                // return value is stored back into b[startByte - 1] here and below.
                byte x = b[startByte - 1];
                x = randomizeByte(x, startBitInByte, length);
                b[startByte - 1] = x;
            } else {
                // Example: startBit 4, length 16 fills b[1] whole, then randomizes bits 4 to 7 of
                // b[0] and bits 0 to 3 of b[2]. With startBit 4 and length 8, len is -1, and only
                // these two edge bytes change.
                if (startBitInByte != 0) {
                    byte x = b[startByte - 1];
                    x = randomizeByte(x, startBitInByte, 8 - startBitInByte);
                    b[startByte - 1] = x;
                }
                if (endBitInByte != 0) {
                    byte y = b[endByte + 1];
                    y = randomizeByte(y, 0, endBitInByte);
                    b[endByte + 1] = y;
                }
            }
        }

    }

    /**
     * Builds a mask that is (8 - startBit) bits wide, with its top `length` bits set. Examples:
     * (4, 4) gives 0x0F, (0, 4) gives 0xF0 and (2, 3) gives 0x38. Only those bits are replaced
     * with random ones, and the new byte is returned.
     */
    private static byte randomizeByte(byte b, int startBit, int length) {
        byte rb = randomByte();
        byte mask = 1;
        for (int j = 0, len = length - 1; j < 8 - startBit - 1; j++, len--) {
            mask = (byte) ((mask << 1) | (len > 0 ? 1 : 0));
        }
        b = (byte) ((b & (0xFF ^ mask)) | (rb & mask));
        return b;
    }

    private static byte randomByte() {
        byte rb;
        Random random = new Random();
        // Uses bits 8 to 15 of the random int as the byte.
        rb = (byte) (random.nextInt() >> 8);
        return rb;
    }

    /**
     * Fills data[start, end); an empty range copies nothing.
     */
    private static void fillRandomRange(byte[] data, int start, int end) {
        int length = end - start;
        byte[] sub = new byte[length];
        fillRandom(sub);
        System.arraycopy(sub, 0, data, start, length);
    }

    /**
     * The templates use ${0} for the byte count, ${1} for the bit count and ${2} for the formatted
     * byte list. NONE has no template, so toFormattedString returns the bare list.
     */
    public static final class ArrayFormat {

        public static final ArrayFormat NONE = new ArrayFormat(null);
        public static final ArrayFormat JAVA = new ArrayFormat(
                "/**\n * ${0} bytes (${1} bits)\n */\nprivate static final byte[] byteArray = ${2};");
        public static final ArrayFormat CSHARP = new ArrayFormat(
                "//<summary>\n// ${0} bytes (${1} bits)\n//</summary>\nprivate static readonly byte[] byteArray = new byte[${0}] ${2};");

        private final String template;

        private ArrayFormat(String template) {
            this.template = template;
        }

        public String getTemplate() {
            return template;
        }
    }

    /**
     * removedPrinter must be non-null because its template is always read. separator must be
     * non-null once the array has two or more bytes. A null array gives "<NULL>" without either
     * being used.
     */
    public static String toFormattedString(byte[] array, ByteStyle byteStyle, ByteUtils.Separator separator,
                                           boolean closedBrackets, ArrayFormat removedPrinter) {
        if (array == null) {
            return "<NULL>";
        }

        StringBuilder sb = new StringBuilder();

        // Both templated formats need an array initializer, so they force the braces on even when
        // closedBrackets is false.
        boolean curlyBraces = closedBrackets || removedPrinter == ArrayFormat.JAVA || removedPrinter == ArrayFormat.CSHARP;

        if (curlyBraces) {
            sb.append("{ ");
        }

        for (int i = 0; i < array.length; i++) {
            byte b = array[i];
            if (i != 0) {
                sb.append(separator.getText());
            }

            // Example: {0x0A, 0xFF} with PREFIXED_HEX and COMMA gives "0x0A,0xFF". DECIMAL prints
            // the signed value, so 0xFF appears as -1. A style matching none of the four constants
            // adds only the separators.
            if (ByteStyle.PLAIN_HEX == byteStyle) {
                String hex = Integer.toHexString(b & 255);
                if (hex.length() < 2) {
                    sb.append("0");
                }
                sb.append(hex.toUpperCase());
            } else if (ByteStyle.PREFIXED_HEX == byteStyle) {
                sb.append("0x");
                String hex = Integer.toHexString(b & 255);
                if (hex.length() < 2) {
                    sb.append("0");
                }
                sb.append(hex.toUpperCase());
            } else if (ByteStyle.CAST_HEX == byteStyle) {
                sb.append("(byte)0x");
                String hex = Integer.toHexString(b & 255);
                if (hex.length() < 2) {
                    sb.append("0");
                }
                sb.append(hex.toUpperCase());
            } else if (ByteStyle.DECIMAL == byteStyle) {
                sb.append(Long.toString(b));
            }
        }

        if (curlyBraces) {
            sb.append(" }");
        }

        String format = removedPrinter.getTemplate();
        if (format == null || "".equals(format)) {
            return sb.toString();
        }

        // With JAVA, the two-byte example above becomes a comment saying 2 bytes (16 bits)
        // followed by byteArray = { 0x0A,0xFF };.
        String result = format;
        result = result.replace("${0}", "" + array.length);
        result = result.replace("${1}", "" + array.length * 8);
        result = result.replace("${2}", sb.toString());
        return result;
    }

    /**
     * maxLineWidth is the number of bytes per line and must not be zero, since it is used as a
     * divisor. Width 2 over three bytes prints "(byte)0x01, (byte)0x02," then "(byte)0x03" on the
     * next line. An empty array prints just "(byte)" and a newline.
     */
    public static void printArray(byte[] array, int maxLineWidth) {
        System.out.print("(byte)");
        for (int i = 0; i < array.length; i++) {
            System.out.print(toHexLiteral(array[i]));

            if ((i % maxLineWidth == (maxLineWidth - 1)) && i != array.length - 1) {
                System.out.print(",\n(byte)");
            } else if ((i != array.length - 1)) {
                System.out.print(", (byte)");
            }
        }
        System.out.println();
    }

    public static String toHexLiteral(byte b) {
        String byteValues = "0x";

        if (b >= 0) {
            //For Numbers from 00 to 7F
            int temp = (int) b;
            int first = temp / 16;
            int second = temp - 16 * first;

            byteValues = byteValues + String.valueOf(first);
            char[] hex = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            byteValues = byteValues + String.valueOf(hex[second]);
        } else {
            // Adding 128 maps -128..-1 onto 0..127, and the first table then starts at '8' to put
            // back the dropped high bit. For example, -1 gives temp 127, then first 7 selects 'F'
            // and second 15 selects 'F', making "0xFF".
            int temp = (int) b;
            temp = temp + 128;
            int first = temp / 16;
            int second = temp - 16 * first;

            char[] hex = new char[]{'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            byteValues = byteValues + String.valueOf(hex[first]);
            hex = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            byteValues = byteValues + String.valueOf(hex[second]);
        }

        return byteValues;
    }

    /**
     * Example: {1, -1} gives "{0x01,0xFF}".
     */
    public static String toHexLiteral(byte[] b) {
        if (b == null) {
            return "<null>";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        for (int i = 0, len = b.length; i < len; i++) {
            sb.append(toHexLiteral(b[i]));
            if (i < len - 1) {
                sb.append(",");
            }
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Compares two arrays for being equal; returns false if either is null.
     */
    public static boolean arraysEqual(byte[] array1, byte[] array2) {
        if (array1 == null || array2 == null) {
            return false;
        }

        if (array1.length != array2.length) {
            return false;
        }

        for (int i = 0; i < array1.length; i++) {
            if (array1[i] != array2[i]) {
                return false;
            }
        }
        return true;
    }

    public enum Separator {
        NONE(""),
        SPACE(" "),
        DOT("."),
        COMMA(","),
        HYPHEN("-");

        private final String text;

        /**
         * Returns a fresh array, so callers may change it without affecting later calls.
         */
        public static Separator[] copyValues() {
            return Separator.values().clone();
        }

        /**
         * Unknown names fail with the IllegalArgumentException from Enum.valueOf.
         */
        public static Separator byName(String name) {
            return Separator.valueOf(name);
        }

        Separator(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Only the four instances exist and they are compared by identity. The private constructor
     * keeps toFormattedString's chain of checks complete for every style that can be created.
     */
    public static final class ByteStyle {
        public static final ByteStyle PLAIN_HEX = new ByteStyle();
        public static final ByteStyle PREFIXED_HEX = new ByteStyle();
        public static final ByteStyle CAST_HEX = new ByteStyle();
        public static final ByteStyle DECIMAL = new ByteStyle();

        private ByteStyle() {
        }
    }

    public static String toHex(short value) {
        // hex - 2 bytes
        String hex = Integer.toHexString(value & 0xffff).toUpperCase();
        // The 16-bit mask keeps negative shorts to four digits, so -1 gives "FFFF" and 0x1A gives
        // "001A".
        return zeros[4 - hex.length()] + hex;

    }

    public static String toHex(int value) {
        // hex - 4 bytes
        String hex = Integer.toHexString(value).toUpperCase();
        // Negative ints already produce eight digits, so zeros[0] adds nothing.
        return zeros[8 - hex.length()] + hex;
    }

    public static String toHex(long i64) {
        // hex - 8 bytes
        String hex = Long.toHexString(i64).toUpperCase();
        return zeros[16 - hex.length()] + hex;
    }

    /**
     * Two uppercase digits per byte, so {0x0A, -1} gives "0AFF". Null gives an empty string rather
     * than an exception.
     */
    public static String toHexString(byte[] byteData) {
        if (byteData == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (byte byteDatum : byteData) {
            String hex = Integer.toHexString(byteDatum & 0xFF).toUpperCase();
            sb.append(zeros[2 - hex.length()]).append(hex);
        }
        return sb.toString().toUpperCase();
    }

    public static void reverse(byte[] array) {
        if (array == null) {
            return;
        }
        int i = 0;
        int j = array.length - 1;
        byte tmp;
        // Swaps pairs inward from both ends; in an odd-length array the middle element stays put.
        while (j > i) {
            tmp = array[j];
            array[j] = array[i];
            array[i] = tmp;
            j--;
            i++;
        }
    }

    /**
     * Layout: a 4-byte big-endian scale, followed by the two's-complement unscaled value, read
     * from offset onwards in a copy, so the caller's array is not changed.
     */
    public static BigDecimal readDecimal(byte[] data, int offset, boolean bigEndian) {
        // With bigEndian set, the whole tail is reversed before parsing, which undoes the reversal
        // in toBytes(BigDecimal, true). At least four bytes must remain after offset. If exactly
        // four remain, uy is empty, and the BigInteger constructor rejects that with
        // NumberFormatException.
        data = Arrays.copyOfRange(data, offset, data.length);
        if (bigEndian) {
            reverse(data);
        }
        int scale = readInt(data, 0, false);
        byte[] uy = new byte[data.length - 4];
        System.arraycopy(data, 4, uy, 0, uy.length);

        BigInteger unscaled = new BigInteger(uy);
        BigDecimal convertedDecimal = new BigDecimal(unscaled, scale);
        return convertedDecimal;
    }

    /**
     * Writes the scale in big-endian order, then the unscaled value aligned to the end. Example:
     * 1.5 has scale 1 and unscaled value 15, giving {0,0,0,1, eleven zeros, 0x0F}. -1.5 gives
     * unscaled byte 0xF1 with bytes 4 to 14 set to 0xFF.
     */
    public static byte[] toBytes(BigDecimal value, boolean bigEndian) {
        int scale = value.scale();

        byte[] unscaledBytes = value.unscaledValue().toByteArray();
        // A 16-byte block, right-aligned, grown when the unscaled value needs more than 12 bytes.
        // For negative values the gap is filled with 0xFF bytes to keep the two's complement sign.
        byte[] decimalData = new byte[Math.max(16, unscaledBytes.length + 4)];

        decimalData[0] = (byte) (scale >>> 24);
        decimalData[1] = (byte) (scale >>> 16);
        decimalData[2] = (byte) (scale >>> 8);
        decimalData[3] = (byte) (scale);

        int destPos = decimalData.length - unscaledBytes.length;
        if (value.signum() < 0) {
            Arrays.fill(decimalData, 4, destPos, (byte) 0xFF);
        }
        System.arraycopy(unscaledBytes, 0, decimalData, destPos, unscaledBytes.length);
        // Reversing the whole block, not each field, is what makes readDecimal with the same flag
        // read it back.
        if (bigEndian) {
            reverse(decimalData);
        }
        return decimalData;
    }

    /**
     * list must be non-null. A null element fails with NullPointerException when unboxed in the
     * array overload, and the same holds for the other unboxing helpers below.
     */
    public static byte[] toByteArray(List<Byte> list) {
        Byte[] byteArray = list.toArray(new Byte[0]);
        return toByteArray(byteArray);
    }

    public static byte[] toByteArray(Byte[] array) {
        if (array == null) {
            return null;
        } else if (array.length == 0) {
            return new byte[0];
        } else {
            byte[] result = new byte[array.length];

            for (int i = 0; i < array.length; ++i) {
                result[i] = array[i];
            }

            return result;
        }
    }

    public static int[] toIntArray(List<Integer> list) {
        Integer[] intArray = list.toArray(new Integer[0]);
        return toIntArray(intArray);
    }

    public static int[] toIntArray(Integer[] array) {
        if (array == null) {
            return null;
        } else if (array.length == 0) {
            return new int[0];
        } else {
            int[] result = new int[array.length];

            for (int i = 0; i < array.length; ++i) {
                result[i] = array[i];
            }

            return result;
        }
    }

    public static char[] toCharArray(List<Character> list) {
        Character[] charArray = list.toArray(new Character[0]);
        return toCharArray(charArray);
    }

    public static char[] toCharArray(Character[] array) {
        if (array == null) {
            return null;
        } else if (array.length == 0) {
            return new char[0];
        } else {
            char[] result = new char[array.length];

            for (int i = 0; i < array.length; ++i) {
                result[i] = array[i];
            }

            return result;
        }
    }

    public static float[] toFloatArray(Float[] array) {
        if (array == null) {
            return null;
        } else if (array.length == 0) {
            return new float[0];
        } else {
            float[] result = new float[array.length];

            for (int i = 0; i < array.length; ++i) {
                result[i] = array[i];
            }

            return result;
        }
    }

}
