package com.belvovio.metadata.internal.conversion2;

import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;

/**
 * This class provides several methods to convert numeric values
 * to and from byte arrays, and vice-versa.
 * 
 * @deprecated
 */
@Deprecated
public final class ByteConverter {
    /**
     * Reads a <code>short</code> value from the given byte array.
     * 
     * @param bytes The byte array from which the value must be read.
     * @param startBit The index of the first bit to read.
     * @param littleEndian Whether the value is little-endian encoded or not.
     * @return A <code>short</code> containing the read value.
     */
    public static short readInt16(byte[] bytes, int startBit, boolean littleEndian) {
        // The 2-byte result is narrowed to short, so a stored 0xFFFF reads back as -1.
        return (short)readBits(bytes, startBit, 2, littleEndian);
    }
    
    /**
     * Reads an <code>int</code> value from the given byte array.
     * 
     * @param bytes The byte array from which the value must be read.
     * @param startBit The index of the first bit to read.
     * @param littleEndian Whether the value is little-endian encoded or not.
     * @return An <code>int</code> containing the read value.
     */
    public static int readInt32(byte[] bytes, int startBit, boolean littleEndian) {
        return (int)readBits(bytes, startBit, 4, littleEndian);
    }
    
    /**
     * Reads a <code>float</code> value from the given byte array.
     * 
     * @param bytes The byte array from which the value must be read.
     * @param startBit The index of the first bit to read.
     * @param littleEndian Whether the value is little-endian encoded or not.
     * @return A <code>float</code> containing the read value.
     */
    public static float readSingle(byte[] bytes, int startBit, boolean littleEndian) {
        // Reinterprets the raw 32 bits as an IEEE 754 float without any numeric conversion.
        return Float.intBitsToFloat(readInt32(bytes, startBit, littleEndian));
    }
    
    /**
     * Reads a <code>long</code> value from the given byte array.
     * 
     * @param bytes The byte array from which the value must be read.
     * @param startBit The index of the first bit to read.
     * @param littleEndian Whether the value is little-endian encoded or not.
     * @return A <code>long</code> containing the read value.
     */
    public static long readInt64(byte[] bytes, int startBit, boolean littleEndian) {
        return (long)readBits(bytes, startBit, 8, littleEndian);
    }
    
    /**
     * Reads a <code>double</code> value from the given byte array.
     * 
     * @param bytes The byte array from which the value must be read.
     * @param startBit The index of the first bit to read.
     * @param littleEndian Whether the value is little-endian encoded or not.
     * @return A <code>double</code> containing the read value.
     */
    public static double readDouble(byte[] bytes, int startBit, boolean littleEndian) {
        // Reinterprets the raw 64 bits as an IEEE 754 double without any numeric conversion.
        return Double.longBitsToDouble(readInt64(bytes, startBit, littleEndian));
    }
    
    /**
     * Writes a <code>short</code> into the given byte array. 
     * 
     * @param value The <code>short</code> to write.
     * @param bytes The byte array into where the bytes are written.
     * @param startBit The index of the first bit to write.
     * @param littleEndian Whether to write the value in little-endian or big-endian order.
     * @return The amount of bytes written, always 2.
     */
    public static int writeInt16(short value, byte[] bytes, int startBit, boolean littleEndian) {
        return writeBits(value, bytes, startBit, 2, littleEndian);
    }
    
    /**
     * Writes an <code>int</code> into the given byte array. 
     * 
     * @param value The <code>int</code> to write.
     * @param bytes The byte array into where the bytes are written.
     * @param startBit The index of the first bit to write.
     * @param littleEndian Whether to write the value in little-endian or big-endian order.
     * @return The amount of bytes written, always 4.
     */
    public static int writeInt32(int value, byte[] bytes, int startBit, boolean littleEndian) {
        return writeBits(value, bytes, startBit, 4, littleEndian);
    }
    
    /**
     * Writes a <code>float</code> into the given byte array. 
     * 
     * @param value The <code>float</code> to write.
     * @param bytes The byte array into where the bytes are written.
     * @param startBit The index of the first bit to write.
     * @param littleEndian Whether to write the value in little-endian or big-endian order.
     * @return The amount of bytes written, always 4.
     */
    public static int writeSingle(float value, byte[] bytes, int startBit, boolean littleEndian) {
        // floatToIntBits folds every NaN to one canonical bit pattern, so a NaN's payload is not
        // preserved.
        return writeBits(Float.floatToIntBits(value), bytes, startBit, 4, littleEndian);
    }
    
