/*
 * Holds a mask image, an integer of flags and a set of encoder parameters; copy, Clone and CloneTo
 * all go through copyTo. Copies are shallow: the new state refers to the same mask and palette
 * objects. equals and hashCode take all three fields into account.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.EncoderParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.ObjectUtils;

public class SaveState extends CloneableBase
{
    private ImageBase mask;
    private int flags;
    private EncoderParameters palette;

    public ImageBase getMask()
    {
        return mask;
    }
    public void setMask(ImageBase value)
    {
        mask = value;
    }
    public int getFlags()
    {
        return flags;
    }
    public void setFlags(int value)
    {
        flags = value;
    }
    public EncoderParameters getPalette()
    {
        return palette;
    }
    public void setPalette(EncoderParameters value)
    {
        palette = value;
    }

    /**
     * Assigns references only, so later changes made inside the mask or palette objects show
     * through in both states.
     */
    public void copyTo(SaveState target)
    {
        target.mask = mask;
        target.flags = flags;
        target.palette = palette;
    }

    public SaveState copy()
    {
        SaveState target = new SaveState();
        copyTo(target);
        return target;
    }

    private  boolean equalsState(SaveState other)
    {
        // Mask and palette are compared through ObjectUtils.areEqual, and flags by value.
        return ObjectUtils.areEqual(other.mask, mask)
                && other.flags == flags
                && ObjectUtils.areEqual(other.palette, palette);
    }


    @Override
    public boolean equals(Object other)
    {
        // Rejects null first, then returns true at once for the same instance.
        if (ObjectUtils.referenceEquals(null, other))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other))
        {
            return true;
        }
        if (!(other instanceof SaveState))
        {
            return false;
        }

        return equalsState((SaveState) other);
    }

    @Override
    public int hashCode()
    {
        // Combines the three parts with bitwise OR; e.g. a null mask and palette with flags 5 give
        // 5.
        return (mask == null ? 0 : mask.hashCode()) | flags | (palette == null ? 0 : palette.hashCode());
    }


    public static boolean areEqual(SaveState left, SaveState right)
    {
        // left must not be null, since its equals is called directly; a null right gives false.
        return left.equals(right);
    }


    public SaveState()
    {
    }


    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object target)
    {
        // target must be a SaveState, or the cast throws ClassCastException.
        copyTo((SaveState)target);
    }

}
