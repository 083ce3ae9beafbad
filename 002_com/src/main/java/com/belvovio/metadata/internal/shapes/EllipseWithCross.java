/*
 * Draws an ellipse sized from the context at the shape's x and y fields, with two diagonals
 * through its centre whose ends lie on the ellipse, then draws the base content. Graphics state is
 * saved before the rendering hint is set and restored at the end.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.diagram.render.shapes.imaging.core.graphics.Pen;
import com.belvovio.metadata.internal.diagram.render.shapes.imaging.core.graphics.RectangleF;
import com.belvovio.metadata.internal.diagram.render.shapes.imaging.core.graphics.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.diagram.render.shapes.imaging.core.graphics.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

class EllipseWithCross extends ShapeBase2
{

	EllipseWithCross(RenderContext2 renderContext, float x, float y, ShapeOptions options) throws Exception
	{
		super(renderContext, x, y, options);
	}

	@Override
	void drawShape() throws Exception
	{
		GraphicsState gsaved = graphics.save();

		graphics.setRenderingHint(4, true);
		float x = this.x;
		float y = this.y;
		float w = context.getSize()
						 .getWidth();
		float h = context.getSize()
						 .getHeight();

		// rectangle used for ellipse
		RectangleF rect = new RectangleF(x, y, w, h);

		BrushStyle brush = TextRenderer.createBrushStyle(context.getLine());
		GraphicsPath path = new GraphicsPath();
		path.addRectangle(rect);
		Pen pen = TextRenderer.createPen(context.getFill(), path);

		// The fill covers the whole bounding rectangle, not only the ellipse interior.
		if (!context.getFill().isEmpty())
		{
			graphics.fillRectangle(pen, rect);
		}

		// Each diagonal joins the ellipse points at opposite angles, 45° to 225° and 135° to 315°,
		// with the sine term subtracted from the centre y. For w=100 and h=60 at (0,0), the first
		// diagonal runs from (85.36,8.79) to (14.64,51.21).
		if (!context.getLine().isEmpty())
		{
			// draw ellipse
			graphics.drawEllipse(brush, x, y, w, h);

			// cross
			graphics.drawLine(brush,
				x + w / 2 + (float) ((w / 2) * Math.cos(DegreeMath.toRadians(45.0))),
				y + h / 2 - (float) ((h / 2) * Math.sin(DegreeMath.toRadians(45.0))),
				x + w / 2 + (float) ((w / 2) * Math.cos(DegreeMath.toRadians(225.0))),
				y + h / 2 - (float) ((h / 2) * Math.sin(DegreeMath.toRadians(225.0))));

			graphics.drawLine(brush,
				x + w / 2 + (float) ((w / 2) * Math.cos(DegreeMath.toRadians(135.0))),
				y + h / 2 - (float) ((h / 2) * Math.sin(DegreeMath.toRadians(135.0))),
				x + w / 2 + (float) ((w / 2) * Math.cos(DegreeMath.toRadians(315.0))),
				y + h / 2 - (float) ((h / 2) * Math.sin(DegreeMath.toRadians(315.0))));
		}

		// draw content
		super.drawContent();

		graphics.restore(gsaved);
	}

	@Override
	void drawInRect(RectangleF rect) throws Exception
	{
		super.drawInRect(RectFlipper.flip(rect));
	}
}
