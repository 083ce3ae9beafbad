/*
 * Turns a visitor walk's segment callbacks into one GraphicsPath per shape: startPath creates the
 * path with the shape's fill mode, the polyline and curve callbacks append to it, and the figure
 * callbacks mark or close figures. The path stays in currentPath until the next startPath replaces
 * it, so getCurrentPath returns the last shape's path. Every add or figure call needs a startPath
 * first, since currentPath starts null.
 */
package com.belvovio.metadata.internal.c.a.s.internal.rendercache;

import com.belvovio.metadata.internal.compat.graphics.core.internal.brush.PointF;
import com.belvovio.metadata.internal.compat.graphics.core.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.compat.graphics.core.internal.paths.Figure;
import com.belvovio.metadata.internal.compat.graphics.core.internal.paths.LineShape;
import com.belvovio.metadata.internal.compat.graphics.core.internal.paths.PathShape;
import com.belvovio.metadata.internal.compat.graphics.core.internal.paths.ShapeGroup;
import com.belvovio.metadata.internal.compat.graphics.core.internal.paths.Visitor;
import com.belvovio.metadata.internal.compat.graphics.core.ms.System.MathHelper;

public class FilterContext extends Visitor {
	private GraphicsPath currentPath;

	@Override
	public void startPath(ShapeGroup shape) {
		currentPath = new GraphicsPath(shape.getFillMode());
	}

	@Override
	public void closeFigure(Figure segment) {
		// Only marks the path; closing a figure is left to finishFigure.
		currentPath.markDirty();
	}

	@Override
	public void finishFigure(Figure segment) {
		// Only figures flagged closed are closed.
		if (segment.isClosed()) {
			currentPath.closeIfOpen();
		}
	}

	@Override
	public void addPolyline(LineShape line) {
		PointF[] points = line.getPoints().toArray(new PointF[] {});

		// Arrays of zero or one point skip the check and are added unchanged.
		if (points != null && points.length > 1) {

			// when every later point repeats the first one, nudge the last point off the first
			boolean flag = true;
			PointF first = points[0].copy();
			for (int index = 1; index < points.length; ++index) {
				if (!PointF.isEqual(first, points[index])) {
					flag = false;
					break;
				}
			}

			if (flag) {
				// For example, (0,0),(0,0),(0,0) all equal (0,0), so the last point becomes
				// (0.5,0).
				points[points.length - 1] = new PointF(first.getX() + 0.5f, first.getY());
			}
		}

		currentPath.addPolylineF(points);
	}

	@Override
	public void addQuad(PathShape shape) {
		// a curve whose control points all coincide (to two decimals) is drawn as a line
		if (MathHelper.round(shape.getCurve().getP0().getX(), 2) == MathHelper.round(shape.getCurve().getP1().getX(), 2)
				&& MathHelper.round(shape.getCurve().getP0().getY(), 2) == MathHelper.round(shape.getCurve().getP1()
						.getY(), 2)
				&& MathHelper.round(shape.getCurve().getP1().getX(), 2) == MathHelper.round(shape.getCurve().getP2()
						.getX(), 2)
				&& MathHelper.round(shape.getCurve().getP1().getY(), 2) == MathHelper.round(shape.getCurve().getP2()
						.getY(), 2)
				&& MathHelper.round(shape.getCurve().getP2().getX(), 2) == MathHelper.round(shape.getCurve().getP3()
						.getX(), 2)
				&& MathHelper.round(shape.getCurve().getP2().getY(), 2) == MathHelper.round(shape.getCurve().getP3()
						.getY(), 2)) {
			// Coordinates are rounded to two decimals before comparing, so P0 (1.001, 2) and P3
			// (1.004, 2) both become (1.00, 2.00); when all four points match this way, a straight
			// line from the exact P0 to the exact P3 replaces the curve.
			currentPath.addLineF(shape.getCurve().getP0().copy(), shape.getCurve().getP3().copy());
		} else {
			// Otherwise the four points form one cubic Bezier: start P0, controls P1 and P2, end
			// P3.
			currentPath.addBezierPoints(shape.getCurve().getP0().copy(), shape.getCurve().getP1().copy(), shape
					.getCurve().getP2().copy(), shape.getCurve().getP3().copy());
		}
	}

	public final GraphicsPath getCurrentPath() {
		return currentPath;
	}

	/**
	 * Protected so NestedPathBuilder can swap a saved outer path back in.
	 */
	protected final void setCurrentPath(GraphicsPath currentPath) {
		this.currentPath = currentPath;
	}
}
