/*
 * Gives subclasses a payload that is one int: readFrom and writeTo move it through ByteConverter
 * at startIndex, and getSize fixes the payload at 4 bytes.
 */
package com.belvovio.metadata.internal.imaging.internal.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

import java.io.IOException;

public abstract class IntRecord extends MetafileRecord
{
    protected int value;

    @Override
    public void readFrom(byte[] data, int startIndex, int size)
            throws ImagingException, IOException
    {
        // The size argument is ignored, because the payload always spans 4 bytes from startIndex.
        this.value = ByteConverter.readInt(data, startIndex);
    }

    @Override
    public int getSize()
    {
        return 4;
    }

    @Override
    public int writeTo(byte[] data, int startIndex)
    {
        ByteConverter.writeInt(data, startIndex, this.value);
        // Returns the next free offset, so a startIndex of 20 gives 24.
        return startIndex + 4;
    }

    public void setValue(int value)
    {
        this.value = value;
    }
}