    /**
     * Writes a <code>long</code> into the given byte array. 
     * 
     * @param value The <code>long</code> to write.
     * @param bytes The byte array into where the bytes are written.
     * @param startBit The index of the first bit to write.
     * @param littleEndian Whether to write the value in little-endian or big-endian order.
     * @return The amount of bytes written, always 8.
     */
    public static int writeInt64(long value, byte[] bytes, int startBit, boolean littleEndian) {
        return writeBits(value, bytes, startBit, 8, littleEndian);
    }
    
    /**
     * Writes a <code>double</code> into the given byte array. 
     * 
     * @param value The <code>double</code> to write.
     * @param bytes The byte array into where the bytes are written.
     * @param startBit The index of the first bit to write.
     * @param littleEndian Whether to write the value in little-endian or big-endian order.
     * @return The amount of bytes written, always 8.
     */
    public static int writeDouble(double value, byte[] bytes, int startBit, boolean littleEndian) {
        // doubleToLongBits folds every NaN to one canonical bit pattern, so a NaN's payload is not
        // preserved.
        return writeBits(Double.doubleToLongBits(value), bytes, startBit, 8, littleEndian);
    }
    
    /**
     * Returns a byte array containing the bytes of the <code>short</code> value 
     * encoded in the given order.
     * 
     * @param littleEndian Whether the value must be encoded in little-endian order or not.
     * @return A byte array with the encoded value.
     * @see #writeInt16
     */
    public static byte[] getBytesInt16(short value, boolean littleEndian) {
        // A fresh array written from bit 0 uses only the aligned paths, so no extra trailing byte
        // is needed.
        byte[] bytes = new byte[2];
        writeInt16(value, bytes, 0, littleEndian);
        return bytes;
    }
    
    /**
     * Returns a byte array containing the bytes of the <code>int</code> value 
     * encoded in the given order.
     * 
     * @param littleEndian Whether the value must be encoded in little-endian order or not.
     * @return A byte array with the encoded value.
     * @see #writeInt32
     */
    public static byte[] getBytesInt32(int value, boolean littleEndian) {
        byte[] bytes = new byte[4];
        writeInt32(value, bytes, 0, littleEndian);
        return bytes;
    }
    
    /**
     * Returns a byte array containing the bytes of the <code>float</code> value 
     * encoded in the given order.
     * 
     * @param littleEndian Whether the value must be encoded in little-endian order or not.
     * @return A byte array with the encoded value.
     * @see #writeSingle
     */
    public static byte[] getBytesSingle(float value, boolean littleEndian) {
        byte[] bytes = new byte[4];
        writeSingle(value, bytes, 0, littleEndian);
        return bytes;
    }
    
    /**
     * Returns a byte array containing the bytes of the <code>long</code> value 
     * encoded in the given order.
     * 
     * @param littleEndian Whether the value must be encoded in little-endian order or not.
     * @return A byte array with the encoded value.
     * @see #writeInt64
     */
    public static byte[] getBytesInt64(long value, boolean littleEndian) {
        byte[] bytes = new byte[8];
        writeInt64(value, bytes, 0, littleEndian);
        return bytes;
    }
    
    /**
     * Returns a byte array containing the bytes of the <code>double</code> value 
     * encoded in the given order.
     * 
     * @param littleEndian Whether the value must be encoded in little-endian order or not.
     * @return A byte array with the encoded value.
     * @see #writeDouble
     */
    public static byte[] getBytesDouble(double value, boolean littleEndian) {
        byte[] bytes = new byte[8];
        writeDouble(value, bytes, 0, littleEndian);
        return bytes;
    }
    
    /**
     * Assembles bytesToRead bytes into the low end of a long, first byte most significant; callers
     * narrow it with a cast, so the 8-byte read fills all 64 bits and the sign comes from the top
     * bit. Example: big-endian {0x12, 0x34} at bit 0 gives 0x1234.
     */
    private static long readBits(byte[] bytes, int startBit, int bytesToRead, boolean littleEndian) {
        long res = 0;
        
        // Little-endian reads only whole bytes; a startBit that is not a multiple of 8 throws
        // NotSupportedException.
        if (littleEndian)  {
            if (startBit % 8 == 0) {
                int start = startBit / 8;
                // Walking from the last byte down puts the highest-addressed byte in the most
                // significant position, so {0x34, 0x12} reads as 0x1234.
                for (int i = bytesToRead - 1; i >= 0; i--) {
                    res <<= 8;
                    // The & 0xff stops a negative byte from sign-extending and setting every upper
                    // bit of res.
                    res |= bytes[start + i] & 0xff;
                }
                return res;
            } else {
                throw new NotSupportedException();
            }
        } else {
            if (startBit % 8 == 0) {
                int start = startBit / 8;
                for (int i = 0; i < bytesToRead; i++) {
                    res <<= 8;
                    res |= bytes[start + i] & 0xff;
                }
                return res;
            } else {
                // Unaligned big-endian read: each result byte takes the low (8 - offset) bits of
                // one source byte and the high offset bits of the next. Example: offset 3 means
                // bits 3..7 of bytes[start+i] followed by bits 0..2 of bytes[start+i+1].
                int offset = startBit % 8;
                int invOffset = 8 - offset;
                int start = startBit / 8;
                
                // This touches bytes[start + bytesToRead], one byte past the value, so the array
                // must have that extra byte or an index exception follows.
                for (int i = 0; i < bytesToRead; i++) {
                    res <<= 8;
                    res |= (byte)(bytes[start + i] << offset)  & 0xff;
                    res |= (byte)((bytes[start + i + 1] & 0xff) >> invOffset) & 0xff;
                }
                return res;
            }
        }
    }
    
