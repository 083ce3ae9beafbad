/*
 * Holds a blend entry on top of the BitFieldBase flag word. An enabled bit (14) and a low byte
 * live in that inherited word, while mode, opacity and two rectangles are plain fields. The record
 * owns both rectangles and the setters fill them in place, so references taken from the getters
 * stay valid after later sets.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2;

/**
 * blend record
 *
 *
 **/
public class BlendRecord extends BitFieldBase
{
    public BlendRecord(ImageHeaderBase baseStream)
    {
        super(baseStream);

        // Both rectangles must exist before any set, because the setters only copy into the
        // existing instances and never replace them.
        this.sourceValues = new RectangleF2();
        this.targetValues = new RectangleF2();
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

    public final int getMode()
    {
        // The mode is kept in the field named flags, which is separate from the inherited bit
        // field.
        return this.flags;
    }

    public final void setMode(int value)
    {
        this.flags = value;
    }

    private int flags;

    public final RectangleF2 getSourceValues()
    {
        return this.sourceValues;
    }

    public final void setSourceValues(RectangleF2 value)
    {
        // Copies into the owned rectangle instead of keeping the argument, so later changes to the
        // caller's object don't reach the record. A null argument throws NullPointerException.
        value.copyTo(this.sourceValues);
    }

    private RectangleF2 sourceValues;

    public final RectangleF2 getTargetValues()
    {
        return this.targetValues;
    }

    public final void setTargetValues(RectangleF2 value)
    {
        value.copyTo(this.targetValues);
    }

    private RectangleF2 targetValues;

    public final int getOpacity()
    {
        return this.opacity;
    }

    public final void setOpacity(int value)
    {
        this.opacity = value;
    }

    private int opacity;
}
