package com.belvovio.metadata.internal.c.a.b.internal.ggk;

import com.belvovio.metadata.internal.c.a.b.internal.ffk.Canvas;
import com.belvovio.metadata.internal.c.a.b.internal.ffk.PathPair;
import com.belvovio.metadata.internal.c.a.b.internal.ffk.PathSegment;
import com.belvovio.metadata.internal.c.a.b.internal.ffk.SegmentList;
import com.belvovio.metadata.internal.c.a.b.internal.uut.Vector2;
import java.util.Iterator;

public abstract class LineEndShape implements LineEnd
{
	protected Canvas canvas;
	protected Vector2 startPoint;
	protected Vector2 endPoint;
	protected Vector2 startControl;
	protected Vector2 endControl;
	protected SegmentList startSide;
	protected SegmentList endSide;
	protected float lineWidth;

	/**
	 * Initializes an end shape with the given parameters.
	 *
	 * @param lineWidth    The line's drawing width.
	 * @param canvas       The canvas to use when drawing.
	 * @param startPoint   The first point of the line.
	 * @param endPoint     The second point of the line.
	 * @param startControl The shape's start point.
	 * @param endControl   The shape's end point.
	 */
	protected LineEndShape(float lineWidth, Canvas canvas,
		Vector2 startPoint, Vector2 endPoint,
		Vector2 startControl, Vector2 endControl)
	{
		this.lineWidth = lineWidth;
		this.canvas = canvas;

		// These are snapshots. Crossings are searched in them while trimming acts on the canvas
		// outlines, so the counts match only while those outlines are unchanged.
		this.startSide = canvas.getStartOutline().copy();
		this.endSide = canvas.getEndOutline().copy();

		this.startPoint = startPoint.copy();
		this.endPoint = endPoint.copy();
		this.startControl = startControl.copy();
		this.endControl = endControl.copy();
	}

	/**
	 * Finds the crossing point between a series of segments and another figure
	 * composed of 2 Vector2.
	 *
	 * @param a    The first vector of the other figure.
	 * @param b    The second vector of the other figure.
	 * @param iter The iterator used to iterate over the path.
	 * @return The intersection point and the number of segments before it.
	 */
	protected Crossing findCrossing(Vector2 a, Vector2 b, Iterator<PathSegment> iter)
	{
		Vector2 crossing = null;
		int count = 0;

		for (Vector2 prev = null; (crossing == null) && iter.hasNext(); )
		{
			// Every segment is counted, including ones with no point, which are skipped as
			// vertices.
			count++;
			Vector2 cur = iter.next().getPoint();

			if (cur != null)
			{
				if (prev != null)
				{
					crossing = segmentIntersection(a, b, prev, cur);
				}
				prev = cur;
			}
		}
		// On a hit, the segment holding cur is not counted, so trimming keeps it. With no hit,
		// count covers every segment read and trimming removes them all.
		return new Crossing(crossing, (crossing == null) ? count : count - 1);
	}

	protected void trimStart(PathPair pair, int count)
	{
		removeLeading(pair.iterator(), count);
	}

	protected void trimEnd(PathPair pair, int count)
	{
		removeLeading(pair.reverseIterator(), count);
	}

	private void removeLeading(Iterator<PathSegment> iter, int numSegs)
	{
		int i = 0;

		// Removes at most numSegs leading segments, and none for zero or a negative count. The
		// iterator must support remove.
		while (iter.hasNext() && (i++ < numSegs))
		{
			iter.next();
			iter.remove();
		}
	}

	/**
	 * Scales a Vector2 to be v units long
	 *
	 * @param vector The vector to scale
	 * @param v      The wanted length
	 */
	public static Vector2 scaleVector(Vector2 vector, float v)
	{
		// The vector must be non-zero, since its length is the divisor.
		float norm = (float)Math.sqrt(vector.getX() * vector.getX() + vector.getY() * vector.getY());
		float factor = v/norm;
		return new Vector2(vector.getX()*factor, vector.getY()*factor);
	}

	/**
	 * Finds the point of intersection between two segments.
	 *
	 * @param o1 Point 1 of the first segment.
	 * @param o2 Point 2 of the first segment.
	 * @param o3 Point 1 of the second segment.
	 * @param o4 Point 2 of the second segment.
	 * @return The point of intersection, or null if the segments do not
	 * intersect.
	 */
	public static Vector2 segmentIntersection(Vector2 o1, Vector2 o2, Vector2 o3, Vector2 o4)
	{
		// Example: o1 (0,0), o2 (2,2), o3 (0,2), o4 (2,0) give divisor -8, t 0.5, u 0.5 and point
		// (1,1).
		float divisor = (o1.getX()-o2.getX())*(o3.getY()-o4.getY()) - (o1.getY()-o2.getY())*(o3.getX()-o4.getX());
		float t = (o1.getX()-o3.getX())*(o3.getY()-o4.getY()) - (o1.getY()-o3.getY())*(o3.getX()-o4.getX());
		float u = (o1.getX()-o2.getX())*(o1.getY()-o3.getY()) - (o1.getY()-o2.getY())*(o1.getX()-o3.getX());

		// Do we have a actual divisor?
		if (Math.abs(divisor) < 0.0001)
		{
			return null;
		}

		t /= divisor;
		u = -(u/divisor);

		// Are we in the segment?
		if (0<=t && t<=1 &&
			0<=u && u<=1)
		{
			return new Vector2(o1.getX() + t*(o2.getX() - o1.getX()),
				o1.getY() + t*(o2.getY() - o1.getY()));
		}
		else
		{
			return null;
		}
	}

	// Swap 2 Vector2
	protected void swapPoints(Vector2 a, Vector2 b)
	{
		// Coordinates are copied rather than references, so fields pointing at a and b see the
		// swap.
		Vector2 tmp = new Vector2(a.getX(), a.getY());
		a.setX(b.getX());
		a.setY(b.getY());
		b.setX(tmp.getX());
		b.setY(tmp.getY());
	}

	// Since we cannot have multiple return types, use a tmp class
	protected static class Crossing
	{
		private Vector2 point;
		private int count;

		public Crossing(Vector2 i, int c)
		{
			point = i;
			count = c;
		}

		public Vector2 getPoint()
		{
			return point;
		}

		public int getCount()
		{
			return count;
		}
	}
}
