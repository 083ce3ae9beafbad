/*
 * Converts between Java primitives and their raw byte images inside a byte array, and formats byte
 * arrays as text. Every read and write method takes its offset in bits, not bytes, and goes
 * through readBits or writeBits, which build or split the value one byte at a time in the chosen
 * byte order. Float and double travel as their IEEE 754 bit patterns. The ...ToBytes helpers
 * allocate a buffer of exact size and write at offset 0. formatBytes renders each byte in a
 * NumberFormat style, joins the bytes with a Separator, and can embed the result in a Template.
 */
package com.belvovio.metadata.internal.c.a.e.internal.arrays;

import com.belvovio.metadata.internal.common.dotnet.runtime.system.exceptions.NotSupportedException;

/**
 * Reads and writes primitive values in byte arrays at bit offsets
 */
@Deprecated
public final class ByteConverter
{
    /**
     * offset counts bits, so 16 means byte index 2; the long from readBits is narrowed, keeping
     * only its low 16 bits.
     */
    public static short readShort(byte[] data, int offset, boolean isLittleEndian)
    {
        return (short)readBits(data, offset, 2, isLittleEndian);
    }

    public static int readInt(byte[] data, int offset, boolean isLittleEndian)
    {
        return (int)readBits(data, offset, 4, isLittleEndian);
    }
    
    public static float readFloat(byte[] data, int offset, boolean isLittleEndian)
    {
    	// Reinterprets the four bytes as float bits; no numeric conversion happens.
    	return Float.intBitsToFloat(readInt(data, offset, isLittleEndian));
    }
    
    public static long readLong(byte[] data, int offset, boolean isLittleEndian)
    {
        return readBits(data, offset, 8, isLittleEndian);
    }
    
    public static double readDouble(byte[] data, int offset, boolean isLittleEndian)
    {
    	return Double.longBitsToDouble(readLong(data, offset, isLittleEndian));
    }

    /**
     * Returns the number of bytes written, here 2, while offsets are in bits, so a caller
     * advancing through a buffer has to add 8 times the result.
     */
    public static int writeShort(short value, byte[] buffer, int offset, boolean isLittleEndian)
    {
        return writeBits(value, buffer, offset, 2, isLittleEndian);
    }

    public static int writeInt(int value, byte[] buffer, int offset, boolean isLittleEndian)
    {
        return writeBits(value, buffer, offset, 4, isLittleEndian);
    }
    
    public static int writeFloat(float value, byte[] buffer, int offset, boolean isLittleEndian)
    {
        return writeBits(Float.floatToIntBits(value), buffer, offset, 4, isLittleEndian);
    }
    
    public static int writeLong(long value, byte[] buffer, int offset, boolean isLittleEndian)
    {
        return writeBits(value, buffer, offset, 8, isLittleEndian);
    }
    
    public static int writeDouble(double value, byte[] buffer, int offset, boolean isLittleEndian)
    {
        return writeBits(Double.doubleToLongBits(value), buffer, offset, 8, isLittleEndian);
    }

    public static byte[] shortToBytes(short value, boolean isLittleEndian)
    {
        byte[] buffer = new byte[2];
        writeShort(value, buffer, 0, isLittleEndian);
        return buffer;
    }

    public static byte[] intToBytes(int value, boolean isLittleEndian)
    {
        byte[] buffer = new byte[4];
        writeInt(value, buffer, 0, isLittleEndian);
        return buffer;
    }

    public static byte[] floatToBytes(float value, boolean isLittleEndian)
    {
        byte[] buffer = new byte[4];
        writeFloat(value, buffer, 0, isLittleEndian);
        return buffer;
    }
    
    public static byte[] longToBytes(long value, boolean isLittleEndian)
    {
        byte[] buffer = new byte[8];
        writeLong(value, buffer, 0, isLittleEndian);
        return buffer;
    }

    public static byte[] doubleToBytes(double value, boolean isLittleEndian)
    {
        byte[] buffer = new byte[8];
        writeDouble(value, buffer, 0, isLittleEndian);
        return buffer;
    }

