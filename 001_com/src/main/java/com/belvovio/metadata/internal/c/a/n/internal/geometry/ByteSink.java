/*
 * Holds an integer rectangle as x, y, width and height, and derives the left, top, right and
 * bottom edges from them on each read instead of storing them. Static helpers build rectangles
 * from two corners, from a RectangleF2 by ceiling, truncation or rounding, and as the overlap or
 * bounding box of two others. Instance methods move, grow, clip and normalize the rectangle in
 * place. Equality, hashing and the copy methods all work on the four fields, and callers use
 * duplicate to get an independent copy before changing one.
 */
package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.c.a.n.internal.util.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.c.a.n.internal.lang.CloneableObject;

public class ByteSink extends CloneableObject
{
	public ByteSink()
	{
	}
	/**
	 * Stores the values as given; a negative width or height stays negative until normalize flips
	 * it.
	 */
	public ByteSink(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	public ByteSink(PixelBuffer location, ImagePoint size)
	{
		this.x = location.getX();
		this.y = location.getY();
		this.width = size.getWidth();
		this.height = size.getHeight();
	}
	private int x;
	private int y;
	private int width;
	private int height;
	
	/**
	 * This shared instance is handed out by getEmpty, so mutating it changes every later use.
	 */
	private final static ByteSink Empty = new ByteSink();
	public static ByteSink getEmpty()
	{
		return Empty;
	}
	
	public PixelBuffer getLocation()
	{
		return new PixelBuffer(getX(), getY());
	}
	public void setLocation(PixelBuffer value)
	{
		setX(value.getX());
		setY(value.getY());
	}
	
	public ImagePoint getSize()
	{
		return new ImagePoint(getWidth(), getHeight());
	}
	public void setSize(ImagePoint value)
	{
		setWidth(value.getWidth());
		setHeight(value.getHeight());
	}
	
	public int getX()
	{
		return x;
	}
	public void setX(int value)
	{
		x = value;
	}
	
	public int getY()
	{
		return y;
	}
	public void setY(int value)
	{
		y = value;
	}
	
	public int getWidth()
	{
		return width;
	}
	public void setWidth(int value)
	{
		width = value;
	}
	
	public int getHeight()
	{
		return height;
	}
	public void setHeight(int value)
	{
		height = value;
	}
	
	public int getLeft()
	{
		return getX();
	}
	/**
	 * Moves the left edge while the right edge stays fixed: x=10, width=20 (right 30) with
	 * setLeft(15) gives delta 5, x 15, width 15, and the right edge is still 30.
	 */
	public void setLeft(int value)
	{
		int delta = value - x;
		x = value;
		width -= delta;
	}
	
	public int getTop()
	{
		return getY();
	}
	/**
	 * Vertical form of setLeft, so the bottom edge stays where it was while y and height change
	 * together.
	 */
	public void setTop(int value)
	{
		int delta = value - y;
		y = value;
		height -= delta;
	}
	
	public int getRight()
	{
		return getX() + getWidth();
	}
	/**
	 * Changes only width, so the left edge stays put: x=10, width=20 with setRight(25) gives delta
	 * -5 and width 15.
	 */
	public void setRight(int value)
	{
		int delta = value - getRight();
		width += delta;
	}
	
	public int getBottom()
	{
		return getY() + getHeight();
	}
	public void setBottom(int value)
	{
		int delta = value - getBottom();
		height += delta;
	}
	
	/**
	 * True only when all four fields are zero; a 0x0 rectangle at (5,5), or one with a negative
	 * size, does not count as empty.
	 */
	public boolean isEmpty()
	{
		return height == 0 && width == 0 && x == 0 && y == 0;
	}
	
	/**
	 * The corners may come in any order: (5,8) and (1,2) give left 1, top 2, right 5, bottom 8,
	 * which is the rectangle (1,2,4,6).
	 */
	public static ByteSink fromCorners(PixelBuffer corner1, PixelBuffer corner2)
    {
		int left = MathUtils.min(corner1.getX(), corner2.getX());
        int right = MathUtils.max(corner1.getX(), corner2.getX());
        int top = MathUtils.min(corner1.getY(), corner2.getY());
        int bottom = MathUtils.max(corner1.getY(), corner2.getY());
        return fromLTRB(left, top, right, bottom);
	}
	
	/**
	 * Rounds each field up on its own, so the far edge can shift by more than one: x 1.2 and width
	 * 2.5 become x 2 and width 3, which puts the right edge at 5 instead of 3.7.
	 */
	public static ByteSink ceilingOf(RectangleF2 value)
    {
        return new ByteSink((int)MathUtils.ceiling(value.getX()), (int)MathUtils.ceiling(value.getY()), (int)MathUtils.ceiling(value.getWidth()), (int)MathUtils.ceiling(value.getHeight()));
    }
    /**
     * The int cast truncates toward zero, so -1.7 becomes -1 and 1.7 becomes 1.
     */
    public static ByteSink truncatedOf(RectangleF2 value)
    {
        return new ByteSink((int)value.getX(), (int)value.getY(), (int)value.getWidth(), (int)value.getHeight());
    }
    public static ByteSink roundedOf(RectangleF2 value)
    {
        return new ByteSink((int)MathUtils.round(value.getX()), (int)MathUtils.round(value.getY()), (int)MathUtils.round(value.getWidth()), (int)MathUtils.round(value.getHeight()));
    }
    
	/**
	 * Inflates a copy, so rect itself is left unchanged.
	 */
	public static ByteSink inflate(ByteSink rect, int x, int y)
    {
        ByteSink grown = rect.duplicate();
		grown.inflate(x, y);
        return grown;
    }
    
	/**
	 * Rectangles that only touch pass the >= test and give a zero-size strip: (0,0,10,10) with
	 * (10,0,5,5) yields (10,0,0,5). With no overlap the result is a new all-zero rectangle.
	 */
	public static ByteSink intersect(ByteSink a, ByteSink b)
    {
		int x1 = MathUtils.max(a.getX(), b.getX());
        int x2 = MathUtils.min(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        int y1 = MathUtils.max(a.getY(), b.getY());
        int y2 = MathUtils.min(a.getY() + a.getHeight(), b.getY() + b.getHeight());
        if (x2 >= x1 && y2 >= y1)
        {
            return new ByteSink(x1, y1, x2 - x1, y2 - y1);
        }
        else
        {
            return new ByteSink();
        }
    }
	/**
	 * Returns the bounding box of both, including any gap between them: (0,0,2,2) and (5,5,1,1)
	 * give (0,0,6,6). An all-zero rectangle still counts here as the point at the origin.
	 */
	public static ByteSink union(ByteSink a, ByteSink b)
    {
		int x1 = MathUtils.min(a.getX(), b.getX());
        int x2 = MathUtils.max(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        int y1 = MathUtils.min(a.getY(), b.getY());
        int y2 = MathUtils.max(a.getY() + a.getHeight(), b.getY() + b.getHeight());
        return new ByteSink(x1, y1, x2 - x1, y2 - y1);
    }
	
	public static boolean areEqual(ByteSink a, ByteSink b)
    {
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight();
    }
	public static boolean notEqual(ByteSink a, ByteSink b)
    {
        return !areEqual(a, b);
    }
    public static ByteSink fromLTRB(int left, int top, int right, int bottom)
    {
        return new ByteSink(left, top, right - left, bottom - top);
    }
    
	/**
	 * A half-open test: the left and top edges are inside and the right and bottom edges are not,
	 * so (0,0,10,10) contains (9,9) but not (10,5).
	 */
	public boolean contains(int x, int y)
    {
        return this.getX() <= x && x < this.getX() + this.getWidth() && this.getY() <= y && y < this.getY() + this.getHeight();
	}
	public boolean containsPoint(PixelBuffer pt)
    {
        return this.contains(pt.getX(), pt.getY());
	}
	/**
	 * Compares all four edges inclusively, so a rectangle contains an equal copy of itself.
	 */
	public boolean containsRectangle(ByteSink rect)
    {
        return this.getX() <= rect.getX() && rect.getX() + rect.getWidth() <= this.getX() + this.getWidth() && this.getY() <= rect.getY() && rect.getY() + rect.getHeight() <= this.getY() + this.getHeight();
    }
	/**
	 * Grows by x on both the left and the right and by y on both the top and the bottom:
	 * (10,10,20,20) with inflate(5,3) becomes (5,7,30,26). Negative amounts shrink it.
	 */
	public void inflate(int x, int y)
    {
        this.setX(this.getX() - x);
        this.setY(this.getY() - y);
        this.setWidth(this.getWidth() + 2 * x);
        this.setHeight(this.getHeight() + 2 * y);
	}
	public void inflateBySize(ImagePoint size)
    {
        this.inflate(size.getWidth(), size.getHeight());
	}
	/**
	 * Replaces this rectangle with its overlap with value, or with all zeros when the two do not
	 * meet.
	 */
	public void intersectWith(ByteSink value)
    {
        ByteSink result = intersect(value.duplicate(), this.duplicate()).duplicate();
        this.setX(result.getX());
        this.setY(result.getY());
        this.setWidth(result.getWidth());
        this.setHeight(result.getHeight());
	}
	/**
	 * Uses strict comparisons, so rectangles that only share an edge are reported as not
	 * intersecting, even though intersect gives them a zero-width overlap.
	 */
	public boolean intersectsWith(ByteSink value)
    {
        return value.getX() < this.getX() + this.getWidth() && this.getX() < value.getX() + value.getWidth() && value.getY() < this.getY() + this.getHeight() && this.getY() < value.getY() + value.getHeight();
	}
	public void offsetBy(PixelBuffer pos)
    {
        this.offset(pos.getX(), pos.getY());
	}
	public void offset(int x, int y)
    {
        this.setX(this.getX() + x);
        this.setY(this.getY() + y);
	}
    
	/**
	 * Turns a negative extent into a positive one over the same span: x=10, width=-4 becomes x=6,
	 * width=4.
	 */
	public void normalize()
    {
        if (width < 0)
        {
            x = x + width;
            width = (-width);
        }
        if (height < 0)
        {
            y = y + height;
            height = (-height);
        }
    }
	
	@Override
	public boolean equals(Object obj)
    {
        // Also returns false for null, because instanceof is false for null.
        if (!(obj instanceof ByteSink))
        {
            return false;
        }
        else
        {
            ByteSink comp = ((ByteSink)obj).duplicate();
            
            return comp.getX() == this.getX() && comp.getY() == this.getY() && comp.getWidth() == this.getWidth() && comp.getHeight() == this.getHeight();
        }
    }
	
	@Override
	public int hashCode()
	{
		// Shifts y, width and height by different amounts before XOR-ing, so fields with equal
		// values do not simply cancel out. Equal rectangles give equal hashes, which matches
		// equals.
		int hashCode =
			(  this.getX()
			 ^ (this.getY() << 13 | this.getY() >> 19)
			 ^ (this.getWidth() << 26 | this.getWidth() >> 6)
			 ^ (this.getHeight() << 7 | this.getHeight() >> 25));
		return hashCode;
	}
	
	/**
	 * Also used by RectangleF2.toString; placeholders 0 to 3 take x, y, width and height in that
	 * order.
	 */
	final static String FORMAT = "{{X={0}, Y={1}, Width={2}, Height={3}}}";
	@Override
	public String toString()
    {
		return StringUtils.format(CultureData.getCurrent(), FORMAT, new Object[] { x, y, width, height });
    }
	
	public static boolean isEqual(ByteSink left, ByteSink right)
	{
		return left.equals(right);
	}
	
	/**
	 * Writes the fields directly instead of going through the setters.
	 */
	public void copyTo(ByteSink target)
	{
		target.width = this.width;
		target.height = this.height;
		target.x = this.x;
		target.y = this.y;
	}
	public ByteSink duplicate()
	{
		ByteSink result = new ByteSink();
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
	public void CloneTo(Object target) { copyTo((ByteSink)target); }
}
