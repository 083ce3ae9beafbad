/*
 * Holds a line between two CgmPoints in a fixed order, so a segment built from the same two points
 * in either order gets the same start and end. Only the two-point constructor sets the points, and
 * the no-argument one leaves both null. copy, clone, Clone and CloneTo all go through copyInto,
 * which assigns the same point objects rather than copying them.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cgmgeometry;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.classes.CgmPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.types.CloneableValue;

public class LineSegment extends CloneableValue implements Cloneable {

	private CgmPoint start;
	private CgmPoint end;

	public LineSegment() {
	}

	public final CgmPoint getStart() {
		return start;
	}

	private void setStart(CgmPoint value) {
		start = value;
	}

	public final CgmPoint getEnd() {
		return end;
	}

	private void setEnd(CgmPoint value) {
		end = value;
	}

	// The point with the smaller X (on equal X, the smaller Y) becomes the start.
	public LineSegment(CgmPoint firstPoint, CgmPoint secondPoint) {
		if (firstPoint.getX() < secondPoint.getX()) {
			setStart(firstPoint);
			setEnd(secondPoint);
		} else if (CgmPoint.isSame(firstPoint.getX(), secondPoint.getX())) {
			// Example: (3,5) and (3,2) share X, and 5 is not below 2, so (3,2) becomes the start.
			if (firstPoint.getY() < secondPoint.getY()) {
				setStart(firstPoint);
				setEnd(secondPoint);
			} else {
				setStart(secondPoint);
				setEnd(firstPoint);
			}
		} else {
			setStart(secondPoint);
			setEnd(firstPoint);
		}
	}

	public void copyInto(LineSegment dest) {
		dest.start = start;
		dest.end = end;
	}

	public LineSegment copy() {
		LineSegment dest = new LineSegment();
		copyInto(dest);
		return dest;
	}

	@Override
	public Object clone() {
		return copy();
	}

	// Any two segments are treated as equal.
	private boolean sameAs(LineSegment other) {
		return true;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}

		if (!(other instanceof LineSegment)) {
			return false;
		}

		return sameAs((LineSegment) other);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public static boolean equal(LineSegment a, LineSegment b) {
		return a.equals(b);
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object o) {
		// The cast throws ClassCastException when o is not a LineSegment.
		copyInto((LineSegment) o);
	}
}
