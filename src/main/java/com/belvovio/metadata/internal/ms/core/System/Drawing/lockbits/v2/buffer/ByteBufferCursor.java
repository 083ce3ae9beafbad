/*
 * Reads and writes one byte per element, moving position forward by one on each call, and skips
 * rowPadding bytes at each row end; subclasses override these three methods to pack several
 * elements into one byte.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.lockbits.v2.buffer;

public class ByteBufferCursor {

    protected int width;
    protected int rowPadding;
    protected byte[] data;

    protected int position;

    public ByteBufferCursor(int width, int rowPadding, byte[] data) {
        this.width = width;
        this.rowPadding = rowPadding;
        this.data = data;
    }

    public void writeByte(byte value)
    {
        data[position++] = value;
    }

    public byte readByte()
    {
        return data[position++];
    }

    public void skipRow()
    {
        position += rowPadding;
    }

}
