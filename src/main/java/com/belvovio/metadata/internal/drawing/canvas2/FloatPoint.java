package com.belvovio.metadata.internal.drawing.canvas2;

import java.text.MessageFormat;

/**
 * Mutable through setX and setY; changing a point while it is a hash key breaks lookups.
 */
public final class FloatPoint
{
	private float x;
	private float y;

	public FloatPoint()
	{
		x = 0F;
		y = 0F;
	}

	/** 
	 Initializes a new instance of the {@link FloatPoint} struct.
	 
	 @param x the x.
	 @param y the y.
	*/
	public FloatPoint(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	/** 
	 Gets an empty {@link FloatPoint}.
	 
	 @return empty {@link FloatPoint} instance.
	*/
	public static FloatPoint zero()
	{
		// A new instance is returned on each call, so mutating the result never affects other
		// callers.
		return new FloatPoint(0F, 0F);
	}

	/** 
	 Initializes a new instance of the {@link FloatPoint} struct.
	 
	 @param x The x.
	 @param y The y.
	*/
	public FloatPoint(double x, double y)
	{
		// Narrows to float, so 0.1 is stored as the nearest float value, not exactly 0.1.
		this((float) x, (float) y);
	}

	/** 
	 Gets the value of the {@link FloatPoint} X coordinate.
	*/
	public float getX()
	{
		return x;
	}

	/** 
	 Gets the value of the {@link FloatPoint} Y coordinate.
	*/
	public float getY()
	{
		return y;
	}

	public void setX(float value)
	{
		x = value;
	}

	public void setY(float value)
	{
		y = value;
	}

	/** 
	 Returns a hash code for this {@link FloatPoint} structure.
	 
	 @return An integer value that specifies a hash value for this {@link FloatPoint} structure.
	*/
	public int hashCode()
	{
		// Fractions are truncated before hashing, so (0.2, 0.7) and (0, 0) share hash 0.
		return (int)((long)x ^ (long)y);
	}

	/** 
	 Indicates whether this point is equal to the other specified point.
	 
	 @param obj The object that specifies the point.
	 
	 @return Returns <b>true</b> if this point is equal to the other specified point,
	 	 otherwise returns - <b>false</b>.
	*/
	public boolean equals(Object obj)
	{
		return obj instanceof FloatPoint && pointsEqual(this, (FloatPoint) obj);
	}

	/** 
	 Indicates whether two specified points are equal.
	 
	 @param pair1 First point to compare with.
	 @param pair2 Other point to compare with.
	 
	 @return Returns <b>true</b> if two specified points are equal,
	 	 otherwise returns - <b>false</b>.
	*/
	public static boolean pointsEqual(FloatPoint pair1, FloatPoint pair2)
	{
		if (pair1 == pair2)
		{
			return true;
		}

		// Uses ==, so -0.0 equals 0.0, and a NaN coordinate makes two separate points unequal; the
		// identity check still makes a point equal to itself.
		return pair1 != null && pair2 != null && pair1.getX() == pair2.getX() && pair1.getY() == pair2.getY();
	}

	/** 
	 Returns a formatted string that specifies the position coordinates of the point.
	 
	 @return a formatted string that specifies the position coordinates of the point.
	*/
	public String toString()
	{
		// Floats are formatted with at most three fraction digits, so 1.23456 prints as 1.235.
		return MessageFormat.format("X={0}, Y={1}", x, y);
	}
}
