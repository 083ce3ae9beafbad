/*
 * Stores one entry's values as plain mutable state with no logic: each long, byte array and the
 * ByteMemoryBuffer is read and written only through its own getter and setter, none of which
 * validate, so callers decide which fields are set, in what order, and what values are legal.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.context;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;

/**
 * Package-private, so only code in the context package can create or use entries; every field
 * starts at zero or null until a setter runs.
 */
class DirectoryEntry
{
    private long address;
    private long length;
    private long checksum;
    private byte[] header;
    private byte[] payload;
    private long pos;
    private ByteMemoryBuffer buffer;
    private long limit;
    private byte[] trailer;
    private long total;

    public long getAddress()
    {
        return this.address;
    }

    public void setAddress(long value)
    {
        this.address = value;
    }

    public long getLength()
    {
        return this.length;
    }

    public void setLength(long value)
    {
        this.length = value;
    }

    public long getChecksum()
    {
        return this.checksum;
    }

    public void setChecksum(long value)
    {
        this.checksum = value;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its bytes changes this entry; the
     * same holds for the payload and trailer getters.
     */
    public byte[] getHeader()
    {
        return this.header;
    }

    public void setHeader(byte[] value)
    {
        this.header = value;
    }

    public byte[] getPayload()
    {
        return this.payload;
    }

    public void setPayload(byte[] value)
    {
        this.payload = value;
    }

    public long getPos()
    {
        return this.pos;
    }

    public void setPos(long value)
    {
        this.pos = value;
    }


    public final ByteMemoryBuffer getBuffer()
    {
        return this.buffer;
    }

    public void setBuffer(ByteMemoryBuffer value)
    {
        this.buffer = value;
    }

    public long getLimit()
    {
        return this.limit;
    }

    public void setLimit(long value)
    {
        this.limit = value;
    }

    public byte[] getTrailer()
    {
        return this.trailer;
    }

    public void setTrailer(byte[] value)
    {
        this.trailer = value;
    }

    public long getTotal()
    {
        return this.total;
    }

    public void setTotal(long value)
    {
        this.total = value;
    }
}
