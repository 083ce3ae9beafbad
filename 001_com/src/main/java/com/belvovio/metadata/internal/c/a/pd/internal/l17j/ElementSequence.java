/*
 * Keeps one boolean mark per item of a LineSegment, so callers can record which items were already
 * handled. Marks start false, and set only ever turns them true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l17j;

public class ElementSequence
{
	private LineSegment line;
	private boolean[] flags;
	private int count;

	public ElementSequence(LineSegment line)
	{
		this.line = line;
		// The mark count is fixed here from the line's current item count.
		count = line.itemCount();
		flags = new boolean[count];

		for (int i = 0; i < count; i++)
		{
			flags[i] = false;
		}
	}

	public LineSegment getLine()
	{
		return line;
	}

	public boolean isSet(int index)
	{
		checkIndex(index);
		return flags[index];
	}

	public void set(int index)
	{
		checkIndex(index);
		flags[index] = true;
	}

	private void checkIndex(int index)
	{
		// Index is not validated
	}

}