    /**
     * Mirror of readBits: stores the low bytesToWrite bytes of value and returns that count. Bits
     * of value above that width are dropped.
     */
    private static int writeBits(long value, byte[] bytes, int startBit, int bytesToWrite, boolean littleEndian) {
        int startByte = startBit / 8;
        
        if (littleEndian) {
            if (startBit % 8 == 0) {
                for (int i = 0; i < bytesToWrite; i++) {
                    // Unsigned shift feeds zeros in, so a negative value still gives exactly its
                    // two's-complement bytes.
                    bytes[startByte + i] = (byte)(value & 0xff);
                    value >>>= 8;
                }    
            } else {
                throw new NotSupportedException();    
            }    
        } else {
            if (startBit % 8 == 0) {
                // Filling from the last index backwards puts the least significant byte last,
                // which is the big-endian order.
                for (int i = bytesToWrite - 1; i >= 0; i--) {
                    bytes[startByte + i] = (byte)(value & 0xff);
                    value >>>= 8;
                }
            } else {
                // Unaligned big-endian write: each value byte is split across two array bytes, and
                // the masks keep the bits outside the written span. Example: offset 3 gives
                // leftMask 0xE0 and rightMask 0x1F.
                int offset = startBit % 8;
                int invOffset = 8 - offset;
                byte leftMask = (byte)(0xFF << invOffset);
                byte rightMask = (byte)(0xFF >>> offset);
                
                // Like the unaligned read, this writes bytes[startByte + bytesToWrite], one byte
                // past the value, so the array needs room for it.
                for (int i = bytesToWrite - 1; i >= 0; i--) {
                    byte rightBits = bytes[startByte + i + 1];
                    byte leftBits = bytes[startByte + i];
                    
                    byte byteVal = (byte)(value & 0xff);
                    
                    rightBits = (byte)(rightBits & rightMask);
                    leftBits = (byte)(leftBits & leftMask);
                    
                    rightBits |= (byte)(byteVal << invOffset);
                    // Masking with 0xff before the right shift stops sign bits from a negative
                    // byte spilling into the kept high bits of leftBits.
                    leftBits |= (byte)((byteVal & 0xff) >> offset);
                    
                    bytes[startByte + i + 1] = rightBits;
                    bytes[startByte + i] = leftBits;
                    
                    value >>>= 8;
                }
            }
        }
        return bytesToWrite;
    }
    
    // Tools for formatting data
    
    private final static String ZERO_PADS[] = new String[] {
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
        "0000 0000000",
        "000000000000",
        "0000000000000",
        "00000000000000",
        "00000000000000",
        "0000000000000000"
    };
    
