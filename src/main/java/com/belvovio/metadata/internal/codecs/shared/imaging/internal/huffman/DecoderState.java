/*
 * Mutable holder for a decoding position: an int index and length, a long offset and total, and a
 * byte array. Each field has a getter and a setter with no checks or side effects.
 */
package com.belvovio.metadata.internal.codecs.shared.imaging.internal.huffman;

public class DecoderState
{
    private int index;
    private int length;
    private long offset;
    private byte[] data;
    private long total;

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public long getOffset()
    {
        return offset;
    }

    public void setOffset(long offset)
    {
        this.offset = offset;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] data)
    {
        // Keeps the given array itself, not a copy, so later changes made by the caller show
        // through.
        this.data = data;
    }

    public long getTotal()
    {
        return total;
    }

    public void setTotal(long total)
    {
        this.total = total;
    }
}
