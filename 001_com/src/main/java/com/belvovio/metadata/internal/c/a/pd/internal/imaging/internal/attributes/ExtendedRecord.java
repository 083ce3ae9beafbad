/*
 * Keeps an extended entry with four flags in the inherited bit field: bits 15 (enabled), 14
 * (locked), 13 (visible) and 11 (selected). Mode, scale, count and palette are plain fields. These
 * positions differ from ColorModeRecord and ColorSpaceRecord, where bit 14 is enabled and bit 13
 * is locked or selected, so flags can't be read by position across record classes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

public class ExtendedRecord extends BitFieldBase
{
    public ExtendedRecord(ImageHeaderBase baseStream)
    {
        super(baseStream);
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

    public final boolean isVisible()
    {
        return getBit(0xd);
    }

    public final void setVisible(boolean value)
    {
        setBit(0xd, value);
    }

    public final boolean isSelected()
    {
        return getBit(11);
    }

    public final void setSelected(boolean value)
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

    public final float getScale()
    {
        return this.scale;
    }

    public final void setScale(float value)
    {
        // Accepted unchecked, including zero, negative values and NaN.
        this.scale = value;
    }

    private float scale;

    public final int getCount()
    {
        return this.count;
    }

    public final void setCount(int value)
    {
        // The count is not compared with the palette's size; the two are set independently.
        this.count = value;
    }

    private int count;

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
