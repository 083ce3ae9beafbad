package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.MemberAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ApiAttribute;

@ApiAttribute
public class SizeI extends CloneableBase
{

	/**
	 * Width and height are held in a mutable Dimension; setters change it in place.
	 */
	private java.awt.Dimension size = new java.awt.Dimension(0,0);
	/** 
	 A SizeI that has width and height values of zero.
	*/
	public static SizeI EMPTY = new SizeI();

	public SizeI()
	{
	}

	/** 
	 Creates a rounded-up SizeI from the float values in a SizeF2.
	 
	 The width and height are rounded up to the nearest integer value towards positive infinity.
	*/
	public static SizeI ceilingOf(SizeF2 value)
	{
		// Rounding toward positive infinity: 2.1 becomes 3 and -2.9 becomes -2.
		int width = (int) Math.ceil((double) value.getWidth());
		int height = (int) Math.ceil((double) value.getHeight());
		return new SizeI(width,height);
	}

	/** 
	 Creates a rounded SizeI from the float values in a SizeF2.
	 
	 The width and height are rounded to the closest integer value.
	*/
	public static SizeI roundedOf(SizeF2 value)
	{
		int width = (int) MathUtils.round((double) value.getWidth());
		int height = (int) MathUtils.round((double) value.getHeight());
		return new SizeI(width,height);
	}

	/** 
	 Creates a truncated SizeI from the values of a SizeF2.
	*/
	public static SizeI truncatedOf(SizeF2 value)
	{
		// The int cast truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2.
		int width = (int) value.getWidth();
		int height = (int) value.getHeight();
		return new SizeI(width,height);
	}

	/** 
	 Adds the width and height components of two SizeI structures together.
	*/
	public static SizeI add(SizeI left, SizeI right)
	{
		return new SizeI(left.getWidth() + right.getWidth(),left.getHeight() + right.getHeight());
	}

	/** 
	 Compares the widths and heights of the two SizeI structures for equality.
	*/
	public static boolean sizesEqual(SizeI left, SizeI right)
	{
		return left.getWidth() == right.getWidth() && left.getHeight() == right.getHeight();
	}

	/** 
	 Compares the widths and heights of the two SizeI structures for inequality.
	*/
	public static boolean sizesDiffer(SizeI left, SizeI right)
	{
		return left.getWidth() != right.getWidth() || left.getHeight() != right.getHeight();
	}

	/** 
	 Subtracts the width and height components of two SizeI structures from each other.
	*/
	public static SizeI subtract(SizeI left, SizeI right)
	{
		return new SizeI(left.getWidth() - right.getWidth(),left.getHeight() - right.getHeight());
	}

	/** 
	 Converts a SizeI to an IntPoint2.
	*/
	public static IntPoint2 toPointI(SizeI value)
	{
		return new IntPoint2(value.getWidth(),value.getHeight());
	}

	/** 
	 Converts a SizeI to a SizeF2.
	*/
	public static SizeF2 toSizeF(SizeI value)
	{
		return new SizeF2(value.getWidth(),value.getHeight());
	}

	/** 
	 Constructs a SizeI from the X and Y values of the specified point.
	*/
	public SizeI(IntPoint2 point)
	{
		size = new java.awt.Dimension(point.getX(), point.getY());
	}

	/**
	 * Keeps the given Dimension itself, so later changes to either object are seen by the other.
	 */
	private SizeI(java.awt.Dimension size)
	{
		this.size = size;
	}

	/** 
	 Creates a new instance of the SizeI structure using integer values.
	*/
	public SizeI(int width, int height)
	{
		size = new java.awt.Dimension(width, height);
	}

	/** 
	 Gets a value that indicates whether both width and height values are zero.
	*/
	@MemberAttribute(value=false)
	public boolean isEmpty()
	{
		// Only true when both values are zero; a size of 0 x 5 is not empty.
		return this.getWidth() == 0 && this.getHeight() == 0;
	}

	/** 
	 Gets the width value of the current SizeI structure.
	 
	 This property may return a negative number due to the lack of validation while constructing this size.
	*/
	public int getWidth()
	{
		return this.size.width;
	}

	/** 
	 Sets the width value of the current SizeI structure.
	*/
	public void setWidth(int width)
	{
		this.size.width = width;
	}

	/** 
	 Gets the height value of the current SizeI structure.
	 
	 This property may return a negative number due to the lack of validation while constructing this size.
	*/
	public int getHeight()
	{
		return this.size.height;
	}

	/** 
	 Sets the height value of the current SizeI structure.
	*/
	public void setHeight(int height)
	{
		this.size.height = height;
	}

	@Override
	public int hashCode()
	{
		// Swapped sizes, such as 3 x 5 and 5 x 3, give the same hash.
		return this.getWidth() ^ this.getHeight();
	}

	@Override
	public String toString()
	{
		return StringHelper.format("{{Width={0}, Height={1}}}", new Object[]{Integer.valueOf(this.getWidth()), Integer.valueOf(this.getHeight())});
	}

	/** 
	 Adds the width and height components of two SizeI structures together.
	*/
	public static SizeI plus(SizeI left, SizeI right)
	{
		return new SizeI(left.getWidth() + right.getWidth(),left.getHeight() + right.getHeight());
	}

	/** 
	 Subtracts the width and height values of a SizeI structure from those of another.
	*/
	public static SizeI minus(SizeI left, SizeI right)
	{
		return new SizeI(left.getWidth() - right.getWidth(),left.getHeight() - right.getHeight());
	}

	public static SizeI fromDimension(java.awt.Dimension dimension)
	{
		if (dimension == null)
			return new SizeI(0, 0);

		// The SizeI wraps the caller's Dimension instead of copying it.
		return new SizeI(dimension);
	}
	public static java.awt.Dimension toDimension(SizeI value)
	{
		if (value == null)
			return null;

		// Returns the internal Dimension, so changes to it change this size.
		return value.size;
	}

	public void copyTo( SizeI target)
	{
		target.setWidth(this.getWidth());
		target.setHeight(this.getHeight());
	}

	public SizeI copy()
	{
		SizeI result = new SizeI();
		copyTo(result);
		return result;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean sameSizeAs( SizeI other)
	{
		return other.getWidth() == this.getWidth() && other.getHeight() == this.getHeight();
	}

	@Override
	public boolean equals(Object obj)
	{
		// With assertions enabled a null argument fails here instead of returning false below.
		assert obj != null;
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}

		if (!(obj instanceof SizeI))
		{
			return false;
		}

		return sameSizeAs((SizeI)obj);
	}

	public static boolean areEqual(SizeI left, SizeI right)
	{
		// Throws NullPointerException when left is null.
		return left.equals(right);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object o)
	{
		copyTo((SizeI)o);
	}

}
