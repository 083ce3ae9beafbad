/*
 * Keeps a path entry: enabled at bit 15 and locked at bit 14 of the inherited bit field, plus a
 * mode and a rectangle the record owns. setValues copies into that rectangle, so the getter
 * returns the same object after every set. A null argument throws NullPointerException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2;

public class PathRecord extends BitFieldBase
{


    public PathRecord(ImageHeaderBase baseStream)
    {
        super(baseStream);
        this.values = new RectangleF2();
    }

    public final boolean isEnabled()
    {
        return getBit(0xf);
    }

    public final void setEnabled(boolean value)
    {
        setBit(0xf, value);
    }

    public final boolean isLocked()
    {
        return getBit(0xe);
    }

    public final void setLocked(boolean value)
    {
        setBit(0xe, value);
    }

    public final int getMode()
    {
        return this.mode;
    }

    public final void setMode(int value)
    {
        this.mode = value;

    }

    private int mode;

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
