/*
 * Packs and unpacks fixed-width primitives (16-, 32- and 64-bit integers, floats and doubles) into
 * byte arrays at a bit offset in either byte order, and renders byte arrays as text. Each typed
 * reader and writer passes a byte width to readBits or writeBits, which do the shifting. Floats
 * and doubles travel as their raw IEEE 754 bit patterns. The toBytes helpers allocate an array of
 * exactly that width and write at offset zero. toFormattedString combines a ByteFormat, a
 * Separator and a FormatStyle template to produce a byte listing or a source declaration.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.arrays;

/**
 * Convert bits from fixed-length bytes to long plus short and integer, float, and double.
 * Please take care about the length of the specified bytes.
 */
@Deprecated
public final class ByteConverter
{
    /**
     * Formats to show bytes of an array.
     */

    public static final class ByteFormat
    {
        /**
         * The four formats carry no data: toFormattedString tells them apart by reference, and the
         * private constructor keeps these the only instances.
         */
        public static final ByteFormat HEX = new ByteFormat();
        public static final ByteFormat HEX_PREFIXED = new ByteFormat();
        public static final ByteFormat HEX_BYTE_PREFIXED = new ByteFormat();
        public static final ByteFormat DECIMAL = new ByteFormat();

        private ByteFormat()
        {
        }
    }

    private static final String[] zeroPadding = {
            "", "0", "00", "000", "0000", "00000", "000000", "0000000", "00000000",
            "000000000", "0000000000", "0000 0000000", "000000000000", "0000000000000",
            "00000000000000", "00000000000000", "0000000000000000"};

    /**
     * The offset is in bits, not bytes. readBits returns the two bytes zero-extended in a long,
     * and the narrowing cast restores the sign, so big-endian bytes FF FE give 0xFFFE and then -2.
     */
    public static short readInt16(byte[] data, int offsetInBits, boolean littleEndian)
    {
        return (short) readBits(data, offsetInBits, 16 / Byte.SIZE, littleEndian);
    }

    public static int readInt32(byte[] data, int offsetInBits, boolean littleEndian)
    {
        return (int) readBits(data, offsetInBits, 32 / Byte.SIZE, littleEndian);
    }

    /**
     * Reinterprets the 32 raw bits as an IEEE 754 float rather than converting a numeric value.
     */
    public static float readFloat(byte[] data, int offsetInBits, boolean littleEndian)
    {
        return Float.intBitsToFloat(readInt32(data, offsetInBits, littleEndian));
    }

    public static long readInt64(byte[] data, int offsetInBits, boolean littleEndian)
    {
        return readBits(data, offsetInBits, 64 / Byte.SIZE, littleEndian);
    }

    public static double readDouble(byte[] data, int offsetInBits, boolean littleEndian)
    {
        return Double.longBitsToDouble(readInt64(data, offsetInBits, littleEndian));
    }

    /**
     * Widening the short to long sign-extends it, but writeBits stores only the low two bytes. The
     * return value is the byte count, 2, not a bit count.
     */
    public static int writeInt16(short value, byte[] data, int offsetInBits, boolean littleEndian)
    {
        return (int) writeBits((long) value, data, offsetInBits, 16 / Byte.SIZE, littleEndian);
    }

    public static int writeInt32(int value, byte[] data, int offsetInBits, boolean littleEndian)
    {
        return (int) writeBits((long) value, data, offsetInBits, 32 / Byte.SIZE, littleEndian);
    }

    public static int writeFloat(float value, byte[] data, int offsetInBits, boolean littleEndian)
    {
        return (int) writeBits((long) Float.floatToIntBits(value), data, offsetInBits, 32 / Byte.SIZE, littleEndian);
    }

    public static int writeInt64(long value, byte[] data, int offsetInBits, boolean littleEndian)
    {
        return (int) writeBits(value, data, offsetInBits, 64 / Byte.SIZE, littleEndian);
    }

