/*
 * Converts a PathShape into a PathInfo, choosing the route by isClosed. Closed shapes go through
 * PathCollector, which builds one closed contour and leaves endPoint and controlOut null. Open
 * shapes are recorded by PathBuilder and passed, with the OutlineContext held since construction,
 * to OutlineBuilder. Every open shape converted by one instance reuses that same context.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.path;

import com.belvovio.metadata.internal.c.a.psd.internal.primitives.FloatPoint;
import com.belvovio.metadata.internal.c.a.psd.internal.shapes.PathShape;
import com.belvovio.metadata.internal.c.a.psd.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.outline.OutlineBuilder;
import com.belvovio.metadata.internal.c.a.psd.internal.pathops.OutlineContext;
import com.belvovio.metadata.internal.c.a.psd.internal.pathops.PathSink;
import com.belvovio.metadata.internal.c.a.psd.internal.pathops.PathUtils;

import java.util.Iterator;

public class PathConverter {
	private OutlineContext source;

	public PathConverter(OutlineContext source) {
		this.source = source;
	}

	public PathInfo convert(PathShape shape) {
		if (shape.isClosed())
			return buildSimple(shape);
		else
			return buildDefault(shape);
	}

	private PathInfo buildDefault(PathShape shape) {
		return new OutlineBuilder().build(source, flattenPath(shape));
	}

	private PathInfo buildSimple(PathShape shape) {
		PathContour path = new PathCollector().collect(shape);
		PathInfo result = new PathInfo();
		result.setPath(path);
		result.setEndPoint((FloatPoint) null);
		result.setControlOut(null);
		return result;
	}

	private PathContour flattenPath(PathShape shape) {
		return PathBuilder.buildPath(shape);
	}

	/**
	 * Sink for closed shapes. moveTo only records the start point, so the last moveTo wins and all
	 * segments land in one contour.
	 */
	private static class PathCollector implements PathSink {
		private PathContour path;
		private FloatPoint startPoint;

		public PathCollector() {
		}

		// Collects the shape and rotates the contour so it starts at its last point,
		// dropping trailing segments that return to the start point
		public PathContour collect(PathShape pathShape) {
			path = new PathContour();
			startPoint = null;
			PathUtils.traverseShape(pathShape, this);
			if (startPoint == null)
				startPoint = new FloatPoint(0.0F, 0.0F);
			
			// An empty contour makes next() throw NoSuchElementException, so the shape must
			// produce at least one segment.
			Iterator<PathItem> iter = path.descendingIterator();
			FloatPoint endPoint = iter.next().getPoint();
			int removeCount = 0;
			float eps = 0.0001f;
			// When the last segment returns to the start, it is removed. The new first point
			// is then the earlier segment's end.
			if (iter.hasNext() && GeometryUtils.nearlyEqual(endPoint, startPoint, eps)) {
				removeCount ++;
				endPoint = iter.next().getPoint();
			}
			// If the end still matches the start, it is snapped to startPoint exactly, and the
			// leading lineTo added below then has zero length.
			if (GeometryUtils.nearlyEqual(endPoint, startPoint, eps)) {
				endPoint = startPoint;
			}
			
			iter = path.descendingIterator();
			// removeCount is 0 or 1, so at most the final segment is removed.
			for (int i = 0; i < removeCount; i++) {
				iter.next();
				iter.remove();
			}
			
			// Example: moveTo(0,0) lineTo(1,0) lineTo(1,1) lineTo(0,0) loses its last line, and
			// endPoint becomes (1,1). The result is moveTo(1,1) lineTo(0,0) lineTo(1,0)
			// lineTo(1,1) closePath.
			path.addFirst(PathItem.lineTo(startPoint.getX(), startPoint.getY()));
			path.addFirst(PathItem.moveTo(endPoint.getX(), endPoint.getY()));
			path.addLast(PathItem.closePath());
			
			return path;
		}

		@Override
		public void moveTo(float x, float y) {
			startPoint = new FloatPoint(x, y);
		}

		@Override
		public void lineTo(float x, float y) {
			path.addLast(PathItem.lineTo(x, y));
		}

		@Override
		public void quadTo(float x1, float y1, float x2, float y2) {
			path.addLast(PathItem.quadTo(x1, y1, x2, y2));
		}

		@Override
		public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
			path.addLast(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
		}

		/**
		 * Ignored because collect appends its own closePath after rotating the contour.
		 */
		@Override
		public void closePath() {
		}

		@Override
		public void finish() {
		}
	}
}
