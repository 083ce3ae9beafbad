/*
 * Holds a color space entry: a low byte plus enabled, selected and visible flags (bits 14, 13 and
 * 11) in the inherited bit field, with mode and palette as plain fields. Here bit 13 is called
 * selected, while ColorModeRecord calls the same position locked, so what a bit means depends on
 * the record class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

public class ColorSpaceRecord extends BitFieldBase
{
    public ColorSpaceRecord(ImageHeaderBase baseStream)
    {
        super(baseStream);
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

    public final boolean isVisible()
    {
        return getBit(11);
    }

    public final void setVisible(boolean value)
    {
        setBit(11, value);
    }

    public final boolean isSelected()
    {
        return getBit(0xd);
    }

    public final void setSelected(boolean value)
    {
        setBit(0xd, value);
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

    public final SystemArray getPalette()
    {
        return this.palette;
    }

    public final void setPalette(SystemArray value)
    {
        // Kept by reference as passed, with no copy or null check.
        this.palette = value;
    }

    private SystemArray palette;
}