    public static int writeDouble(double value, byte[] data, int offsetInBits, boolean littleEndian)
    {
        return (int) writeBits(Double.doubleToLongBits(value), data, offsetInBits, 64 / Byte.SIZE, littleEndian);
    }

    /**
     * The value goes at bit offset zero of a fresh two-byte array, so int16ToBytes((short) 0x0102,
     * true) gives {0x02, 0x01}.
     */
    public static byte[] int16ToBytes(short value, boolean littleEndian)
    {
        byte[] data = new byte[16 / Byte.SIZE];
        writeInt16(value, data, 0, littleEndian);
        return data;
    }

    public static byte[] int32ToBytes(int value, boolean littleEndian)
    {
        byte[] data = new byte[32 / Byte.SIZE];
        writeInt32(value, data, 0, littleEndian);
        return data;
    }

    public static byte[] floatToBytes(float value, boolean littleEndian)
    {
        byte[] data = new byte[32 / Byte.SIZE];
        writeFloat(value, data, 0, littleEndian);
        return data;
    }

    public static byte[] int64ToBytes(long value, boolean littleEndian)
    {
        byte[] data = new byte[64 / Byte.SIZE];
        writeInt64(value, data, 0, littleEndian);
        return data;
    }

    public static byte[] doubleToBytes(double value, boolean littleEndian)
    {
        byte[] data = new byte[64 / Byte.SIZE];
        writeDouble(value, data, 0, littleEndian);
        return data;
    }

    // MSB (most significant byte)is assigned to bits from byte 7 to byte 0.
    private static long readBits(byte[] data, int offsetInBits, int dataLengthInBytes, boolean littleEndian)
    {
        long value = 0L;
        if (littleEndian)
        {
            // LSB is assigned to bits from byte 0 to byte 7.
            if ((offsetInBits % Byte.SIZE) == 0)
            {
                //All bits in each byte are assigned to bits inside the result.
                int lowerOffset = offsetInBits / Byte.SIZE;
                // Walks from the highest-addressed byte down so the byte at the offset ends in the
                // lowest eight bits: bytes 01 02 become 0x0201.
                for (int i = dataLengthInBytes - 1; i >= 0; i--)
                {
                    value <<= Byte.SIZE;
                    // Masking with 0xFF stops a negative byte from sign-extending and overwriting
                    // the bits already collected.
                    value |= (0x00FF & data[lowerOffset + i]);
                }
            }
            else
            {
                // Little-endian reads need a byte-aligned offset; any other offset throws.
                throw new com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.UnsupportedFeatureException();
            }
        }
        else
        {
            // Big endian
            if ((offsetInBits % Byte.SIZE) == 0)
            {
                //All bits in each byte are assigned to bits inside the result.
                int lowerOffset = offsetInBits / Byte.SIZE;
                // The first byte at the offset ends highest: bytes 01 02 become 0x0102.
                for (int i = 0; i < dataLengthInBytes; i++)
                {
                    value <<= Byte.SIZE;
                    value |= (0x00FF & data[lowerOffset + i]);
                }
            }
            else
            {
                // According to oder specified in offsetInBits (fromLowerLeftBit -> 0 to 7), take byte by byte.
                int leftBits = offsetInBits % Byte.SIZE;
                // Each result byte takes the low 8 - leftBits bits of one source byte and the high
                // leftBits bits of the next. The read therefore touches dataLengthInBytes + 1
                // bytes, and the array must hold one byte past the field.
                int rightBits = Byte.SIZE - leftBits;
                int lowerOffset = offsetInBits / Byte.SIZE;
                for (int i = 0; i < dataLengthInBytes; i++)
                {
                    value <<= Byte.SIZE;

                    // The cast to byte drops the bits shifted past bit 7. With offset 12 (leftBits
                    // 4), source bytes AB CD give 0xB0 | 0x0C, that is 0xBC.
                    byte left = (byte) ((data[lowerOffset + i]) << leftBits);
                    value |= ((0x00FF) & left);

                    byte right = (byte) ((data[lowerOffset + i + 1] & 0x00FF) >> rightBits);
                    value |= ((0x00FF) & right);
                }
            }
        }
        return value;
    }

