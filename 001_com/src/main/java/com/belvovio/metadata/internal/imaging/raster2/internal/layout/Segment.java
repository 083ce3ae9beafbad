/*
 * Plain mutable record tying together four ints, a low/high pair of longs, a weight, an array of
 * child Layouts and two Grid trees. Each accessor reads or writes one field with no checks, and
 * every reference stays null until it is set.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.layout;

import com.belvovio.metadata.internal.imaging.raster2.internal.grid.Grid;

public class Segment
{
	private int first;

	private int second;

	private int third;

	private int fourth;

	private long low;

	private long high;

	private Layout[] children;

	private long weight;

	/**
	 * Both grids are held by reference as given, so a Grid stored here is the same object the
	 * caller keeps, and encoding through it changes its nodes for every holder.
	 */
	private Grid left;

	private Grid right;

	public int getFirst()
	{
		return first;
	}

	public void setFirst(int value)
	{
		first = value;
	}

	public int getSecond()
	{
		return second;
	}

	public void setSecond(int value)
	{
		second = value;
	}

	public int getThird()
	{
		return third;
	}

	public void setThird(int value)
	{
		third = value;
	}

	public int getFourth()
	{
		return fourth;
	}

	public void setFourth(int value)
	{
		fourth = value;
	}

	public long getLow()
	{
		return low;
	}

	public void setLow(long value)
	{
		low = value;
	}

	public long getHigh()
	{
		return high;
	}

	public void setHigh(long value)
	{
		high = value;
	}

	public Layout[] getChildren()
	{
		return children;
	}

	public void setChildren(Layout[] value)
	{
		children = value;
	}

	public void setWeight(long value)
	{
		weight = value;
	}

	public Grid getLeft()
	{
		return left;
	}

	public void setLeft(Grid value)
	{
		left = value;
	}

	public Grid getRight()
	{
		return right;
	}

	public void setRight(Grid value)
	{
		right = value;
	}
}
