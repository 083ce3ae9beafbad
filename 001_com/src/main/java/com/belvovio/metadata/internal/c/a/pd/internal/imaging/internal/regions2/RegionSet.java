/*
 * Represents a pixel region as a list of rectangles and lets callers grow it, cut holes in it,
 * test points and walk its pixels. addRectangle and excludeRectangle each build a new list in
 * which rectangles overlapping the given one are replaced by the pieces splitRectangle cuts around
 * it, as clipped by subtractRectangle; addRectangle then appends the given rectangle. Pixel walks
 * go through RegionPixelIterator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class RegionSet implements Enumerable<Point2>
{
	/**
	 * addRectangle and excludeRectangle reassign this field rather than editing the list.
	 */
	private ObjectList<Rectangle2> rectangles;

	public RegionSet()
	{
		rectangles = new ObjectList<Rectangle2>();
	}

	public RegionSet(Rectangle2 initialRectangle)
	{
		final ObjectList<Rectangle2> list = new ObjectList<Rectangle2>();
		// A clone is stored, so the caller's rectangle object is not held.
		list.addItem(initialRectangle.Clone());
		rectangles = list;
	}

	private static ObjectList<Rectangle2> subtractRectangle(Rectangle2 rectangle, Rectangle2 subtrahend)
	{
		final ObjectList<Rectangle2> result = new ObjectList<Rectangle2>();

		for (Rectangle2 split : splitRectangle(rectangle, subtrahend))
		{
			// A piece gets a negative size when the subtrahend reaches past an edge of rectangle,
			// so each piece is normalized; pieces inside rectangle are kept whole, others are
			// clipped to it, and empty results are dropped.
			split.normalize();
			if (rectangle.contains(split))
			{
				if (split.getWidth() > 0 && split.getHeight() > 0)
				{
					result.addItem(split);
				}
			}
			else if (rectangle.intersectsWith(split))
			{
				Rectangle2 normalized = Rectangle2.intersect(rectangle, split);
				if (normalized.getWidth() > 0 && normalized.getHeight() > 0)
				{
					result.addItem(normalized);
				}
			}
		}
		return result;
	}

	/**
	 * Cuts main into eight pieces around excluded, clockwise from the top-left: corner, top,
	 * corner, right, corner, bottom, corner, left. For main (0,0,10,10) and excluded (4,4,2,2) the
	 * areas are 16, 8, 16, 8, 16, 8, 16, 8, totalling 96, which is the 100 pixels less the 4
	 * excluded.
	 */
	private static Rectangle2[] splitRectangle(Rectangle2 main, Rectangle2 excluded)
	{
		Rectangle2[] rectangles = new Rectangle2[8];
		rectangles[0] = new Rectangle2(main.getX(), main.getY(), excluded.getX() - main.getX(), excluded.getY() - main.getY());
		rectangles[1] = new Rectangle2(excluded.getX(), main.getY(), excluded.getWidth(), excluded.getY() - main.getY());
		rectangles[2] = new Rectangle2(excluded.getRight(), main.getY(), main.getRight() - excluded.getRight(), excluded.getY() - main.getY());
		rectangles[3] = new Rectangle2(excluded.getRight(), excluded.getY(), main.getRight() - excluded.getRight(), excluded.getHeight());

		rectangles[4] = new Rectangle2(excluded.getRight(), excluded.getBottom(), main.getRight() - excluded.getRight(), main.getBottom() - excluded.getBottom());
		rectangles[5] = new Rectangle2(excluded.getX(), excluded.getBottom(), excluded.getWidth(), main.getBottom() - excluded.getBottom());
		rectangles[6] = new Rectangle2(main.getX(), excluded.getBottom(), excluded.getX() - main.getX(), main.getBottom() - excluded.getBottom());
		rectangles[7] = new Rectangle2(main.getX(), excluded.getY(), excluded.getX() - main.getX(), excluded.getHeight());
		return rectangles;
	}

	public final Rectangle2[] getRectangles()
	{
		return rectangles.toArray(new Rectangle2[]{});
	}

	public final PixelIterator pixelIterator()
	{
		// The iterator walks a new ObjectList built from the current rectangles.
		return new RegionPixelIterator(new ObjectList<Rectangle2>((Enumerable) rectangles).iterator());
	}

	@Override
	public final ResettableIterator<Point2> iterator()
	{
		return this.pixelIterator();
	}

	public final RegionSet addRectangle(Rectangle2 rect)
	{
		// normalize changes the caller's rectangle, and that same object is the one stored at the
		// end.
		rect.normalize();

		ObjectList<Rectangle2> processed = new ObjectList<Rectangle2>();
		Iterator iterator = rectangles.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Rectangle2 val = (Rectangle2) iterator.next();
				if (val.intersectsWith(rect))
				{
					// An existing rectangle that already covers rect leaves the set unchanged, and
					// the partly built list is discarded.
					if (val.contains(rect))
					{
						return this;
					}

					// An existing rectangle lying inside rect is dropped, because rect itself is
					// appended after the loop.
					if (rect.contains(val))
					{
						continue;
					}

					processed.addRange(subtractRectangle(val, rect));
				}
				else
				{
					processed.addItem(val);
				}
			}
		}
		finally
		{
			// The iterator is disposed on every exit, including the early return.
			if (ValueConverter.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		processed.addItem(rect);
		rectangles = processed;
		return this;
	}

	public final RegionSet excludeRectangle(Rectangle2 rect)
	{
		rect.normalize();

		ObjectList<Rectangle2> processed = new ObjectList<Rectangle2>();
		Iterator iterator = rectangles.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Rectangle2 val = (Rectangle2) iterator.next();
				if (val.intersectsWith(rect))
				{
					// Rectangles fully inside rect vanish, partly covered ones shrink to their
					// remaining pieces, and disjoint ones are kept as they are.
					if (rect.contains(val))
					{
						continue;
					}

					processed.addRange(subtractRectangle(val, rect));
				}
				else
				{
					processed.addItem(val);
				}
			}
		}
		finally
		{
			if (ValueConverter.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		rectangles = processed;
		return this;
	}

	public final boolean containsPoint(int x, int y)
	{
		Iterator iterator = rectangles.iterator();
		try
		{
			// A linear scan that stops at the first rectangle containing the point; an empty set
			// gives false.
			while (iterator.hasNext())
			{
				Rectangle2 rect = (Rectangle2) iterator.next();
				if (rect.contains(x, y))
				{
					return true;
				}
			}
			return false;
		}
		finally
		{
			if (iterator instanceof Disposable)
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	public final boolean containsPoint(Point2 p0)
	{
		return this.containsPoint(p0.getX(), p0.getY());
	}
}
