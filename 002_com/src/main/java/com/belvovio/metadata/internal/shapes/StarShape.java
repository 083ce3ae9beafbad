/*
 * Outlines an irregular 24-point star scaled into the given bounds and keeps an inner rectangle
 * for content. That rectangle is shared state: the constructor seeds it from the position and the
 * option size, each createPath call replaces it using the latest bounds, and getInnerBounds
 * returns whatever was stored last. Its result therefore depends on whether createPath has run,
 * and with which bounds.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.diagram.render.shapes.imaging.core.graphics.PointF;
import com.belvovio.metadata.internal.diagram.render.shapes.imaging.core.graphics.RectangleF;
import com.belvovio.metadata.internal.diagram.render.shapes.imaging.core.graphics.drawing2d.GraphicsPath;

class StarShape extends ShapeBase2
{
	private RectangleF innerBounds = new RectangleF();

	StarShape(RenderContext2 renderContext, float x, float y, ShapeOptions options) throws Exception
	{
		super(renderContext, x, y, options);
		innerBounds = new RectangleF(x, y, options.getSize()
													 .getWidth(), options.getSize()
																		  .getHeight());
	}

	@Override
	GraphicsPath createPath(RectangleF bounds)
	{
		// Define the start location and scale of the shape
		float a = bounds.getX();
		float b = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();
		// Vertex fractions run from 0 to 1 on both axes, so vertices 10, 4, 16 and 22 touch the
		// right, top, bottom and left edges of the bounds.
		PointF[] shapePoints = new PointF[]
		{
			// Define each point for the shape relative to the bounds
			new PointF(a + 0.015f * width, b + 0.105f * height),
			new PointF(a + 0.3369f * width, b + 0.2916f * height),
			new PointF(a + 0.3841f * width, b + 0.105f * height),
			new PointF(a + 0.5f * width, b + 0.2682f * height),
			new PointF(a + 0.6717f * width, b + 0.0f * height),
			new PointF(a + 0.6545f * width, b + 0.2478f * height),
			new PointF(a + 0.8519f * width, b + 0.207f * height),
			new PointF(a + 0.7725f * width, b + 0.3382f * height),
			new PointF(a + 0.9742f * width, b + 0.3761f * height),
			new PointF(a + 0.8155f * width, b + 0.484f * height),
			new PointF(a + 1.0f * width, b + 0.6152f * height),
			new PointF(a + 0.779f * width, b + 0.6006f * height),
			new PointF(a + 0.8412f * width, b + 0.8367f * height),
			new PointF(a + 0.6502f * width, b + 0.6706f * height),
			new PointF(a + 0.6137f * width, b + 0.9155f * height),
			new PointF(a + 0.4871f * width, b + 0.691f * height),
			new PointF(a + 0.3927f * width, b + 1.0f * height),
			new PointF(a + 0.3562f * width, b + 0.7201f * height),
			new PointF(a + 0.221f * width, b + 0.8192f * height),
			new PointF(a + 0.2618f * width, b + 0.6443f * height),
			new PointF(a + 0.0064f * width, b + 0.6764f * height),
			new PointF(a + 0.1695f * width, b + 0.5481f * height),
			new PointF(a + 0.0f * width, b + 0.3994f * height),
			new PointF(a + 0.2124f * width, b + 0.3557f * height),
		};

		GraphicsPath path = new GraphicsPath();
		path.addPolygon(shapePoints);

		// get rectangle for starShape
		innerBounds = new RectangleF(
			shapePoints[23].getX(),
			shapePoints[1].getY(),
			shapePoints[7].getX() - shapePoints[23].getX(),
			shapePoints[19].getY() - shapePoints[1].getY());
		// The inner rectangle set above runs from vertex 23's x to vertex 7's x and from vertex
		// 1's y to vertex 19's y; for bounds (0,0,100,100) that gives (21.24,29.16,56.01,35.27).
		return path;
	}

	@Override
	RectangleF getInnerBounds(RectangleF bounds)
	{
		// The argument is ignored, and the rectangle stored last is returned.
		return innerBounds;
	}
}
