package com.belvovio.metadata.internal.codec.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.metadata.internal.codec.shared.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.codec.shared.internal.system.DisposableMarker;
import com.belvovio.metadata.internal.codec.shared.internal.system.MathUtils;
import com.belvovio.metadata.internal.codec.shared.internal.system.StringFormatter;

/**
 * Represents a rectangular region defined by a pair of coordinates and a size.
 * 
 * <strong>The struct is mutable</strong>
 * 
*/
@DisposableMarker
public class IntRectangle extends com.belvovio.metadata.internal.codec.shared.internal.runtime.ValueType
{
	/**
	 * Represents an empty {@link IntRectangle}.
	 
*/
	private final static IntRectangle EMPTY = new IntRectangle();

	/**
	 * Gets an empty {@link IntRectangle}.
	 * 
	 * @return An empty {@link IntRectangle}.
	 * 
	 * <strong>It should be used only for reading!</strong>
	 
*/
	public static IntRectangle getEmpty()
	{
		// All callers share this instance, and intersect also returns it. Changing its fields
		// changes every later empty result.
		return IntRectangle.EMPTY;
	}

	private int height;

	private int width;

	private int x;

	private int y;

	/**
	 * Initializes a new instance of the {@link IntRectangle} class.
	 
*/
	public IntRectangle()
	{
	}

