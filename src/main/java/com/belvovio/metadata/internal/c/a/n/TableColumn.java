package com.belvovio.metadata.internal.c.a.n;

/** 
 Represents the properties of a particular table column.
 Can be used to determine size for the whole column of cells.
*/
public final class TableColumn
{
	private float width;
	private boolean lockedWidth;
	private float minimallyPossibleWidth;

	/** 
	 Gets or sets the width of a column.
	*/
	public float getWidth()
	{
		return width;
	}

	public void setWidth(float value)
	{
		width = value;
	}

	/** 
	 Gets or sets a value indicating whether column width has been locked.
	*/
	public boolean getLockedWidth()
	{
		return lockedWidth;
	}

	public void setLockedWidth(boolean value)
	{
		lockedWidth = value;
	}

	float getMinimallyPossibleWidth()
	{
		return minimallyPossibleWidth;
	}

	void setMinimallyPossibleWidth(float value)
	{
		minimallyPossibleWidth = value;
	}

	float getTotalWidth()
	{
		// Adds 4.3 of padding with a floor of 41. Width 10 gives 41, width 50 gives 54.3, and
		// width 0 gives 41.
		return Math.max(getWidth() + 4.3f, 41);
	}
}
