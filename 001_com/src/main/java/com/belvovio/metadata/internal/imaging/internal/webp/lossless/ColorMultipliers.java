/*
 * Holds three signed byte multipliers (green, blue, red) for one tile and converts them to and
 * from a packed 32-bit int: blue in bits 0-7, green in 8-15, red in 16-23, with alpha forced to
 * 0xff when packing. The encoder packs a chosen mode into its tile array with toInt and reads a
 * neighbour's mode back with setFromInt. Equality compares the three bytes, and copy and Clone
 * both build a new instance through copyTo.
 */
package com.belvovio.metadata.internal.imaging.internal.webp.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

public class ColorMultipliers extends CloneableBase
{
    byte green;
    byte blue;
    byte red;

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    void reset()
    {
        this.blue = 0;
        this.green = 0;
        this.red = 0;
    }

    void setFromInt(int colorMode)
    {
        // Example: 0xff123456 gives blue 0x56, green 0x34 and red 0x12; the alpha byte is dropped.
        this.blue = (byte)(colorMode & 0xff);
        this.green = (byte)((colorMode >> 8) & 0xff);
        this.red = (byte)((colorMode >> 16) & 0xff);
    }

    int toInt()
    {
        // Each byte is masked with 0xff so a negative value does not sign-extend into higher bits;
        // green -1 packs as 0x0000ff00, not 0xffffff00.
        return (int)(0xff000000L | ((this.red & 0xff) << 16) | ((this.green & 0xff) << 8) | (this.blue & 0xff));
    }

    public void copyTo(ColorMultipliers m)
    {
        m.green = this.green;
        m.blue = this.blue;
        m.red = this.red;
    }

    public ColorMultipliers copy()
    {
        ColorMultipliers cm = new ColorMultipliers();
        copyTo(cm);
        return cm;
    }

    private boolean matches(ColorMultipliers other)
    {
        return other.green == this.green
                && other.blue == this.blue
                && other.red == this.red;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }
        if (!(obj instanceof ColorMultipliers))
        {
            return false;
        }
        return matches((ColorMultipliers)obj);
    }

    public static boolean areEqual(ColorMultipliers cm1, ColorMultipliers cm2)
    {
        return cm1.equals(cm2);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object target)
    {
        this.copyTo((ColorMultipliers)target);
    }
}