    private static int writeBits(long value, byte[] data, int offsetInBits, int dataLengthInBytes, boolean littleEndian)
    {
        //<summary> Write bits to data. </summary>
        //<param name'offsetInBits'> Bit offset of data to be written. </param>
        int lowerOffset = offsetInBits / Byte.SIZE;
        if (littleEndian)
        {
            // LSB is assigned to bits from byte 0 to byte 7.
            if ((offsetInBits % Byte.SIZE) == 0)
            {
                // Little-endian: the lowest byte of value goes to the lowest address, and each
                // step shifts the next byte down, so 0x0102 in two bytes becomes 02 01.
                for (int i = 0; i < dataLengthInBytes; i++)
                {
                    data[lowerOffset + i] = (byte) (0x00FF & value);
                    value >>>= Byte.SIZE;
                }
            }
            else
            {
                // Like readBits, little-endian writes reject a bit offset that is not a multiple
                // of eight.
                throw new com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.UnsupportedFeatureException();
            }
        }
        else
        {
            // Big endian
            if ((offsetInBits % Byte.SIZE) == 0)
            {
                // Big-endian: filling from the last byte backwards puts the lowest byte of value
                // at the highest address, so 0x0102 becomes 01 02.
                for (int i = dataLengthInBytes - 1; i >= 0; i--)
                {
                    data[lowerOffset + i] = (byte) (0x00FF & value);
                    value >>>= Byte.SIZE;
                }
            }
            else
            {
                // Here rightBits is the bit offset inside the first byte, the count of leading
                // bits to keep. The field straddles byte pairs, so dataLengthInBytes + 1 array
                // bytes are touched. maskLeft keeps the top rightBits bits of the lower byte, and
                // maskRight keeps the low leftBits bits of the higher byte; with offset 4 they are
                // 0xF0 and 0x0F.
                int rightBits = offsetInBits % Byte.SIZE;
                int leftBits = Byte.SIZE - rightBits;

                // Calculate masks
                byte maskLeft = (byte) (0xFF << leftBits);
                byte maskRight = (byte) (0xFF >>> rightBits);
                // Going backwards matters: the lower byte written in one step is read again as the
                // higher byte of the next step, and its mask keeps the bits just stored. Example:
                // offset 4, value byte 0xAB, array bytes 12 34 become 1A B4.
                for (int i = dataLengthInBytes - 1; i >= 0; i--)
                {
                    byte left = data[lowerOffset + i + 1];
                    byte right = data[lowerOffset + i];

                    byte trustLowerLeftByte = (byte) (0x00FF & value);
                    byte maskedLeft = (byte) (left & maskRight);
                    byte maskedRight = (byte) (right & maskLeft);

                    byte shifted = (byte) (trustLowerLeftByte << leftBits);
                    byte combinedRight = (byte) (maskedLeft | shifted);
                    byte combinedLeft = (byte) (maskedRight | ((0xFF & trustLowerLeftByte) >> rightBits));

                    data[lowerOffset + i + 1] = combinedRight;
                    data[lowerOffset + i] = combinedLeft;
                    value >>>= Byte.SIZE;
                }
            }
        }

        // The result counts bytes, not bits, whichever branch ran.
        return dataLengthInBytes;
    }

