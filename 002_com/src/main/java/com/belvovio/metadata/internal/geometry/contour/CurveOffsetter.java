/*
 * Builds an inset outline from a closed contour: one edge per vertex, pushed inward along the
 * corner normal, each with its own arc. trimOverlaps then repeatedly merges the points of
 * intersecting neighbour edges, updating every arc after each pass, and finally drops some arcs.
 */
package com.belvovio.metadata.internal.geometry.contour;

import com.belvovio.metadata.internal.core.common.runtime.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.common.runtime.internal.interop.TypeHelper;
import com.belvovio.metadata.internal.core.common.runtime.ms.System.IDisposable;
import com.belvovio.metadata.internal.core.common.runtime.ms.System.MathHelper;

import java.util.Iterator;

class CurveOffsetter
{
	private ItemList<Edge> edges = new ItemList<Edge>();
	private ItemList<Arc> arcs = new ItemList<Arc>();
	private Contour source;

	public CurveOffsetter(Contour source, float inset)
	{
		this.source = source;
		long nextId = 0;

		for (int index = 1; index < source.getPointCount(); index++)
		{
			// The last iteration wraps current to vertex 0, so the final point repeats the first;
			// with five points, current runs 1, 2, 3, 0.
			int current = index % (source.getPointCount() - 1);
			int previous = index - 1;
			int next = current + 1;
			Point2 incoming = Point2.subtract(source.getPoint(current).getPosition(), source.getPoint(previous).getPosition()).normalize().copy();
			Point2 outgoing = Point2.subtract(source.getPoint(next).getPosition(), source.getPoint(current).getPosition()).normalize().copy();
			Point2 bisector = Point2.add(incoming, outgoing).normalize().copy();
			Point2 normal = new Point2(-bisector.getY(), bisector.getX());
			// Cosine of the corner between the reversed incoming and the outgoing direction: -1 on
			// a straight run, 0 at a right angle.
			float dot = -incoming.getX() * outgoing.getX() + -incoming.getY() * outgoing.getY();

			// An exact fold-back would make (1 - dot) zero and divide by zero, so it is treated as
			// a right angle.
			if (dot == 1)
			{
				dot = 0;
			}

			// Stretch the offset so the corner keeps the inset distance from both sides
			float factor = 1 / (float)(MathHelper.sqrt((1 - dot) / 2.0));
			// factor is 1/sin(half the corner angle): 1 on a straight run, about 1.414 at a right
			// angle.
			Edge e = new Edge(nextId++, source.getPoint(current).getPosition().copy(), Point2.add(source.getPoint(current).getPosition(), Point2.scale(Point2.scale(normal, inset), factor)).copy(), source.getPoint(current).getRadius());
			edges.addItem(e);
			Arc front = new Arc();
			arcs.addItem(front);
			e.setArc(front);
		}

		// Needs at least one edge, so two or more points; a zero end radius on the last edge takes
		// the final point's radius.
		if (edges.get_Item(edges.size() - 1).getEndRadius() == 0)
		{
			edges.get_Item(edges.size() - 1).setEndRadius(source.getPoint(source.getPointCount() - 1).getRadius());
		}
	}

	final void trimOverlaps()
	{
		boolean hasIntersections = true;

		// Repeat until no neighbouring edges intersect any more
		while (hasIntersections)
		{
			hasIntersections = false;
			int count = edges.size();

			for (int index = 0; index < count; ++index)
			{
				Edge current = edges.get_Item(index);
				Edge next = edges.get_Item((index + 1) % count);

				if (current.getPoint() != next.getPoint())
				{
					Point2 rv = new Point2();
					Point2[] tempRv = new Point2[]{rv};
					boolean result = current.intersect(next, tempRv);
					tempRv[0].copyTo(rv);

					if (result)
					{
						// Snaps next onto current's point and forces another pass, since the move
						// may create a new crossing further along.
						current.getPoint().copyTo(next.getPoint());
						hasIntersections = true;
					}
				}
			}

			Iterator arcIterator = arcs.getListIterator();
			try
			{
				while (arcIterator.hasNext())
				{
					((Arc) arcIterator.next()).update();
				}
			}
			finally
			{
				if (TypeHelper.isInstanceOf(arcIterator, IDisposable.class))
				{
					((IDisposable) arcIterator).dispose();
				}
			}
		}

		// Arcs are gathered first so arcs is not changed while it is iterated; those gathered are
		// the arcs whose isRemovable() is false.
		ItemList<Arc> unusedArc = new ItemList<Arc>();

		Iterator arcIterator = arcs.getListIterator();
		try
		{
			while (arcIterator.hasNext())
			{
				Arc a = (Arc) arcIterator.next();

				if (!a.isRemovable())
				{
					unusedArc.addItem(a);
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstanceOf(arcIterator, IDisposable.class))
			{
				((IDisposable) arcIterator).dispose();
			}
		}

		Iterator unusedIterator = unusedArc.getListIterator();
		try
		{
			while (unusedIterator.hasNext())
			{
				Arc b = (Arc) unusedIterator.next();
				arcs.removeItem(b);
			}
		}
		finally
		{
			if (TypeHelper.isInstanceOf(unusedIterator, IDisposable.class))
			{
				((IDisposable) unusedIterator).dispose();
			}
		}
	}

	public final ItemList<Edge> getEdges()
	{
		return edges;
	}

	public final ItemList<Arc> getArcs()
	{
		return arcs;
	}

	public final Contour getSource()
	{
		return source;
	}
}