    /**
     * Formats the given byte array and returns it as a string.
     */
    public static String formatBytes(byte[] bytes, ByteFormat byteFormat, 
                                     ListSeparator listSeparator, boolean alwaysUseBraces, CodeTemplate template) {
        // A null array is rendered as a marker string instead of throwing.
        if (bytes == null) {
            return "<NULL>";    
        }
        
        StringBuffer sb = new StringBuffer();
        // C and C# templates always get braces, because their template text expects an array
        // initializer in ${2}.
        boolean declareArray = (alwaysUseBraces || template == CodeTemplate.C_STYLE || template == CodeTemplate.CSHARP_STYLE);
        
        if (declareArray) {
            sb.append("{ ");    
        }
        
        // Separators go only between values. An empty array yields "{  }" when braces are on, or
        // an empty string.
        for (int i = 0; i < bytes.length; i++) {
            byte val = bytes[i];
            
            if (i != 0) {
                sb.append(listSeparator.getSeparator());    
            }
            
            if (ByteFormat.HEX == byteFormat) {
                // Masking with 0xff turns a negative byte into 0..255, so -1 prints as "FF" and
                // not as "FFFFFFFF".
                String s = Integer.toHexString(val & 0xff);
                if (s.length() < 2) {
                    sb.append("0");    
                }
                sb.append(s.toUpperCase());
            } else if (ByteFormat.HEX_PREFIXED == byteFormat) {
                sb.append("0x"); 
                String s = Integer.toHexString(val & 0xff);
                if (s.length() < 2) {
                    sb.append("0");    
                }
                sb.append(s.toUpperCase());
            } else if (ByteFormat.BYTE_CAST_HEX == byteFormat) {
                sb.append("(byte)0x");
                String s = Integer.toHexString(val & 0xff);
                if (s.length() < 2) {
                    sb.append("0");    
                }
                sb.append(s.toUpperCase());
            } else if (ByteFormat.DECIMAL == byteFormat) {
                // Decimal output is signed, so 0xFF prints as -1.
                sb.append(Long.toString(val));
            }
        }
        
        if (declareArray) {
            sb.append(" }");    
        }
        
        // EMPTY carries a null template, so it returns the bare list; it must still be a non-null
        // CodeTemplate, because a null template argument throws a NullPointerException here.
        String s = template.getTemplate();
        if (s == null || "".equals(s)) {
            return sb.toString();
        } else {
            // ${0} is the byte count and ${1} the bit count. Example: 4 bytes gives "4 bytes (32
            // bits)".
            return s.replace("${0}", bytes.length + "").
                    replace("${1}", (8 * bytes.length) + "").
                    replace("${2}", sb.toString());
        }
    }
    
    
    /**
     * The template in which the declaration of a byte array can be written.
     */
    public final static class CodeTemplate {
        /** 
         * No associated code.
         */
        public final static CodeTemplate EMPTY = new CodeTemplate(null);
        
        /**
         * Code for C-Like languages
         */
        public final static CodeTemplate C_STYLE = new CodeTemplate(
                "/**\n" +
                " * ${0} bytes (${1} bits)\n" + 
                " */\n" +
                "private static final byte[] byteArray = ${2};");
        /**
         * Code for C#.
         */
        public final static CodeTemplate CSHARP_STYLE = new CodeTemplate("" +
                "//<summary>\n" +
                
                "// ${0} bytes (${1} bits)\n" + 
                "//</summary>\n" +
                "private static readonly byte[] byteArray = new byte[${0}] ${2};");
        
        private String template;
        
        private CodeTemplate(String template) {
            this.template = template;    
        }
        
        public String getTemplate() {
            return template;   
        }
    }
    
    /**
     * Determines the separator with which the values
     * in a byte array must be delimited. 
     */
    public enum ListSeparator { 
        NONE (""), 
        SPACE (" "),
        DOT ("."), 
        COMMA (","), 
        HYPHEN ("-");
        private String separator;
        
        private ListSeparator(String separator) {
            this.separator = separator;
        }
        
        public String getSeparator() {
            return separator;
        }
    }
    
    /**
     * Determines the way in which the bytes of a byte
     * array are displayed. 
     */
    public final static class ByteFormat {
        /**
         * Represents each byte with a hexadecimal number: <code>4C 3F 1D 00</code>.
         */
        public final static ByteFormat HEX = new ByteFormat();
        /**
         * Represents each byte with a hexadecimal number, prefixed with <code>0x</code>: 
         * <code>0x4C,0x3F,0x1D,0x00</code>.
         */
        public final static ByteFormat HEX_PREFIXED = new ByteFormat();
        
        /**
         * Represents each byte with a hexadecimal number, prefixed with <code>(byte)0x</code>: 
         * <code>(byte)0x4C,(byte)0x3F,(byte)0x1D,(byte)0x00</code> 
         */
        public final static ByteFormat BYTE_CAST_HEX = new ByteFormat();
        /**
         * Represents each byte with a decimal number: <code>127 34 45 44</code>.
         */
        public final static ByteFormat DECIMAL = new ByteFormat();
        
        private ByteFormat() {
            
        }
    }
    
    // Utils
    /**
     * Reverses a byte array.
     * 
     * @param bytes the array to be reversed
     */
    public static void reverse(byte[] bytes) {
        if (bytes == null)
            return;
        
        // The loop stops when the indices meet, so the middle element of an odd-length array stays
        // where it is, and arrays of length 0 or 1 are left unchanged.
        for (int i = 0, j = bytes.length - 1; j > i; i++, j--) {
            byte b = bytes[j];
            bytes[j] = bytes[i];
            bytes[i] = b;           
        }
    }
    
}
