/*
 * Holds a rectangle as four int edges, three long timing values and a fixed set of three Header
 * slots; everything except the slots is plain get/set state.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.layout;

public class Bounds
{
	private Header[] slots;

	private int left;

	private int top;

	private int right;

	private int bottom;

	private long ticks;

	private long delay;

	private long timeout;

	public int getLeft()
	{
		return left;
	}

	public void setLeft(int value)
	{
		left = value;
	}

	public int getTop()
	{
		return top;
	}

	public void setTop(int value)
	{
		top = value;
	}

	public int getRight()
	{
		return right;
	}

	public void setRight(int value)
	{
		right = value;
	}

	public int getBottom()
	{
		return bottom;
	}

	public void setBottom(int value)
	{
		bottom = value;
	}

	public long getTicks()
	{
		return ticks;
	}

	public void setTicks(long value)
	{
		ticks = value;
	}

	public long getDelay()
	{
		return delay;
	}

	public void setDelay(long value)
	{
		delay = value;
	}

	public long getTimeout()
	{
		return timeout;
	}

	public void setTimeout(long value)
	{
		timeout = value;
	}

	public Header[] getSlots()
	{
		return slots;
	}

	/**
	 * Fills all three slots with distinct new Header objects. getSlots returns this same array, so
	 * callers read and replace slots in place, and no slot is null until a caller stores one.
	 */
	public Bounds()
	{
		slots = new Header[3];
		for (int i = 0; i < 3; i++)
		{
			slots[i] = new Header();
		}
	}
}
