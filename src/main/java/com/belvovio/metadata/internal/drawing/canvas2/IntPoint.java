package com.belvovio.metadata.internal.drawing.canvas2;

import java.text.MessageFormat;

/**
 * There are no setters, so values are fixed at construction; the default constructor gives (0, 0).
 */
public final class IntPoint
{
	private int x;
	private int y;

	/** 
	 Initializes a new instance of the {@link IntPoint} struct.
	*/
	public IntPoint()
	{
		x = 0;
		y = 0;
	}

	/** 
	 Initializes a new instance of the {@link IntPoint} struct.
	 
	 @param x the x.
	 @param y the y.
	*/
	public IntPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	/** 
	 Gets the value of the {@link IntPoint} X coordinate.
	*/
	public int getX()
	{
		return x;
	}

	/** 
	 Gets the value of the {@link IntPoint} Y coordinate.
	*/
	public int getY()
	{
		return y;
	}

	/** 
	 Returns a hash code for this {@link IntPoint} structure.
	 
	 @return An integer value that specifies a hash value for this {@link IntPoint} structure.
	*/
	public int hashCode()
	{
		// Same XOR hash as IntPair: (3, 3) and (0, 0) both hash to 0.
		return x ^ y;
	}

	/** 
	 Indicates whether this point is equal to the other specified point.
	 
	 @param obj The object that specifies the point.
	 
	 @return Returns <b>true</b> if this point is equal to the other specified point,
	 	 otherwise returns - <b>false</b>.
	*/
	public boolean equals(Object obj)
	{
		return obj instanceof IntPoint && pointsEqual(this, (IntPoint) obj);
	}

	/** 
	 Indicates whether two specified points are equal.
	 
	 @param int1 First point to compare with.
	 @param int2 Other poin to compare with.
	 
	 @return Returns <b>true</b> if two specified points are equal,
	 	 otherwise returns - <b>false</b>.
	*/
	public static boolean pointsEqual(IntPoint int1, IntPoint int2)
	{
		if (int1 == int2)
		{
			return true;
		}

		return int1 != null && int2 != null && int1.getX() == int2.getX() && int1.getY() == int2.getY();
	}

	/** 
	 Returns a formatted string that specifies the position coordinates of the point.
	 
	 @return a formatted string that specifies the position coordinates of the point.
	*/
	public String toString()
	{
		// MessageFormat applies locale number formatting, so x = 1234 prints as "X=1,234" in an
		// English locale.
		return MessageFormat.format("X={0}, Y={1}", x, y);
	}
}
