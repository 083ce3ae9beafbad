/*
 * Static helpers for byte arrays: they read and write numbers at bit offsets in either byte order,
 * fill bit ranges with random data, format bytes as hex, decimal or source-code literals, and
 * convert between boxed and primitive arrays. Every numeric read and write passes through readBits
 * and writeBits, and the typed methods only choose the byte count and map floats and doubles to
 * their raw bits. decimalToBytes and readDecimal share one scale-plus-value layout. The only
 * shared state is the constant zeroPads table; each random helper creates its own Random.
 */
package com.belvovio.metadata.internal.bytes3;

import com.belvovio.metadata.internal.common.ported.dotnet.internal.console.Console;
import com.belvovio.metadata.internal.common.ported.dotnet.system.exceptions.NotImplementedException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public final class ByteUtils
{
    /**
     * Offsets are in bits, not bytes: readByte(data, 16) reads data[2], and an offset not
     * divisible by 8 takes the unaligned path in readBits.
     */
    public static byte readByte(byte[] data, int bitOffset)
    {
        return (byte)readBits(data, bitOffset, 1, false);
    }

    /**
     * readBits returns the bytes as an unsigned long, and this narrowing cast restores the sign:
     * big-endian {0xFF, 0xFE} gives 0xFFFE, which becomes (short) -2.
     */
    public static short readShort(byte[] data, int bitOffset, boolean littleEndian)
    {
        return (short)readBits(data, bitOffset, 2, littleEndian);
    }

    public static int readInt(byte[] data, int bitOffset, boolean littleEndian)
    {
        return (int)readBits(data, bitOffset, 4, littleEndian);
    }

    public static float readFloat(byte[] data, int bitOffset, boolean littleEndian)
    {
        return Float.intBitsToFloat(readInt(data, bitOffset, littleEndian));
    }

    public static long readLong(byte[] data, int bitOffset, boolean littleEndian)
    {
        return readBits(data, bitOffset, 8, littleEndian);
    }

    public static double readDouble(byte[] data, int bitOffset, boolean littleEndian)
    {
        return Double.longBitsToDouble(readLong(data, bitOffset, littleEndian));
    }

    /**
     * x is widened to long and only its low byteCount bytes are stored. The returned count is in
     * bytes, even though the offset argument is in bits.
     */
    public static int writeByte(byte x, byte[] data, int bitOffset)
    {
        return writeBits(x, data, bitOffset, 1, false);
    }

    public static int writeShort(short x, byte[] data, int bitOffset, boolean littleEndian)
    {
        return writeBits(x, data, bitOffset, 2, littleEndian);
    }

    public static int writeInt(int x, byte[] data, int bitOffset, boolean littleEndian)
    {
        return writeBits(x, data, bitOffset, 4, littleEndian);
    }

    public static int writeFloat(float x, byte[] data, int bitOffset, boolean littleEndian)
    {
        return writeBits(Float.floatToIntBits(x), data, bitOffset, 4, littleEndian);
    }

    public static int writeLong(long x, byte[] data, int bitOffset, boolean littleEndian)
    {
        return writeBits(x, data, bitOffset, 8, littleEndian);
    }

    public static int writeDouble(double x, byte[] data, int bitOffset, boolean littleEndian)
    {
        return writeBits(Double.doubleToLongBits(x), data, bitOffset, 8, littleEndian);
    }

    public static byte[] toBytes(byte x)
    {
        byte[] data = new byte[1];
        writeByte(x, data, 0);
        return data;
    }

    /**
     * Byte order only changes the layout: 0x0102 gives {0x01, 0x02} when littleEndian is false and
     * {0x02, 0x01} when it is true.
     */
    public static byte[] toBytes(short x, boolean littleEndian)
    {
        byte[] data = new byte[2];
        writeShort(x, data, 0, littleEndian);
        return data;
    }

    public static byte[] toBytes(int x, boolean littleEndian)
    {
        byte[] data = new byte[4];
        writeInt(x, data, 0, littleEndian);
        return data;
    }

    public static byte[] toBytes(float x, boolean littleEndian)
    {
        byte[] data = new byte[4];
        writeFloat(x, data, 0, littleEndian);
        return data;
    }

    public static byte[] toBytes(long x, boolean littleEndian)
    {
        byte[] data = new byte[8];
        writeLong(x, data, 0, littleEndian);
        return data;
    }

    public static byte[] toBytes(double x, boolean littleEndian)
    {
        byte[] data = new byte[8];
        writeDouble(x, data, 0, littleEndian);
        return data;
    }

    /**
     * Builds the result most significant byte first. The aligned little-endian loop walks from the
     * last byte back to the first, so {0x01, 0x02} reads as 0x0201, while big-endian reads it as
     * 0x0102. An unaligned little-endian read throws NotImplementedException.
     */
    private static long readBits(byte[] data, int bitOffset, int byteCount, boolean littleEndian)
    {
        long result = 0;

        if (littleEndian)
        {
            if (bitOffset % 8 == 0) // bits are full bytes
            {
                int byteIndex = bitOffset / 8;

                for (int i = byteCount - 1; i >= 0; i--)
                {
                    result = (result << 8) | ((int)data[byteIndex + i] & 0xff);
                }
            }
            else
            {
                throw new NotImplementedException();
            }
        }
        else
        {
            if (bitOffset % 8 == 0) // bits are full bytes
            {
                int byteIndex = bitOffset / 8;

                for (int i = 0; i < byteCount; i++)
                {
                    result = (result << 8) | ((int)data[byteIndex + i] & 0xff);
                }
            }
            else
            {
                // Each result byte joins the low bits of data[i], shifted up, with the top bits of
                // data[i + 1], so byteCount + 1 source bytes are read. Example: bitOffset 4 on
                // {0x12, 0x34} gives 0x20 | 0x03 = 0x23.
                int shiftLeft = bitOffset % 8;
                int shiftRight = 8 - shiftLeft;
                int byteIndex = bitOffset / 8;

                for (int i = 0; i < byteCount; i++)
                {
                    result <<= 8;
                    // The & 0xff masks drop the bits shifted above bit 7 and any sign extension
                    // from the byte-to-int promotion.
                    result |= (((byte)((data[byteIndex + i] << shiftLeft)) & 0xff) | (((data[byteIndex + i + 1] & 0xff) >> shiftRight) & 0xff)) & 0xff;
                }
            }
        }

        return result;
    }

    /**
     * Stores the least significant byte first: little-endian puts it at the lowest index and
     * big-endian at the highest. An unaligned little-endian write throws NotImplementedException.
     */
    private static int writeBits(long x, byte[] buffer, int bitOffset, int byteCount, boolean littleEndian)
    {
        int byteIndex = bitOffset / 8;

        if (littleEndian)
        {
            if (bitOffset % 8 == 0)
            {
                for (int i = 0; i < byteCount; i++)
                {
                    buffer[byteIndex + i] = (byte)(x & 0xff);
                    x >>>= 8;
                }
            }
            else
            {
                throw new NotImplementedException();
            }
        }
        else
        {
            if (bitOffset % 8 == 0)
            {
                for (int i = byteCount - 1; i >= 0; i--)
                {
                    buffer[byteIndex + i] = (byte)(x & 0xff);
                    x >>>= 8;
                }
            }
            else
            {
                // Each value byte is split across two buffer bytes. Its high bits go into the low
                // part of buffer[i] and its low bits into the high part of buffer[i + 1]. mask1
                // and mask2 keep the bits outside the field; with shiftLeft 3, mask1 is 0xE0 and
                // mask2 is 0x1F.
                int shiftLeft = bitOffset % 8;
                int shiftRight = 8 - shiftLeft;
                byte mask1 = (byte) (0xff << shiftRight);
                byte mask2 = (byte)(0xff >>> shiftLeft);

                // The loop goes from the highest index down and rereads both bytes on every pass.
                // buffer[i], written as byteHi in one pass, is byteLo in the next and must keep
                // the bits just written. Writing one byte at offset 4 changes the low nibble of
                // byte 0 and the high nibble of byte 1.
                for (int i = byteCount - 1; i >= 0; i--)
                {
                    byte byteLo = buffer[byteIndex + i + 1];
                    byte byteHi = buffer[byteIndex + i];
                    byte newByteX = (byte)(x & 0xff);

                    byte newByteLo = (byte)((byteLo & mask2) | (newByteX << shiftRight));
                    // Masking newByteX with 0xff before the shift stops a negative byte's sign
                    // bits from reaching the high bits that mask1 keeps.
                    byte newByteHi = (byte)((byteHi & mask1) | ((newByteX & 0xff) >> shiftLeft));

                    buffer[byteIndex + i + 1] = newByteLo;
                    buffer[byteIndex + i] = newByteHi;

                    x >>>= 8;
                }
            }
        }

        return byteCount;
    }

    /**
     * Each nextInt supplies up to four bytes, lowest first, and the last int is only partly used:
     * a 6-byte buffer takes 4 bytes from one int and 2 from the next.
     */
    public static void fillRandom(byte[] buffer)
    {
        Random rand = new Random();

        int index = 0;
        while (index < buffer.length)
        {
            int randInt = rand.nextInt();
            int n = Math.min(buffer.length - index, 4);
            while (n-- > 0)
            {
                buffer[index++] = (byte)randInt;
                randInt >>>= 8;
            }
        }
    }

    public static byte[] randomBytes(int length)
    {
        byte[] bytes = new byte[length];
        fillRandom(bytes);
        return bytes;
    }

    /**
     * Bits are counted from the most significant bit of each byte, as in the read and write
     * helpers, and bits outside the range keep their values. Whole bytes come from
     * fillRandomRange; a partial first or last byte is handled by maskBits.
     */
    public static void randomizeBits(byte[] buffer, int startIndex, int bitCount)
    {
        // nothing to do
        if (bitCount <= 0)
        {
            return;
        }

        int startByte = startIndex / 8;
        int endByte = (startIndex + bitCount) / 8;
        int startRem = startIndex % 8;
        int endRem = (startIndex + bitCount) % 8;

        // randomize whole bytes at once
        if (startRem == 0 && endRem == 0)
        {
            fillRandomRange(buffer, startByte, endByte);
            return;
        }

        // Moves the bounds past partial edge bytes. Example: startIndex 4 and bitCount 24 give
        // startByte 1 and endByte 2; bytes 1 and 2 are then filled whole, byte 0 gets its low 4
        // bits and byte 3 its high 4 bits.
        if (startRem != 0)
        {
            startByte += 1;
        }

        if (endRem != 0)
        {
            endByte -= 1;
        }

        int startToEndBytes = endByte - startByte;

        // consider size
        if (startToEndBytes >= 0)
        {
            // endByte is an exclusive bound when endRem is 0, but after the decrement it is the
            // last whole byte when endRem is not 0, hence the + 1.
            fillRandomRange(buffer, startByte, endRem == 0 ? endByte : endByte + 1);
        }

        // -2 means the range lies inside one byte and touches neither edge: startIndex 2 with
        // bitCount 3 changes only byte 0, with mask 0x38. -1 means two partial bytes and no whole
        // byte, such as startIndex 4 with bitCount 8; the else branch handles it.
        if (startToEndBytes == -2)
        {
            byte mask = buffer[startByte - 1];
            mask = maskBits(mask, startRem, bitCount);
            buffer[startByte - 1] = mask;
        }
        else
        {
            // mask bytes
            if (startRem != 0)
            {
                byte mask = buffer[startByte - 1];
                mask = maskBits(mask, startRem, 8 - startRem);
                buffer[startByte - 1] = mask;
            }

            if (endRem != 0)
            {
                // The trailing endRem bits sit at the top of byte endByte + 1.
                byte mask = buffer[endByte + 1];
                mask = maskBits(mask, 0, endRem);
                buffer[endByte + 1] = mask;
            }
        }
    }

    /**
     * The mask starts at 1 and is shifted 7 - startIndex times, taking in a one while actualCount
     * is positive and a zero after that. This gives bitCount ones beginning startIndex bits from
     * the top: (4, 4) gives 0x0F and (0, 3) gives 0xE0. Masked bits come from rand; all other bits
     * come from value.
     */
    private static byte maskBits(byte value, int startIndex, int bitCount)
    {
        byte rand = randomByte();
        // mask bits
        byte mask = 1;

        for (int i = 0, actualCount = bitCount - 1; i < 8 - startIndex - 1; i++, actualCount--)
        {
            mask = (byte)((mask << 1) | (actualCount > 0 ? 1 : 0));
        }

        return (byte)((value & (byte)(0xff ^ mask)) | (rand & mask));
    }

    private static byte randomByte()
    {
        // Takes bits 8 to 15 of a fresh random int.
        int result = new Random().nextInt();
        return (byte)(result >>= 8);
    }

    /**
     * endIndex is exclusive. Random bytes are made in a temporary array and copied to startIndex,
     * so an empty range copies nothing.
     */
    private static void fillRandomRange(byte[] buffer, int startIndex, int endIndex)
    {
        int length = endIndex - startIndex;
        byte[] bytes = new byte[length];
        fillRandom(bytes);
        System.arraycopy(bytes, 0, buffer, startIndex, length);
    }

    /**
     * Instances hold no data and equals is not overridden, so toFormattedString tells the four
     * styles apart by identity.
     */
    public static final class NumberStyle
    {
        //hexadecimal (without 0x)
        public static final NumberStyle hex = new NumberStyle();
        //hexdecimal (with 0x)
        public static final NumberStyle hex0x = new NumberStyle();
        //C-style byte (with (byte)0x)
        public static final NumberStyle cByte = new NumberStyle();
        //decimal
        public static final NumberStyle decimal = new NumberStyle();

        private NumberStyle()
        {
        }
    }

    public enum Separator
    {
        NONE(""),
        SPACE(" "),
        DOT("."),
        COMMA(","),
        HYPHEN("-");

        private String text;

        Separator(String text)
        {
            this.text = text;
        }

        public String getText()
        {
            return text;
        }
    }

    /**
     * A null template (PLAIN) returns the formatted body alone. Otherwise ${0} becomes the byte
     * count, ${1} the bit count and ${2} the braced body.
     */
    public static final class ArrayTemplate
    {
        public final static ArrayTemplate PLAIN = new ArrayTemplate(null);
        public final static ArrayTemplate JAVA = new ArrayTemplate(
                "/**\n * ${0} bytes (${1} bits)\n */\n" +
                        "private static final byte[] byteArray = ${2};");
        public final static ArrayTemplate CSHARP = new ArrayTemplate(
                "//<summary>\n// ${0} bytes (${1} bits)\n" +
                        "//</summary>\n" +
                        "private static readonly byte[] byteArray = new byte[${0}] ${2};");

        private String template;

        private ArrayTemplate(String template)
        {
            this.template = template;
        }

        public String getTemplate()
        {
            return template;
        }
    }

    /**
     * Example: {0x0A, 0xFF} with hex0x, COMMA and PLAIN gives "0x0A,0xFF", while decimal prints
     * bytes signed as "10,-1". The JAVA and CSHARP templates add braces even when force2Braces is
     * false.
     */
    public static String toFormattedString(byte[] array, NumberStyle style, Separator separator, boolean force2Braces, ArrayTemplate arrayTemplate)
    {
        if (array == null)
        {
            return "<NULL>";
        }

        StringBuffer sb = new StringBuffer();
        boolean div2Braces = force2Braces || arrayTemplate == ArrayTemplate.JAVA || arrayTemplate == ArrayTemplate.CSHARP;

        if (div2Braces)
        {
            sb.append("{ ");
        }

        for (int i = 0; i < array.length; i++)
        {
            byte b = array[i];

            if (i != 0)
            {
                //Not first item, need delimiter
                sb.append(separator.getText());
            }

            if (NumberStyle.hex.equals(style))
            {
                String s = Integer.toHexString((int)b & 0xff);

                if (s.length() < 2)
                {
                    sb.append("0"); //zero fill on left
                }

                sb.append(s.toUpperCase());
            }
            else if (NumberStyle.hex0x.equals(style))
            {
                sb.append("0x");
                String s = Integer.toHexString((int)b & 0xff);

                if (s.length() < 2)
                {
                    sb.append("0"); //zero fill on left
                }

                sb.append(s.toUpperCase());
            }
            else if (NumberStyle.cByte.equals(style))
            {
                sb.append("(byte)0x");
                String s = Integer.toHexString((int)b & 0xff);

                if (s.length() < 2)
                {
                    sb.append("0"); //zero fill on left
                }

                sb.append(s.toUpperCase());
            }
            else if (NumberStyle.decimal.equals(style))
            {
                sb.append(Long.toString(b));
            }
        }

        if (div2Braces)
        {
            sb.append(" }");
        }

        String arrayTemplateStr = arrayTemplate.getTemplate();

        if (arrayTemplateStr == null || "".equals(arrayTemplateStr))
        {
            return sb.toString();
        }

        // String.replace substitutes every occurrence, so both ${0} in the CSHARP template receive
        // the length.
        return arrayTemplateStr
                .replace("${0}", "" + array.length)
                .replace("${1}", "" + (8 * array.length))
                .replace("${2}", sb.toString());
    }

    /**
     * @param bytes :  array for output
     * @param lineWidth :  bytes per line
     */
    public static void printByteArray(byte[] bytes, int lineWidth)
    {
        // Each byte is printed as (byte) plus its hex literal, with a newline after every
        // lineWidth-th byte except the last. lineWidth 2 with three bytes puts 0x03 alone on the
        // second line. lineWidth must be positive, because 0 makes the modulo throw
        // ArithmeticException.
        Console.out.print("(byte)");
        for(int q = 0; q < bytes.length; q++)
        {
            Console.out.print(toHexLiteral(bytes[q]));
            if (q % lineWidth == lineWidth - 1 && q != bytes.length - 1)
            {
                Console.out.print(",\n(byte)");
            }
            else if (q != bytes.length - 1)
            {
                Console.out.print(", (byte)");
            }
        }
        Console.out.println("");
    }

    /**
     * converts a byte value (-128..127) to hexadecimal string
     * @param signedValue byte value to convert
     * @return string 0x00..0xFF
     */
    public static String toHexLiteral(byte signedValue)
    {
        String s = "0x";
        if(signedValue >= 0)
        {
            int q = signedValue / 16;
            int r = signedValue - q * 16;
            s += "" + "0123456789ABCDEF".charAt(q);
            s += "0123456789ABCDEF".charAt(r);
        }
        else
        {
            // A negative byte plus 128 lands in 0..127, which is the same bits with the top bit
            // cleared; the 8..F table puts that bit back into the high digit. Example: -1 gives
            // 127, so q is 7 and r is 15, giving 0xFF; -128 gives 0x80.
            int q = (signedValue + 128) / 16;
            int r = (signedValue + 128) - q * 16;
            s += "89ABCDEF".charAt(q);
            s += "0123456789ABCDEF".charAt(r);
        }
        return s;
    }

    public static String toHexArrayLiteral(byte[] array)
    {
        if (array == null)
        {
            return "<null>";
        }
        StringBuffer b = new StringBuffer();
        b.append("{");
        for (int i = 0, n = array.length; i < n; i++)
        {
            byte x = array[i];
            // Literals are joined by commas with no spaces, as in {0x01,0xFF}.
            b.append(ByteUtils.toHexLiteral(x));
            if (i < n - 1)
            {
                b.append(",");
            }
        }
        b.append("}");
        return b.toString();
    }

    public static boolean arraysEqual(byte[] x, byte[] y)
    {
        // Returns false when either array is null, including when both are null.
        if (x == null || y == null)
        {
            return false;
        }
        //Array lengths differ,
        //obviously not equal
        if (x.length != y.length)
        {
            return false;
        }

        for (int i = 0; i < x.length; i++)
        {
            if (x[i] != y[i])
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Converts short value to hex string, always 4 digits, no 0x
     *
     * @param value unsigned 16 bit value
     * @return String like "0A1F"
     */
    public static String toHex16(short value)
    {
        // Masking with 0xFFFF stops sign extension, so -1 gives FFFF and not eight digits;
        // zeroPads[4 - length] adds leading zeros, turning A1F into 0A1F.
        String dehex = Integer.toHexString(value & 0xFFFF);
        dehex = dehex.toUpperCase();
        return zeroPads[4 - dehex.length()] + dehex;
    }

    /**
     * Converts int value to hex string, always 8 digits, no 0x
     *
     * @param value unsigned 32 bit value
     * @return String like "00000A1F"
     */
    public static String toHex32(int value)
    {
        // Integer.toHexString treats the int as unsigned and gives at most 8 digits, so the pad
        // index stays between 0 and 7. Long.toHexString in toHex64 keeps the index between 0 and
        // 15 in the same way.
        String dehex = Integer.toHexString(value);
        dehex = dehex.toUpperCase();
        return zeroPads[8 - dehex.length()] + dehex;
    }

    /**
     * Converts long value to hex string, always 16 digits, no 0x
     *
     * @param value unsigned 64-bit value
     * @return String like "0000000000000A1F"
     */
    public static String toHex64(long value)
    {
        String dehex = Long.toHexString(value);
        dehex = dehex.toUpperCase();
        return zeroPads[16 - dehex.length()] + dehex;
    }

    /**
     * Converts a byte array to a hexadecimal string
     *
     * @param array byte array for string representation
     * @return two hexadecimal digits per byte, no 0x
     */
    public static String toHexString(byte[] array)
    {
        if (array == null)
        {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (int x = 0; x < array.length; x++)
        {
            // Masking with 0x00FF gives one or two digits per byte, so the pad index is 0 or 1.
            String dehex = Integer.toHexString(((int)array[x]) & 0x00FF);
            dehex = dehex.toUpperCase();
            buffer.append(zeroPads[2 - dehex.length()]).append(dehex);
        }
        return buffer.toString().toUpperCase();
    }

    /**
     * zero padding strings
     */
    private static final String zeroPads[] = new String[] {
            "",
            "0",
            "00",
            "000",
            "0000",
            "00000",
            "000000",
            "0000000",
            "00000000",        //8
            "000000000",
            "0000000000",
            "00000000000",
            "000000000000",  //12
            "0000000000000",
            "00000000000000",
            "000000000000000",
            "0000000000000000",  //16
    };

    /**
     * reverses the contents of the array
     */
    public static void reverse(byte[] buf)
    {
        if (buf == null)
        {
            return;
        }
        // Swaps pairs from both ends until the indexes meet; the middle byte of an odd-length
        // array and an empty array are left as they are.
        for (int i = 0, j = buf.length - 1; j > i; j--, i++)
        {
            byte b = buf[j];
            buf[j] = buf[i];
            buf[i] = b;
        }
    }

    /**
     * The bytes from startIndex onwards are read from a copy, so the caller's array is not changed:
     * the first 4 bytes, read big-endian, are the scale, and the remaining bytes are the signed
     * two's-complement unscaled value.
     */
    public static BigDecimal readDecimal(byte[] bytes, int startIndex, boolean bigEndian)
    {
        // With bigEndian the whole copy is reversed, so the scale comes from what were the last
        // four bytes. This matches decimalToBytes, so readDecimal(decimalToBytes(v, e), 0, e)
        // rebuilds v. Fewer than 4 bytes after startIndex make the buffer allocation throw.
        bytes = Arrays.copyOfRange(bytes, startIndex, bytes.length);
        if (bigEndian)
        {
            reverse(bytes);
        }
        int scale = readInt(bytes, 0, false);
        byte[] buffer = new byte[bytes.length - 4];
        System.arraycopy(bytes, 4, buffer, 0, buffer.length);
        BigInteger bi = new BigInteger(buffer);
        return new BigDecimal(bi, scale);
    }

    /**
     * Layout is 16 bytes: a big-endian 4-byte scale, then the unscaled value aligned right. The
     * gap is filled with the sign, and the block grows when the unscaled value needs more than 12
     * bytes.
     */
    public static byte[] decimalToBytes(BigDecimal value, boolean bigEndian)
    {
        int scale = value.scale();
        byte[] unscaledValue = value.unscaledValue().toByteArray();
        // 128 >> 3 is 16 bytes, and a larger unscaled value grows the block to its length plus 4.
        // Example: 1.5 has scale 1 and unscaled value {0x0F}, giving 00 00 00 01, then eleven zero
        // bytes, then 0F.
        byte[] result = new byte[Math.max(128 >> 3, unscaledValue.length + 4)];
        result[0] = (byte)(scale >>> 24);
        result[1] = (byte)(scale >>> 16);
        result[2] = (byte)(scale >>>  8);
        result[3] = (byte)(scale >>>  0);
        // Filling the gap with 0xFF sign-extends the two's-complement bytes, so the BigInteger
        // read from byte 4 onward keeps its value. For example, -1.5 ends in eleven 0xFF bytes
        // followed by 0xF1.
        if (value.signum() < 0)
        {
            Arrays.fill(result, 4, result.length - unscaledValue.length, (byte)0xff);
        }
        System.arraycopy(unscaledValue, 0, result, result.length - unscaledValue.length, unscaledValue.length);
        if (bigEndian)
        {
            reverse(result);
        }
        return result;
    }

    public static byte[] listToBytes(List<Byte> list)
    {
        return boxedToBytes(list.toArray(new Byte[list.size()]));
    }

    /**
     * null maps to null and an empty array to a new empty array. Each element is unboxed, so a
     * null element throws NullPointerException; boxedToInts, boxedToChars and boxedToFloats follow
     * the same rules.
     */
    public static byte[] boxedToBytes(Byte[] array)
    {
        if (array == null)
        {
            return null;
        }
        if (array.length == 0)
        {
            return new byte[0];
        }

        byte[] result = new byte[array.length];
        for (int i = 0; i < array.length; i++)
        {
            result[i] = array[i];
        }
        return result;
    }

    public static int[] listToInts(List<Integer> list)
    {
        return boxedToInts(list.toArray(new Integer[list.size()]));
    }

    public static int[] boxedToInts(Integer[] array)
    {
        if (array == null)
        {
            return null;
        }
        if (array.length == 0)
        {
            return new int[0];
        }

        int[] result = new int[array.length];
        for (int i = 0; i < array.length; i++)
        {
            result[i] = array[i];
        }
        return result;
    }

    public static char[] listToChars(List<Character> list)
    {
        return boxedToChars(list.toArray(new Character[list.size()]));
    }

    public static char[] boxedToChars(Character[] array)
    {
        if (array == null)
        {
            return null;
        }
        if (array.length == 0)
        {
            return new char[0];
        }

        char[] result = new char[array.length];
        for (int i = 0; i < array.length; i++)
        {
            result[i] = array[i];
        }
        return result;
    }

    public static float[] boxedToFloats(Float[] array)
    {
        if (array == null)
        {
            return null;
        }
        if (array.length == 0)
        {
            return new float[0];
        }

        float[] result = new float[array.length];
        for (int i = 0; i < array.length; i++)
        {
            result[i] = array[i];
        }
        return result;
    }
}