    /**
     * length counts bytes. A little-endian read needs a byte-aligned startPos and throws
     * NotSupportedException otherwise; a big-endian read also accepts an unaligned start.
     */
    private static long readBits(byte[] buffer, int startPos, int length, boolean isLittleEndian)
    {
        long res = 0;
        if (isLittleEndian)
        {
            if (startPos % 8 == 0)
            {
                int startBytePos = startPos / 8;
                // Walks from the highest byte down so the last byte in memory becomes most
                // significant: bytes 01 02 read as 0x0201.
                for (int i = length - 1; i >= 0; i--)
                    res = (res << 8) | (((int)buffer[startBytePos + i]) & 0xFF);
            }
            else
                throw new NotSupportedException();
        }
        else
        {
            if (startPos % 8 == 0)
            {
            	int startBytePos = startPos / 8;
                // The first byte becomes most significant: bytes 01 02 read as 0x0102.
                for (int i = 0; i < length; i++)
                    res = (res << 8) | (((int)buffer[startBytePos + i]) & 0xFF);
            }
            else
            {
                // Each result byte is joined from the low 8-shift bits of one buffer byte and the
                // high shift bits of the next. With startPos 4 over AB CD EF, a 2-byte read gives
                // 0xBCDE. Reading length bytes touches length+1 buffer bytes, and the extra byte
                // must exist.
                int shift = startPos % 8;
                int shiftBack = 8 - shift;

                int startBytePos = startPos / 8;
                for (int i = 0; i < length; i++)
                {
                    res = (res << 8) | 
                        ((byte)((int)buffer[startBytePos + i] << shift) & 0xFF) | 
                        ((byte)(((int)buffer[startBytePos + i + 1] & 0xFF) >> shiftBack) & 0xFF);
                }
            }
        }
        return res;
    }

    /**
     * Alignment rules match readBits. value is consumed from its low byte upward with an unsigned
     * shift, so only its low length bytes are stored: 0x1234 as a little-endian short becomes 34
     * 12.
     */
    private static int writeBits(long value, byte[] buffer, int startPos, int length, boolean isLittleEndian)
    {
        long curValue = value;
        int startBytePos = startPos / 8;

        if (isLittleEndian)
        {
            if (startPos % 8 == 0)
            {
                for (int i = 0; i < length; i++)
                {
                    buffer[startBytePos + i] = (byte)(curValue & 0xFF);
                    curValue = curValue >>> 8;
                }
            }
            else
                throw new NotSupportedException();
        }
        else
        {
            if (startPos % 8 == 0)
            {
                // Fills from the last index backward so the least significant byte lands last:
                // 0x1234 becomes 12 34.
                for (int i = length - 1; i >= 0; i--)
                {
                    buffer[startBytePos + i] = (byte)(curValue & 0xFF);
                    curValue = curValue >>> 8;
                }
            }
            else
            {
                // Each unaligned step reads and rewrites two adjacent bytes, keeping old bits
                // through the masks, and reaches index startBytePos+length, so the buffer needs
                // one byte past the value. With shift 3, shiftBack is 5, leftMask is 0xE0 and
                // rightMask is 0x1F.
                int shift = startPos % 8;
                int shiftBack = 8 - shift;

                byte leftMask = (byte)((1 << 8) - (1 << shiftBack));
                byte rightMask = (byte)(255 >>> shift);

                for (int i = length - 1; i >= 0; i--)
                {
                    byte oldByteRightBits = (byte)(buffer[startBytePos + i + 1] & rightMask);
                    byte oldByteLeftBits = (byte)(buffer[startBytePos + i] & leftMask);

                    byte rightBits = (byte)(curValue & 0xFF);

                    byte leftByte = (byte)(oldByteRightBits | (rightBits << shiftBack));
                    byte rightByte = (byte)(oldByteLeftBits | ((rightBits & 0xFF) >> shift));

                    buffer[startBytePos + i + 1] = leftByte;
                    buffer[startBytePos + i] = rightByte;
                    curValue = curValue >>> 8;
                }
            }
        }
        return length;
    }

