/*
 * Reads and writes fixed-width numbers at bit offsets inside byte arrays, fills arrays or bit
 * ranges with pseudo-random bytes, renders bytes as hex or decimal text and source-code snippets,
 * packs BigDecimal values into a scale-plus-unscaled layout and unboxes wrapper arrays. Every
 * typed read and write goes through readBits or writeBits, where the offset is counted in bits
 * from the most significant bit of data[0] and n is a byte count. Little-endian access needs a
 * byte-aligned offset; big-endian access also handles offsets inside a byte by touching n + 1
 * bytes. toBigDecimal with index 0 reads back what decimalToBytes writes when both get the same
 * endianness.
 */
package com.belvovio.metadata.internal.bytes;

import com.belvovio.metadata.internal.core.common.runtime.internal.Exceptions.NotImplementedException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

@Deprecated
public final class ByteUtils
{
    /**
     * Reads 8 bits starting at any bit offset; the cast keeps the low byte of the unsigned result,
     * so 0xFF comes back as -1.
     */
    public static byte readByte(byte[] data, int bitOffset){
        return (byte) readBits(data, bitOffset, 1, false);
    }

    public static short readShort(byte[] data, int bitOffset, boolean littleEndian) {
        return (short) readBits(data, bitOffset, 2, littleEndian);
    }

    public static int readInt(byte[] data, int bitOffset, boolean littleEndian) {
        return (int) readBits(data, bitOffset, 4, littleEndian);
    }

    /**
     * Reinterprets the 4 bytes as IEEE 754 bits rather than converting a numeric value.
     */
    public static float readFloat(byte[] data, int bitOffset, boolean littleEndian) {
        int intValue = readInt(data, bitOffset, littleEndian);
        float floatValue = Float.intBitsToFloat(intValue);
        return floatValue;
    }

    public static long readLong(byte[] data, int bitOffset, boolean littleEndian) {
        return readBits(data, bitOffset, 8, littleEndian);
    }

    public static double readDouble(byte[] data, int bitOffset, boolean littleEndian) {
        long longValue = readLong(data, bitOffset, littleEndian);
        double doubleValue = Double.longBitsToDouble(longValue);
        return doubleValue;
    }

    /**
     * Each write returns the number of bytes it covered, 1 here, not the next offset.
     */
    public static int writeByte(byte v, byte[] data, int bitOffset){
        return writeBits(v, data, bitOffset, 1, false);
    }

    public static int writeShort(short v, byte[] data, int bitOffset, boolean littleEndian) {
        return writeBits(v, data, bitOffset, 2, littleEndian);
    }

    public static int writeInt(int v, byte[] data, int bitOffset, boolean littleEndian) {
        return writeBits(v, data, bitOffset, 4, littleEndian);
    }

    public static int writeFloat(float v, byte[] data, int bitOffset, boolean littleEndian) {
        return writeBits(Float.floatToIntBits(v), data, bitOffset, 4, littleEndian);
    }

    public static int writeLong(long v, byte[] data, int bitOffset, boolean littleEndian) {
        return writeBits(v, data, bitOffset, 8, littleEndian);
    }

    public static int writeDouble(double v, byte[] data, int bitOffset, boolean littleEndian) {
        return writeBits(Double.doubleToLongBits(v), data, bitOffset, 8, littleEndian);
    }

    /**
     * The toByteArray overloads write at bit offset 0 into a fresh array exactly the width of the
     * type.
     */
    public static byte[] toByteArray(byte value) {
        byte[] result = new byte[1];
        writeByte(value, result, 0);
        return result;
    }

    public static byte[] toByteArray(short value, boolean littleEndian) {
        byte[] result = new byte[2];
        writeShort(value, result, 0, littleEndian);
        return result;
    }

    public static byte[] toByteArray(int value, boolean littleEndian) {
        byte[] result = new byte[4];
        writeInt(value, result, 0, littleEndian);
        return result;
    }

    public static byte[] toByteArray(float value, boolean littleEndian) {
        byte[] result = new byte[4];
        writeFloat(value, result, 0, littleEndian);
        return result;
    }

    public static byte[] toByteArray(long value, boolean littleEndian) {
        byte[] result = new byte[8];
        writeLong(value, result, 0, littleEndian);
        return result;
    }

    public static byte[] toByteArray(double value, boolean littleEndian) {
        byte[] result = new byte[8];
        writeDouble(value, result, 0, littleEndian);
        return result;
    }
    
