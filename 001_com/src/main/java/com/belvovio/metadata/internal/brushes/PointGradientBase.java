/*
 * Base for gradients defined either by a point array or by a graphics path. Each constructor fills
 * only its own source and leaves the other null. The point constructor checks the array, keeps a
 * copy and places the start point at the points' mean. The path constructor leaves the start point
 * as a fresh FloatPoint. Start and end points live in final fields and are updated in place.
 */
package com.belvovio.metadata.internal.brushes;

import com.belvovio.metadata.internal.imaging.raster.drawing.FloatPoint;
import com.belvovio.metadata.internal.imaging.raster.drawing.GraphicsPath;
import com.belvovio.metadata.internal.imaging.raster.drawing.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.raster.drawing.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster.drawing.internal.helpers.ResourceLoader;
import com.belvovio.metadata.internal.imaging.raster.drawing.system.DataContract;

@DataContract
public abstract class PointGradientBase extends BrushBase {
	private FloatPoint[] points;

	/**
	 * Returns the stored array itself, so changes to its elements reach the brush; it is null for
	 * a path-built brush.
	 */
	public FloatPoint[] getPoints() {
		return this.points;
	}

	private GraphicsPath path;

	public GraphicsPath getPath() {
		return this.path;
	}

	private final FloatPoint startPoint = new FloatPoint();

	public FloatPoint getStartPoint() {
		return this.startPoint;
	}

	public void applyStartPoint(FloatPoint value) {
		value.copyTo(startPoint);
	}

	private final FloatPoint endPoint = new FloatPoint();

	public FloatPoint getEndPoint() {
		return this.endPoint;
	}

	public void applyEndPoint(FloatPoint value) {
		value.copyTo(endPoint);
	}

	/// The start point is set to the centre of the given points.
	protected PointGradientBase(FloatPoint[] points) {
		// Validation comes first, so a null array or one with fewer than two points fails before
		// anything is copied.
		PointGradientBase.validatePoints(points);
		this.points = PointGradientBase.copyPoints(points);
		final FloatPoint center = PointGradientBase.computeCenter(this.points);
		center.copyTo(this.startPoint);
	}

	protected PointGradientBase(GraphicsPath path) {
		if (path == null) {
			throw new ArgumentNullException2("Gradient path can not be null");
		}
		this.path = path;
	}

	private static FloatPoint[] copyPoints(FloatPoint[] points) {
		return ResourceLoader.copyArray(points);
	}

	private static void validatePoints(FloatPoint[] points) {
		if (points == null) {
			throw new ArgumentNullException2("points");
		}
		if (points.length < 2) {
			throw new RecordException("The points array should contain at least 2 points.");
		}
	}

	private static FloatPoint computeCenter(FloatPoint[] points) {
		double x = 0, y = 0;
		// validatePoints guarantees at least two points, so this never divides by zero. Each point
		// weighs 1/n and the sums run in double: points (0, 0) and (4, 2) give w = 0.5 and a
		// centre of (2, 1).
		final double w = 1D / points.length;
		for (FloatPoint pt : points) {
			x += w * (double) pt.getX();
			y += w * (double) pt.getY();
		}

		return new FloatPoint((float) x, (float) y);
	}
}
