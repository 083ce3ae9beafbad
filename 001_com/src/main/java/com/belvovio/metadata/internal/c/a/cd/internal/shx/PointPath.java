/*
 * Holds an ordered list of points that make up one stroke, and builds new paths from it by
 * shifting or transforming every point while leaving the source path unchanged. offset and
 * transform walk the list the same way and wrap their results in a fresh PointPath through the
 * package-private list constructor. Copies made by copy, Clone and clone share the same list
 * object with the source, and equality compares the point lists.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shx;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aE;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aq;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.o;
import com.belvovio.metadata.internal.drawing.path.P;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * This class represents a list of 3D points that represent a path.
 */
public class PointPath extends com.belvovio.metadata.internal.c.a.cd.internal.eT.i implements Cloneable {
	/**
	 * Null after the no-argument constructor until copyTo or the list constructor sets it, so
	 * offset and transform on such an instance throw NullPointerException when they ask for the
	 * iterator.
	 */
	private List<P> points;

	public PointPath() {
	}

	public final List<P> getPoints() {
		return this.points;
	}

	PointPath(List<P> points) {
		this.points = points;
	}

	/**
	 * Returns a new path with offset added to every point, in the same order.
	 */
	final PointPath offset(P offset) {
		List<P> y = new List<P>();

		Iterator<P> iterator = this.points.iterator();
		try {
			while (iterator.hasNext()) {
				y.addItem(P.b(iterator.next(), offset));
			}
		} finally {
			// Runs in finally, so an aq iterator is disposed even when a point operation throws
			// part-way through the loop.
			if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(iterator, aq.class)) {
				((aq) iterator).dispose();
			}
		}

		return new PointPath(y);
	}

	final PointPath transform(TransformationMatrix transformation) {
		List<P> y = new List<P>();

		Iterator<P> iterator = this.points.iterator();
		try {
			while (iterator.hasNext()) {
				y.addItem(o.a(iterator.next(), transformation));
			}
		} finally {
			if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(iterator, aq.class)) {
				((aq) iterator).dispose();
			}
		}

		return new PointPath(y);
	}

	public void copyTo(PointPath target) {
		// Copies the reference, not the points, so target and this share one list and an addItem
		// on either shows in both.
		target.points = points;
	}

	public PointPath copy() {
		PointPath result = new PointPath();
		copyTo(result);
		return result;
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object target) {
		copyTo((PointPath) target);
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean pointsEqual(PointPath value) {
		if (!aE.a(value.points, points)) {
			return false;
		}

		return true;
	}

	public static boolean areEqual(PointPath a, PointPath b) {
		// Throws NullPointerException when a is null, while a null b gives false.
		return a.equals(b);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PointPath)) {
			return false;
		} else {
			return pointsEqual((PointPath) obj);
		}
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
