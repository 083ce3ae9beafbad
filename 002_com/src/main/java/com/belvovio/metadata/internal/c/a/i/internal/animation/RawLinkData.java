/*
 * A type-1 link data source whose body is an opaque byte array. The body size and the written body
 * both come from that array.
 */
package com.belvovio.metadata.internal.c.a.i.internal.animation;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteString;
import com.belvovio.metadata.internal.streams2.OffsetStream;

public class RawLinkData extends LinkDataSource
{
    private byte[] data = new byte[0];

    public RawLinkData()
    {
        super(1);
    }

    public RawLinkData(int version, ByteString uniqueId, String fileName, String fullPath, String relativePath)
    {
        super(1, version, uniqueId.copy(), fileName, fullPath, relativePath);
    }

    public final byte[] getData()
    {
        return this.data;
    }

    public final void setData(byte[] value)
    {
        this.data = value;
    }

    @Override
    public int getBodySize()
    {
        // Using the array length keeps getRecordSize in line with writeBody.
        return this.getData().length;
    }

    @Override
    public void writeBody(OffsetStream g)
    {
        g.write(this.data);
    }
}
