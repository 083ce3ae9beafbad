/*
 * Mutable record for one track: int kind, rank, priority, level and order; long timestamp, elapsed
 * and duration; an array of Bounds segments; and two option objects. Each accessor reads or writes
 * one field directly, with no checks or copies.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.layout;

import com.belvovio.metadata.internal.imaging.raster2.internal.common.BitOrFunction;
import com.belvovio.metadata.internal.imaging.raster2.internal.common.RenderOptions;

public class Track
{
	private int kind;

	private int rank;

	private int priority;

	private int level;

	private long timestamp;

	private Bounds[] segments;

	private long elapsed;

	/**
	 * primary and secondary are held as references; nothing here creates them, so both stay null
	 * until set.
	 */
	private RenderOptions primary;

	private BitOrFunction secondary;

	private long duration;

	private int order;

	public int getKind()
	{
		return kind;
	}

	public void setKind(int value)
	{
		kind = value;
	}

	public int getRank()
	{
		return rank;
	}

	public void setRank(int value)
	{
		rank = value;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int value)
	{
		priority = value;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int value)
	{
		level = value;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long value)
	{
		timestamp = value;
	}

	/**
	 * Returns the stored array, so callers edit the segments in place.
	 */
	public Bounds[] getSegments()
	{
		return segments;
	}

	public void setSegments(Bounds[] value)
	{
		segments = value;
	}

	public void setElapsed(long value)
	{
		elapsed = value;
	}

	public RenderOptions getPrimary()
	{
		return primary;
	}

	public void setPrimary(RenderOptions value)
	{
		primary = value;
	}

	public BitOrFunction getSecondary()
	{
		return secondary;
	}

	public void setSecondary(BitOrFunction value)
	{
		secondary = value;
	}

	public void setDuration(long value)
	{
		duration = value;
	}

	public int getOrder()
	{
		return order;
	}

	public void setOrder(int value)
	{
		order = value;
	}

}