    public static String formatBytes(byte[] bytes, NumberFormat nf, Separator sep, boolean supportFormat, Template template)
    {
        // A null array returns this literal unchanged; no template or braces are applied.
        if (bytes == null)
            return "<NULL>";

        StringBuffer formatBuff = new StringBuffer();
        // Braces are forced for the JAVA and CSHARP templates so the inserted text forms an array
        // initializer; HEX_0X with COMMA gives { 0x01,0xAB }.
        supportFormat = supportFormat || template == Template.JAVA_TEMPLATE || template == Template.CSHARP_TEMPLATE;

        if (supportFormat)
        {
            formatBuff.append("{ ");
        }

        for (int i = 0; i < bytes.length; i++)
        {
            // value keeps its sign, so DECIMAL prints byte 0xFF as -1, while the hex branches mask
            // it and print FF.
            int value = bytes[i];
            if (i != 0)
                formatBuff.append(sep.getText());

            if (NumberFormat.HEX == nf)
            {
                String hexString = Integer.toHexString(value  & 0xFF);
                // Pads to two digits: byte 0x0A becomes 0A rather than A.
                if (hexString.length() < 2)
                    formatBuff.append("0");
                formatBuff.append(hexString.toUpperCase());
            }
            else if (NumberFormat.HEX_0X == nf)
            {
                formatBuff.append("0x");
                String hexString = Integer.toHexString(value & 0xFF);
                if (hexString.length() < 2)
                    formatBuff.append("0");
                formatBuff.append(hexString.toUpperCase());
            }
            else if (NumberFormat.HEX_BYTE_CAST == nf)
            {
                formatBuff.append("(byte)0x");
                String hexString = Integer.toHexString(value & 0xFF);
                if (hexString.length() < 2)
                    formatBuff.append("0");
                formatBuff.append(hexString.toUpperCase());
            }
            else if (NumberFormat.DECIMAL == nf)
            {
                formatBuff.append(Long.toString(value));
            }
        }
        if (supportFormat)
        {
            formatBuff.append(" }");
        }
        String result = formatBuff.toString();
        String tmp = template.getTemplate();

        // EMPTY_TEMPLATE holds null and returns the bare list. Otherwise ${0} becomes the byte
        // count, ${1} the bit count and ${2} the list, so three bytes give 3 and 24.
        if (tmp == null || "".equals(tmp))
            return result;

        return tmp
            .replace("${0}", "" + bytes.length)
            .replace("${1}", "" + bytes.length * 8)
            .replace("${2}", result);
    }
    
    private final static String[] zeroPadding = new String[] { "", "0", "00", "000", "0000",
        "00000", "000000", "0000000", "00000000", "000000000", "0000000000", "0000 0000000", "000000000000",
        "0000000000000", "00000000000000", "00000000000000", "0000000000000000", };
    
    /**
     * The private constructor limits the type to these four instances, which formatBytes compares
     * by identity.
     */
    public static final class NumberFormat
    {
        private NumberFormat() { }

        public final static NumberFormat HEX = new NumberFormat();
        public final static NumberFormat HEX_0X = new NumberFormat();
        public final static NumberFormat HEX_BYTE_CAST = new NumberFormat();
        public final static NumberFormat DECIMAL = new NumberFormat();
    }
    
    public static enum Separator
    {
        NONE(""),
        SPACE(" "),
        DOT("."),
        COMMA(","),
        HYPHEN("-");

        private Separator(String text) 
        { 
            this.text = text; 
        }

        private String text;
        public String getText() { return text; }
    }    

    /**
     * The private constructor limits the type to the three constants below; their ${0}, ${1} and
     * ${2} placeholders are filled by formatBytes.
     */
    public static final class Template
    {
        private String template;

        public String getTemplate()
        {
            return this.template;
        }

        private Template(String template)
        {
            this.template = template;
        }

        public final static Template EMPTY_TEMPLATE = new Template(null);
        public final static Template JAVA_TEMPLATE = new Template("/**\n"
            + " * ${0} bytes (${1} bits)\n"
            + " */\n"
            + "private static final byte[] byteArray = ${2};");

        public final static Template CSHARP_TEMPLATE = new Template("//<summary>\n"
            + "// ${0} bytes (${1} bits)\n"
            + "//</summary>\n"
            + "private static readonly byte[] byteArray = new byte[${0}] ${2};");
    }
}
