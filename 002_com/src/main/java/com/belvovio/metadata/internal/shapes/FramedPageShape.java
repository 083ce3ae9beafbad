/*
 * Draws a stack of three pages: a front page whose bottom edge is a curve, plus two pages offset
 * up and right whose exposed L-shaped edges show behind it. drawContent sets the insets from
 * presetContext bounds and strokes the outlines if a line style is set. It then fills the same
 * shapes if a fill style is set, draws the frame, and restores the saved graphics state.
 * adjustBounds narrows the given rectangle with those insets, so it only shrinks by them after
 * drawContent has run; before that, insetX and insetY are 0.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.port.system.drawing.Pen;
import com.belvovio.metadata.internal.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.port.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.port.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

class FramedPageShape extends ShapeBase
{
	/**
	 * Set in drawContent from the current bounds and read later by insetRect, so they carry state
	 * between drawing and bounds adjustment.
	 */
	private float insetX = 0F;
	private float insetY = 0F;

	FramedPageShape(RenderContext2 ctx, float x, float y, ShapeStyle style)
	{
		super(ctx, x, y, style);
	}

	@Override
	void drawContent() throws Exception
	{
		// Bounds of 200 by 50 give insetX 14.8 and insetY 4.6.
		insetX = 0.074F * presetContext.getBounds().getWidth();
		insetY = 0.092F * presetContext.getBounds().getHeight();

		// The option change is undone by restoreState at the end of the method.
		GraphicsState currentState = graphics.saveState();
		graphics.setOption(4, true);

		// Bounds of 200 by 50 give a front page starting 9.2 below y, 170.4 wide and 40.8 high,
		// whose bottom meets the bounds' bottom.
		RectangleF rect = new RectangleF(x, y + 2 * insetY,
			presetContext.getBounds().getWidth() - 2 * insetX,
			presetContext.getBounds().getHeight() - 2 * insetY);

		BrushStyle fill = BrushFactory.createBrush(presetContext.getFillStyle());

		GraphicsPath rectPath = new GraphicsPath();
		rectPath.addRectangle(presetContext.getBounds());
		// This pen is built from a path of the whole bounds rather than rect, and it is only used
		// when the line style is not none.
		Pen pen = BrushFactory.createPen(presetContext.getLineStyle(), rectPath);

		// The fill branch below repeats this geometry point for point, so any edit here must be
		// made there too.
		if (!presetContext.getLineStyle().isNone())
		{
			// Front page with a curved bottom edge
			GraphicsPath largePath = new GraphicsPath();

			PointF[] points = new PointF[4];
			points[0] = new PointF(rect.getX(), rect.getY());
			points[1] = new PointF(rect.getX() + rect.getWidth(), rect.getY());
			points[2] = new PointF(rect.getX() + rect.getWidth(), rect.getY() + 0.8F * rect.getHeight());
			points[3] = new PointF(rect.getX(), rect.getY() + 0.93F * rect.getHeight());

			// The curve runs from the right corner at 80% of the rect height to the left corner at
			// 93%. Both control points sit at mid-width, one at 80% and one at 113%. At mid-width
			// the curve reaches 94% of the height, below the 86.5% a straight line would give.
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
			// The middle page's first and last points lie on the front page's top edge, and its
			// two inner points lie on the front page's right edge. The closed polygon therefore
			// traces only the strip that shows one inset above and right of the front page.
			PointF[] topLeftPoints = new PointF[6];
			topLeftPoints[0] = new PointF(x + insetX, y + 2 * insetY);
			topLeftPoints[1] = new PointF(x + insetX, y + insetY);
			topLeftPoints[2] = new PointF(x + presetContext.getWidth() - insetX, y + insetY);
			topLeftPoints[3] = new PointF(x + presetContext.getWidth() - insetX, y + insetY + 0.66F * presetContext.getHeight());
			topLeftPoints[4] = new PointF(x + presetContext.getWidth() - 2 * insetX, y + insetY + 0.66F * presetContext.getHeight());
			topLeftPoints[5] = new PointF(x + presetContext.getWidth() - 2 * insetX, y + 2 * insetY);
			topLeftPath.addPolygon(topLeftPoints);
			graphics.drawPath(pen, topLeftPath);

			GraphicsPath bottomRightPath = new GraphicsPath();
			// The rear page is the middle page's outline moved one further inset right and up. It
			// reaches the top at y and the right at x plus the full width, and its right side
			// stops 66% of the height below y.
			PointF[] bottomRightPoints = new PointF[6];
			bottomRightPoints[0] = new PointF(x + 2 * insetX, y + insetY);
			bottomRightPoints[1] = new PointF(x + 2 * insetX, y);
			bottomRightPoints[2] = new PointF(x + presetContext.getWidth(), y);
			bottomRightPoints[3] = new PointF(x + presetContext.getWidth(), y + 0.66F * presetContext.getHeight());
			bottomRightPoints[4] = new PointF(x + presetContext.getWidth() - insetX, y + 0.66F * presetContext.getHeight());
			bottomRightPoints[5] = new PointF(x + presetContext.getWidth() - insetX, y + insetY);
			bottomRightPath.addPolygon(bottomRightPoints);
			graphics.drawPath(pen, bottomRightPath);
		}

		// The fills are applied after any outlines and use the same three shapes in the same
		// order.
		if (!presetContext.getFillStyle().isNone())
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
			topLeftPoints[2] = new PointF(x + presetContext.getWidth() - insetX, y + insetY);
			topLeftPoints[3] = new PointF(x + presetContext.getWidth() - insetX, y + insetY + 0.66F * presetContext.getHeight());
			topLeftPoints[4] = new PointF(x + presetContext.getWidth() - 2 * insetX, y + insetY + 0.66F * presetContext.getHeight());
			topLeftPoints[5] = new PointF(x + presetContext.getWidth() - 2 * insetX, y + 2 * insetY);
			topLeftPath.addPolygon(topLeftPoints);
			graphics.fillPath(fill, topLeftPath);

			GraphicsPath bottomRightPath = new GraphicsPath();
			PointF[] bottomRightPoints = new PointF[6];
			bottomRightPoints[0] = new PointF(x + 2 * insetX, y + insetY);
			bottomRightPoints[1] = new PointF(x + 2 * insetX, y);
			bottomRightPoints[2] = new PointF(x + presetContext.getWidth(), y);
			bottomRightPoints[3] = new PointF(x + presetContext.getWidth(), y + 0.66F * presetContext.getHeight());
			bottomRightPoints[4] = new PointF(x + presetContext.getWidth() - insetX, y + 0.66F * presetContext.getHeight());
			bottomRightPoints[5] = new PointF(x + presetContext.getWidth() - insetX, y + insetY);
			bottomRightPath.addPolygon(bottomRightPoints);
			graphics.fillPath(fill, bottomRightPath);
		}

		// The frame is drawn before restoreState, so it still has the option set above.
		super.drawFrame();
		graphics.restoreState(currentState);
	}

	@Override
	void adjustBounds(RectangleF textBounds) throws Exception
	{
		super.adjustBounds(insetRect(textBounds));
	}

	/**
	 * Using the 200 by 50 example, the result starts 9.2 below y and is 170.4 wide and 35.8 high,
	 * which is 90% of 50 minus two insets.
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
