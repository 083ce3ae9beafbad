/*
 * Wraps the platform binary reader for a stream and returns its values in big-endian order.
 * Integer reads swap bytes with BitUtils, while readSingle and readChar reverse the raw bytes in
 * place before converting them. Boolean, byte, byte-array and char-array reads pass straight
 * through, and readByteChars widens each byte to one char. Every read advances the one shared
 * underlying stream, so calls must follow the layout of the data.
 */
package com.belvovio.metadata.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CLSCompliantAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

// Reads big-endian values by byte-swapping the results of the underlying reader
public class BinaryReader
{

    public BinaryReader(Stream stream)
    {
        reader = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader(stream);
    }

    public Stream getBaseStream()
    {
        return reader.getBaseStream();
    }

    public int readInt32()
    {
        return BitUtils.swapEndian(reader.readInt32());
    }

    @CLSCompliantAttribute(isCompliant = false)
    public long readInt64()
    {
        return BitUtils.swapEndian(reader.readUInt32());
    }

    public short readInt16()
    {
        return BitUtils.swapEndian(reader.readInt16());
    }

    @CLSCompliantAttribute(isCompliant = false)
    public int readUInt32()
    {
        return BitUtils.swapEndian16(reader.readUInt16());
    }

    public float readSingle()
    {
        byte data[] = readBytes(4);
        // The four bytes are put in the opposite order before conversion; for example, 3F 80 00 00
        // become 00 00 80 3F before BitConverter.toSingle reads them.
        ManagedArray.reverse(ManagedArray.wrap(data));
        return BitConverter.toSingle(data, 0);
    }

    public boolean readBoolean()
    {
        return reader.readBoolean();
    }

    public char readChar()
    {
        byte data[] = readBytes(2);
        ManagedArray.reverse(ManagedArray.wrap(data));
        return BitConverter.toChar(data, 0);
    }

    public char[] readChars(int count)
    {
        return reader.readChars(count);
    }

    public byte readByte()
    {
        return reader.readByte();
    }

    public byte[] readBytes(int count)
    {
        return reader.readBytes(count);
    }

    public int read(byte buffer[], int index, int count)
    {
        return reader.read(buffer, index, count);
    }

    public char[] readByteChars(int count)
    {
        char buffer[] = new char[count];
        for(int i = 0; i < buffer.length; i++)
            buffer[i] = (char)(reader.readByte() & 0xff);

        return buffer;
    }

    /**
     * Leaves reader unset, and it is private, so every usable instance is built around a stream.
     */
    private BinaryReader()
    {
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader reader;
}
