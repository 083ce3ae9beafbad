/*
 * Writes single bytes and big-endian 16- and 32-bit integers to a wrapped stream, with each wider
 * write made of successive writeByte calls.
 */
package com.aspose.tasks.private_.buffer;

import com.aspose.tasks.private_.io.BaseStreamWriter;

public class StreamWriter2 {
    private BaseStreamWriter stream;

    public BaseStreamWriter getStream()
    {
        return stream;
    }

    public StreamWriter2(BaseStreamWriter stream)
    {
    	this.stream = stream;
    }

    public void writeByte(int value)
    {
        stream.base().writeByte((byte)value);
    }

    /**
     * Only the low 16 bits go out, high byte first: 0x1234 writes 12 34.
     */
    public void writeShort(int value)
    {
        writeByte((byte)((value >> 8) & 0xFF) & 0xFF);
        writeByte((byte)(value & 0xFF) & 0xFF);
    }

    /**
     * Only the low 32 bits go out, high byte first.
     */
    public void writeUInt(long value)
    {
        writeByte((byte)((value >> 24) & 0xFF) & 0xFF);
        writeByte((byte)((value >> 16) & 0xFF) & 0xFF);
        writeByte((byte)((value >> 8) & 0xFF) & 0xFF);
        writeByte((byte)(value & 0xFF) & 0xFF);
    }

    /**
     * The int is sign-extended to long, but only the low 32 bits are written, so -1 gives FF FF FF
     * FF.
     */
    public void writeInt(int value) { writeUInt(value);  }
}
