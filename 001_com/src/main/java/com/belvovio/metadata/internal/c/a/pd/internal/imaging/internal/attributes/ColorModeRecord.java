/*
 * Stores a color mode entry. Enabled, locked and visible bits (14, 13 and 11) and a low byte sit
 * in the inherited bit field, and mode, depth, count, a palette and a rectangle are fields. Unlike
 * the sibling records, this class copies the rectangle on both get and set, so callers never share
 * it with the record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2;

public class ColorModeRecord extends BitFieldBase
{
    public ColorModeRecord(ImageHeaderBase baseStream)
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

    public final byte getByteValue()
    {
        return getLowByte();
    }

    public final void setByteValue(byte value)
    {
        setLowByte(value);
    }

    public final boolean isLocked()
    {
        return getBit(0xd);
    }

    public final void setLocked(boolean value)
    {
        setBit(0xd, value);
    }

    public final boolean isVisible()
    {
        return getBit(11);
    }

    public final void setVisible(boolean value)
    {
        setBit(11, value);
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

    public final int getDepth()
    {
        return this.depth;
    }

    public final void setDepth(int value)
    {
        this.depth = value;
    }

    private int depth;


    public final RectangleF2 getValues()
    {
        // Returns a fresh copy on each call, so editing the result has no effect on the record;
        // changes must go back through setValues.
        return this.values.copy();
    }

    public final void setValues(RectangleF2 value)
    {
        // Replaces the field with a copy of the argument instead of filling the existing object,
        // so a rectangle handed out earlier is not updated. A null argument throws
        // NullPointerException.
        this.values = value.copy();
    }

    private RectangleF2 values;

    public final int getCount()
    {
        return this.count;
    }

    public final void setCount(int value)
    {
        this.count = value;
    }

    private int count;

    public final SystemArray getPalette()
    {
        return this.palette;
    }

    public final void setPalette(SystemArray value)
    {
        // Stored as given, with no copy and no null check.
        this.palette = value;
    }

    private SystemArray palette;
}
