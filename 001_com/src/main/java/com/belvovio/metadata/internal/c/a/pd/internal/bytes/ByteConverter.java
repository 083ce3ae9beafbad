/*
 * Converts between Java primitives and byte arrays, and also formats, compares and randomizes
 * bytes. Every typed read and write goes through readBits or writeBits, which take a bit offset,
 * not a byte index. Byte-aligned offsets work in either byte order; offsets inside a byte are
 * handled only for big-endian, and little-endian throws NotSupportedException. Float and double
 * values travel as their raw IEEE bit patterns through the int and long paths. The other helpers
 * are stateless and cover hex and code-style formatting, BigDecimal packing with a 4-byte scale,
 * bit-range randomization with bits numbered from the most significant end of each byte, and
 * unboxing of wrapper arrays.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.bytes;

import com.belvovio.metadata.internal.c.a.pd.internal.console.Console;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@Deprecated
public final class ByteConverter {
    /**
     * Entry n holds n zeros, for n from 0 to 16; the hex formatters index it by the missing width
     * to left-pad a hex string to a fixed digit count.
     */
    private static final String[] PADDING_ZEROS = new String[]{
            "",
            "0",
            "00",
            "000",
            "0000",
            "00000",
            "000000",
            "0000000",
            "00000000",
            "000000000",
            "0000000000",
            "00000000000",
            "000000000000",
            "0000000000000",
            "00000000000000",
            "000000000000000",
            "0000000000000000"
    };

    /**
     * The offset here and in every read and write below is counted in bits, so readByte(data, 16)
     * returns data[2]; byte order does not matter for one byte, so false is passed.
     */
    public static byte readByte(byte[] data, int offset) {
        return (byte) ByteConverter.readBits(data, offset, 1, false);
    }

    public static short readShort(byte[] data, int offset, boolean isLittle) {
        // The cast keeps the low 16 bits of the long built by readBits, so a value with bit 15 set
        // comes back negative.
        return (short) ByteConverter.readBits(data, offset, 2, isLittle);
    }

    public static int readInt(byte[] data, int offset, boolean isLittle) {
        return (int) ByteConverter.readBits(data, offset, 4, isLittle);
    }

    public static float readFloat(byte[] data, int offset, boolean isLittle) {
        // Reinterprets the 32 read bits as an IEEE 754 single, with no numeric conversion.
        return Float.intBitsToFloat(ByteConverter.readInt(data, offset, isLittle));
    }

    public static long readLong(byte[] data, int offset, boolean isLittle) {
        return ByteConverter.readBits(data, offset, 8, isLittle);
    }

    public static double readDouble(byte[] data, int offset, boolean isLittle) {
        return Double.longBitsToDouble(ByteConverter.readLong(data, offset, isLittle));
    }

    /**
     * Returns the number of bytes written (1 here), not bits, even though writeOffset is a bit
     * offset; the other writers follow the same rule.
     */
    public static int writeByte(byte value, byte[] arrayToWrite, int writeOffset) {
        return ByteConverter.writeBits(value, arrayToWrite, writeOffset, 1, false);
    }

    public static int writeShort(short value, byte[] arrayToWrite, int writeOffset, boolean isLittle) {
        return ByteConverter.writeBits(value, arrayToWrite, writeOffset, 2, isLittle);
    }

    public static int writeInt(int value, byte[] arrayToWrite, int writeOffset, boolean isLittle) {
        return ByteConverter.writeBits(value, arrayToWrite, writeOffset, 4, isLittle);
    }

    public static int writeFloat(float value, byte[] arrayToWrite, int writeOffset, boolean isLittle) {
        // Float.floatToIntBits turns every NaN into one canonical bit pattern before it is
        // written.
        return ByteConverter.writeBits(Float.floatToIntBits(value), arrayToWrite, writeOffset, 4, isLittle);
    }

    public static int writeLong(long value, byte[] arrayToWrite, int writeOffset, boolean isLittle) {
        return ByteConverter.writeBits(value, arrayToWrite, writeOffset, 8, isLittle);
    }

    public static int writeDouble(double value, byte[] arrayToWrite, int writeOffset, boolean isLittle) {
        return ByteConverter.writeBits(Double.doubleToLongBits(value), arrayToWrite, writeOffset, 8, isLittle);
    }

    /**
     * Each toBytes overload allocates an array of exactly the type's width and writes at bit
     * offset 0, so every byte is filled.
     */
    public static byte[] toBytes(byte value) {
        byte[] result = new byte[1];
        ByteConverter.writeByte(value, result, 0);
        return result;
    }

    public static byte[] toBytes(short value, boolean isLittle) {
        byte[] result = new byte[2];
        ByteConverter.writeShort(value, result, 0, isLittle);
        return result;
    }

    public static byte[] toBytes(int value, boolean isLittle) {
        byte[] result = new byte[4];
        ByteConverter.writeInt(value, result, 0, isLittle);
        return result;
    }

    public static byte[] toBytes(float value, boolean isLittle) {
        byte[] result = new byte[4];
        ByteConverter.writeFloat(value, result, 0, isLittle);
        return result;
    }

    public static byte[] toBytes(long value, boolean isLittle) {
        byte[] result = new byte[8];
        ByteConverter.writeLong(value, result, 0, isLittle);
        return result;
    }

    public static byte[] toBytes(double value, boolean isLittle) {
        byte[] result = new byte[8];
        ByteConverter.writeDouble(value, result, 0, isLittle);
        return result;
    }

    /**
     * Builds the low 8*n bits of a long from n bytes at bit offset start, shifting the accumulated
     * value left one byte before each new byte is ORed in; masking with 255 stops negative bytes
     * from sign-extending. n is at most 8, since a ninth byte would push the first out of the
     * long.
     */
    private static long readBits(byte[] data, int start, int n, boolean parIsLittleEndian) {
        long result;
        int m;
        int i;
        long result2 = 0L;
        if (parIsLittleEndian) {
            // Little-endian: the loop runs from the last byte back to the first, so the byte at
            // the lowest index ends up least significant; bytes 01 02 read as a short give 0x0201.
            if (start % 8 == 0) {
                m = start / 8;
                i = n - 1;
                while (i >= 0) {
                    result2 <<= 8;
                    result2 |= (long) data[m + i] & 255L;
                    --i;
                }
                result = result2;
            } else {
                // A little-endian read whose offset is not a multiple of 8 is rejected rather than
                // assembled.
                throw new NotSupportedException();
            }
        } else if (start % 8 == 0) {
            m = start / 8;
            i = 0;
            while (i < n) {
                result2 <<= 8;
                result2 |= (long) data[m + i] & 255L;
                ++i;
            }
            result = result2;
        } else {
            // Unaligned big-endian read: each result byte spans two source bytes
            int padRight = start % 8;
            int padLeft = 8 - padRight;
            m = start / 8;
            for (i = 0; i < n; ++i) {
                result2 <<= 8;
                // With start 4 over bytes AB CD, the first part is AB shifted left 4 and truncated
                // to B0, the second is CD shifted right 4, giving 0C, so the result byte is BC.
                // The read touches one byte past the n covered bytes, so data needs at least
                // start/8 + n + 1 bytes.
                result2 |= ((long) ((byte) (data[m + i] << padRight) & 255) | (long) ((byte) ((data[m + i + 1] & 255) >> padLeft) & 255));
            }
            result = result2;
        }
        return result;
    }

    /**
     * Stores the low bytesCount bytes of value at bit offset writeOffset; value is shifted right
     * unsigned by one byte after each store, so bits above the written width are dropped.
     */
    private static int writeBits(long value, byte[] arrayToWrite, int writeOffset, int bytesCount, boolean isLittle) {
        int startIndex = writeOffset / 8;
        if (isLittle) {
            // Little-endian aligned: the least significant byte goes to the lowest index, the
            // mirror of the backwards loop in readBits.
            if (writeOffset % 8 == 0) {
                for (int i = 0; i < bytesCount; ++i) {
                    arrayToWrite[startIndex + i] = (byte) (value & 255L);
                    value >>>= 8;
                }
            } else {
                throw new NotSupportedException();
            }
        } else if (writeOffset % 8 == 0) {
            // Big-endian aligned: filling from the last index backwards puts the least significant
            // byte last, so 0x0102 becomes 01 02.
            for (int i = bytesCount - 1; i >= 0; --i) {
                arrayToWrite[startIndex + i] = (byte) (value & 255L);
                value >>>= 8;
            }
        } else {
            // Each value byte is split across two array bytes, and the masks keep the neighbouring
            // bits outside the written range. With writeOffset 4, maskLeft is F0 and maskRight is
            // 0F; writing BC into A0 0D gives AB CD, the inverse of the unaligned read. This
            // touches bytesCount + 1 array bytes, the first and last only in part.
            int padRight = writeOffset % 8;
            int padLeft = 8 - padRight;
            byte maskLeft = (byte) (255 << padLeft);
            byte maskRight = (byte) (255 >>> padRight);
            // The backwards order matters: the byte at index + 1 written in one step is read again
            // through maskRight in the next step, so the half stored earlier survives.
            for (int index = bytesCount - 1; index >= 0; --index) {
                byte existingLeft = (byte) (arrayToWrite[startIndex + index + 1] & maskRight);
                byte existingRight = (byte) (arrayToWrite[startIndex + index] & maskLeft);
                byte changeableByte = (byte) (value & 255L);
                byte rightHandForByteOnLeft = (byte) (changeableByte << padLeft);
                byte rightHandForByteOnRight = (byte) ((changeableByte & 255) >> padRight);
                rightHandForByteOnLeft |= existingLeft;
                rightHandForByteOnRight |= existingRight;
                arrayToWrite[startIndex + index + 1] = rightHandForByteOnLeft;
                arrayToWrite[startIndex + index] = rightHandForByteOnRight;
                value >>>= 8;
            }
        }
        return bytesCount;
    }

    /**
     * Draws one int per four bytes and spends its bytes from the lowest up; the last draw is only
     * partly used when the length is not a multiple of 4. A new Random is created on each call,
     * and an empty array draws nothing.
     */
    public static void fillRandom(byte[] target) {
        Random random = new Random();
        int offset = 0;
        while (offset < target.length) {
            int value = random.nextInt();
            int count = Math.min(target.length - offset, 4);
            while (count-- > 0) {
                target[offset++] = (byte) value;
                value >>= 8;
            }
        }
    }

    public static byte[] randomBytes(int size) {
        byte[] newArray = new byte[size];
        ByteConverter.fillRandom(newArray);
        return newArray;
    }

    /**
     * Replaces bitsCount bits starting at bit bitsOffset with random bits and leaves all other
     * bits as they are, with bits numbered from the most significant end of each byte. Whole bytes
     * inside the range are filled in one go, and partial first and last bytes go through
     * mergeRandomBits. A count of zero or less does nothing.
     */
    public static void randomizeBitRange(byte[] array, int bitsOffset, int bitsCount) {
        if (bitsCount <= 0) {
            return;
        }
        int startByte = bitsOffset / 8;
        int endByte = (bitsOffset + bitsCount) / 8;
        int startBit = bitsOffset % 8;
        int endBit = (bitsOffset + bitsCount) % 8;
        if (startBit == 0 && endBit == 0) {
            ByteConverter.fillRandomRange(array, startByte, endByte);
            return;
        }
        // The byte bounds are narrowed to the whole bytes inside the range, leaving partial end
        // bytes to the merge step. For bitsOffset 4 and bitsCount 16, byte 1 is filled whole, byte
        // 0 gets its low 4 bits and byte 2 its high 4 bits.
        if (startBit != 0) {
            ++startByte;
        }
        if (endBit != 0) {
            --endByte;
        }
        int diff = endByte - startByte;
        if (diff >= 0) {
            if (endBit == 0) {
                ByteConverter.fillRandomRange(array, startByte, endByte);
            } else {
                ByteConverter.fillRandomRange(array, startByte, endByte + 1);
            }
        }
        // A diff of -2 arises only when the range starts and ends inside the same byte, e.g.
        // bitsOffset 2 and bitsCount 3, where startByte becomes 1 and endByte -1; that one byte
        // then gets bitsCount random bits from startBit on.
        if (diff == -2) {
            byte b = array[startByte - 1];
            b = ByteConverter.mergeRandomBits(b, startBit, bitsCount);
            array[startByte - 1] = b;
        } else {
            if (startBit != 0) {
                byte b = array[startByte - 1];
                b = ByteConverter.mergeRandomBits(b, startBit, 8 - startBit);
                array[startByte - 1] = b;
            }
            if (endBit != 0) {
                byte b = array[endByte + 1];
                b = ByteConverter.mergeRandomBits(b, 0, endBit);
                array[endByte + 1] = b;
            }
        }
    }

    /**
     * Builds a mask of count one-bits starting offset bits from the most significant end: the seed
     * 1 is shifted left 8 - offset - 1 times, gaining a 1 while bit is positive and a 0 after. For
     * offset 2 and count 3 the mask is 0x38 (00111000). Bits under the mask come from a random
     * byte and the rest from targetByte, and bits that would run past the low end of the byte are
     * cut off.
     */
    private static byte mergeRandomBits(byte targetByte, int offset, int count) {
        byte rand = ByteConverter.randomByte();
        byte mask = 1;
        int i = 0;
        int bit = count - 1;
        while (i < 8 - offset - 1) {
            mask = (byte) (mask << 1 | (bit > 0 ? 1 : 0));
            ++i;
            --bit;
        }
        byte negatedMask = (byte) (mask ^ 255);
        targetByte = (byte) (targetByte & negatedMask);
        return targetByte |= (byte) (rand & mask);
    }

    private static byte randomByte() {
        // Takes bits 8 to 15 of one int from a new Random.
        return (byte) (new Random().nextInt() >> 8);
    }

    /**
     * endIndex is exclusive; equal start and end copy nothing.
     */
    private static void fillRandomRange(byte[] array, int startIndex, int endIndex) {
        int length = endIndex - startIndex;
        byte[] bytes = new byte[length];
        ByteConverter.fillRandom(bytes);
        System.arraycopy(bytes, 0, array, startIndex, length);
    }

    /**
     * Renders each byte in numberStyle, joined by the separator's symbol and optionally inside
     * braces, then substitutes the text into codeTemplate. Hex styles print two uppercase digits
     * per byte (05, 0x05, (byte)0x05); DECIMAL prints the signed value, so 0xFF appears as -1.
     * codeTemplate is dereferenced on every non-null call, so pass NONE for no template; a null
     * array gives the literal <NULL>.
     */
    public static String toFormattedString(byte[] bytes, NumberStyle numberStyle, Separator separator, boolean includeBrackets, CodeTemplate codeTemplate) {
        if (bytes == null) {
            return "<NULL>";
        }
        StringBuffer sb = new StringBuffer();
        // JAVA and CSHARP force braces so the substituted text forms an array initializer in those
        // languages.
        boolean isBrackets = includeBrackets || codeTemplate == CodeTemplate.JAVA || codeTemplate == CodeTemplate.CSHARP;
        if (isBrackets) {
            sb.append("{ ");
        }
        for (int y = 0; y < bytes.length; ++y) {
            byte curByte = bytes[y];
            if (y != 0) {
                sb.append(separator.getSymbol());
            }
            if (NumberStyle.UPPER_HEX == numberStyle) {
                String s = Integer.toHexString(curByte & 255);
                if (s.length() < 2) {
                    sb.append("0");
                }
                sb.append(s.toUpperCase());
                continue;
            }
            if (NumberStyle.HEX_PREFIXED == numberStyle) {
                sb.append("0x");
                String s = Integer.toHexString(curByte & 255);
                if (s.length() < 2) {
                    sb.append("0");
                }
                sb.append(s.toUpperCase());
                continue;
            }
            if (NumberStyle.HEX_BYTE_CAST == numberStyle) {
                sb.append("(byte)0x");
                String s = Integer.toHexString(curByte & 255);
                if (s.length() < 2) {
                    sb.append("0");
                }
                sb.append(s.toUpperCase());
                continue;
            }
            if (NumberStyle.DECIMAL != numberStyle) continue;
            sb.append(Long.toString(curByte));
        }
        if (isBrackets) {
            sb.append(" }");
        }
        String template = codeTemplate.getTemplate();
        String result = sb.toString();
        if (template != null && !"".equals(template)) {
            // ${0} becomes the byte count, ${1} the bit count and ${2} the formatted list; for 2
            // bytes under JAVA the doc line reads "2 bytes (16 bits)".
            template = template.replace("${0}", "" + bytes.length).replace("${1}", "" + bytes.length * 8).replace("${2}", result);
            result = template;
        }
        return result;
    }

    /**
     * Prints each byte as (byte)0xNN, comma separated, starting a new line after every
     * eachNumByteInaRow bytes except after the last. With 3 bytes and 2 per row the output is
     * "(byte)0x01, (byte)0x02," then "(byte)0x03". An empty array prints a lone "(byte)" and a
     * newline.
     */
    public static void printBytes(byte[] src, int eachNumByteInaRow) {
        Console.out.print("(byte)");
        for (int y = 0; y < src.length; ++y) {
            Console.out.print(ByteConverter.byteToHex(src[y]));
            if (y % eachNumByteInaRow == eachNumByteInaRow - 1 && y != src.length - 1) {
                Console.out.print(",\n(byte)");
                continue;
            }
            if (y == src.length - 1) continue;
            Console.out.print(", (byte)");
        }
        Console.out.println("");
    }

    /**
     * Returns 0x plus two uppercase hex digits of the unsigned byte; a non-negative byte splits by
     * 16 into a high digit 0 to 7 and a low digit, so 58 gives 0x3A.
     */
    public static String byteToHex(byte b) {
        String result = "0x";
        if (b >= 0) {
            int index = b / 16;
            b = (byte) (b - index * 16);
            result = result + String.valueOf(index);
            result = result + String.valueOf("0123456789ABCDEF".charAt(b));
        } else {
            // Adding 128 clears the top bit of a negative byte, and the lookup in 89ABCDEF puts
            // that bit back into the high digit. For -1 this gives 127, so index 7 ('F') and
            // remainder 15 ('F'), which is 0xFF.
            b = (byte) (b + 128);
            int index = b / 16;
            b = (byte) (b - index * 16);
            result = result + String.valueOf("89ABCDEF".charAt(index));
            result = result + String.valueOf("0123456789ABCDEF".charAt(b));
        }
        return result;
    }

    /**
     * Joins byteToHex results with commas and no spaces inside braces; null gives <null> and an
     * empty array gives {}.
     */
    public static String bytesToHexList(byte[] data) {
        if (data == null) {
            return "<null>";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        int length = data.length;
        for (int y = 0; y < length; ++y) {
            String hex = ByteConverter.byteToHex(data[y]);
            sb.append(hex);
            if (y >= length - 1) continue;
            sb.append(",");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Unlike Arrays.equals, two null arrays compare as unequal, because any null argument returns
     * false.
     */
    public static boolean arraysEqual(byte[] array1, byte[] array2) {
        if (array1 == null || array2 == null) {
            return false;
        }
        int len = array1.length;
        if (len != array2.length) {
            return false;
        }
        boolean result = true;
        for (int y = 0; y < len; ++y) {
            if (array1[y] == array2[y]) continue;
            return false;
        }
        return result;
    }

    public static String toHex16(short data) {
        // Masking drops the sign extension before formatting, so (short) 0xAB gives 00AB and
        // (short) -1 gives FFFF.
        String s = Integer.toHexString(data & 65535).toUpperCase();
        return PADDING_ZEROS[4 - s.length()] + s;
    }

    public static String toHex32(int data) {
        // Integer.toHexString treats the int as unsigned, so a negative value comes out as eight
        // digits and gets no padding.
        String s = Integer.toHexString(data).toUpperCase();
        return PADDING_ZEROS[8 - s.length()] + s;
    }

    public static String toHex64(long data) {
        String s = Long.toHexString(data).toUpperCase();
        return PADDING_ZEROS[16 - s.length()] + s;
    }

    /**
     * Two uppercase digits per byte with no separator; null gives an empty string.
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < data.length; ++i) {
            String hex = Integer.toHexString(data[i] & 255).toUpperCase();
            result.append(PADDING_ZEROS[2 - hex.length()]).append(hex);
        }
        return result.toString().toUpperCase();
    }

    /**
     * Swaps from both ends inward in place; null and arrays of length 0 or 1 stay as they are.
     */
    public static void reverse(byte[] array) {
        if (array == null) {
            return;
        }
        int i = 0;
        int j = array.length - 1;
        while (j > i) {
            byte tmp = array[j];
            array[j] = array[i];
            array[i] = tmp;
            --j;
            ++i;
        }
    }

    /**
     * Layout is a 4-byte big-endian scale followed by a two's-complement unscaled value, read
     * from index onwards in a copy, so the caller's array is not changed.
     */
    public static BigDecimal readDecimal(byte[] bits, int index, boolean bigEndian) {
        BigDecimal result;
        // Every byte from index to the end is used, the first 4 as the scale and the rest as the
        // value, so at least 5 bytes must follow index, since BigInteger rejects an empty array.
        // For example, 00 00 00 02 04 D2 reads as 1234 with scale 2, which is 12.34.
        bits = Arrays.copyOfRange(bits, index, bits.length);
        if (bigEndian) {
            // Reversing the whole copy turns a layout stored back to front into scale-then-value
            // order.
            ByteConverter.reverse(bits);
        }
        int d4 = ByteConverter.readInt(bits, 0, false);
        byte[] valueByteArray = new byte[bits.length - 4];
        System.arraycopy(bits, 4, valueByteArray, 0, valueByteArray.length);
        BigInteger value = new BigInteger(valueByteArray);
        // The result is the unscaled value times 10 to the power of minus the scale.
        result = new BigDecimal(value, d4);
        return result;
    }

    /**
     * The result is 16 bytes, or more when the unscaled value needs more than 12: the scale
     * big-endian in bytes 0 to 3 and the unscaled value right-aligned at the end, the gap filled
     * with its sign. With bigEndian set, the whole result is reversed, matching readDecimal.
     */
    public static byte[] decimalToBytes(BigDecimal decimal, boolean bigEndian) {
        int decimalScale = decimal.scale();
        byte[] bigIntegerBytes = decimal.unscaledValue().toByteArray();
        // At least 16 bytes: 4 for the scale and 12 or more for the value.
        byte[] result = new byte[Math.max(16, bigIntegerBytes.length + 4)];
        result[0] = (byte) (decimalScale >>> 24);
        result[1] = (byte) (decimalScale >>> 16);
        result[2] = (byte) (decimalScale >>> 8);
        result[3] = (byte) (decimalScale >>> 0);
        // For a negative value, the gap before the value bytes is filled with FF so the 12 or more
        // bytes still read as the same two's-complement number; for other values the array's zeros
        // do this already. For -1 at scale 0, bytes 4 to 15 are all FF.
        if (decimal.signum() < 0) {
            Arrays.fill(result, 4, result.length - bigIntegerBytes.length, (byte) 0xFF);
        }
        System.arraycopy(bigIntegerBytes, 0, result, result.length - bigIntegerBytes.length, bigIntegerBytes.length);
        if (bigEndian) {
            ByteConverter.reverse(result);
        }
        return result;
    }

    public static byte[] listToBytes(List<Byte> list) {
        return ByteConverter.unboxBytes(list.toArray(new Byte[list.size()]));
    }

    /**
     * Null input gives null and empty input a new empty array; a null element throws
     * NullPointerException when unboxed. The other unbox helpers follow the same rules.
     */
    public static byte[] unboxBytes(Byte[] boxed) {
        if (boxed == null) {
            return null;
        }
        if (boxed.length == 0) {
            return new byte[0];
        }
        byte[] result = new byte[boxed.length];
        for (int i = 0; i < boxed.length; ++i) {
            result[i] = boxed[i];
        }
        return result;
    }

    public static int[] listToInts(List<Integer> list) {
        return ByteConverter.unboxInts(list.toArray(new Integer[list.size()]));
    }

    public static int[] unboxInts(Integer[] boxed) {
        if (boxed == null) {
            return null;
        }
        if (boxed.length == 0) {
            return new int[0];
        }
        int[] result = new int[boxed.length];
        for (int i = 0; i < boxed.length; ++i) {
            result[i] = boxed[i];
        }
        return result;
    }

    public static char[] listToChars(List<Character> list) {
        return ByteConverter.unboxChars(list.toArray(new Character[list.size()]));
    }

    public static char[] unboxChars(Character[] boxed) {
        if (boxed == null) {
            return null;
        }
        if (boxed.length == 0) {
            return new char[0];
        }
        char[] result = new char[boxed.length];
        for (int i = 0; i < boxed.length; ++i) {
            result[i] = boxed[i].charValue();
        }
        return result;
    }

    public static float[] unboxFloats(Float[] boxed) {
        if (boxed == null) {
            return null;
        }
        if (boxed.length == 0) {
            return new float[0];
        }
        float[] result = new float[boxed.length];
        for (int i = 0; i < boxed.length; ++i) {
            result[i] = boxed[i].floatValue();
        }
        return result;
    }

    /**
     * The constructor is private, so these four constants are the only instances and
     * toFormattedString can compare them by identity.
     */
    public static final class NumberStyle {
        public static final NumberStyle UPPER_HEX = new NumberStyle();
        public static final NumberStyle HEX_PREFIXED = new NumberStyle();
        public static final NumberStyle HEX_BYTE_CAST = new NumberStyle();
        public static final NumberStyle DECIMAL = new NumberStyle();

        private NumberStyle() {
        }
    }

    /**
     * Each constant carries the text that toFormattedString places between bytes.
     */
    public static enum Separator {
        NONE(""),
        SPACE(" "),
        DOT("."),
        COMMA(","),
        HYPHEN("-");

        private String symbol;

        public String getSymbol() {
            return this.symbol;
        }

        private Separator(String symbol) {
            this.symbol = symbol;
        }

        /**
         * Returns a new array of all constants in declaration order.
         */
        public static Separator[] copyValues() {
            return (Separator[]) values().clone();
        }

        /**
         * Matches the constant name, such as COMMA, not its symbol; an unknown name throws
         * IllegalArgumentException.
         */
        public static Separator parse(String s) {
            Separator obj = (Separator) Enum.valueOf(Separator.class, s);
            return obj;
        }
    }

    /**
     * Wraps the formatted bytes in a Java or C# field declaration; NONE holds a null template,
     * which toFormattedString leaves unsubstituted.
     */
    public static final class CodeTemplate {
        public static final CodeTemplate NONE = new CodeTemplate(null);
        public static final CodeTemplate JAVA = new CodeTemplate("/**\n * ${0} bytes (${1} bits)\n */\nprivate static final byte[] byteArray = ${2};");
        public static final CodeTemplate CSHARP = new CodeTemplate("//<summary>\n// ${0} bytes (${1} bits)\n//</summary>\nprivate static readonly byte[] byteArray = new byte[${0}] ${2};");
        private String template;

        private CodeTemplate(String template) {
            this.template = template;
        }

        public String getTemplate() {
            return this.template;
        }
    }
}
