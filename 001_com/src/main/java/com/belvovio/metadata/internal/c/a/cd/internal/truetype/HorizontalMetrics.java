/*
 * Reads numberOfMetrics pairs into parallel arrays and answers lookups by index. Each pair is an
 * unsigned 16-bit advance width and a signed 16-bit left side bearing. Any index at or past the
 * count gets the last pair. A count of zero or less is refused, so that last pair always exists.
 * Bytes after the pairs are not read.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;

/**
 * Horizontal metrics table includes information about characters
 */
public class HorizontalMetrics extends FontTable
{
	private int[] advanceWidths;
	private short[] leftSideBearings;

	public int numberOfMetrics;

	public HorizontalMetrics(int numberOfMetrics, byte[] data)
	{
		super("hmtx", data);
		if (numberOfMetrics <= 0)
		{
			throw new ArgumentException ("Number of metrics in 'htmx' table must be more than zero");
		}

		BigEndianReader reader = new BigEndianReader(data);
		this.numberOfMetrics = numberOfMetrics;
		advanceWidths = new int[numberOfMetrics];
		leftSideBearings = new short[numberOfMetrics];
		int i;
		for (i = 0; i < numberOfMetrics; i++)
		{
			advanceWidths[i] = reader.readUInt16();
			leftSideBearings[i] = reader.readInt16();
		}
	}

	/**
	 * Negative indices are not clamped, so they fail on the array access.
	 */
	public final int getAdvanceWidth(int index)
	{
		if (index < numberOfMetrics)
		{
			return advanceWidths[index];
		}
		return advanceWidths[numberOfMetrics - 1];
	}

	public final short getLeftSideBearing(int index)
	{
		if (index < numberOfMetrics)
		{
			return leftSideBearings[index];
		}
		return leftSideBearings[numberOfMetrics - 1];
	}
}
