/*
 * Float counterpart of ByteSink: a rectangle stored as x, y, width and height, with its edges
 * derived from them. It has the same corner, intersect, union, containment, inflate, offset and
 * normalize operations, plus fromRectangle to widen a ByteSink; ByteSink's ceilingOf, truncatedOf
 * and roundedOf convert the other way. Unlike ByteSink, getEmpty and a failed intersect return
 * fresh copies of the Empty template, and isEmpty tests the size instead of all four fields.
 * toString reuses ByteSink's format string.
 */
package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.c.a.n.internal.util.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.c.a.n.internal.lang.CloneableObject;

public class RectangleF2 extends CloneableObject
{
    public RectangleF2()
    {
    }
    /**
     * Stores the values as given, including negative or NaN sizes.
     */
    public RectangleF2(float x, float y, float width, float height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
    public RectangleF2(PointF2 location, SizeF2 size)
    {
        this.x = location.getX();
        this.y = location.getY();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }
    private float x;
    private float y;
    private float width;
    private float height;
    /**
     * Empty template; getEmpty returns a copy of it, so changing the result affects no other caller.
     */
    private static final RectangleF2 Empty = new RectangleF2();
    
    public static RectangleF2 getEmpty()
    {
        return Empty.duplicate();
    }
    
    public PointF2 getLocation()
    {
        return new PointF2(getX(), getY());
    }
    public void setLocation(PointF2 value)
    {
        setX(value.getX());
        setY(value.getY());
    }
    
    public SizeF2 getSize()
    {
        return new SizeF2(getWidth(), getHeight());
    }
    public void setSize(SizeF2 value)
    {
        setWidth(value.getWidth());
        setHeight(value.getHeight());
    }
    
    public float getX()
    {
        return x;
    }
    public void setX(float value)
    {
        x = value;
    }
    
    public float getY()
    {
        return y;
    }
    public void setY(float value)
    {
        y = value;
    }
    
    public float getWidth()
    {
        return width;
    }
    public void setWidth(float value)
    {
        width = value;
    }
    
    public float getHeight()
    {
        return height;
    }
    public void setHeight(float value)
    {
        height = value;
    }
    
    public float getLeft()
    {
        return getX();
    }
    /**
     * Moves the left edge while the right edge stays fixed: x=2.5, width=5 (right 7.5) with
     * setLeft(3) gives x 3 and width 4.5.
     */
    public void setLeft(float value)
    {
        float delta = value - x;
        x = value;
        this.width -= delta;
    }
    
    public float getTop()
    {
        return getY();
    }
    public void setTop(float value)
    {
        float delta = value - y;
        y = value;
        this.height -= delta;
    }
    
    public float getRight()
    {
        return getX() + getWidth();
    }
    /**
     * Changes only width, so the left edge stays: x=1, width=4 with setRight(3.5) gives delta -1.5
     * and width 2.5.
     */
    public void setRight(float value)
    {
        float delta = value - getRight();
        this.width += delta;
    }
    
    public float getBottom()
    {
        return getY() + getHeight();
    }
    public void setBottom(float value)
    {
        float delta = value - getBottom();
        this.height += delta;
    }
    /**
     * Empty unless both width and height are positive, so a zero, negative or NaN size counts as
     * empty at any position. ByteSink instead requires all four fields to be zero.
     */
    public boolean isEmpty()
    {
        if (getWidth() > 0)
        {
            return getHeight() <= 0;
        }
        return true;
    }
    
    /**
     * The corners may come in any order: (4,1) and (0.5,3) give left 0.5, top 1, right 4, bottom
     * 3, which is (0.5,1,3.5,2).
     */
    public static RectangleF2 fromCorners(PointF2 corner1, PointF2 corner2)
    {
        float left = MathUtils.min(corner1.getX(), corner2.getX());
        float right = MathUtils.max(corner1.getX(), corner2.getX());
        float top = MathUtils.min(corner1.getY(), corner2.getY());
        float bottom = MathUtils.max(corner1.getY(), corner2.getY());
        return fromLTRB(left, top, right, bottom);
    }
    
    /**
     * Inflates a copy, so rect itself is left unchanged.
     */
    public static RectangleF2 inflate(RectangleF2 rect, float x, float y)
    {
        RectangleF2 grown = rect.duplicate();
        grown.inflate(x, y);
        return grown;
    }
    
    /**
     * As in ByteSink, touching rectangles give a zero-size result while intersectsWith reports
     * false for them. When there is no overlap, a copy of Empty is returned.
     */
    public static RectangleF2 intersect(RectangleF2 a, RectangleF2 b)
    {
        float x1 = MathUtils.max(a.getX(), b.getX());
        float x2 = MathUtils.min(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        float y1 = MathUtils.max(a.getY(), b.getY());
        float y2 = MathUtils.min(a.getY() + a.getHeight(), b.getY() + b.getHeight());
        if (x2 >= x1 && y2 >= y1)
        {
            return new RectangleF2(x1, y1, x2 - x1, y2 - y1);
        }
        return Empty.duplicate();
    }
    
    /**
     * Returns the bounding box including any gap: (0,0,1,1) and (2.5,0,0.5,1) give (0,0,3,1).
     */
    public static RectangleF2 union(RectangleF2 a, RectangleF2 b)
    {
        float x1 = MathUtils.min(a.getX(), b.getX());
        float x2 = MathUtils.max(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        float y1 = MathUtils.min(a.getY(), b.getY());
        float y2 = MathUtils.max(a.getY() + a.getHeight(), b.getY() + b.getHeight());
        return new RectangleF2(x1, y1, x2 - x1, y2 - y1);
    }
    
    public static boolean areEqual(RectangleF2 a, RectangleF2 b)
    {
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight();
    }
    
    public static boolean notEqual(RectangleF2 a, RectangleF2 b)
    {
        return !areEqual(a, b);
    }
    
    /**
     * Widens each int field to float; values larger than 2^24 in magnitude can lose their lowest
     * digits.
     */
    public static RectangleF2 fromRectangle(ByteSink value)
    {
        return new RectangleF2(value.getX(), value.getY(), value.getWidth(), value.getHeight());
    }
    
    public static RectangleF2 fromLTRB(float left, float top, float right, float bottom)
    {
        return new RectangleF2(left, top, right - left, bottom - top);
    }
    
    /**
     * Turns a negative extent into a positive one over the same span: x=3, width=-1.5 becomes
     * x=1.5, width=1.5.
     */
    public void normalize()
    {
        if (width < 0)
        {
            x = x + width;
            width = -width;
        }
        if (height < 0)
        {
            y = y + height;
            height = -height;
        }
    }
    /**
     * A half-open test, so a point on the right or bottom edge is outside.
     */
    public boolean contains(float x, float y)
    {
        return this.getX() <= x && x < this.getX() + this.getWidth() && this.getY() <= y && y < this.getY() + this.getHeight();
    }
    public boolean containsPoint(PointF2 pt)
    {
        return this.contains(pt.getX(), pt.getY());
    }
    /**
     * Compares the edges inclusively, so an equal rectangle counts as contained.
     */
    public boolean containsRectangle(RectangleF2 rect)
    {
        return this.getX() <= rect.getX() && rect.getX() + rect.getWidth() <= this.getX() + this.getWidth() && this.getY() <= rect.getY() && rect.getY() + rect.getHeight() <= this.getY() + this.getHeight();
    }
    /**
     * Grows by x on both sides and by y on both the top and the bottom: (1,1,2,2) with
     * inflate(0.5,0.25) becomes (0.5,0.75,3,2.5).
     */
    public void inflate(float x, float y)
    {
        this.setX(this.getX() - x);
        this.setY(this.getY() - y);
        this.setWidth(this.getWidth() + 2 * x);
        this.setHeight(this.getHeight() + 2 * y);
    }
    public void inflateBySize(SizeF2 value)
    {
        this.inflate(value.getWidth(), value.getHeight());
    }
    /**
     * Replaces this rectangle with its overlap with value, or with all zeros when the two do not
     * meet.
     */
    public void intersectWith(RectangleF2 value)
    {
        RectangleF2 result = intersect(value.duplicate(), this.duplicate()).duplicate();
        this.setX(result.getX());
        this.setY(result.getY());
        this.setWidth(result.getWidth());
        this.setHeight(result.getHeight());
    }
    /**
     * Uses strict comparisons, so rectangles that only share an edge do not intersect.
     */
    public boolean intersectsWith(RectangleF2 value)
    {
        return value.getX() < this.getX() + this.getWidth() && this.getX() < value.getX() + value.getWidth() && value.getY() < this.getY() + this.getHeight() && this.getY() < value.getY() + value.getHeight();
    }
    public void offsetBy(PointF2 pos)
    {
        this.offset(pos.getX(), pos.getY());
    }
    public void offset(float x, float y)
    {
        this.setX(this.getX() + x);
        this.setY(this.getY() + y);
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // Also returns false for null, because instanceof is false for null.
        if (!(obj instanceof RectangleF2))
        {
            return false;
        }
        else
        {
            RectangleF2 comp = ((RectangleF2)obj).duplicate();

            // Uses float ==, so a rectangle with a NaN field is not equal even to itself, while
            // 0.0 and -0.0 compare equal.
            return comp.getX() == this.getX() && comp.getY() == this.getY() && comp.getWidth() == this.getWidth() && comp.getHeight() == this.getHeight();
        }
    }
    
    @Override
    public int hashCode()
    {
        // Casts each field to long, which drops its fraction, and then shifts it; masking with
        // 0xFFFFFFFF keeps each left-shifted part in the low 32 bits before the final int cast.
        // Because 1.2 and 1.9 hash alike and -0.0 and 0.0 both become 0, rectangles that are equal
        // under equals always hash the same.
        long hashCode =
        		(  (long)this.getX()
                 ^ ((((long)this.getY()) << 13 & 0xFFFFFFFFL) | (((long)this.getY()) >> 19))
        		 ^ ((((long)this.getWidth()) << 26 & 0xFFFFFFFFL) | (((long)this.getWidth()) >> 6))
        		 ^ ((((long)this.getHeight()) << 7 & 0xFFFFFFFFL) | (((long)this.getHeight()) >> 25)));
        return (int)hashCode;
    }
    
    @Override
    public String toString()
    {
        // Formats with the format string shared with ByteSink, so both types print in the same
        // layout.
        return StringUtils.format(CultureData.getCurrent(), ByteSink.FORMAT, new Object[] { x, y, width, height });
    }
    
    public static boolean isEqual(RectangleF2 left, RectangleF2 right)
    {
        return left.equals(right);
    }
    
    public void copyTo(RectangleF2 target)
    {
        // Writes the fields directly instead of going through the setters.
        target.width = this.width;
        target.height = this.height;
        target.x = this.x;
        target.y = this.y;
    }
    public RectangleF2 duplicate()
    {
        RectangleF2 result = new RectangleF2();
        this.copyTo(result);
        return result;
    }
    
    @Override
    public Object clone()
    {
        return duplicate();
    }
    
    @Override
    public Object Clone() { return duplicate(); }
    @Override
    public void CloneTo(Object target) { copyTo((RectangleF2)target); }
}
