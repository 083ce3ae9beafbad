/*
 * Interpolates y for a given x over points sorted by x, as a chain of quadratic Bezier pieces.
 * Each piece passes through an even-indexed point, and the pieces join at the odd-indexed ones.
 * setPoints must run before evaluate, which picks the bracketing triple with findSegment and
 * evaluates it with evaluateSegment. An x at or beyond either end returns that end point's y.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Comparer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;

public class BezierInterpolator
{
	private PointF2[] points;

	/**
	 * Sorts a copy, so the caller's array keeps its order; the points must not be empty, since
	 * findSegment reads the first and last entries.
	 */
	public final void setPoints(PointF2[] value)
	{
		PointF2[] copy = new PointF2[value.length];
		System.arraycopy(value, 0, copy, 0, value.length);
		SystemArray.sort(copy, new Comparer3());
		this.points = copy;
	}

	public final double evaluate(double distance)
	{
		if (this.points == null)
			throw new ArgumentException("Interpolator points weren't built");

		PointF2 start = new PointF2();
		PointF2 mid = new PointF2();
		PointF2 end = new PointF2();
		PointF2[] boxedStart = new PointF2[]{start};
		PointF2[] boxedMid = new PointF2[]{mid};
		PointF2[] boxedEnd = new PointF2[]{end};

		// findSegment writes into the objects held by these one-element arrays; a nonzero code
		// means x was clamped to an end point.
		int code = findSegment(distance, boxedStart, boxedMid, boxedEnd);
		boxedStart[0].CloneTo(start);
		boxedMid[0].CloneTo(mid);
		boxedEnd[0].CloneTo(end);

		if (code != 0)
			return mid.getY();

		return evaluateSegment(distance, start.Clone(), mid.Clone(), end.Clone());
	}

	/**
	 * Quadratic Bezier value at t: with p0 = 0, p1 = 1, p2 = 0 and t = 0.5 the result is
	 * 2*0.5*0.5*1 = 0.5.
	 */
	public static double bezier(double p0, double p1, double p2, double unitDistance)
	{
		double auxValue = 1.0 - unitDistance;
		return auxValue * auxValue * p0 + 2.0 * auxValue * unitDistance * p1 + unitDistance * unitDistance * p2;
	}

	/**
	 * Returns the + root t of bezier(a, b, c, t) = delta, that is of (a - 2b + c)t^2 + 2(b - a)t +
	 * a - delta = 0.
	 */
	public static double solveQuadratic(double a, double b, double c, double delta)
	{
		// Values are scaled by 1e15 before solving.
		delta *= 1.0e15;
		a *= 1.0e15;
		b *= 1.0e15;
		c *= 1.0e15;
		// Scaling a, b, c and delta by the same factor leaves the root unchanged.
		return (a - b + MathUtils.sqrt((a - b) * (a - b) - (a - 2.0 * b + c) * (a - delta))) / (a - 2.0 * b + c);
	}

	private static int compareByX(PointF2 point1, PointF2 point2)
	{
		if (MathUtils.abs(point1.getX() - point2.getX()) < 0.001)
			return 0;

		if (point1.getX() - point2.getX() < 0)
			return -1;

		return 1;
	}

	// returns y coordinate
	private double evaluateSegment(double x, PointF2 start, PointF2 mid, PointF2 end)
	{
		double localUnitDistance;
		if (x <= mid.getX())
			localUnitDistance = (x - start.getX()) / (mid.getX() - start.getX()) / 2.0;
		else
			localUnitDistance = 0.5 + (x - mid.getX()) / (end.getX() - mid.getX()) / 2.0;

		// A control value of 2*mid - (start + end)/2 makes the curve hit mid at t = 0.5: start 0,
		// mid 1, end 0 gives control 2 and y 1.
		double virtualCenter = (start.getY() + end.getY()) / 2.0 - mid.getY();
		double y = bezier(start.getY(), mid.getY() - virtualCenter, end.getY(), localUnitDistance);
		return y;
	}

	private int findSegment(double x, PointF2[] start, PointF2[] mid, PointF2[] end)
	{
		int length = this.points.length;
		if (x <= this.points[0].getX())
		{
			PointF2 target = this.points[0].Clone();
			target.CloneTo(start[0]);
			target.CloneTo(mid[0]);
			target.CloneTo(end[0]);
			return -1;
		}

		if (x >= this.points[length - 1].getX())
		{
			PointF2 target = this.points[length - 1].Clone();
			target.CloneTo(start[0]);
			target.CloneTo(mid[0]);
			target.CloneTo(end[0]);
			return 1;
		}

		int left = 0;
		int right = length - 1;
		while (left + 1 < right)
		{
			// The search ends with points[left].x < x <= points[right].x and right = left + 1; for
			// x = 15 over x values 0, 10, 20, 30, 40 it ends with left 1 and right 2.
			int pivot = left + ((right - left) >> 1);
			if (x <= this.points[pivot].getX())
				right = pivot;
			else
				left = pivot;
		}

		// The triple centres on whichever of left and right is even, so left 1 yields points 1, 2,
		// 3; at an array end the missing neighbour repeats mid, on the side x never falls into.
		if (left % 2 != 0)
		{
			this.points[left].CloneTo(start[0]);
			this.points[right].CloneTo(mid[0]);
			if (right < this.points.length - 1)
				this.points[right + 1].CloneTo(end[0]);
			else
				mid[0].CloneTo(end[0]);
		}
		else
		{
			this.points[right].CloneTo(end[0]);
			this.points[left].CloneTo(mid[0]);
			if (left > 0)
				this.points[left - 1].CloneTo(start[0]);
			else
				mid[0].CloneTo(start[0]);
		}

		return 0;
	}

	private static class Comparer3 implements Comparer2<PointF2>
	{
		@Override
		public int compare(PointF2 x, PointF2 y)
		{
			return BezierInterpolator.compareByX(x, y);
		}
	}

}
