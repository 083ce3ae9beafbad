/*
 * Gives subclasses a payload that is one java.awt.Point: readFrom and writeTo pass it through
 * ByteConverter at startIndex, and the payload is fixed at 8 bytes.
 */
package com.belvovio.metadata.internal.imaging.internal.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

import java.awt.Point;
import java.io.IOException;

public abstract class PointRecord extends MetafileRecord
{

    /**
     * Holds null until readFrom or setLocation assigns it, and writeTo passes it to ByteConverter
     * as it stands.
     */
    protected Point location;

    @Override
    public void readFrom(byte[] data, int startIndex, int size)
            throws ImagingException, IOException
    {
        this.location = ByteConverter.readPoint(data, startIndex);
    }

    @Override
    public int getSize()
    {
        return 8;
    }

    @Override
    public int writeTo(byte[] data, int startIndex)
    {
        ByteConverter.writePoint(data, startIndex, this.location);
        // Advances by the same 8 that getSize reports, so a startIndex of 0 returns 8.
        return startIndex + 8;
    }

    public void setLocation(Point value)
    {
        this.location = value;
    }
}
