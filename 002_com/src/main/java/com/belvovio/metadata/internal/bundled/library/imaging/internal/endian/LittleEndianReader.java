/*
 * Reads little-endian integers, NUL-stripped ASCII strings and raw bytes from a Stream2, and
 * decodes integers held in 4-byte arrays. The fixed-size reads ignore how many bytes the stream
 * returned, so a short read leaves the missing bytes as 0. String and byte reads go through
 * readAvailable, which loops until the count is reached or the stream ends.
 */
package com.belvovio.metadata.internal.bundled.library.imaging.internal.endian;

import com.belvovio.metadata.internal.bundled.library.imaging.system.io.Stream2;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.arrays.NumberConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.Encoding;

import java.util.Arrays;

public class LittleEndianReader implements EndianReader
{
    private final Stream2 stream;
    
    public LittleEndianReader(Stream2 stream)
    {
        this.stream = stream;
    }
    
    @Override
    public final byte readByte()
    {
        return (byte) stream.readByte();
    }
    
    @Override
    public final int readUInt16()
    {
        byte[] bytes = new byte[2];
        stream.read(bytes, 0, 2);
        // Example: bytes 0x02 0x01 give 0x0102, which is 258.
        return ((bytes[1] & 0xFF) << 8) + (bytes[0] & 0xFF);
    }
    
    @Override
    public final int readInt32()
    {
        byte[] bytes = new byte[4];
        stream.read(bytes, 0, 4);
        return ((bytes[3] & 0xFF) << 24) + ((bytes[2] & 0xFF) << 16) +
                ((bytes[1] & 0xFF) << 8) + (bytes[0] & 0xFF);
    }
    
    @Override
    public final int decodeInt(byte[] bytes, int count)
    {
        // Count 2 takes byte 3 as high and byte 2 as low, so {1, 2, 3, 4} gives 0x0403; any other
        // count gives 0x04030201.
        return (count == 2)
                ? ((bytes[3] & 0xFF) << 8) + (bytes[2] & 0xFF)
                : ((bytes[3] & 0xFF) << 24) + ((bytes[2] & 0xFF) << 16) + ((bytes[1] & 0xFF) << 8) + (bytes[0] & 0xFF);
    }
    
    @Override
    public final String readString(int length)
    {
        byte[] bytes = readAvailable(length);
        // NUL characters are removed, so "AB\0\0" becomes "AB".
        return StringHelper.replaceValue(Encoding.getAscii().getString(bytes, 0, bytes.length), "\0", StringHelper.empty);
    }
    
    @Override
    public final byte[] readBytes(int count)
    {
        return readAvailable(count);
    }
    
    /**
     * Starts with at most 65536 bytes and doubles, capped at count, whenever the buffer fills: a
     * count of 200000 grows 65536, 131072, 200000. A read of 0 or less stops early and the result
     * is trimmed to the bytes actually read.
     */
    private byte[] readAvailable(int count)
    {
        byte[] bytes = new byte[Math.min(count, 65536)];
        int total = 0;
        while (total < count)
        {
            if (total == bytes.length)
            {
                bytes = Arrays.copyOf(bytes, (int) Math.min((long) count, (long) bytes.length * 2));
            }
            int read = this.stream.read(bytes, total, bytes.length - total);
            if (read <= 0)
            {
                break;
            }
            total += read;
        }
        return total == bytes.length ? bytes : Arrays.copyOf(bytes, total);
    }
    
    @Override
    public final byte[] readHighBytesFromWords(int count)
    {
        // An odd count consumes count bytes as a string and returns null. An even count reads
        // count / 2 words and keeps each high byte, which is the second byte read, so 0xCD 0xAB
        // gives 0xAB.
        if ((count & 1) != 0)
        {
            readString(count);
            return null;
        }
        
        byte[] highBytes = new byte[count / 2];
        for (int i = 0; i < highBytes.length; i++)
        {
            highBytes[i] = NumberConverter.toByte(readUInt16() >> 8);
        }
        
        return highBytes;
    }
}
