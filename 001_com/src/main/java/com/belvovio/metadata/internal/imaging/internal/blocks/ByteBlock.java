/*
 * Keeps a record's payload as raw bytes: readFrom copies a slice of the input, getSize reports its
 * length, and writeTo copies the same bytes back out, while getType returns the number given to
 * the constructor.
 */
package com.belvovio.metadata.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.imaging.internal.records.MetafileRecord;

import java.io.IOException;

public class ByteBlock extends MetafileRecord
{
    private byte[] data;
    private int type;

    /**
     * The data field stays null until readFrom runs, so getSize and writeTo need readFrom to be
     * called first.
     */
    public ByteBlock(final int type)
    {
        this.type = type;
        this.data = null;
    }

    @Override
    public void readFrom(byte[] data, int startIndex, int size) throws ImagingException, IOException
    {
        // Each call allocates a new array and replaces the earlier payload; a size of 0 gives an
        // empty block whose getSize is 0.
        this.data = new byte[size];
        for (int i = 0; i < size; i++)
        {
            this.data[i] = data[startIndex + i];
        }
    }

    @Override
    public int getType()
    {
        return this.type;
    }

    @Override
    public int getSize()
    {
        return this.data.length;
    }

    @Override
    public int writeTo(byte[] data, int startIndex)
    {
        for (int i = 0; i < this.data.length; i++)
        {
            data[startIndex + i] = this.data[i];
        }

        // Returns the offset just past the copied bytes, so with startIndex 10 and 4 bytes, the
        // result is 14.
        return startIndex + this.data.length;
    }
}