	/**
	 * Initializes a new instance of the {@link IntRectangle} class.
	 * 
	 * @param x The top-left corner of the rectangular region.
	 * @param y The top-left corner of the rectangular region.
	 * @param width The width of the rectangular region.
	 * @param height The height of the rectangular region.
	 
*/
	public IntRectangle(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Initializes a new instance of the {@link IntRectangle} class.
	 * 
	 * @param location The top-left corner of the rectangular region.
	 * @param size The {@link Size2} of the rectangular region.
	 
*/
	public IntRectangle(Point2 location, Size2 size)
	{
		this.x = location.getX();
		this.y = location.getY();
		this.width = size.getWidth();
		this.height = size.getHeight();
	}

	/**
	 * Gets the coordinates of the upper-left corner of the rectangular region represented by this {@link IntRectangle}.
	 * 
	 * @return The {@link Point2} that represents the upper-left corner of the rectangular region represented by this {@link IntRectangle}.
	 
*/
	public Point2 getLocation()
	{
		return new Point2(this.getX(), this.getY());
	}

	/**
	 * Gets the x-coordinate of the upper-left corner of the rectangular region defined by this {@link IntRectangle}.
	 * 
	 * @return The x-coordinate of the upper-left corner of the rectangular region defined by this {@link IntRectangle}.
	 
*/
	public int getX()
	{
		return this.x;
	}

	public void setX(int value)
	{
		this.x = value;
	}

	/**
	 * Gets the y-coordinate of the upper-left corner of the rectangular region defined by this {@link IntRectangle}.
	 * 
	 * @return The y-coordinate of the upper-left corner of the rectangular region defined by this {@link IntRectangle}.
	 
*/
	public int getY()
	{
		return this.y;
	}

	public void setY(int value)
	{
		this.y = value;
	}

	/**
	 * Gets the width of the rectangular region defined by this {@link IntRectangle}.
	 * 
	 * @return The width of the rectangular region defined by this {@link IntRectangle}.
	 
*/
	public int getWidth()
	{
		return this.width;
	}

	public void setWidth(int value)
	{
		this.width = value;
	}

	/**
	 * Gets the height of the rectangular region defined by this {@link IntRectangle}.
	 * 
	 * @return The height of the rectangular region defined by this {@link IntRectangle}.
	 
*/
	public int getHeight()
	{
		return this.height;
	}

	public void setHeight(int value)
	{
		this.height = value;
	}

	public int getLeft()
	{
		return this.x;
	}

	/**
	 * The right edge stays fixed. With x=10 and width=20 (right 30), setLeft(15) gives x=15 and
	 * width=15.
	 */
	public void setLeft(int value)
	{
		int right = this.x + this.width;
		this.x = value;
		this.width = right - this.x;
	}

	/**
	 * Gets the y-coordinate of the top edge of the rectangular region defined by this {@link IntRectangle}.
	 * 
	 * @return The y-coordinate of the top edge of the rectangular region defined by this {@link IntRectangle}.
	 
*/
	public int getTop()
	{
		return this.y;
	}

	/**
	 * The bottom edge stays fixed, just as setLeft keeps the right edge.
	 */
	public void setTop(int value)
	{
		int bottom = this.y + this.height;
		this.y = value;

		this.height = bottom - this.y;
	}

	/**
	 * Gets the x-coordinate that is the sum of {@code X} and {@code Width} property values of this {@link IntRectangle}.
	 * 
	 * @return The x-coordinate that is the sum of {@code X} and {@code Width} property values of this {@link IntRectangle}.
	 
*/
	public int getRight()
	{
		return this.getX() + this.getWidth();
	}

	/**
	 * x stays unchanged and only the width moves. The same holds for setBottom with y and height.
	 */
	public void setRight(int value)
	{
		this.width = value - this.x;
	}

	/**
	 * Gets the y-coordinate that is the sum of the {@code Y} and {@code Height} property values of this {@link IntRectangle}.
	 * 
	 * @return The y-coordinate that is the sum of the {@code Y} and {@code Height} property values of this {@link IntRectangle}.
	 
*/
	public int getBottom()
	{
		return this.getY() + this.getHeight();
	}

	public void setBottom(int value)
	{
		this.height = value - this.y;
	}

	/**
	 * Determines whether all numeric properties of this {@link IntRectangle} have values of zero.
	 * 
	 * @return <b>true</b> if the width, height, x and y of this {@link IntRectangle} all have values of zero; otherwise, <b>false</b>.
	 
*/
	public boolean isEmpty()
	{
		// All four fields must be zero. A zero-size rectangle at (5,5) is not empty.
		return this.height == 0 && this.width == 0 && this.x == 0 && this.y == 0;
	}

	/**
	 * Returns a {@link IntRectangle} that represents the intersection of two rectangles.
	 * 
	 * @param a A rectangle to intersect.
	 * @param b A rectangle to intersect.
	 * 
	 * @return A {@link IntRectangle} that represents the intersection of two rectangles.
	 * If <c>a</c> and <paramref name="b"/> do not intersect, this method returns a {@link IntRectangle} with all properties equal to 0.
	 
*/
	public static IntRectangle intersect(IntRectangle a, IntRectangle b)
	{
		// Overlap of a=(0,0,10,10) and b=(5,5,10,10) gives (5,5,5,5).
		int x1 = MathUtils.max(a.getX(), b.getX());
		int x2 = MathUtils.min(a.getX() + a.getWidth(), b.getX() + b.getWidth());
		int y1 = MathUtils.max(a.getY(), b.getY());
		int y2 = MathUtils.min(a.getY() + a.getHeight(), b.getY() + b.getHeight());
		// Rectangles that only touch still count. a=(0,0,10,10) and b=(10,0,5,10) give (10,0,0,10)
		// rather than EMPTY.
		if (x2 >= x1 && y2 >= y1)
		{
			return new IntRectangle(x1, y1, x2 - x1, y2 - y1);
		}
		else
		{
			// Returns the shared instance, so callers must not modify the result.
			return EMPTY;
		}
	}

	/**
	 * Compares a {@link IntRectangle} to the current {@link IntRectangle} and returns the value indicating if the {@link IntRectangle} are have the same bounds.
	 * 
	 * @param a The first {@link IntRectangle} to compare.
	 * @param b The second {@link IntRectangle} to compare.
	 * 
	 * @return <c>true</c> if <paramref name="a"/> and <paramref name="b"/> have the same bounds; otherwise, <c>false</c>.
	 
*/
	public static boolean sameBounds(IntRectangle a, IntRectangle b)
	{
		return a.getX() == b.getX() && a.getY() == b.getY() && a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight();
	}

	/**
	 * Creates a new instance of the {@link IntRectangle} struct from the specified coordinates.
	 * 
	 * @param left The x-coordinate of the upper-left corner of the rectangular region.
	 * @param top The y-coordinate of the upper-left corner of the rectangular region.
	 * @param right The x-coordinate of the lower-right corner of the rectangular region.
	 * @param bottom The y-coordinate of the lower-right corner of the rectangular region.
	 * 
	 * @return The {@link IntRectangle} spanning the specified coordinates.
	 
*/
	public static IntRectangle fromLTRB(int left, int top, int right, int bottom)
	{
		// The order of the edges is not checked. (2,3,10,7) gives (2,3,8,4), while left > right
		// gives a negative width.
		return new IntRectangle(left, top, right - left, bottom - top);
	}


	/**
	 * Offsets the location of this {@link IntRectangle}.
	 * 
	 * @param location An amount of translation.
	 
*/
	public void offsetByPoint(Point2 location)
	{
		this.offset(location.getX(), location.getY());
	}

	/**
	 * Adjusts the location of this {@link IntRectangle}.
	 * 
	 * @param dx A horizontal displacement.
	 * @param dy A vertical displacement.
	 
*/
	public void offset(int dx, int dy)
	{
		this.setX(this.getX() + dx);
		this.setY(this.getY() + dy);
	}

	/**
	 * Determines whether the specified {@link Object} is a {@link IntRectangle} and is equivalent to this {@link IntRectangle}.
	 * 
	 * @param obj The {@link Object} to test.
	 * 
	 * @return <c>true</c> if <paramref name="obj"/> is a {@link IntRectangle} and its <c>X</c>, <c>Y</c>, <c>Width</c>, and <c>Height</c> properties are equal to the corresponding properties of this {@link IntRectangle}; otherwise, <c>false</c>.
	 
*/
	
	public boolean equals(Object obj)
	{
		if (!(obj instanceof IntRectangle))
		{
			return false;
		}
		// Compares the same four fields as sameBounds, using a copy of obj.
		IntRectangle t = ((IntRectangle)obj).<IntRectangle>copy();
		return t.getX() == this.getX() && t.getY() == this.getY() && t.getWidth() == this.getWidth() && t.getHeight() == this.getHeight();
	}

	/**
	 * Gets the hash code for this {@link IntRectangle}.
	 * 
	 * @return The hash code for this {@link IntRectangle}.
	 
*/
	
	public int hashCode()
	{
		// Shifts y, width and height to different bit offsets before XOR, which is a rotation for
		// non-negative values, so swapped fields rarely collide.
		return this.getX() ^ (this.getY() << 13 | (this.getY() >> 19)) ^ (this.getWidth() << 26 | (this.getWidth() >> 6)) ^ ((this.getHeight() << 7) | (this.getHeight() >> 25));
	}

	/**
	 * Returns a human-readable string that represents this {@link IntRectangle}.
	 * 
	 * @return A string that represents this {@link IntRectangle}.
	 
*/
	
	public String toString()
	{
		// Uses the invariant culture, and the doubled braces print literal braces, for example
		// {X=1, Y=2, Width=3, Height=4}.
		return StringFormatter.formatWithCulture(CultureInfo.getInvariantCulture(), "{{X={0}, Y={1}, Width={2}, Height={3}}}", this.x, this.y, this.width, this.height);
	}

	/**
	 * Overwrites all four fields of the target. Nothing is allocated.
	 */
	public void copyTo(IntRectangle to)
	{
			to.height = this.height;
			to.width = this.width;
			to.x = this.x;
			to.y = this.y;
	}

	public IntRectangle copy()
	{
			IntRectangle to = new IntRectangle();
			copyTo(to);
			return to;
	}

	/**
	 * Both clone spellings return an independent copy.
	 */
	public Object clone()
	{
			return copy();
	}
	public Object Clone()
	{
			return copy();
	}
}
