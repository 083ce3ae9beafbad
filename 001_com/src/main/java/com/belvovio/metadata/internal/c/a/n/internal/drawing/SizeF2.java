/*
 * A mutable float width-and-height pair held in a Dimension2D. The static arithmetic and
 * conversion methods build new instances, while the setters change the backing object in place.
 * fromDimension and toDimension share the Dimension2D itself rather than copying it, so a change
 * made through either side shows in both. Equality compares both floats exactly, and copy, clone
 * and Clone each return an instance with its own DimensionF.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.common.CloneableObject;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.DimensionF;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureInfo;

import java.awt.geom.Dimension2D;

public class SizeF2 extends CloneableObject
{
    private Dimension2D size;

    public SizeF2()
    {
        size = new DimensionF(0f, 0f);
    }

    /**
     * Stores the given object without copying it; within this class only fromDimension calls it.
     */
    private SizeF2(Dimension2D size)
    {
        this.size = size;
    }

    public static SizeF2 add(SizeF2 sz1, SizeF2 sz2)
    {
        return new SizeF2(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());
    }

    public static boolean areEqual(SizeF2 sz1, SizeF2 sz2)
    {
        // Exact float comparison: values that differ only by rounding count as unequal, 0.0f
        // equals -0.0f, and NaN never equals itself.
        return sz1.getWidth() == sz2.getWidth() && sz1.getHeight() == sz2.getHeight();

    }

    public static boolean areNotEqual(SizeF2 sz1, SizeF2 sz2)
    {
        return sz1.getWidth() != sz2.getWidth() || sz1.getHeight() != sz2.getHeight();

    }

    public static SizeF2 subtract(SizeF2 sz1, SizeF2 sz2)
    {
        return new SizeF2(sz1.getWidth() - sz2.getWidth(), sz1.getHeight() - sz2.getHeight());

    }

    public static PointF2 toPointF(SizeF2 value)
    {
        return new PointF2(value.getWidth(), value.getHeight());

    }

    public SizeF2(PointF2 pt)
    {
        size = new DimensionF(pt.getX(), pt.getY());
    }

    /**
     * Copies the values into a new DimensionF, unlike the private constructor, which keeps the
     * object it is given.
     */
    public SizeF2(SizeF2 size)
    {
        this.size = new DimensionF(size.getWidth(), size.getHeight());
    }

    public SizeF2(float width, float height)
    {
        this.size = new DimensionF(width, height);
    }

    public boolean isEmpty()
    {
        return getWidth() == 0.0f && getHeight() == 0.0f;

    }

    public float getWidth()
    {
        return (float) size.getWidth();
    }

    public void setWidth(float value)
    {
        // setSize replaces both extents, so the other one is read back first to keep it unchanged.
        size.setSize(value, size.getHeight());
    }

    public float getHeight()
    {
        return (float) size.getHeight();
    }

    public void setHeight(float value)
    {
        size.setSize(size.getWidth(), value);
    }

    public static SizeF2 Empty = new SizeF2();

    @Override
    public int hashCode()
    {
        // Each extent is truncated before the XOR, e.g. 2.7 by 2.2 hashes to 2^2 = 0; sizes that
        // are equal under equals therefore hash the same.
        return (int) getWidth() ^ (int) getHeight();
    }

    public PointF2 toPointF()
    {
        return new PointF2((float) size.getWidth(), (float) size.getHeight());

    }

    public IntSize toSize()
    {
        // Truncates toward zero, e.g. 2.9 gives 2 and -2.9 gives -2; IntSize.fromSizeCeiling and
        // IntSize.fromSizeRounded give the other roundings.
        return new IntSize((int) getWidth(), (int) getHeight());

    }

    @Override
    public String toString()
    {
        return StringUtils.format(
                "{{Width={0}, Height={1}}}",
                new Object[]{FloatCompare.format(this.getWidth(), CultureInfo.getInvariantCulture()),
                FloatCompare.format(this.getHeight(), CultureInfo.getInvariantCulture())});
    }

    public static SizeF2 addSizes(SizeF2 sz1, SizeF2 sz2)
    {
        return new SizeF2(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());
    }

    public static SizeF2 subtractSizes(SizeF2 sz1, SizeF2 sz2)
    {
        return new SizeF2(sz1.getWidth() - sz2.getWidth(), sz1.getHeight() - sz2.getHeight());
    }

    public static SizeF2 fromDimension(Dimension2D dimension)
    {
        if (dimension == null)
        {
            // A null dimension gives a new zero size rather than null.
            return new SizeF2(0.0F, 0.0F);
        }
        return new SizeF2(dimension);
    }

    public static Dimension2D toDimension(SizeF2 value)
    {
        if (value == null)
        {
            return null;
        }
        // Returns the backing object itself; writing to it changes this SizeF2.
        return value.size;
    }

    public void copyTo(SizeF2 dest)
    {
        dest.setWidth(this.getWidth());
        dest.setHeight(this.getHeight());
    }

    public SizeF2 copy()
    {
        // new SizeF2() supplies a fresh DimensionF, so the copy shares no state with this
        // instance.
        SizeF2 copy = new SizeF2();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean sameSizeAs(SizeF2 obj)
    {
        return obj.getWidth() == this.getWidth() &&
                obj.getHeight() == this.getHeight();

    }

    @Override
    public boolean equals(Object obj)
    {
        // With assertions enabled a null argument raises AssertionError; otherwise the null check
        // below returns false.
        assert(obj != null);
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        if (!(obj instanceof SizeF2))
        {
            return false;
        }

        SizeF2 rhs = (SizeF2) obj;
        return this.sameSizeAs(rhs);

    }

    public static boolean valueEquals(SizeF2 LHS, SizeF2 RHS)
    {
        // LHS must be non-null; a null RHS gives false unless assertions are enabled.
        return LHS.equals(RHS);

    }

    @Override
    public Object Clone()
    {
        return copy();

    }

    @Override
    public void CloneTo(Object obj)

    {
        // obj must be a SizeF2; anything else throws ClassCastException.
        this.copyTo((SizeF2) obj);

    }

}
