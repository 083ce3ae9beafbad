/*
 * Reads and writes fixed-size numbers in byte arrays, with integer values stored most significant
 * byte first at the lowest offset. The writers store at the caller's offset without checks, so a
 * short array surfaces as the JVM's ArrayIndexOutOfBoundsException. The readers reject a null
 * array, or an index that would run past the end, with argument exceptions. Float and double
 * values pass through NumberBytes with their byte order reversed in both directions.
 */
package com.aspose.tasks.private_.imaging.codec;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.private_.convert.NumberBytes;

public class BigEndianCodec
{

    /**
     * Example: 0x12345678 at offset 2 puts 0x12, 0x34, 0x56, 0x78 into ptr[2..5]; negative values
     * work the same because each byte is masked after the shift.
     */
    public static void writeInt(int val, byte[] ptr, int offset)
    {
        ptr[offset + 0] = (byte) ((val >> 24) & 0xFF);
        ptr[offset + 1] = (byte) ((val >> 16) & 0xFF);
        ptr[offset + 2] = (byte) ((val >> 8) & 0xFF);
        ptr[offset + 3] = (byte) (val & 0xFF);
    }
    
    public static void writeLong(long val, byte[] ptr, int offset)
    {
        ptr[offset + 0] = (byte) (((val & 0xFFFFFFFFL) >> 24) & 0xFF);		
        ptr[offset + 1] = (byte) (((val & 0xFFFFFFFFL) >> 16) & 0xFF);
        ptr[offset + 2] = (byte) (((val & 0xFFFFFFFFL) >> 8) & 0xFF);
        ptr[offset + 3] = (byte) val;
    }
    
    public static void writeFloat(float val, byte[] ptr, int offset)	
    {
        // The four bytes from NumberBytes are stored in reverse order, so ptr[offset] receives
        // bytes[3].
        byte bytes[] = NumberBytes.toBytes(val);
        ptr[offset + 0] = bytes[3];
        ptr[offset + 1] = bytes[2];
        ptr[offset + 2] = bytes[1];
        ptr[offset + 3] = bytes[0];
    }
    
    public static void writeDouble(double val, byte[] ptr, int offset)	
    {
        byte bytes[] = NumberBytes.toBytes(val);
        ptr[offset + 0] = bytes[7];
        ptr[offset + 1] = bytes[6];
        ptr[offset + 2] = bytes[5];
        ptr[offset + 3] = bytes[4];
        ptr[offset + 4] = bytes[3];
        ptr[offset + 5] = bytes[2];
        ptr[offset + 6] = bytes[1];
        ptr[offset + 7] = bytes[0];
    }

    public static void writeShort(short val, byte[] ptr, int offset)
    {
        ptr[offset + 0] = (byte) (val >> 8);
        ptr[offset + 1] = (byte) val;
    }

    
    public static void writeChar(int val, byte[] ptr, int offset)
    {
    	// Keeping only the low 16 bits accepts any int; for example, 0x1ABCD is written as 0xAB,
    	// 0xCD.
    	val = val & 0xffff;
        ptr[offset + 0] = (byte) (val >> 8);
        ptr[offset + 1] = (byte) val;
    }

    public static int readInt(byte[] bytes, int index)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException3("bytes");
        }
        // Four bytes are needed from index, so an array of length 4 accepts only index 0.
        if ((index < 0) || (index + 4) > bytes.length)
        {
            throw new ArgumentException2("index", "The index falls outside the bytes array.");
        }
        // Each byte is masked with 0xFF before shifting because Java bytes are signed; without the
        // mask, 0x80 would widen to 0xFFFFFF80 and overwrite the higher bytes.
        return ((bytes[index + 0] & 0xFF) << 24)
                | ((bytes[index + 1] & 0xFF) << 16)
                | ((bytes[index + 2] & 0xFF) << 8)
                | (bytes[index + 3] & 0xFF);
    }

    public static float readFloat(byte[] bytes, int index)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException3("bytes");
        }
        if ((index < 0) || (index + 4) > bytes.length)
        {
            throw new ArgumentException2("index", "The index falls outside the bytes array.");
        }

        // A reversed copy is built so NumberBytes can decode it from offset 0, leaving the
        // caller's array untouched.
        byte[] res = new byte[4];
        res[0] = bytes[index + 3];
        res[1] = bytes[index + 2];
        res[2] = bytes[index + 1];
        res[3] = bytes[index + 0];
        return NumberBytes.bytesToFloat(res, 0);
    }

    public static double readDouble(byte[] bytes, int index)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException3("bytes");
        }
        if ((index < 0) || (index + 8) > bytes.length)
        {
            throw new ArgumentException2("index", "The index falls outside the bytes array.");
        }
        byte[] res = new byte[8];
        res[0] = bytes[index + 7];
        res[1] = bytes[index + 6];
        res[2] = bytes[index + 5];
        res[3] = bytes[index + 4];
        res[4] = bytes[index + 3];
        res[5] = bytes[index + 2];
        res[6] = bytes[index + 1];
        res[7] = bytes[index + 0];
        return NumberBytes.bytesToDouble(res, 0);
    }

    public static short readShort(byte[] bytes, int index)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException3("bytes");
        }
        if ((index < 0) || (index + 2) > bytes.length)
        {
            throw new ArgumentException2("index", "The index falls outside the bytes array.");
        }
        // The cast to short restores the sign, so bytes 0xFF, 0xFE read as -2.
        return (short) (((bytes[index + 0] & 0xFF) << 8) | (bytes[index + 1] & 0xFF));
    }
}
