/*
 * Describes a channel entry whose validity is checked against fixed header values. It has two
 * independent flag stores: isActive reads bit 0 of the inherited bit field, while isPrimary reads
 * bit 0 of the separate flags int. Setting one therefore never changes the other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.PackedVersion;

public class ChannelRecord extends DxfBlockTable
{
    public ChannelRecord(ImageHeaderBase baseStream)
    {
        super(baseStream);
    }

    public final boolean isActive()
    {
        return getBit(0);
    }

    public final void setActive(boolean value)
    {
        setBit(0, value);
    }

    public final boolean isPrimary()
    {
        return ((this.getFlags() & 1) > 0);
    }

    public final void setPrimary(boolean value)
    {
        // Clears bit 0 first so that false really resets it, then ORs it back only for true. For
        // example, flags 7 with false gives 6, and 6 with true gives 7; the other bits are kept.
        int BitNotFF = 0xfffffffe;
        this.setFlags(this.getFlags() & BitNotFF);
        if (value)
        {
            this.setFlags(this.getFlags() | 1);
        }
    }

    public final int getFlags()
    {
        return this.flags;
    }

    public final void setFlags(int value)
    {
        this.flags = value;
    }

    private int flags;

    public final int getIndex()
    {
        return this.index;
    }

    public final void setIndex(int value)
    {
        this.index = value;
    }

    private int index;

    public final int getOffset()
    {
        return this.offset;
    }

    public final void setOffset(int value)
    {
        this.offset = value;
    }

    private int offset;

    public final PackedVersion getData()
    {
        return this.data;
    }

    public final void setData(PackedVersion value)
    {
        this.data = value;
    }

    private PackedVersion data;

    public final boolean isValidSignature()
    {
        // All five tests must hold: record type 0x4001, version 28, length 16, data present, and
        // the data signature. The null check comes before getSignature, so short-circuit
        // evaluation stops a missing data object from throwing.
        return (this.getRecordType() == 0x4001) && (this.getRecordVersion() == 28) && (this.getRecordLength() == 0x10) && (getData() != null) && (getData().getSignature() == 0xdbc01);
    }
}
