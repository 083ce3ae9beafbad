/*
 * Pairs a rectangle of four long coordinates with the progress value and state passed to its
 * progress-event base class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.events.ProgressChangedEventArgs;

public class Bounds64 extends ProgressChangedEventArgs
{
	private long left;
	private long top;
	private long right;
	private long bottom;

	/**
	 * Stores the coordinates as given, without checking that x1 <= x2 or y1 <= y2.
	 */
	Bounds64(long x1, long y1, long x2, long y2, int readInProgress, Object state )
	{
		super(readInProgress, state);

		this.left = x1;
		this.top = y1;
		this.right = x2;
		this.bottom = y2;
	}

	public long getLeft()
	{
		return this.left;
	}

	public long getTop()
	{
		return this.top;
	}

	public long getRight()
	{
		return this.right;
	}

	public long getBottom()
	{
		return this.bottom;
	}
}