    // basic read of bits from data array
    private static long readBits(byte[] data, int bitOffset, int n, boolean littleEndian) 
    {
        // Bytes are accumulated most significant first, so the result holds an unsigned value of n
        // bytes; n = 8 fills the whole long.
        long result = 0;

        if (littleEndian) 
        {
            // Little-endian needs a whole-byte offset; the loop walks from the last byte back to
            // the first so data[start] ends up least significant.
            if (bitOffset % 8 != 0) throw new NotImplementedException();

            bitOffset /= 8;
            for (int i = n - 1; i >= 0; i--) 
            {
                result = (result << 8) | (data[bitOffset + i] & 0xFF);
            }
        } 
        else 
        {
            if (bitOffset % 8 == 0) 
            {
                bitOffset /= 8;
                for (int i = 0; i < n; i++) 
                {
                    result = (result << 8) | (data[bitOffset + i] & 0xFF);
                }
            } 
            else 
            {
                // Each result byte joins the low (8 - leftShift) bits of one data byte, moved up,
                // with the high leftShift bits of the next, so n + 1 bytes are read and data must
                // reach index bitOffset / 8 + n.
                byte leftShift = (byte)(bitOffset % 8);
                byte rightShift = (byte)(8 - leftShift);
                bitOffset /= 8;
                for (int i = 0; i < n; i++) 
                {
                    // Example: bitOffset 4, n 1, data {0xAB, 0xCD}: (0xAB << 4) & 0xFF is 0xB0,
                    // 0xCD >> 4 is 0x0C, result 0xBC.
                    result = (result << 8) | ((byte) (data[bitOffset + i] << leftShift) & 0xFF) | ((byte) ((data[(bitOffset + i + 1)] & 0xFF) >> rightShift) & 0xFF);
                }
            }
        }

        return result;
    }

    private static int writeBits(long value, byte[] data, int bitOffset, int n, boolean littleEndian) 
    {
        // startIndex is the byte holding the first bit; no byte before it is written.
        int startIndex = bitOffset / 8;
        if (littleEndian) 
        {
            // Little-endian writes the low byte at startIndex and moves forward, the reverse of
            // the aligned big-endian loop below.
            if (bitOffset % 8 != 0) throw new NotImplementedException();
            for (int i = 0; i < n; i++) 
            {
                data[startIndex + i] = (byte) (value & 0xFF);
                value = value >>> 8;
            }
        } 
        else 
        {
            if (bitOffset % 8 == 0) 
            {
                // Aligned big-endian fills from the last byte back, so the low byte of value lands
                // at startIndex + n - 1.
                for (int i = n - 1; i >= 0; i--) 
                {
                    data[startIndex + i] = (byte) (value & 0xFF);
                    value = value >>> 8;
                }
            } 
            else 
            {
                // leftMask keeps the top leftShift bits of the first byte, which precede the
                // field; rightMask keeps the low (8 - leftShift) bits of byte startIndex + n,
                // which follow it.
                byte leftShift = (byte)(bitOffset % 8);
                byte rightShift = (byte)(8 - leftShift);
                byte leftMask = (byte) (0xFF << rightShift);
                byte rightMask = (byte) (0xFF >>> leftShift);
                // Going from the last byte back matters: each pass rereads data[startIndex + i +
                // 1], whose low bits the previous pass just set from the following value byte, and
                // adds this value byte's low bits on top.
                for (int i = n - 1; i >= 0; i--) 
                {
                    byte leftByte = (byte)(data[startIndex + i + 1] & rightMask);
                    byte rightByte = (byte)(data[startIndex + i] & leftMask);
                    byte value1 = (byte)(value & 0xFF);
                    value1 = (byte)( ((value1 & 0xFF) << rightShift) );
                    leftByte = (byte)(leftByte | value1);
                    value1 = (byte)(value & 0xFF);
                    value1 = (byte)((value1 & 0xFF) >>> leftShift);
                    rightByte = (byte)(rightByte | value1);
                    // Example: bitOffset 4, n 1, value 0xBC, data {0xA0, 0x0D}: data[1] becomes
                    // 0x0D & 0x0F | 0xC0 = 0xCD and data[0] becomes 0xA0 & 0xF0 | 0x0B = 0xAB,
                    // which readBits reads back as 0xBC.
                    data[startIndex + i + 1] = leftByte;
                    data[startIndex + i] = rightByte;
                    value = value >>> 8;
                }
            }
        }

        return n;
    }    

