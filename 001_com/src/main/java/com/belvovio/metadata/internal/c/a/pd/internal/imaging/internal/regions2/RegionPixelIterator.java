/*
 * Chains one RectanglePixelIterator per rectangle from the source and gives each rectangle's
 * points in source order. The coordinates read -1 until the first hasNext call and again after
 * reset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions2;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

public class RegionPixelIterator implements PixelIterator
{
	private final ResettableIterator<Rectangle2> source;
	private RectanglePixelIterator current;

	public RegionPixelIterator(ResettableIterator<Rectangle2> source)
	{
		this.source = source;
	}

	public final Point2 getPoint()
	{
		return new Point2(getX(), getY());
	}

	@Override
	public final int getX()
	{
		return current != null ? current.getX() : -1;
	}

	@Override
	public final int getY()
	{
		return current != null ? current.getY() : -1;
	}

	@Override
	public final void dispose()
	{
		source.dispose();
	}

	@Override
	public final boolean hasNext()
	{
		// The current rectangle is drained first; only when it is exhausted does the loop open the
		// next rectangle from the source.
		if (current != null && current.hasNext())
		{
			return true;
		}
		while (this.source.hasNext())
		{
			current = new RectanglePixelIterator(this.source.next());
			// A rectangle with no pixels is skipped and the next rectangle in the source is tried.
			if (current.hasNext())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public final void reset()
	{
		source.reset();
		// Dropping current makes the next hasNext start over from the source after its reset.
		current = null;
	}

	@Override
	public Object next() {
		return getPoint();
	}
}
