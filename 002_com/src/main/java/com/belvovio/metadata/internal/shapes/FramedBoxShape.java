/*
 * Draws a stack of three pages: a front page with a wavy bottom edge, and two pages offset up and
 * to the right whose L-shaped edges show behind it. drawContent works out the insets from the
 * current bounds and strokes the outlines when a line style is set. It then fills the same shapes
 * when a fill style is set, calls drawFrame, and restores the graphics state it saved.
 * adjustBounds shrinks its rectangle by those insets before passing it on, so it depends on
 * drawContent having run; until then both insets are 0.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.port.system.drawing.Pen;
import com.belvovio.metadata.internal.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.port.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.port.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

class FramedBoxShape extends ShapeBase2
{
	/**
	 * Page offsets, recomputed on each drawContent as 7.4% of the width and 9.2% of the height;
	 * insetRect reads whatever values were set last.
	 */
	private float insetX = 0F;
	private float insetY = 0F;

	FramedBoxShape(RenderContext2 ctx, float x, float y, ShapeOptions options) throws Exception
	{
		super(ctx, x, y, options);
	}

	@Override
	void drawContent() throws Exception
	{
		// For bounds 100 by 100, insetX is 7.4 and insetY is 9.2.
		insetX = 0.074F * shapeContext.getBounds().getWidth();
		insetY = 0.092F * shapeContext.getBounds().getHeight();

		// The state is saved before the option change, so the restoreState call at the end undoes
		// that change.
		GraphicsState currentState = graphics.saveState();
		graphics.setOption(4, true);

		// The front page is left-aligned, two insets below the top and two insets narrower, so its
		// bottom lines up with the bounds. With 100 by 100 bounds it starts 18.4 below y and is
		// 92.6 by 81.6, which leaves room above and to the right for the offset pages.
		RectangleF rect = new RectangleF(x, y + 2 * insetY,
			shapeContext.getBounds().getWidth() - 2 * insetX, shapeContext.getBounds().getHeight() - 2 * insetY);

		BrushStyle fill = TextRenderer.createBrush(shapeContext.getFillStyle());

		GraphicsPath rectPath = new GraphicsPath();
		rectPath.addRectangle(rect);
		// The pen is built even when the line style is none; only the stroke branch uses it.
		Pen pen = TextRenderer.createPen(shapeContext.getLineStyle(), rectPath);
			// The stroke branch and the fill branch below build the same geometry from rect, the
			// insets and the shapeContext width and height, so any change to a point must be made
			// in both.
			if (!shapeContext.getLineStyle().isNone())
			{
				// Front page with a curved bottom edge
				GraphicsPath largePath = new GraphicsPath();

				PointF[] points = new PointF[4];
				points[0] = new PointF(rect.getX(), rect.getY());
				points[1] = new PointF(rect.getX() + rect.getWidth(), rect.getY());
				points[2] = new PointF(rect.getX() + rect.getWidth(), rect.getY() + 0.8F * rect.getHeight());
				points[3] = new PointF(rect.getX(), rect.getY() + 0.93F * rect.getHeight());

				// Both control points lie at mid-width, one at 80% of the height and one 13% below
				// the rect. At mid-width the curve therefore sits at 94% of the height, below the
				// 86.5% a straight edge between the corners would give.
				PointF controlPoint1 = new PointF(rect.getX() + rect.getWidth() / 2F, rect.getY() + rect.getHeight() * 1.13F);
				PointF controlPoint2 = new PointF(rect.getX() + rect.getWidth() / 2F, rect.getY() + 0.8F * rect.getHeight());

				largePath.addLine(points[0], points[1]);
				largePath.addLine(points[1], points[2]);
				largePath.addBezier(points[2], controlPoint2, controlPoint1, points[3]);
				largePath.addLine(points[3], points[0]);

				largePath.closeFigure();
				graphics.drawPath(pen, largePath);

				// Visible edges of the pages stacked behind
				GraphicsPath topLeftPath = new GraphicsPath();
				// The middle page is an L-shaped strip one inset up and right of the front page.
				// Its first and last points lie on the front page's top edge, and its inner side
				// follows the front page's right edge. Its outer side goes down to one inset plus
				// 66% of the shape height below y.
				PointF[] topLeftPoints = new PointF[6];
				topLeftPoints[0] = new PointF(x + insetX, y + 2 * insetY);
				topLeftPoints[1] = new PointF(x + insetX, y + insetY);
				topLeftPoints[2] = new PointF(x + shapeContext.getWidth() - insetX, y + insetY);
				topLeftPoints[3] = new PointF(x + shapeContext.getWidth() - insetX, y + insetY + 0.66F * shapeContext.getHeight());
				topLeftPoints[4] = new PointF(x + shapeContext.getWidth() - 2 * insetX, y + insetY + 0.66F * shapeContext.getHeight());
				topLeftPoints[5] = new PointF(x + shapeContext.getWidth() - 2 * insetX, y + 2 * insetY);
				topLeftPath.addPolygon(topLeftPoints);
				graphics.drawPath(pen, topLeftPath);

				GraphicsPath bottomRightPath = new GraphicsPath();
				// The rear page has the same L shape shifted one more inset up and right. It
				// reaches y at the top and x plus the full width at the right, and ends 66% of the
				// height below y. Its inner corner runs along the middle page's top and right
				// edges.
				PointF[] bottomRightPoints = new PointF[6];
				bottomRightPoints[0] = new PointF(x + 2 * insetX, y + insetY);
				bottomRightPoints[1] = new PointF(x + 2 * insetX, y);
				bottomRightPoints[2] = new PointF(x + shapeContext.getWidth(), y);
				bottomRightPoints[3] = new PointF(x + shapeContext.getWidth(), y + 0.66F * shapeContext.getHeight());
				bottomRightPoints[4] = new PointF(x + shapeContext.getWidth() - insetX, y + 0.66F * shapeContext.getHeight());
				bottomRightPoints[5] = new PointF(x + shapeContext.getWidth() - insetX, y + insetY);
				bottomRightPath.addPolygon(bottomRightPoints);
				graphics.drawPath(pen, bottomRightPath);
			}
		// The three shapes are filled in the same order as they were stroked, so when both styles
		// are set the fills are painted after the outlines.
		if (!shapeContext.getFillStyle().isNone())
		{
			GraphicsPath outPath = new GraphicsPath();

			PointF[] points = new PointF[4];
			points[0] = new PointF(rect.getX(), rect.getY());
			points[1] = new PointF(rect.getX() + rect.getWidth(), rect.getY());
			points[2] = new PointF(rect.getX() + rect.getWidth(), rect.getY() + 0.8F * rect.getHeight());
			points[3] = new PointF(rect.getX(), rect.getY() + 0.93F * rect.getHeight());

			PointF controlPoint1 = new PointF(rect.getX() + rect.getWidth() / 2F, rect.getY() + rect.getHeight() * 1.13F);
			PointF controlPoint2 = new PointF(rect.getX() + rect.getWidth() / 2F, rect.getY() + 0.8F * rect.getHeight());

			outPath.addLine(points[0], points[1]);
			outPath.addLine(points[1], points[2]);
			outPath.addBezier(points[2], controlPoint2, controlPoint1, points[3]);
			outPath.addLine(points[3], points[0]);

			outPath.closeFigure();
			graphics.fillPath(fill, outPath);

			GraphicsPath topLeftPath = new GraphicsPath();
			PointF[] topLeftPoints = new PointF[6];
			topLeftPoints[0] = new PointF(x + insetX, y + 2 * insetY);
			topLeftPoints[1] = new PointF(x + insetX, y + insetY);
			topLeftPoints[2] = new PointF(x + shapeContext.getWidth() - insetX, y + insetY);
			topLeftPoints[3] = new PointF(x + shapeContext.getWidth() - insetX, y + insetY + 0.66F * shapeContext.getHeight());
			topLeftPoints[4] = new PointF(x + shapeContext.getWidth() - 2 * insetX, y + insetY + 0.66F * shapeContext.getHeight());
			topLeftPoints[5] = new PointF(x + shapeContext.getWidth() - 2 * insetX, y + 2 * insetY);
			topLeftPath.addPolygon(topLeftPoints);
			graphics.fillPath(fill, topLeftPath);

			GraphicsPath bottomRightPath = new GraphicsPath();
			PointF[] bottomRightPoints = new PointF[6];
			bottomRightPoints[0] = new PointF(x + 2 * insetX, y + insetY);
			bottomRightPoints[1] = new PointF(x + 2 * insetX, y);
			bottomRightPoints[2] = new PointF(x + shapeContext.getWidth(), y);
			bottomRightPoints[3] = new PointF(x + shapeContext.getWidth(), y + 0.66F * shapeContext.getHeight());
			bottomRightPoints[4] = new PointF(x + shapeContext.getWidth() - insetX, y + 0.66F * shapeContext.getHeight());
			bottomRightPoints[5] = new PointF(x + shapeContext.getWidth() - insetX, y + insetY);
			bottomRightPath.addPolygon(bottomRightPoints);
			graphics.fillPath(fill, bottomRightPath);
		}
		super.drawFrame();
		graphics.restoreState(currentState);
	}

	@Override
	void adjustBounds(RectangleF textBounds) throws Exception
	{
		super.adjustBounds(insetRect(textBounds));
	}

	/**
	 * The top moves down two insets and two insets come off the width; the height becomes 90%
	 * minus two insets. With 100 by 100 bounds and the insets from that size, the result starts
	 * 18.4 below y and is 92.6 by 71.6. The insets come from the bounds seen by the last
	 * drawContent, not from this rectangle.
	 */
	private RectangleF insetRect(RectangleF bounds)
	{
		float x = bounds.getX();
		float y = bounds.getY() + 2 * insetY;
		return new RectangleF(x, y,
			bounds.getWidth() - 2 * insetX,
			bounds.getHeight() * 0.9F - 2 * insetY);
	}
}