    /**
     * Uses one nextInt per four bytes, spending its low byte first; the last group takes only the
     * bytes left, so a 6-byte array uses two ints, the second for 2 bytes. An empty array draws
     * nothing.
     */
    public static void randomize(byte[] data)
    {
        java.util.Random r = new java.util.Random();
        for (int i = 0; i < data.length; )
        {
            int v = r.nextInt();
            int times = Math.min(data.length - i, 4);
            for (int j = 0; j < times; j++)
            {
                data[i++] = (byte) v;
                v >>= 8;
            }
        }
    }

    /**
     * size must be non-negative, since array creation throws NegativeArraySizeException otherwise.
     */
    public static byte[] randomBytes(int size)
    {
            byte[] data = new byte[size];
            randomize(data);
            return data;
    }

    /**
     * Overwrites bitLength bits starting at bitOffset, counted from the most significant bit of
     * data[0], with random bits; a non-positive length changes nothing.
     */
    public static void clearBits(byte[] data, int bitOffset, int bitLength)
    {
        if(bitLength <= 0) return;

        // endByteIndex is one past the last whole byte when the range ends on a boundary,
        // otherwise the byte holding the trailing partial bits.
        int startByteIndex = bitOffset / 8;
        int endByteIndex = (bitOffset + bitLength) / 8;

        int startBit = bitOffset % 8;
        int endBit = (bitOffset + bitLength) % 8;

        // все удаляемые байты захватываются
        if(startBit == 0 && endBit == 0)
        {
            fillRandomRange(data, startByteIndex, endByteIndex);
        }
        else
        {
            // From here startByteIndex is the first whole byte and endByteIndex the last whole
            // byte, or one past it when endBit is 0; a partial start byte sits at startByteIndex -
            // 1 and a partial end byte at endByteIndex + 1.
            startByteIndex = (startBit == 0) ? startByteIndex : startByteIndex + 1;
            endByteIndex = (endBit == 0) ? endByteIndex : endByteIndex - 1;
           
            int deltaIndex = endByteIndex - startByteIndex;

            if(deltaIndex >= 0)
            {
                fillRandomRange(data, startByteIndex, (endBit == 0) ? endByteIndex : endByteIndex + 1);
            }

            // deltaIndex of -2 means the range lies inside one byte. Example: bitOffset 2,
            // bitLength 3 gives byte 0 at both ends, startBit 2, endBit 5, then indices 1 and -1,
            // so only byte 0 is mixed, at bits 2 to 4 from the top.
            if(deltaIndex == -2)
            {
                byte b = data[startByteIndex - 1];
                b = mixRandomBits(b, startBit, bitLength);
                data[startByteIndex - 1] = b;
            }
            else
            {
                // Otherwise partial ends are mixed separately: bitOffset 4, bitLength 8 gives
                // deltaIndex -1, no whole bytes, then the low 4 bits of byte 0 and the high 4 bits
                // of byte 1.
                if (startBit != 0)
                {
                    byte b = data[startByteIndex - 1];
                    b = mixRandomBits(b, startBit, 8 - startBit);
                    data[startByteIndex - 1] = b;
                }
                if (endBit != 0)
                {
                    byte b = data[endByteIndex + 1];
                    b = mixRandomBits(b, 0, endBit);
                    data[endByteIndex + 1] = b;
                }
            }
        }
    }

    /**
     * Replaces bitLength bits of b, starting bitOffset bits below the most significant bit, with
     * random bits and keeps the rest; bits that would run past the end of the byte are dropped.
     */
    private static byte mixRandomBits(byte b, int bitOffset, int bitLength)
    {
        byte rndByte = randomByte();
        byte mask = 1;
        // The mask grows one bit per iteration. Its low bits are set while bitLenTmp stays
        // positive, and the number of iterations depends on bitOffset within the byte.
        for(int i = 0, bitLenTmp = bitLength - 1 ; i < 8 - bitOffset - 1; ++i, --bitLenTmp)
        {
            mask <<= 1;
            mask |= (bitLenTmp > 0) ? 1 : 0;
        }
        // Example: bitOffset 2, bitLength 3 builds mask 0x38, so bits 5 to 3 come from rndByte and
        // the other five bits of b stay.
        b = (byte)((b &(byte)(mask ^ 0xFF)) | (rndByte & mask));

        return b;
    }

