/*
 * Converts point arrays from records into PointF2 arrays. copyPoints inspects the wrapped array's
 * element type and dispatches to copyIntPoints or copyFloatPoints. Both share the same bounds
 * checks, the optional relative decoding and the optional closing point. Each point the loops
 * produce is a new PointF2.
 */
package com.belvovio.metadata.internal.c.a.i.internal.points;

import com.belvovio.metadata.internal.core.graphics.drawing.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.lang.ArrayUtil;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.lang.StringConcat;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.geometry.PointF2;
import com.belvovio.metadata.internal.buffers.FloatPoint;
import com.belvovio.metadata.internal.buffers.IntPoint;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.util.ColorMath;

public class PointArrayConverter {

	public static PointF2 fromPoint(FloatPoint point) {
		return new PointF2(point.getX(), point.getY());
	}

	/**
	 * Converts the whole array, with offset 0 and count equal to its length; an IntPoint array is
	 * tried first, then a FloatPoint array, and anything else raises a RecordException naming
	 * pointsArray. An empty array fails the offset check in either copy method.
	 */
	public static PointF2[] copyPoints(ArrayUtil points, boolean isRelative, boolean closed) {
		IntPoint[] intArray = ColorMath.cast(ArrayUtil.unwrap(points), IntPoint[].class);
		if (intArray != null) {
			return copyIntPoints(intArray, 0, points.getLength(), isRelative, closed);
		}

		FloatPoint[] floatArray = ColorMath.cast(ArrayUtil.unwrap(points), FloatPoint[].class);
		if (floatArray != null) {
			return copyFloatPoints(floatArray, 0, points.getLength(), isRelative, closed);
		}

		throw new RecordException(StringConcat.format("Support only {0} or {1} arrays.", new Object[] { ColorMath.typeOf(IntPoint.class).getName(), ColorMath.typeOf(FloatPoint.class).getName() }), "pointsArray");
	}

	public static PointF2[] copyIntPoints(IntPoint[] points, int offset, int count, boolean isRelative, boolean closed) {
		// Offset must index an existing element, so an empty input array always throws here, even
		// when count is 0.
		if (offset < 0 || offset > points.length - 1)
			throw new ArgumentException2("offset");
		if (offset + count > points.length)
			throw new ArgumentException2("count");

		// Allocates one extra slot when closed; for example, count 3 gives length 4.
		PointF2[] outPoints = (PointF2[])(PointF2[])ArrayUtil.unwrap(ArrayUtil.createArray(ColorMath.typeOf(PointF2.class), count + (closed ? 1 : 0)));
		if (isRelative) {
			// each point is shifted by the previous input point
			float x = 0.0F;
			float y = 0.0F;
			for (int i = 0; i < count; i++) {
				outPoints[i] = new PointF2(points[i + offset].getX() + x, points[i + offset].getY() + y);

				// Tracks the previous raw input point, not the running output: input
				// (1,1),(2,3),(4,0) yields (1,1),(3,4),(6,3).
				x = points[i + offset].getX();
				y = points[i + offset].getY();
			}
		} else {
			for (int i = 0; i < count; i++) {
				outPoints[i] = new PointF2(points[i + offset].getX(), points[i + offset].getY());
			}
		}

		if (closed) {
			// Copies the first output point's values into the extra last slot so the figure ends
			// where it starts; with relative input this is the first decoded point.
			outPoints[0].copyTo(outPoints[outPoints.length - 1]);
		}

		return outPoints;
	}

	/**
	 * Same rules and steps as copyIntPoints, reading FloatPoint coordinates instead.
	 */
	public static PointF2[] copyFloatPoints(FloatPoint[] points, int offset, int count, boolean isRelative, boolean closed) {
		if (offset < 0 || offset > points.length - 1)
			throw new ArgumentException2("offset");
		if (offset + count > points.length)
			throw new ArgumentException2("count");

		PointF2[] outPoints = (PointF2[])(PointF2[])ArrayUtil.unwrap(ArrayUtil.createArray(ColorMath.typeOf(PointF2.class), count + (closed ? 1 : 0)));
		if (isRelative) {
			// each point is shifted by the previous input point
			float x = 0.0F;
			float y = 0.0F;

			for (int i = 0; i < count; i++) {
				outPoints[i] = new PointF2(points[i + offset].getX() + x, points[i + offset].getY() + y);

				x = points[i + offset].getX();
				y = points[i + offset].getY();
			}
		} else {
			for (int i = 0; i < count; i++) {
				outPoints[i] = new PointF2(points[i + offset].getX(), points[i + offset].getY());
			}
		}

		if (closed) {
			outPoints[0].copyTo(outPoints[outPoints.length - 1]);
		}

		return outPoints;
	}
}
