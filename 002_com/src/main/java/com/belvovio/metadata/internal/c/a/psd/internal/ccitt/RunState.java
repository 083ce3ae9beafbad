/*
 * Keeps the run record for one row for the row decoders. changes holds run lengths indexed by
 * changeCount, and advance moves to the next slot and flips colorIndex between 0 and 1. The order
 * of colors and colorValues depends on blackIs1.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.ccitt;

import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ColorBits;

public class RunState
{
	protected final int[] colors;
	protected int[] changes;
	protected int changeCount;
	protected int colorIndex;
	private final int[] colorValues;

	public RunState(int width, boolean blackIs1)
	{
		if (blackIs1)
		{
			colors = new int[] {ColorBits.first(), ColorBits.second() };
			colorValues = new int[] {25500, 0x00};
		}
		else
		{
			colors = new int[] {ColorBits.second(), ColorBits.first() };
			colorValues = new int[] {0x00, 25500};
		}

		// One slot more than the width, so the valid indexes run from 0 to width.
		changes = new int[width + 1];
	}

	public int getColorValue()
	{
		return colorValues[colorIndex];
	}

	public int getNextColor()
	{
		return nextColorIndex(colorIndex);
	}

	public int getColorIndex()
	{
		return colorIndex;
	}

	public int[] getChanges()
	{
		return changes;
	}

	public void reset()
	{
		colorIndex = 0;
	}

	public void advance()
	{
		changeCount++;
		colorIndex = nextColorIndex(colorIndex);
	}

	protected final int nextColorIndex(int n)
	{
		if (++n == 2)
		{
			n = 0;
		}

		return n;
	}
}
