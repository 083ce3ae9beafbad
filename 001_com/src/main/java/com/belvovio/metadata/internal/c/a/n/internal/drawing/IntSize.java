package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.common.CloneableObject;

import java.awt.Dimension;

public class IntSize extends CloneableObject
{
    private Dimension size;

    public IntSize()
    {
        size = new Dimension(0, 0);
    }

    public static IntSize fromSizeCeiling(SizeF2 value)
    {

        // Rounds each side up. For example, 2.1 by 3.0 gives 3 by 3.
        int width = (int) Math.ceil(value.getWidth());
        int height = (int) Math.ceil(value.getHeight());
        return new IntSize(width, height);
    }

    public static IntSize fromSizeRounded(SizeF2 value)
    {
        int width = (int) MathUtils.round(value.getWidth());
        int height = (int) MathUtils.round(value.getHeight());
        return new IntSize(width, height);
    }

    public static IntSize fromSizeTruncated(SizeF2 value)
    {
        int width = (int) value.getWidth();
        int height = (int) value.getHeight();
        return new IntSize(width, height);
    }

    public static IntSize add(IntSize sz1, IntSize sz2)

    {
        return new IntSize(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());
    }

    public static boolean areEqual(IntSize sz1, IntSize sz2)
    {
        return sz1.getWidth() == sz2.getWidth() && sz1.getHeight() == sz2.getHeight();

    }

    public static boolean areNotEqual(IntSize sz1, IntSize sz2)
    {
        return sz1.getWidth() != sz2.getWidth() || sz1.getHeight() != sz2.getHeight();

    }

    public static IntSize subtract(IntSize sz1, IntSize sz2)
    {
        return new IntSize(sz1.getWidth() - sz2.getWidth(), sz1.getHeight() - sz2.getHeight());

    }

    public static IntPoint toPoint(IntSize value)
    {
        return new IntPoint(value.getWidth(), value.getHeight());

    }

    public static SizeF2 toSizeF(IntSize value)
    {
        return new SizeF2(value.getWidth(), value.getHeight());

    }

    public IntSize(IntPoint pt)
    {
        size = new Dimension(pt.getX(), pt.getY());

    }

    private IntSize(Dimension size)
    {
        this.size = size;
    }

    public IntSize(int width, int height)
    {
        size = new Dimension(width, height);
    }

    public boolean isEmpty()
    {
        // Empty only when both sides are zero. A 0 by 5 size is not empty.
        return (getWidth() == 0 && getHeight() == 0);
    }

    public int getWidth()
    {
        return (int) size.width;
    }

    public void setWidth(int value)
    {
        size.width = value;
    }

    public int getHeight()
    {
        return (int) size.height;
    }

    public void setHeight(int value)
    {
        size.height = value;
    }

    public static IntSize Empty = new IntSize();

    @Override
    public int hashCode()
    {
        // The hash is the XOR of width and height, so a size and its transpose share a hash.
        return this.getWidth() ^ this.getHeight();
    }


    /*
        Summary:
            Converts the IntSize to a human readable string.
    
        Returns:
            A String that includes the height and width of the IntSize.
        */
    @Override
    public String toString()
    {
        return StringUtils.format(
            "{{Width={0}, Height={1}}}",
            new Object[]{this.getWidth(), this.getHeight()});

    }

    /*
        Summary:
            Adds the width and height of one IntSize
            to the width and height of another IntSize.
    
        Parameters:
          sz1:
            The first IntSize to add.
    
          sz2:
            The second IntSize to add.
    
        Returns:
            An IntSize that is the result of the addition operation.
        */
    public static IntSize addSizes(IntSize sz1, IntSize sz2)
    {
        return new IntSize(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());

    }

    public static IntSize subtractSizes(IntSize sz1, IntSize sz2)
    {
        return new IntSize(sz1.getWidth() - sz2.getWidth(), sz1.getHeight() - sz2.getHeight());

    }

    public static IntSize fromDimension(Dimension dimension)
    {
        if (dimension == null)
        {
            return new IntSize(0, 0);
        }
        // The given Dimension becomes the backing field itself, so later changes to it show
        // through.
        return new IntSize(dimension);
    }

    public static Dimension toDimension(IntSize value)
    {
        if (value == null)
        {
            return null;
        }
        // Returns the internal Dimension itself, so changes to it change this IntSize.
        return value.size;
    }

    public void copyTo(IntSize dest)
    {
        dest.setWidth(this.getWidth());
        dest.setHeight(this.getHeight());
    }

    public IntSize copy()
    {
        IntSize copy = new IntSize();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean sameSizeAs(IntSize obj)
    {
        return obj.getWidth() == this.getWidth() &&
            obj.getHeight() == this.getHeight();

    }

    /*
        Summary:
            Specifies whether this IntSize contains the same
            width and height as another object.
    
        Parameters:
          obj:
            Another object to compare.
    
        Returns:
            This method returns true if obj is an IntSize and
            has the same width and height as this IntSize;
            otherwise, false.
        */
    @Override
    public boolean equals(Object obj)
    {
        assert(obj != null);
        // A null argument returns false only when assertions are disabled. With assertions enabled
        // the assert fails first.
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        if (!(obj instanceof IntSize))
        {
            return false;
        }

        IntSize rhs = (IntSize) obj;
        return this.sameSizeAs(rhs);

    }

    /*
        Summary:
            Determines whether two specified objects represent the same value.
    
        Parameters:
          LHS:
            The source LHS to use.
    
          RHS:
            The source RHS to use.
    
        Returns:
            true if the values of the two source objects are equivalent; false otherwise.
        */
    public static boolean valueEquals(IntSize LHS, IntSize RHS)
    {
        // A null LHS throws NullPointerException.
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
        this.copyTo((IntSize) obj);
    }

}
