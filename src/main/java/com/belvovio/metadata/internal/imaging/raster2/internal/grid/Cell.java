/*
 * One node of the tree built by Grid. next links to the parent node and is null at the root.
 * count, limit and done carry the per-node state that Grid.reset, shift and encode read and
 * update.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.grid;

class Cell
{
	private Cell next;

	private int count;

	private int limit;

	private boolean done;

	public Cell getNext()
	{
		return next;
	}

	public void setNext(Cell value)
	{
		next = value;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int value)
	{
		count = value;
	}

	public int getLimit()
	{
		return limit;
	}

	public void setLimit(int value)
	{
		limit = value;
	}

	public boolean isDone()
	{
		return done;
	}

	public void setDone(boolean value)
	{
		done = value;
	}
}
