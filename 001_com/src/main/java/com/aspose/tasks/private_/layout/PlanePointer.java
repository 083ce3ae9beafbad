/*
 * Walks a cursor of cells one plane at a time. advance buffers a run of consecutive cells that
 * share a plane id, nextFromBuffer takes them one by one as the current cell, and getCurrent
 * returns that cell or throws when none is set.
 */
package com.aspose.tasks.private_.layout;

import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.containers.ItemBuffer;
import com.aspose.tasks.private_.containers.ItemCursor;

public class PlanePointer
{
	/**
	 * -1 means no plane is pending, so the next advance reads it from the first cell.
	 */
	private int planeId;

	private ItemCursor<Cell> source;
	private ItemBuffer buffer = new ItemBuffer();

	public PlanePointer(ItemCursor<Cell> input)
	{
		this.source = input;
		reset();
	}

	public void reset()
	{
		buffer.clear();
		source.reset();
		planeId = -1;
		pointer = null;
	}

	public boolean advance()
	{
		pointer = null;
		buffer.clear();

		boolean success = true;

		if (planeId == -1)
		{
			success = source.hasNext();
			if (success)
			{
				planeId = source.next().getPlaneId();
			}
		}

		while (success)
		{
			buffer.add(source.next());
			success = source.hasNext();

			// stop once the next cell belongs to another plane
			if (!(success && planeId == source.next().getPlaneId()))
			{
				break;
			}
		}

		// The plane id of the cell after the run is kept for the next call, or set to -1 once the
		// cursor is exhausted.
		if (!success)
		{
			planeId = -1;
		}
		else
		{
			planeId = source.next().getPlaneId();
		}

		// True while the cursor has more cells, or when this call buffered any.
		return success ? true : buffer.size() != 0;
	}

	private Cell pointer;

	public boolean nextFromBuffer()
	{
		boolean result = false;

		if (buffer.size() != 0)
		{
			pointer = (Cell)buffer.poll();
			result = true;
		}
		else
		{
			pointer = null;
		}

		return result;
	}

	public Cell getCurrent()
	{
		if (pointer != null)
		{
			return pointer;
		}

		throw new ArgumentNullException2(
			"Please report exception. Current PlanePointer undefined.");
	}
}
