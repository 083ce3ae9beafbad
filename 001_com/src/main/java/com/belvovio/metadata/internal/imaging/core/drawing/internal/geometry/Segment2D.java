package com.belvovio.metadata.internal.imaging.core.drawing.internal.geometry;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.LazyInstances.FloatPoint;

/**
 * Represents 2D segment.
 */
public class Segment2D {

	/**
	 * Describing the position of the point relative to the line
	 */
	public enum Side {
		LEFT,     //when the point lies on the left side of the segment.
		RIGHT,    //when the point lies on the right side of the segment.
		BEHIND,   //when the point lies on the line, behind the start point.
		BEYOND,   //when the point lies on the line, beyond the end point.
		BETWEEN   //when the point is between the endpoints of the segment.
	}

	/**
	 * The end points vector coordinates.
	 */
	private FloatPoint start, end;

	/**
	 * Constructor
	 */
	public Segment2D(FloatPoint start, FloatPoint end) {

		// Stores the given points as they are, so later changes to them move the segment.
		this.start = start;
		this.end = end;
	}

	/**
	 * Constructor
	 */
	public Segment2D(float startX, float startY, float endX, float endY) {

		start = new FloatPoint(startX, startY);
		end = new FloatPoint(endX, endY);
	}

	/**
	 * Get the start point
	 *
	 * @return start point
	 */
	public FloatPoint getStart() {

		return start;
	}

	/**
	 * Set the start point
	 */
	public void setStart(FloatPoint start) {

		this.start = start;
	}

	/**
	 * Get the end point
	 *
	 * @return end point
	 */
	public FloatPoint getEnd() {

		return end;
	}

	/**
	 * Set the end point
	 */
	public void setEnd(FloatPoint end) {

		this.end = end;
	}

	/**
	 * Defines
	 *
	 * @return the relative position of the point on the line
	 */
	public Side sideOf(FloatPoint point) {
		return sideOf(point, 0f);
	}

	/**
	 * Defines
	 *
	 * @return the relative position of the point on the line
	 */
	public Side sideOf(FloatPoint point, float epsilon) {
		return positionOf(start, end, point, epsilon);
	}

	/**
	 * Defines whether the point is from the segment.
	 *
	 * @return the true, if the point is from segment, false otherwase
	 */
	public boolean isBetween(FloatPoint point) {
		return isBetween(point, 0f);
	}

	/**
	 * Defines whether the point is from the segment.
	 * With specified epslion value.
	 *
	 * @return the true, if the point is from segment, false otherwase
	 */
	public boolean isBetween(FloatPoint point, float epsilon) {
		return sideOf(point, epsilon) == Side.BETWEEN;
	}

	/**
	 * Computes the intersection point between two segments.
	 *
	 * @return the intersection point or null
	 */
	public FloatPoint intersect(Segment2D other) {
		return intersect(other, 0f);
	}

	/**
	 * Computes the intersection point between two segments with specified epsilon value.
	 *
	 * @return the intersection point or null
	 */
	public FloatPoint intersect(Segment2D other, float epsilon) {
		FloatPoint p = new Line(start, end).intersect(new Line(other.start, other.end), epsilon);
		if (p != null) {
			// The same epsilon serves as the determinant tolerance and as the collinearity bound
			// for both segments.
			if (this.isBetween(p, epsilon) && other.isBetween(p, epsilon)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Defines
	 *
	 * @return the relative position of the point on the line.
	 */
	public static Side positionOf(FloatPoint segA, FloatPoint segB, FloatPoint point) {
		return positionOf(segA, segB, point, 0.0);
	}

	/**
	 * Defines
	 *
	 * @return the relative position of the point on the line.
	 */
	public static Side positionOf(FloatPoint segA, FloatPoint segB, FloatPoint point, double epsilon) {

		float dx = (segB.getX() - segA.getX());
		float dy = (segB.getY() - segA.getY());
		float dxv = (point.getX() - segA.getX());
		float dyv = (point.getY() - segA.getY());

		// Cross product of the segment and the start-to-point vector; positive means LEFT. For the
		// segment (0,0)–(2,0) and the point (1,1), p = 2.
		double p = dx * dyv - dxv * dy;
		// epsilon bounds the cross product, not a distance, so it scales with both vector lengths.
		if (Math.abs(p) <= epsilon) {
			// A collinear point whose offset opposes the direction on either axis lies before the
			// start. For the segment (0,0)–(2,0), the point (−1,0) is BEHIND.
			if (((dx * dxv) < 0.0) || ((dy * dyv) < 0.0)) {
				return Side.BEHIND;
			}
			// Anything farther than the segment's length is BEYOND, such as (3,0). Points up to
			// and including both endpoints are BETWEEN.
			if (VectorMath.length(dx, dy) < VectorMath.length(dxv, dyv)) {
				return Side.BEYOND;
			}
			return Side.BETWEEN;
		}

		if (p > 0.0) {
			return Side.LEFT;
		}
		return Side.RIGHT;
	}
}
