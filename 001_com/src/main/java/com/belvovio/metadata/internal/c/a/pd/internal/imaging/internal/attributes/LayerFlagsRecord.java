/*
 * Pairs an enabled bit (14) and a low byte in the inherited bit field with a rectangle the record
 * owns. setValues copies into that rectangle, so the reference from getValues stays current after
 * later sets. A null argument throws NullPointerException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2;

public class LayerFlagsRecord extends BitFieldBase
{
    public LayerFlagsRecord(ImageHeaderBase baseStream)
    {
        super(baseStream);
        this.values = new RectangleF2();
    }


    public final byte getByteValue()
    {
        return getLowByte();
    }

    public final void setByteValue(byte value)
    {

        setLowByte(value);
    }

    public final boolean isEnabled()
    {
        return getBit(0xe);
    }

    public final void setEnabled(boolean value)
    {
        setBit(0xe, value);
    }


    public final RectangleF2 getValues()
    {
        return this.values;
    }

    public final void setValues(RectangleF2 value)
    {
        value.copyTo(this.values);
    }

    private RectangleF2 values;

}
