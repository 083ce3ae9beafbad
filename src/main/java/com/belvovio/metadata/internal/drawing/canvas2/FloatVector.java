package com.belvovio.metadata.internal.drawing.canvas2;

/**
 * Mutable through setWidth and setHeight; changing a vector while it is a hash key breaks lookups.
 */
public final class FloatVector
{
	private float width;
	private float height;

	/** 
	 Initializes a new instance of the {@link FloatVector} struct.
	*/
	public FloatVector()
	{
		width = 0F;
		height = 0F;
	}

	/** 
	 Initializes a new instance of the {@link FloatVector} struct.
	 
	 @param width the width.
	 @param height the height.
	*/
	public FloatVector(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	/** 
	 Gets an empty {@link FloatVector}.
	 
	 @return empty {@link FloatVector} instance.
	*/
	public static FloatVector empty()
	{
		// A new instance is returned on each call, so callers may mutate it freely.
		return new FloatVector(0F, 0F);
	}

	/** 
	 Gets the value of the {@link FloatVector} Width.
	*/
	public float getWidth()
	{
		return width;
	}

	/** 
	 Gets the value of the {@link FloatVector} Height.
	*/
	public float getHeight()
	{
		return height;
	}

	public void setWidth(float value)
	{
		width = value;
	}

	public void setHeight(float value)
	{
		height = value;
	}

	/** 
	 Returns a hash code for this {@link FloatVector} structure.
	 
	 @return An integer value that specifies a hash value for this {@link FloatVector} structure.
	*/
	public int hashCode()
	{
		// Values are truncated to whole numbers before XOR, so (1.5, 1.9) hashes to 0, as (1, 1)
		// does.
		return (int)((long)width ^ (long)height);
	}

	/** 
	 Indicates whether this vector is equal to the other specified vector.
	 
	 @param obj The object that specifies the vector.
	 
	 @return Returns <b>true</b> if this vector is equal to the other specified vector,
	 	 otherwise returns - <b>false</b>.
	*/
	public boolean equals(Object obj)
	{
		return obj instanceof FloatVector && sizesEqual(this, (FloatVector) obj);
	}

	/** 
	 Indicates whether two specified vectors are equal.
	 
	 @param pair1 First vector to compare with.
	 @param pair2 Other vector to compare with.
	 
	 @return Returns <b>true</b> if two specified vectors are equal,
	 	 otherwise returns - <b>false</b>.
	*/
	public static boolean sizesEqual(FloatVector pair1, FloatVector pair2)
	{
		if (pair1 == pair2)
		{
			return true;
		}

		// Exact float comparison; NaN sizes compare unequal unless both references are the same
		// object.
		return pair1 != null && pair2 != null && pair1.getWidth() == pair2.getWidth() && pair1.getHeight() == pair2.getHeight();
	}
}
