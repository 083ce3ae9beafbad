/*
 * Lists each strip's start position, stripSize apart, with the total length as the closing entry,
 * and finds the strip holding a position by binary search.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.strip;

public class StripTable
{
	private final int[] offsets;

	public StripTable(int length, int stripCount, int stripSize)
	{
		offsets = new int[stripCount + 1];

		for (int i = 0; i < stripCount; i++)
		{
			offsets[i + 1] = offsets[i] + stripSize;
		}

		offsets[offsets.length - 1] = length;
	}

	public int getCount()
	{
		return offsets.length;
	}

	public int getOffset(int stripIndex)
	{
		return offsets[stripIndex];
	}

	public int findStripIndex(int rowOffset)
	{
		// Returns the last entry not above rowOffset. For example, with entries 0, 100, 200, 250,
		// rowOffset 150 gives 1, and values below 0 give 0.
		int startIndex = 0;
		int endIndex = offsets.length;

		while (endIndex - startIndex > 1)
		{
			int i = (startIndex + endIndex) >> 1;

			if (rowOffset == offsets[i])
			{
				return i;
			}

			if (rowOffset < offsets[i])
			{
				endIndex = i;
			}
			else
			{
				startIndex = i;
			}
		}

		return startIndex;
	}
}
