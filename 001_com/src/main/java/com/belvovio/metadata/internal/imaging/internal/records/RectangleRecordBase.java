/*
 * Gives subclasses a payload that is one java.awt.Rectangle: ByteConverter reads and writes it at
 * startIndex, and the payload is fixed at 16 bytes.
 */
package com.belvovio.metadata.internal.imaging.internal.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

import java.awt.Rectangle;
import java.io.IOException;

public abstract class RectangleRecordBase extends MetafileRecord
{
    protected Rectangle bounds;

    @Override
    public void readFrom(byte[] data, int startIndex, int size)
            throws ImagingException, IOException
    {
        this.bounds = ByteConverter.readRectangle(data, startIndex);
        startIndex += 16;
    }

    @Override
    public int getSize()
    {
        // 0x10 equals the 16 that writeTo advances by, which keeps getRecordSize at 24.
        return 0x10;
    }

    @Override
    public int writeTo(byte[] data, int startIndex)
    {
        ByteConverter.writeRectangle(data, startIndex, this.bounds);
        // A startIndex of 8 returns 24.
        return startIndex + 16;
    }
}
