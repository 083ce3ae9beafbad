/*
 * Builds a GraphicsPath from visited path geometry. visitEffect starts a new path with the
 * effect's fill mode, each picture adds a figure to that path, and hatches and frames add polyline
 * or curve shapes to the current figure. visitEffect must run before visitPicture, or there is no
 * path to add to. setPath lets a subclass such as ClipPathRecorder swap a saved path back in.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ShapeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierCurve2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PolylineShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.SegmentsShape;

public class PathRecorder extends ShapeVisitor {
	private GraphicsPath currentPath;
	/**
	 * Starts as a figure attached to no path, so shapes visited before any picture go into no
	 * path.
	 */
	private GraphicsFigure currentFigure = new GraphicsFigure();

	public GraphicsPath getPath() {
		return this.currentPath;
	}

	protected void setPath(GraphicsPath value) {
		this.currentPath = value;
	}

	@Override
	public void visitEffect(PathElement effect) {
		this.currentPath = new GraphicsPath(effect.getFillMode());
	}

	@Override
	public void visitPicture(PathFigure figure) {
		this.currentFigure = new GraphicsFigure();
		this.currentPath.addFigure(this.currentFigure);
	}

	@Override
	public void endVisitPicture(PathFigure figure) {
		// A figure is only ever marked closed here, never reopened.
		if (figure.isClosed() && this.currentFigure != null)
			this.currentFigure.setClosed(figure.isClosed());
	}

	@Override
	public void visitHatch(PolyLineSegment effect) {
		PointF2[] points = ShapeConverter.toPoints(effect.getPoints().toArray(new FloatPoint[0]));

		// One point or none is kept as is. With more points, a run of identical points would draw
		// nothing, so for example (3, 4), (3, 4) becomes (3, 4), (3.5, 4).
		if (points.length > 1) {
			boolean allPointsAreCoinciding = true;
			PointF2 firstPoint = points[0];

			for (int i = 1; i < points.length; ++i) {
				if (PointF2.notEquals(firstPoint, points[i])) {
					allPointsAreCoinciding = false;
					break;
				}
			}

			// All points coincide: shift the last one by half a unit.
			if (allPointsAreCoinciding)
				points[points.length - 1] = new PointF2(firstPoint.getX() + 0.5f, firstPoint.getY());
		}

		this.currentFigure.addShape(new PolylineShape(points));
	}

	@Override
	public void visitFrame(BezierSegment effect) {
		BezierCurve2 curve = effect.getPoints();
		// Points are compared after rounding to two places: start to control 1, control 1 to
		// control 2, and control 2 to end. When all of them match (for example, 1.004 and 1.001
		// both round to 1.0), the curve is recorded as a straight line from start to end.
		if (MathUtils.round((double) curve.getStart().getX(), 2) == MathUtils.round((double) curve.getControl1().getX(), 2) &&
				MathUtils.round((double) curve.getStart().getY(), 2) == MathUtils.round((double) curve.getControl1().getY(), 2) &&
				MathUtils.round((double) curve.getControl1().getX(), 2) == MathUtils.round((double) curve.getControl2().getX(), 2) &&
				MathUtils.round((double) curve.getControl1().getY(), 2) == MathUtils.round((double) curve.getControl2().getY(), 2)
				&& MathUtils.round((double) curve.getControl2().getX(), 2) == MathUtils.round((double) curve.getEnd().getX(), 2) &&
				MathUtils.round((double) curve.getControl2().getY(), 2) == MathUtils.round((double) curve.getEnd().getY(), 2)) {
			PointF2[] points = ShapeConverter.toPoints(new FloatPoint[]
					{curve.getStart(), curve.getEnd()});

			this.currentFigure.addShape(new PolylineShape(points));
			return;
		}

		// Otherwise all four points go into a SegmentsShape in the order start, control 1, control
		// 2, end.
		PointF2[] points = ShapeConverter.toPoints(new FloatPoint[]
				{curve.getStart(), curve.getControl1(), curve.getControl2(), curve.getEnd()});

		this.currentFigure.addShape(new SegmentsShape(points));
	}
}
