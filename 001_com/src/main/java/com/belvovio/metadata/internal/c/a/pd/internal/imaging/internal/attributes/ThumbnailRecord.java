/*
 * Holds thumbnail fields: enabled at bit 14 and a low byte in the inherited bit field, with a
 * width and a palette kept as plain fields. Neither field is validated: width may be zero or
 * negative, and the palette is stored by reference without a copy.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

public class ThumbnailRecord extends BitFieldBase
{
    public ThumbnailRecord(ImageHeaderBase baseStream)
    {
        super(baseStream);
    }

    public final boolean isEnabled()
    {
        return getBit(0xe);
    }

    public final void setEnabled(boolean value)
    {
        setBit(0xe, value);
    }

    public final byte getByteValue()
    {
        return getLowByte();
    }

    public final void setByteValue(byte value)
    {
        setLowByte(value);
    }

    public final int getWidth()
    {
        return this.width;
    }

    public final void setWidth(int value)
    {
        this.width = value;
    }

    private int width;


    public final SystemArray getPalette()
    {
        return this.palette;
    }

    public final void setPalette(SystemArray value)
    {
        this.palette = value;
    }

    private SystemArray palette;
}