    private static byte randomByte()
    {
        byte b;
        // Takes bits 8 to 15 of one nextInt from a Random created anew on each call.
        b = (byte) (new java.util.Random().nextInt() >> 8);
        return b;
    }
    

    /**
     * end is exclusive; start equal to end copies nothing.
     */
    private static void fillRandomRange(byte[] data, int start, int end)
    {
        byte[] randomBytes = new byte[end - start];

        randomize(randomBytes);
        System.arraycopy(randomBytes, 0, data, start, end - start);
    }

    /**
     * Instances carry no data; format tells them apart by reference, and the private constructor
     * keeps the set to these four.
     */
    public static final class ByteStyle{ 
        private ByteStyle() {}
        public static final ByteStyle HEX = new ByteStyle();      //FF, AA
        public static final ByteStyle HEX_0X = new ByteStyle();   //0xFF, 0xAA
        public static final ByteStyle HEX_CAST = new ByteStyle(); //(byte)0xFF, (byte)0xAA
        public static final ByteStyle DECIMAL = new ByteStyle();  //-1, -86
    }

    /**
     * Text that format puts between consecutive bytes; NONE joins them directly.
     */
    public enum Separator
    {
        NONE(""),
        SPACE(" "),
        DOT("."),
        COMMA(","),
        HYPHEN("-");

        private final String symbol;

        Separator(String symbol){
            this.symbol = symbol;
        }

        public String getSymbol(){
            return this.symbol;
        }

    }

    /**
     * Templates use ${0} for the byte count, ${1} for the bit count and ${2} for the formatted
     * bytes; EMPTY holds a null template, so format returns the bytes alone.
     */
    public static final class CodeTemplate{
        public static final CodeTemplate EMPTY = new CodeTemplate(null);
        public static final CodeTemplate JAVA = new CodeTemplate("/**\n * ${0} bytes (${1} bits)\n */\nprivate static final byte[] byteArray = ${2};");
        public static final CodeTemplate CSHARP = new CodeTemplate("//<summary>\n" +
                                                                    "// ${0} bytes (${1} bits)\n" +
                                                                    "//</summary>\n" +
                                                                    "private static readonly byte[] byteArray = new byte[${0}] ${2};");
        private final String template;
        private CodeTemplate(String template){
            this.template = template;
        }
        public String getTemplate(){
            return this.template;
        }
    }

