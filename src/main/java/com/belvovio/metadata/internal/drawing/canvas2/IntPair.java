package com.belvovio.metadata.internal.drawing.canvas2;

/**
 * Immutable after construction; the no-argument constructor gives (0, 0).
 */
public final class IntPair
{
	private int x;
	private int y;

	/** 
	 Initializes a new instance of the {@link IntPair} struct.
	*/
	public IntPair()
	{
	}

	/** 
	 Initializes a new instance of the {@link IntPair} struct.
	 
	 @param x the x.
	 @param y the y.
	*/
	public IntPair(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	/** 
	 Gets the value of the {@link IntPair} X coordinate.
	*/
	public int getX()
	{
		return x;
	}

	/** 
	 Gets the value of the {@link IntPair} Y coordinate.
	*/
	public int getY()
	{
		return y;
	}

	/** 
	 Returns a hash code for this {@link IntPair} structure.
	 
	 @return An integer value that specifies a hash value for this {@link IntPair} structure.
	*/
	public int hashCode()
	{
		// XOR keeps equal pairs hashing equal but collides swapped values: (2, 5) and (5, 2) both
		// give 7, and any (n, n) gives 0.
		return x ^ y;
	}

	/** 
	 Indicates whether this pair is equal to the other specified pair.
	 
	 @param obj Other {@link IntPair} to compare with.
	 
	 @return Returns <b>true</b> if this {@link IntPair} is equal to the other specified pair,
	 	 otherwise returns - <b>false</b>.
	*/
	public boolean equals(Object obj)
	{
		return obj instanceof IntPair && intPairsEqual(this, (IntPair) obj);
	}

	/** 
	 Indicates whether two specified pairs are equal.
	 
	 @param pair1 {@link IntPair} to compare with.
	 @param pair2 Other {@link IntPair} to compare with.
	 
	 @return Returns <b>true</b> if two specified pairs are equal,
	 	 otherwise returns - <b>false</b>.
	*/
	public static boolean intPairsEqual(IntPair pair1, IntPair pair2)
	{
		// Two null references count as equal; exactly one null gives false.
		if (pair1 == pair2)
		{
			return true;
		}

		return pair1 != null && pair2 != null && pair1.getX() == pair2.getX() && pair1.getY() == pair2.getY();
	}
}
