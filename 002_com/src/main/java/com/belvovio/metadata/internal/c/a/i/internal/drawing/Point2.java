package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import com.belvovio.metadata.internal.common.graphics.imaging.internal.helpers.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.base.BaseObject;

/**
 Represents the size of a rectangular region with an ordered pair of width and height.

 */
public class Point2 extends BaseObject
{
	/**
	 * The fields are width and height despite the class name. equals and hashCode use both of
	 * them.
	 */
	private int width;
	private int height;

	/**
	 Initializes a new instance of the {@link Point2 Point2} class.

	 */
	public Point2()
	{
	}
	/**
	 Initializes a new instance of the {@link Point2 Point2} class.

	 @param width The width component of the new {@link Point2 Point2}.
	 @param height The height component of the new {@link Point2 Point2}.
	 */
	public Point2(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
	/**
	 Gets the horizontal component of this {@link Point2 Point2}.

	 @return The horizontal component of the size.
	 */
	public int getWidth()
	{
		return width;
	}
	/**
	 Gets the vertical component of this {@link Point2 Point2}.

	 @return The vertical component of the size.
	 */
	public int getHeight()
	{
		return height;
	}

	/**
	 Copies the structure members to the target.

	 @param p The target.
	 */
	public void copyTo(Point2 p)
	{
		p.width = width;
		p.height = height;
	}
	/**
	 Creates a copy of this {@link Point2 Point2} object.

	 @return A copy of this object.
	 */
	public Point2 copy()
	{
		Point2 p = new Point2();
		copyTo(p);
		return p;
	}

	/**
	 Creates a copy of the {@link Point2 Point2}.

	 @return The cloned {@link Point2 Point2}.
	 */
	@Override
	public Object clone()
	{
		return copy();
	}

	/**
	 * Only width and height are compared, so fields held in BaseObject play no part.
	 */
	private boolean hasSameValues(Point2 rhs)
	{
		return rhs.width == width && rhs.height == height;
	}

	/**
	 Determines whether the specified {@link Object Object} is equal to this instance.

	 @param obj The other object.
	 @return True if the specified {@link Object Object} is equal to this instance; otherwise, false.
	 */
	@Override
	public boolean equals(Object obj) {
		// The assert is checked only when assertions are enabled. Without them a null argument
		// reaches referenceEquals and the method returns false.
		assert obj != null;

		if (AnnotationTypeMatcher.referenceEquals(null, obj)) return false;
		if (AnnotationTypeMatcher.referenceEquals(this, obj)) return true;
		// A subclass instance with the same values compares equal.
		if (!(obj instanceof Point2)) return false;

		return hasSameValues((Point2) obj);
	}

	/**
	 Returns a hash code for this instance.

	 @return An integer value that specifies a hash value for this instance.
	 */
	@Override
	public int hashCode()
	{
		// Agrees with equals. Example: (2,3) gives 65, as does (1,34).
		return 31 * width + height;
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	/**
	 * The target must be a Point2, or the cast throws ClassCastException.
	 */
	@Override
	public void CloneTo(Object memberwiseClone)
	{
		copyTo((Point2) memberwiseClone);
	}
}