    /**
     * Returns "<NULL>" for a null array. Otherwise it renders each byte in the chosen format,
     * joins the bytes with the separator, wraps them in braces if asked, and substitutes the
     * result into the style's template.
     */
    public static String toFormattedString(byte[] data, ByteFormat format, Separator separator, boolean bracket, FormatStyle style)
    {
        if (data == null)
        {
            return "<NULL>";
        }

        StringBuilder builder = new StringBuilder();

        // Both source-code styles force braces, because their templates place the body as an array
        // initializer.
        boolean needBraces = (style == FormatStyle.CSHARP_STYLE || style == FormatStyle.JAVA_STYLE || bracket);
        if (needBraces)
        {
            builder.append("{ ");
        }

        for (int i = 0; i < data.length; i++)
        {
            byte value = data[i];
            if (i != 0)
            {
                // Separators go only between bytes, so a one-byte array gets none.
                builder.append(separator.getSeparator());
            }

            // DECIMAL prints the signed value, so 0xFF appears as -1. A format other than the four
            // constants appends no digits, leaving only the separators.
            if (ByteFormat.HEX == format)
            {
                // Masking gives the unsigned value 0-255, and the pad keeps two digits, so 0x0A
                // prints as 0A and -1 prints as FF.
                String hexString = Integer.toHexString(0x00FF & value);

                if (hexString.length() < 2)
                {
                    builder.append("0");
                }

                builder.append(hexString.toUpperCase());
            }
            else if (ByteFormat.HEX_PREFIXED == format)
            {
                builder.append("0x");

                String hexString = Integer.toHexString(0x00FF & value);
                if (hexString.length() < 2)
                {
                    builder.append("0");
                }

                builder.append(hexString.toUpperCase());
            }
            else if (ByteFormat.HEX_BYTE_PREFIXED == format)
            {
                // Produces Java literals such as (byte)0xFF, which the cast makes valid for values
                // above 0x7F.
                builder.append("(byte)0x");

                String hexString = Integer.toHexString(0x00FF & value);
                if (hexString.length() < 2)
                {
                    builder.append("0");
                }

                builder.append(hexString.toUpperCase());
            }
            else if (ByteFormat.DECIMAL == format)
            {
                // decimal
                builder.append(Long.toString(value));
            }
        }

        // Ending
        if (needBraces)
        {
            builder.append(" }");
        }

        // EMPTY has a null template, so it returns the bare body.
        String template = style.getTemplate();
        if (template == null || "".equals(template))
        {
            return builder.toString();
        }

        // ${0} is the byte count, ${1} the bit count and ${2} the body; ${0} appears twice in the
        // C# template. For two bytes with JAVA_STYLE, the comment line reads "2 bytes (16 bits)".
        return template
                .replace("${0}", "" + data.length)
                .replace("${1}", "" + (Byte.SIZE * data.length))
                .replace("${2}", builder.toString());
    }

    /**
     * Format union of Java and C# codes for statement of byte array.
     */

    public static final class FormatStyle
    {
        /**
         * No format for byte array.
         */
        public static final FormatStyle EMPTY = new FormatStyle(null);

        /**
         * Java declaration of the byte array. [Braces, Javadoc comment added.]
         */
        public static final FormatStyle JAVA_STYLE = new FormatStyle("/**\n * ${0} bytes (${1} bits)\n */\nprivate static final byte[] byteArray = ${2};");

        /**
         * C# declaration of the byte array. [Braces, XML comment added.]
         */
        public static final FormatStyle CSHARP_STYLE = new FormatStyle("//<summary>\n// ${0} bytes (${1} bits)\n//</summary>\nprivate static readonly byte[] byteArray = new byte[${0}] ${2};");

        /**
         * Null for EMPTY; otherwise text holding the ${0}, ${1} and ${2} placeholders that
         * toFormattedString fills in.
         */
        private final String template;

        private FormatStyle(String template)
        {
            this.template = template;
        }

        public String getTemplate()
        {
            return template;
        }
    }

    /**
     * Text placed between consecutive bytes by toFormattedString; NONE joins them directly.
     */
    public enum Separator
    {
        NONE(""),
        SPACE(" "),
        DOT("."),
        COMMA(","),
        HYPHEN("-");

        private final String separator;

        Separator(String separator)
        {
            this.separator = separator;
        }

        /**
         * @return the separator
         */
        public String getSeparator()
        {
            return separator;
        }
    }
}
