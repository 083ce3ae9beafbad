/*
 * Draws a rectangle with its outline and two lines crossing at the centre, one joining the left
 * and right edge midpoints and one joining the top and bottom midpoints, then draws the base
 * content. Graphics state is saved first and restored last, so the rendering hint set here does
 * not carry over to later drawing.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.diagram.render.shapes.imaging.core.graphics.Pen;
import com.belvovio.metadata.internal.diagram.render.shapes.imaging.core.graphics.PointF;
import com.belvovio.metadata.internal.diagram.render.shapes.imaging.core.graphics.RectangleF;
import com.belvovio.metadata.internal.diagram.render.shapes.imaging.core.graphics.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.diagram.render.shapes.imaging.core.graphics.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

class BoxWithDiamond extends ShapeBase2
{

	BoxWithDiamond(RenderContext2 renderContext, float x, float y, ShapeOptions options) throws Exception
	{
		super(renderContext, x, y, options);
	}

	@Override
	void drawShape() throws Exception
	{
		GraphicsState gsaved = graphics.save();

		graphics.setRenderingHint(4, true);
		BrushStyle brush = TextRenderer.createBrushStyle(context.getLine());

		RectangleF rect = new RectangleF(left, top, context.getWidth(), context.getHeight());
		// Fill and outline are each optional: an empty fill skips the filled rectangle, an empty
		// line skips every stroke, and content is drawn either way.
		if (!context.getFill().isEmpty())
		{
			GraphicsPath path = new GraphicsPath();
			path.addRectangle(rect);
			Pen pen = TextRenderer.createPen(context.getFill(), path);
			graphics.fillRectangle(pen, rect);
		}

		// The midpoints are indexed left 0, top 1, right 2 and bottom 3, so for a 100 by 40
		// rectangle at (0,0) they are (0,20), (50,0), (100,20) and (50,40).
		if (!context.getLine().isEmpty())
		{
			// edge midpoints
			PointF[] p = (new PointF[]
			{
				/* 0 */
				new PointF(rect.getX(), (rect.getY() + rect.getBottom()) / 2),
				/* 1 */
				new PointF((rect.getX() + rect.getRight()) / 2, rect.getY()),
				/* 2 */
				new PointF(rect.getRight(), (rect.getY() + rect.getBottom()) / 2),
				/* 3 */
				new PointF((rect.getX() + rect.getRight()) / 2, rect.getBottom()) });
			graphics.drawRectangle(brush, rect);

			// draw cross lines
			graphics.drawLine(brush, p[0], p[2]);
			graphics.drawLine(brush, p[1], p[3]);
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
