/*
 * Builds the ClipHandler path for an arc node. Non-pie nodes get an ellipse filling the node's
 * width and height. Pie nodes get a wedge, an arc whose figure is joined to the rectangle's centre
 * and closed. The node's angles are in radians and are converted to degrees before the Bezier arc
 * is built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushconversion.BrushConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.TextRenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ArcToBezier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.SimpleList;

public class RotatedShapeHandler extends ClipHandler
{
	@Override
	public void endNode(TextRenderContext context, Node2 node)
	{
	}

	@Override
	protected GraphicsPath createShape(Node2 node, TextRenderContext context)
	{
		final SimpleList arc = ValueConverter.tryCast(node, SimpleList.class);
		if (arc == null)
		{
			return null;
		}

		// Convert from radians to arc angles in decimal degrees.
		final float startAngle = (float)(180 / Math.PI * arc.getStartAngle());
		// A sweep under 0.1 degree in magnitude counts as a full circle. For example, start and
		// end both at π/2 give 90 - 90 = 0 and so 360.
		float sweepAngle = (float)(180 / Math.PI * arc.getEndAngle()) - startAngle;
		if (MathUtils.abs(sweepAngle) < 0.1)
		{
			sweepAngle = 360;
		}

		// The height is negated, matching the default bounds built in NodeHandler.resetBounds.
		final RectangleF2 rect = new RectangleF2(
			0,
			0,
			BrushConverter.inchesToPixels(arc.getWidth()),
			-BrushConverter.inchesToPixels(arc.getHeight()));

		if (arc.isPie())
		{
			return rotatedShape(rect, startAngle, sweepAngle);
		}
		else
		{
			// Non-pie arcs ignore both angles and give the full ellipse.
			return shapeFromRect(rect);
		}
	}

	private static GraphicsPath shapeFromRect(RectangleF2 rect)
	{
		PathFigure figure = new PathFigure();
		figure.addSegments(new ArcToBezier(GeometryConverter.toRect(rect)));

		GraphicsPath path = new GraphicsPath();
		path.addFigure(figure);

		return path;
	}

	private static GraphicsPath rotatedShape(RectangleF2 rect, float startAngle, float sweepAngle)
	{
		final PathFigure figure = new PathFigure();
		// For a rectangle of width 200 and height -100 at the origin, the centre is (100, -50).
		float centerX = rect.getX() + rect.getWidth() / 2;
		float centerY = rect.getY() + rect.getHeight() / 2;

		final ArcToBezier arcSegment = new ArcToBezier(GeometryConverter.toRect(rect), startAngle, sweepAngle);
		figure.addSegments(arcSegment);

		// If the arc produced no segments, the straight edge runs from the centre to the empty
		// point.
		PointF2 arcStart = PointF2.getEmpty();
		if (figure.getSegmentCount() > 0)
		{
			arcStart = GeometryConverter.toPointF(((BezierSegment)figure.getSegment(0)).getPoints().getFirst());
		}

		// This line to the arc start, together with closing the figure, joins the arc to the
		// centre to form the wedge.
		figure.addLine(GeometryConverter.toPoint(new PointF2(centerX, centerY)), GeometryConverter.toPoint(arcStart));
		figure.setClosed(true);

		GraphicsPath path = new GraphicsPath();
		path.addFigure(figure);

		return path;
	}
}
