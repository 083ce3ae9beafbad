/*
 * Collects a drawing path as a list of segments that all share the path's width, height, mode,
 * stroke and fill settings. Each drawing call goes to a current segment; a new segment is created
 * and appended when there is none or the current one is closed, and startSubpath always forces a
 * new one. getTransformedPaths converts each segment and applies the scale factors. copyPath
 * rebuilds the segment list in a new path.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.shared.Copyable;
import com.belvovio.metadata.internal.core.api.shared.internal.common.TypeConverter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.shared.ms.System.MathHelper;

import java.util.Iterator;

final class GeometryPath implements Copyable {
	/**
	 * Both scale factors start at 1.0 and are read only by getTransformedPaths.
	 */
	private double scaleX;
	private double scaleY;
	private final double width;
	private final double height;
	private final int mode;
	private final boolean stroke;
	private final boolean fill;
	private final ItemList<PathSegment> segments = new ItemList<PathSegment>();
	/**
	 * Whenever this is set to a new segment, that segment is also appended to segments, so drawing
	 * into it changes the stored path.
	 */
	private PathSegment currentSegment;

	public GeometryPath(double width, double height, int mode, boolean stroke, boolean fill) {
		this.width = width;
		this.height = height;
		this.mode = mode;
		this.stroke = stroke;
		this.fill = fill;

		this.setScaleX(1.0);
		this.setScaleY(1.0);
	}

	public final void addCurveTo(double c1x, double c1y, double c2x, double c2y) {
		this.currentOrNewSegment().curveTo(c1x, c1y, c2x, c2y);
	}

	final ItemList<TransformedPath> getTransformedPaths() {
		ItemList<TransformedPath> paths = new ItemList<TransformedPath>();

		Iterator<PathSegment> iterator = this.segments.getEnumerator();

		try {
			while (iterator.hasNext()) {
				TransformedPath path = iterator.next().toTransformed();

				// rescale only when a scale factor differs noticeably from 1
				if (MathHelper.abs(1.0 - this.getScaleX()) > 0.01 || MathHelper.abs(1.0 - this.getScaleY()) > 0.01) {
					// With scaleX 1.005 and scaleY 1.0, both differences are at most 0.01 and the
					// path is left unscaled. With scaleX 1.02 the difference is 0.02, so the path
					// is scaled and then normalized.
					path.scale(this.getScaleX(), this.getScaleY(), true);
					path.normalize();
				}

				paths.addItem(path);
			}
		} finally {
			// The iterator is disposed if it implements Disposable, even when a conversion throws.
			if (TypeConverter.isIterator(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}

		return paths;
	}

	public final GeometryPath copyPath() {
		// The copy keeps the constructor's 1.0 scale factors and has no current segment. Set
		// scales do not carry over, and the next drawing call on the copy starts a fresh segment
		// instead of extending the last copied one.
		GeometryPath copy = new GeometryPath(this.width, this.height, this.mode, this.stroke, this.fill);

		Iterator<PathSegment> iterator = this.segments.getEnumerator();

		try {
			while (iterator.hasNext())
				copy.addSegment(iterator.next().copy());
		} finally {
			if (TypeConverter.isIterator(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}

		return copy;
	}

	/**
	 * The points are forwarded in the same order, end point first and first control last.
	 */
	public final void addCubicBezier(PathPoint end, PathPoint secondControl, PathPoint firstControl) {
		this.currentOrNewSegment().cubicTo(end.toPoint(), secondControl.toPoint(), firstControl.toPoint());
	}

	public final void closeSubpath() {
		this.currentOrNewSegment().close();
	}

	public final void addQuadraticBezier(PathPoint controlPoint, PathPoint endPoint) {
		this.currentOrNewSegment().quadraticTo(controlPoint.toPoint(), endPoint.toPoint());
	}

	final double getScaleX() {
		return scaleX;
	}

	final void setScaleX(double value) {
		scaleX = value;
	}

	final double getScaleY() {
		return scaleY;
	}

	final void setScaleY(double value) {
		scaleY = value;
	}

	private void addSegment(PathSegment segment) {
		this.segments.addItem(segment);
	}

	private PathSegment currentOrNewSegment() {
		// A closed segment is never extended; drawing after a close always starts a new segment.
		if (null == this.currentSegment || this.currentSegment.isClosed()) {
			this.currentSegment = new PathSegment(this.width, this.height, this.mode, this.stroke, this.fill);
			this.addSegment(this.currentSegment);
		}

		return this.currentSegment;
	}

	public final void startSubpath() {
		// Appends a new segment even when the current one is still empty, so two calls in a row
		// leave an empty segment in the list.
		this.currentSegment = new PathSegment(this.width, this.height, this.mode, this.stroke, this.fill);
		this.addSegment(this.currentSegment);
	}

	public final void moveTo(double x, double y) {
		// The first call may itself create a segment. If the segment it returns is not open, the
		// reference is dropped so that the second call creates and appends another one; the
		// dropped segment stays in the list.
		if (!this.currentOrNewSegment().isOpen())
			this.currentSegment = null;

		this.currentOrNewSegment().moveTo(x, y);
	}

	public final void lineTo(double x, double y) {
		this.currentOrNewSegment().lineTo(x, y);
	}

	@Override
	public Object clone() {
		// Returns the same copy as copyPath, with the same rules on scale and current segment.
		return this.copyPath();
	}
}