    /**
     * A null array yields "<NULL>". Example: {0x0F, (byte)0xAA} with HEX_0X, COMMA, no wrap and
     * EMPTY gives "0x0F,0xAA"; with JAVA the body is braced as "{ 0x0F,0xAA }" and ${0} and ${1}
     * become 2 and 16.
     */
    public static String format(byte[] array, ByteStyle style, Separator sep, boolean wrap, CodeTemplate template)
    {
        if (array == null) return "<NULL>";

        StringBuilder sb = new StringBuilder();

        // Both code templates force braces so ${2} becomes an array initializer.
        boolean insertBraces = wrap || (template == CodeTemplate.JAVA || template == CodeTemplate.CSHARP);

        if (insertBraces) 
        {
            sb.append("{ ");
        }
                                
        for (int i = 0; i < array.length; i++)
        {
            byte b = array[i];
            if (i != 0)
            {
                sb.append(sep.getSymbol());
            }

            // A style matching none of the branches emits no digits, leaving only separators.
            if (ByteStyle.HEX == style)
            {
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() < 2) sb.append("0");
                sb.append(hex.toUpperCase());
            }
            else if (ByteStyle.HEX_0X == style)
            {
                sb.append("0x");
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() < 2) sb.append("0");
                sb.append(hex.toUpperCase());
            }
            else if (ByteStyle.HEX_CAST == style)
            {
                sb.append("(byte)0x");
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() < 2) sb.append("0");
                sb.append(hex.toUpperCase());
            }
            else if (ByteStyle.DECIMAL == style)
            {
                // DECIMAL prints the signed value, so 0xAA shows as -86.
                sb.append(Long.toString(b));
            }
        }

        if (insertBraces) 
        {
            sb.append(" }");
        }

        String templateStr = template.getTemplate();
        if (templateStr != null && !"".equals(templateStr))
        {
            // заполняем переменные
            String ret = templateStr
            .replace("${0}","" + (array.length))
            .replace("${1}","" + (array.length * 8))
            .replace("${2}", sb.toString());

            return ret;
        }

        return sb.toString();
    }

    /**
     * Prints perLine entries per line to standard output, each prefixed by (byte), with no
     * trailing comma; perLine must be positive, since zero makes the modulo throw
     * ArithmeticException. An empty array prints just "(byte)".
     */
    public static void printCStyle(byte[] array , int perLine)
    {
        System.out.print("(byte)");
        for(int i = 0; i < array.length; i++)
        {
            System.out.print(byteToHex(array[i]));
            if(i % perLine == perLine - 1 && i != array.length - 1) 
            {
                System.out.print(",\n(byte)");
            } 
            else if(i != array.length - 1)
            {
                System.out.print(", (byte)");
            }
        }

        System.out.println();
    }

    /**
     * Builds "0x" plus two uppercase hex digits by character arithmetic.
     */
    public static String byteToHex(byte bt)
    {
        char hex0;
        char hex1;

        String result = "";
        if (bt >= 0) 
        {
            hex0 = (char) (bt / 16 + '0');
            hex1 = (char) (bt - (bt / 16) * 16 + '0');

            // ':' follows '9', and adding 7 moves it to 'A', so digit values 10 to 15 become 'A'
            // to 'F'.
            if (hex1 >= ':') 
            {
                hex1 += 7;
            }

            result = "0x" + String.valueOf(hex0) + String.valueOf(hex1);
        } 
        else 
        {
            // Adding 128 moves a negative byte into 0 to 127, which only clears the top bit; the
            // high nibble is then looked up in arr0 as '8' to 'F'. Example: -86 gives 42, index 2
            // is 'A', low 42 - 32 = 10 becomes 'A', result "0xAA".
            hex0 = (char) (( (bt + 128) / 16  ) + 128);
            hex1 = (char) (bt + 128 - ((bt + 128) / 16  ) * 16 + '0');

            char [] arr0 = {'8','9','A','B','C','D','E', 'F'};
            hex0 = arr0[hex0 - 128];
            
            if (hex1 >= ':') 
            {
                hex1 += 7;
            }
            
            result = "0x" + String.valueOf(hex0) + String.valueOf(hex1);
        }

        return result;
    }

    /**
     * Output looks like {0x01,0xFF} with no spaces; a null array yields "<null>".
     */
    public static String bytesToHex(byte[] array)
    {
        if (array == null){
            return "<null>";
        }
        StringBuffer str = new StringBuffer();
        int len = array.length;
        str.append("{");
        for (int i = 0; i < len; i++) {
            str.append(byteToHex(array[i]));
            if (i < len - 1) {
                str.append(",");
            }
        }
        str.append("}");
        return str.toString();
    }

    /**
     * Any null argument gives false, two nulls included.
     */
    public static boolean arrayEquals(byte[]a1, byte[] a2)
    {
        if(a1 == null || a2 == null) return false;
        
        int len = a1.length;

        if(len != a2.length) return false;
     
        int i = 0;
        while(i < len)
        {
            if(a1[i] != a2[i])
            {
                return false;
            }
            i++;
        }
        
        return true;
    }
    
    /**
     * Entry k holds k zeros; the padding methods index it by the number of digits still missing.
     */
    private static final String[] zeroPadding = new String[] {
        "", "0", "00", "000", "0000", "00000", "000000", "0000000", "00000000",
        "000000000", "0000000000", "00000000000", "000000000000",
        "0000000000000", "00000000000000", "000000000000000", "0000000000000000"
    };
    
                
    public static String toPaddedHex(short value)
    {
        // Masking with 0xFFFF keeps a negative short at 4 digits, so -1 gives "FFFF".
        String hex = Integer.toHexString(value & 0xFFFF).toUpperCase();
        return zeroPadding[4 - hex.length()] + hex;
    }
            
    public static String toPaddedHex(int value)
    {
        // A negative int already prints 8 digits and needs no padding; 0x1A gives "0000001A".
        String hex = Integer.toHexString(value).toUpperCase();
        return zeroPadding[8 - hex.length()] + hex;
    } 
      
    public static String toPaddedHex(long value)
    {
        String hex = Long.toHexString(value).toUpperCase();
        return zeroPadding[16 - hex.length()] + hex;
    }
    public static String bytesToHexString(byte[] bytes)
    {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder();

        // pad each byte to two hex digits so leading zeros are kept
        for (byte b : bytes)
        {
            String hex = Integer.toHexString(b & 0xFF).toUpperCase();
            sb.append(zeroPadding[2 - hex.length()]).append(hex);
        }

        return sb.toString().toUpperCase();
    }

    public static void reverse(byte[] array)
    {
        if (array == null) return;

        for (int i = 0, j = array.length - 1; j > i; i++, j--)
        {
            byte v = array[j];
            array[j] = array[i];
            array[i] = v;
        }
    }

    public static BigDecimal toBigDecimal(byte[] value, int index, boolean littleEndian)
    {
        // The bytes from index onwards are read from a copy, so the caller's array is not changed.
        byte[] src = Arrays.copyOfRange(value, index, value.length);
        // Reversing the whole copied tail means the scale comes from its last four bytes,
        // mirroring decimalToBytes.
        if(littleEndian) reverse(src);

        // Layout: a 4-byte big-endian scale followed by a two's-complement unscaled value.
        // value.length must be at least index + 4.
        int scale = ByteUtils.readInt(src, 0, false);

        byte[] tmp = new byte[src.length - 4];
        System.arraycopy(src, 4, tmp, 0, tmp.length);

        // BigInteger(byte[]) reads the remaining bytes as big-endian two's complement.
        BigInteger bigIn = new BigInteger(tmp);

        BigDecimal bd = new BigDecimal(bigIn, scale);

        return bd;
    }

    public static byte[] decimalToBytes(BigDecimal bd, boolean littleEndian)
    {
        // Example: 1.5 has scale 1 and unscaled value 15, giving 00 00 00 01, eleven zero bytes
        // and 0x0F; toBigDecimal with index 0 reads that back as 1.5.
        int scale = bd.scale();
        byte[] bigInBytes = bd.unscaledValue().toByteArray();

        // 16 bytes, grown when the unscaled value needs more than 12; the padding bytes take the
        // sign, so a negative unscaled value reads back as the same number through toBigDecimal.
        byte[] ret = new byte[Math.max(16, bigInBytes.length + 4)];
        ret[0] = (byte) (scale >>> 24);
        ret[1] = (byte) (scale >>> 16);
        ret[2] = (byte) (scale >>> 8);
        ret[3] = (byte) (scale);
        if(bd.signum() < 0) Arrays.fill(ret, 4, ret.length - bigInBytes.length, (byte) 0xFF);

        System.arraycopy(bigInBytes, 0, ret, ret.length - bigInBytes.length, bigInBytes.length);

        if(littleEndian){
            reverse(ret);
        }

        return ret;
    }
    
    /**
     * A null list throws NullPointerException from toArray.
     */
    public static byte[] listToByteArray(List<Byte> list)
    {
        return unboxBytes(list.toArray(new Byte[0]));
    }

    /**
     * Returns null for null and a new array otherwise, even when empty; a null element throws
     * NullPointerException on unboxing.
     */
    public static byte[] unboxBytes(Byte[] array)
    {
        if(array == null) return null;

        if(array.length == 0) return new byte[0];

        byte[] ret = new byte[array.length];
        for (int i = 0; i < array.length; i++)
        {
            ret[i] = array[i];
        }
        return ret;
    }
    
    public static int[] listToIntArray(List<Integer> list)
    {
        return unboxInts(list.toArray(new Integer[0]));
    }

    public static int[] unboxInts(Integer[] array)
    {
        if(array == null) return null;

        if(array.length == 0) return new int[0];

        int[] ret = new int[array.length];
        for (int i = 0; i < array.length; i++)
        {
            ret[i] = array[i];
        }
        return ret;
    }

    public static char[] listToCharArray(List<Character> list)
    {
        return unboxChars(list.toArray(new Character[0]));
    }

    public static char[] unboxChars(Character[] array)
    {
        if (array == null) return null;

        if(array.length == 0) return new char[0];

        char[] ret = new char[array.length];
        for (int i = 0; i < array.length; i++)
        {
            ret[i] = array[i];
        }
        return ret;
    }
    
    /**
     * Same rules as unboxBytes: null in gives null out, and a null element throws
     * NullPointerException on unboxing.
     */
    public static float[] unboxFloats(Float[] array)
    {
        if (array == null) return null;

        if(array.length == 0) return new float[0];

        float[] ret = new float[array.length];
        for (int i = 0; i < array.length; i++)
        {
            ret[i] = array[i];
        }
        return ret;
    }
}
