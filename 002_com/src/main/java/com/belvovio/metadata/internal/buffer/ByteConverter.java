package com.belvovio.metadata.internal.buffer;

import com.belvovio.metadata.internal.core.compat.runtime.internal.exceptions.NotSupportedException;

/**
 * Every bit-offset index counts bits, not bytes: index 16 starts at byte 2.
 */
@Deprecated
public final class ByteConverter
{
    /**
     * The table is indexed by pad length. Entry 11 contains a space, and entries 14 and 15 are
     * equal. Nothing shown reads it.
     */
    private static final String[] zeroPadding = {"", "0", "00", "000", "0000", "00000", "000000", "0000000", "00000000",
            "000000000", "0000000000", "0000 0000000", "000000000000", "0000000000000", "00000000000000",
            "00000000000000", "0000000000000000"};

    public static short readInt16(byte[] bytes, int index, boolean isLittleEndian)
    {
        return (short)readBits(bytes, index, 2, isLittleEndian);
    }
    public static int readInt32(byte[] bytes, int index, boolean isLittleEndian)
    {
        return (int)readBits(bytes, index, 4, isLittleEndian);
    }
    public static float readSingle(byte[] bytes, int index, boolean isLittleEndian)
    {
        return Float.intBitsToFloat(readInt32(bytes, index, isLittleEndian));
    }
    public static long readInt64(byte[] bytes, int index, boolean isLittleEndian)
    {
        return readBits(bytes, index, 8, isLittleEndian);
    }
    public static double readDouble(byte[] bytes, int index, boolean isLittleEndian)
    {
        return Double.longBitsToDouble(readInt64(bytes, index, isLittleEndian));
    }

    public static int writeInt16(short value, byte[] bytes, int index, boolean isLittleEndian)
    {
        return writeBits(value, bytes, index, 2, isLittleEndian);
    }
    public static int writeInt32(int value, byte[] bytes, int index, boolean isLittleEndian)
    {
        return writeBits(value, bytes, index, 4, isLittleEndian);
    }
    public static int writeSingle(float value, byte[] bytes, int index, boolean isLittleEndian)
    {
        return writeBits(Float.floatToIntBits(value), bytes, index, 4, isLittleEndian);
    }
    public static int writeInt64(long value, byte[] bytes, int index, boolean isLittleEndian)
    {
        return writeBits(value, bytes, index, 8, isLittleEndian);
    }
    public static int writeDouble(double value, byte[] bytes, int index, boolean isLittleEndian)
    {
        return writeBits(Double.doubleToLongBits(value), bytes, index, 8, isLittleEndian);
    }

    public static byte[] int16ToBytes(short value, boolean isLittleEndian)
    {
        byte[] b = new byte[2];
        writeInt16(value, b, 0, isLittleEndian);
        return b;
    }
    public static byte[] int32ToBytes(int value, boolean isLittleEndian)
    {
        byte[] b = new byte[4];
        writeInt32(value, b, 0, isLittleEndian);
        return b;
    }
    public static byte[] singleToBytes(float value, boolean isLittleEndian)
    {
        byte[] b = new byte[4];
        writeSingle(value, b, 0, isLittleEndian);
        return b;
    }
    public static byte[] int64ToBytes(long value, boolean isLittleEndian)
    {
        byte[] b = new byte[8];
        writeInt64(value, b, 0, isLittleEndian);
        return b;
    }
    public static byte[] doubleToBytes(double value, boolean isLittleEndian)
    {
        byte[] b = new byte[8];
        writeDouble(value, b, 0, isLittleEndian);
        return b;
    }

