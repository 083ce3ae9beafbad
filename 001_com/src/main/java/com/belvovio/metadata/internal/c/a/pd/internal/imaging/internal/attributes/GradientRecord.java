/*
 * Describes a gradient. Enabled sits at bit 14 and locked at bit 15 of the inherited bit field,
 * plus start and end floats, a mode and an owned rectangle. PathRecord assigns these two bits the
 * other way round.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2;

public class GradientRecord extends BitFieldBase
{
    public GradientRecord(ImageHeaderBase baseStream)
    {
        super(baseStream);
        this.values = new RectangleF2();
    }

    public final boolean isEnabled()
    {
        return getBit(0xe);
    }

    public final void setEnabled(boolean value)
    {

        setBit(0xe, value);
    }


    public final boolean isLocked()
    {
        return getBit(0xf);
    }

    public final void setLocked(boolean value)
    {
        setBit(0xf, value);
    }

    public final float getStart()
    {
        return this.start;
    }

    public final void setStart(float value)
    {
        // No order between start and end is enforced, so start may be greater than end.
        this.start = value;
    }

    private float start;

    public final float getEnd()
    {
        return this.end;
    }

    public final void setEnd(float value)
    {
        this.end = value;
    }

    private float end;

    public final RectangleF2 getValues()
    {
        return this.values;
    }

    public final void setValues(RectangleF2 value)
    {
        // Fills the owned rectangle in place, so earlier getter results see the new values. A null
        // argument throws NullPointerException.
        value.copyTo(this.values);
    }

    private RectangleF2 values;

    public final int getMode()
    {
        return this.mode;
    }

    public final void setMode(int value)
    {
        this.mode = value;
    }

    private int mode;
}
