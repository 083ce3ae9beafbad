/*
 * One path segment, stored as a type code and a coordinate array. The factories fix the codes:
 * moveTo 2, lineTo 4, quadTo 6, cubicTo 8 and closePath 10, holding 2, 2, 4, 6 and 0 floats in
 * that order. The constructor rejects any other code. getPoint, setEndPoint and applyTo switch on
 * the code to find the end point, which is always the last coordinate pair, or to replay the
 * segment into a PathSink.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.path;

import com.belvovio.metadata.internal.c.a.psd.internal.primitives.FloatPoint;
import com.belvovio.metadata.internal.c.a.psd.internal.pathops.PathSink;

public class PathItem {
	private int type;
	/**
	 * getCoords returns this array itself, and the setters write into it, so an edit made through
	 * either is seen by every holder of the item.
	 */
	private float[] coords;

	public static PathItem moveTo(float x, float y) {
		return new PathItem(2, new float[] { x, y });
	}

	public static PathItem lineTo(float x, float y) {
		return new PathItem(4, new float[] { x, y });
	}

	public static PathItem quadTo(float x1, float y1, float x2, float y2) {
		return new PathItem(6, new float[] { x1, y1, x2, y2 });
	}

	public static PathItem cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
		return new PathItem(8, new float[] { x1, y1, x2, y2, x3, y3 });
	}

	public static PathItem closePath() {
		return new PathItem(10, new float[0]);
	}

	private PathItem(int type, float[] coords) {
		if (type != 2 && type != 4 && type != 6 && type != 8 && type != 10)
			throw new IllegalArgumentException("Illegal type " + type + " for PathItem");

		this.type = type;
		this.coords = coords;
	}

	public int getType() {
		return type;
	}
	
	public float[] getCoords() {
		return coords;
	}

	/**
	 * Writes the first pair, which for a quad or cubic is the first control point. A closePath has
	 * an empty array, so this throws ArrayIndexOutOfBoundsException.
	 */
	public void setStartPoint(FloatPoint point) {
		coords[0] = point.getX();
		coords[1] = point.getY();
	}

	public void setEndPoint(FloatPoint point) {
		switch (type) {
		case 2:
			coords[0] = point.getX();
			coords[1] = point.getY();
			break;
		case 4:
			coords[0] = point.getX();
			coords[1] = point.getY();
			break;
		case 6:
			coords[2] = point.getX();
			coords[3] = point.getY();
			break;
		case 8:
			coords[4] = point.getX();
			coords[5] = point.getY();
			break;
		case 10:
			break;
		default:
			throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
		}
	}

	/**
	 * Returns a new FloatPoint on each call, or null for closePath. Example: cubicTo(1,2,3,4,5,6)
	 * yields (5,6).
	 */
	public FloatPoint getPoint() {
		switch (type) {
		case 2:
			return new FloatPoint(coords[0], coords[1]);
		case 4:
			return new FloatPoint(coords[0], coords[1]);
		case 6:
			return new FloatPoint(coords[2], coords[3]);
		case 8:
			return new FloatPoint(coords[4], coords[5]);
		case 10:
			return null;
		default:
			throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
		}
	}

	/**
	 * Coordinates go to the sink in stored order, so cubicTo(1,2,3,4,5,6) calls
	 * sink.cubicTo(1,2,3,4,5,6).
	 */
	public void applyTo(PathSink sink) {
		switch (type) {
		case 2:
			sink.moveTo(coords[0], coords[1]);
			break;
		case 4:
			sink.lineTo(coords[0], coords[1]);
			break;
		case 6:
			sink.quadTo(coords[0], coords[1], coords[2], coords[3]);
			break;
		case 8:
			sink.cubicTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
			break;
		case 10:
			sink.closePath();
		}
	}
}