    /**
     * Returns the bytes packed into a long. Callers narrow the result with casts, so 2- and 4-byte
     * reads keep only the low bits, which also restores the sign.
     */
    private static long readBits(byte[] bytes, int index, int bytesCount,boolean isLittleEndian)
    {
        long result = 0;
        if (isLittleEndian)
        {
            // Little-endian only works when the bit index is a multiple of 8.
            if (index % 8 == 0)
            {
                int startByte = index / 8;
                // Iterates from the highest byte down, so bytes {0x01,0x02} give 0x0201.
                for (int i = bytesCount - 1; i >= 0; --i)
                    result = (result << 8) | (bytes[(startByte + i)] & 0xFF);
            }
            else
                throw new NotSupportedException();
        }
        else
            if (index % 8 == 0)
            {
                int startByte = index / 8;

                for (int i = 0; i < bytesCount; ++i)
                {
                    result = (result << 8) | (bytes[(startByte + i)] & 0xFF);
                }
            }
            else
            {
                // For an unaligned big-endian read, each result byte takes the low bits of one
                // byte and the high bits of the next. This reads one byte past the value; offset 3
                // reading 2 bytes touches 3 bytes.
                int offset = index % 8;
                int reverseOffset = 8 - offset;

                int startByte = index / 8;

                for (int i = 0; i < bytesCount; ++i)
                {
                    // Casting to byte after the left shift drops the overflow bits, and & 0xFF
                    // stops sign extension.
                    result = (result << 8) |
                            ((((byte)((bytes[(startByte + i)]) << offset)) & 0xFF) |
                                    (((byte)((bytes[(startByte + i + 1)] & 0xFF) >> reverseOffset)) & 0xFF));
                }
            }
        return result;
    }
    /**
     * Returns the number of bytes written, which is always bytesCount. Bits of value above
     * bytesCount*8 are ignored.
     */
    private static int writeBits(long value, byte[] bytes, int index, int bytesCount, boolean isLittleEndian)
    {
        int startIndex = index / 8;

        if (isLittleEndian)
        {
            if (index % 8 == 0)
            {
                for (int i = 0; i < bytesCount; ++i)
                {
                    // Take only the last 8 bits
                    // Truncate the taken data
                    bytes[(startIndex + i)] = (byte)(value & 0xFF);
                    // The unsigned shift keeps a negative value from refilling with ones, though
                    // only bytesCount bytes are written anyway.
                    value >>>= 8;
                }
            }
            else
                throw new NotSupportedException();
        }
        else
        {
            if (index % 8 == 0)
            {
                // Big-endian puts the least significant byte last, filling the array from the end.
                for (int i = bytesCount - 1; i >= 0; --i)
                {
                    bytes[(startIndex + i)] = (byte)(value & 0xFF);
                    value >>>= 8;
                }
            }
            else
            {
                int offset = index % 8;
                int reverseOffset = 8 - offset;

                // The masks keep the bits outside the written window. For offset 3 the
                // lowIndexMask is 0xE0 (the leading 3 bits of the first byte) and the
                // highIndexMask is 0x1F.
                byte lowIndexMask = (byte)(0xFF << reverseOffset);
                byte highIndexMask = (byte)(0xFF >>> offset);

                // Going from the last byte down, each step writes bytes i and i+1. Byte i+1 is
                // rewritten over its result from the previous step, so only its masked bits
                // survive. Like the unaligned read, this touches one byte past the value.
                for (int i = bytesCount - 1; i >= 0; --i)
                {
                    byte originalHigherByte = bytes[(startIndex + i + 1)];
                    byte originalLowerByte = bytes[(startIndex + i)];

                    byte valueAsByte = (byte)(value & 0xFF);

                    originalHigherByte = (byte)(originalHigherByte & highIndexMask);
                    originalLowerByte = (byte)(originalLowerByte & lowIndexMask);

                    byte result0 = (byte)(originalHigherByte | (valueAsByte << reverseOffset));
                    // & 0xFF before the right shift stops a negative byte from shifting in ones.
                    byte result1 = (byte)(originalLowerByte | ((valueAsByte & 0xFF) >> offset));

                    bytes[(startIndex + i + 1)] = result0;
                    bytes[(startIndex + i)] = result1;

                    value >>>= 8;
                }
            }
        }
        return bytesCount;
    }

