/*
 * Builds the outline of an elliptic arc between two points around an ellipse centred at the
 * origin. computeAngles turns both points into angles measured from the ellipse rotation, then
 * shifts one by 2π so the sweep follows the requested direction. The constructor hands Arc the
 * angles in ascending order and records in reversed whether it swapped them. toPath replays the
 * Arc's path iterator into a PathContour. Callers read isReversed to know that the outline runs
 * from the requested end back to the start.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.arc;

import com.belvovio.metadata.internal.c.a.psd.internal.geometry.Arc;
import com.belvovio.metadata.internal.c.a.psd.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.pathops.PathSink;
import com.belvovio.metadata.internal.c.a.psd.internal.pathops.PathUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.path.PathContour;
import com.belvovio.metadata.internal.c.a.psd.internal.path.PathItem;

import java.awt.geom.PathIterator;

public class EllipticArcPath {

	private PathContour outline;
	/**
	 * True when the computed start angle was greater than the end angle and the two were swapped.
	 */
	private final boolean reversed;

	public EllipticArcPath(EllipseParams ellipseParams, float startPointX, float startPointY, float arcPointX, float arcPointY, boolean clockwise) {
		double[] angles = computeAngles(ellipseParams, startPointX, startPointY, arcPointX, arcPointY, clockwise);
		double startAngle = angles[0];
		double endAngle = angles[1];
		reversed = startAngle > endAngle;
		if (reversed) {
			double tmp = startAngle;
			startAngle = endAngle;
			endAngle = tmp;
		}
		// The arc is centred at 0,0 because computeAngles measured both points from the origin.
		outline = toPath(new Arc(0.0, 0.0, ellipseParams.radiusX, ellipseParams.radiusY, ellipseParams.rotation, startAngle, endAngle, false));
	}

	public PathContour getOutline() {
		return outline;
	}
	
	public boolean isReversed() {
		return reversed;
	}

	public double[] computeAngles(EllipseParams ellipseParams, float startPointX, float startPointY, float arcPointX, float arcPointY, boolean clockwise) {
		// Each point's angle is taken against the x-axis vector (1, 0) and then passed through
		// normalizeAngle, which wraps and flips it.
		double startAngle = ellipseParams.normalizeAngle(GeometryUtils.angleBetween(startPointX, startPointY, 1.0F, 0.0F));
		double endAngle = ellipseParams.normalizeAngle(GeometryUtils.angleBetween(arcPointX, arcPointY, 1.0F, 0.0F));

		double relStartAngle = startAngle - ellipseParams.rotation;
		double relEndAngle = endAngle - ellipseParams.rotation;

		// Counterclockwise moves the start down by 2π until it lies below the end. Clockwise moves
		// the end down instead. Example: clockwise with relStart 1 and relEnd 2 makes relEnd 2 −
		// 2π ≈ −4.28, so the constructor swaps the two and sets reversed.
		if (!clockwise) {
			if (relStartAngle >= relEndAngle)
				relStartAngle -= Math.PI * 2;
		} else {
			if (relEndAngle >= relStartAngle)
				relEndAngle -= Math.PI * 2;

		}

		return new double[] { relStartAngle, relEndAngle };
	}

	/**
	 * closePath and finish are ignored, so the contour stays open and holds only the moveTo and
	 * the segments the iterator yields.
	 */
	private PathContour toPath(Arc arc) {
		PathIterator iterator = arc.getPathIterator(null);
		PathContour result = new PathContour();

		PathSink sink = new PathSink() {
			@Override
			public void moveTo(float x, float y) {
				result.addLast(PathItem.moveTo(x, y));
			}

			@Override
			public void lineTo(float x, float y) {
				result.addLast(PathItem.lineTo(x, y));
			}

			@Override
			public void quadTo(float x1, float y1, float x2, float y2) {
				result.addLast(PathItem.quadTo(x1, y1, x2, y2));
			}

			@Override
			public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
				result.addLast(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
			}

			@Override
			public void closePath() {

			}

			@Override
			public void finish() {
			}
		};

		PathUtils.traverse(iterator, sink);

		return result;
	}
}