    /**
     * Formats representation of a byte array in a specified style (hexadecimal, decimal, etc)
     *
     * @param bytes: The byte array to be formatted
     * @param style: The style used for formatting
     * @param separator: A character or a string used to separate the bytes in the formatted result
     * @param useBrackets: Whether to use brackets for the result or not
     * @param codeTemplate: Used to put the formatted result into a code template
     *
     * @returns: Formatted result. Returns "<NULL>" if there is no byte array.
     */
    public static String formatBytes(byte[] bytes, NumberStyle style, Separator separator, boolean useBrackets, CodeTemplate codeTemplate)
    {
        // Validate
        if (bytes == null)
        {
            return "<NULL>";
        }

        // Build formatted result
        StringBuilder builder = new StringBuilder();
        // Both code templates need a braced initializer, so they force brackets even when
        // useBrackets is false.
        boolean shouldUseBrackets = useBrackets || codeTemplate == CodeTemplate.javaTemplate || codeTemplate == CodeTemplate.csharpTemplate;

        // Add brackets
        if (shouldUseBrackets)
        {
            builder.append("{ ");
        }

        for (int i = 0, n = bytes.length; i < n; ++i)
        {
            byte aByte = bytes[i];
            if (i != 0)
                builder.append(separator.getText());
            // Format the value as a hexadecimal without prefixes.
            if (NumberStyle.hexPlain == style)
            {
                // Masking with 0xFF gives 0..255, so -1 prints as FF rather than FFFFFFFF.
                String subString = Integer.toHexString(aByte & 0xFF);
                if (subString.length() < 2)
                    builder.append("0");
                builder.append(subString.toUpperCase());
            }
            // Format the value as a hexadecimal with prefix.
            else if (NumberStyle.hexPrefixed == style)
            {
                builder.append("0x");
                String subString = Integer.toHexString(aByte & 0xFF);
                if (subString.length() < 2)
                    builder.append("0");
                builder.append(subString.toUpperCase());
            }
            // Format the value as a hexadecimal with cast prefix.
            else if (NumberStyle.hexCastPrefixed == style)
            {
                builder.append("(byte)0x");
                String subString = Integer.toHexString(aByte & 0xFF);
                if (subString.length() < 2)
                    builder.append("0");
                builder.append(subString.toUpperCase());
            }
            else if (NumberStyle.decimal == style)
                builder.append(Long.toString(aByte));
        }

        // Add brackets
        if (shouldUseBrackets)
        {
            builder.append(" }");
        }

        // Build formatted result. If the underlying template is not set, the formatting result does not involve templates.
        String codeTemplateString = codeTemplate.getTemplate();
        if (codeTemplateString == null || "".equals(codeTemplateString))
        {
            return builder.toString();
        }
        else
        {
            // ${0} is replaced by the byte count, ${1} by the bit count, and ${2} by the formatted
            // bytes. Four bytes give "4 bytes (32 bits)".
            return codeTemplateString
                    .replace("${0}", "" +bytes.length)
                    .replace("${1}", "" +8*bytes.length)
                    .replace("${2}", builder.toString());
        }
    }

    /**
     * Enumerates the separators placed between formatted bytes
     */
    public enum Separator
    {
        NONE(""),
        SPACE(" "),
        DOT("."),
        COMMA(","),
        HYPHEN("-");

        private final String text;

        Separator (String text)
        {
            this.text = text;
        }

        public String getText ()
        {
            return this.text;
        }
    }

    /**
     * Defines the supported formatting styles for the representation format
     */
    public static final class NumberStyle
    {
        /**
         * The private constructor means the four constants are the only styles, so comparing by
         * reference is enough.
         */
        private  NumberStyle () { }

        // Format the value as a hexadecimal without prefixes.
        public static final NumberStyle hexPlain = new NumberStyle();

        // Format the value as a hexadecimal with prefix.
        public static final NumberStyle hexPrefixed = new NumberStyle();

        // Format the value as a hexadecimal with cast prefix.
        public static final NumberStyle hexCastPrefixed = new NumberStyle();

        // Format the value as a decimal number.
        public static final NumberStyle decimal = new NumberStyle();
    }

    /**
     * Defines the supported formats of the result bytes
     */
    public static final class CodeTemplate
    {
        private CodeTemplate (String template){
            this.template = template;
        }

        private final String template;

        // No template; the formatted bytes are returned as they are.
        public static final CodeTemplate emptyTemplate = new CodeTemplate (null);

        // A Java field declaration in the "byte[] byteArray = { xxx, xxx }" format.
        public static final CodeTemplate javaTemplate = new CodeTemplate ("/**\n * ${0} bytes (${1} bits)\n */\nprivate static final byte[] byteArray = ${2};");

        // A C# field declaration in the "private static readonly byte[] byteArray = new byte[xx]{ xxx, xxx };" format.
        public static final CodeTemplate csharpTemplate = new CodeTemplate ("//<summary>\n// ${0} bytes (${1} bits)\n//</summary>\nprivate static readonly byte[] byteArray = new byte[${0}] ${2};");

        public String getTemplate ()
        {
            return this.template;
        }
    }
}
