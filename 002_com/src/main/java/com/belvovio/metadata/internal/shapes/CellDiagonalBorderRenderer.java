/*
 * Draws the brace-shaped outline of a cell border, sized from the geometry's adjust values, and
 * records a clip rectangle. drawBorder computes a top arc height and a middle offset, then caps
 * the arc height so the lower arcs fit. It fills and strokes the outline according to
 * context.kind, then hands clipRegion to the base class through applyClip before restoring the
 * graphics state. clipRegion starts as the full shape box and is narrowed only when a line is
 * drawn.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.drawing.shapes.common.styles.BrushStyle;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.drawing.Convert;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.drawing.graphics.Pen;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.drawing.graphics.RectangleF;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.drawing.graphics.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.drawing.graphics.drawing2d.GraphicsState;

class CellDiagonalBorderRenderer extends ShapeBase2
{
	/**
	 * This is the rectangle applyClip passes to setClip. The constructor sets it to the full box,
	 * and drawBorder narrows it to a strip along the brace ends.
	 */
	private RectangleF clipRegion = new RectangleF();

	CellDiagonalBorderRenderer(ShapeOwner owner, float x, float y, ShapeOptions options) throws Exception
	{
		super(owner, x, y, options);
		clipRegion = new RectangleF(x, y, options.getSize().getWidth(), options.getSize().getHeight());
	}

	@Override
	void drawBorder() throws Exception
	{
		float nw = context.getSize().getWidth();
		float nh = context.getSize().getHeight();
		float minw = Math.min(nw, nh);
		GraphicsState state = graphics.save();
		graphics.setSmoothingMode(4, true);
		RectangleF rect = new RectangleF(this.x, this.y, nw, nh);
		GraphicsPath path0 = new GraphicsPath();
		path0.addRectangle(rect);
		Pen pen = ShapeOptionsConverter.createPen(context.getFill(), path0);
		BrushStyle brush = ShapeOptionsConverter.createBrushStyle(context.getLine());
		float ntop = 0;
		float nbottom = 0;
		if (context.getGeometry() != null && context.getGeometry().adjustValues.size() > 0)
		{
			// The first adjust value scales by the smaller side: minw = 100 and a value of 12000
			// give ntop ≈ 10. A zero result becomes 0.1, so the arcs keep a height and the later
			// division by rx has a non-zero divisor.
			ntop = minw * Convert.toFloat(context.getGeometry().adjustValues.get(0)) / 120000.01f;
			if (ntop == 0)
			{
				ntop = (float) 0.1;
			}

			nbottom = context.getGeometry().adjustValues.size() > 1 ? nh * Convert.toFloat(context.getGeometry().adjustValues.get(1)) / 100000f : 3 * nh / 6;
			// Unless the first value is at least 100000, the offsets are swapped when the arc
			// height exceeds the middle offset. Example: minw = 100, nh = 200 and values 60000 and
			// 20000 give ntop ≈ 50 and nbottom = 40, which swap to 40 and 50.
			if (!(Convert.toFloat(context.getGeometry().adjustValues.get(0)) >= 100000f))
			{
				if (ntop > nbottom)
				{
					float tmp = ntop;
					ntop = nbottom;
					nbottom = tmp;
				}
			}
		}
		else
		{
			ntop = minw / 12f;
			nbottom = 3 * nh / 6;
		}

		// Below the middle, two arcs of height 2 * ntop must fit in nh - nbottom, so ntop is
		// capped at half of that. Example: nh = 100, nbottom = 50 and ntop = 30 give ntop = 25,
		// and the lower line shrinks to zero length. The upper part is not capped.
		float dif = (nh - nbottom) / 2;
		if (dif < ntop)
		{
			ntop = dif;
		}

		switch (context.kind)
		{
			case 1:
			case 2:
			{
				if (!context.getFill().isNone())
				{
					GraphicsPath path = new GraphicsPath();
					// The top arc starts half a line width down and the bottom arc ends half a
					// line width up. This keeps the stroke, which straddles the path, inside the
					// box's top and bottom edges.
					path.addArc(x + nw / 2, y + context.getLine().getWidth() / 2, nw, 2 * ntop, 270, -90);

					path.addLine(x + nw / 2, y + ntop, x + nw / 2, y + nbottom - ntop);
					path.addArc(x - nw / 2, y + nbottom - 2 * ntop, nw, 2 * ntop, 0, 90);

					path.addArc(x - nw / 2, y + nbottom, nw, 2 * ntop, 270, 90);
					path.addLine(x + nw / 2, y + nbottom + ntop, x + nw / 2, y + nh - ntop - context.getLine().getWidth() / 2);
					path.addArc(x + nw / 2, y + nh - 2 * ntop - context.getLine().getWidth() / 2, nw, 2 * ntop, 180, -90);
					path.closeFigure();
					graphics.fillPath(pen, path);
				}

				if (!context.getLine().isNone())
				{
					graphics.drawArc(brush, (float)x + nw / 2, (float)y + context.getLine().getWidth() / 2, nw, 2 * ntop, 270, -90);
					graphics.drawArc(brush, (float)x - nw / 2, (float)y + nbottom - 2 * ntop, nw, 2 * ntop, 0, 90);
					graphics.drawArc(brush, (float)x - nw / 2, (float)y + nbottom, nw, 2 * ntop, 270, 90);
					graphics.drawArc(brush, (float)x + nw / 2, (float)y + nh - 2 * ntop - context.getLine().getWidth() / 2, nw, 2 * ntop, 180, -90);
					graphics.drawLine(brush, (float)x + nw / 2, (float)y + ntop, x + nw / 2, y + nbottom - ntop);
					graphics.drawLine(brush, (float)x + nw / 2, (float)y + nbottom + ntop, (float)x + nw / 2, (float)y + nh - ntop - context.getLine().getWidth() / 2);

					// clip width: horizontal half-width of the arc ellipse at three quarters of its vertical radius
					float halfOfWidth = nw / 2;
					float rx = ntop;
					float ry = 0.75f * ntop;

					// sw = sqrt(1 - 0.75²) · nw / 2 ≈ 0.331 · nw whatever ntop is, so nw = 30
					// gives sw ≈ 9.92. The strip hugs the right edge, where this kind puts the
					// brace ends. It starts ntop / 4 plus half a line width below the top and is
					// ntop / 2 shorter than the box.
					float sw =  (float) (Math.sqrt(rx * rx - ry * ry) * halfOfWidth / rx);
					clipRegion = new RectangleF(x + nw - sw, y + context.getLine().getWidth() / 2 + ntop / 4, sw, nh - ntop / 2);
				}

				break;
			}
			case 3:
			case 4:
			{
				if (!context.getFill().isNone())
				{
					GraphicsPath path = new GraphicsPath();
					path.addArc(x - nw / 2, y + context.getLine().getWidth() / 2, nw, 2 * ntop, 270, 90);
					path.addLine(x + nw / 2, y + ntop, x + nw / 2, y + nbottom - ntop - context.getLine().getWidth() / 2);
					path.addArc(x + nw / 2, y + nbottom - 2 * ntop - context.getLine().getWidth() / 2, nw, 2 * ntop, 180, -90);
					path.addArc(x + nw / 2, y + nbottom - context.getLine().getWidth() / 2, nw, 2 * ntop, 270, -90);
					path.addLine(x + nw / 2, y + nbottom + ntop - context.getLine().getWidth() / 2, (float)x + nw / 2, (float)y + nh - ntop - context.getLine().getWidth() / 2);
					path.addArc(x - nw / 2, y + nh - 2 * ntop - context.getLine().getWidth(), nw, 2 * ntop, 0, 90);
					path.closeFigure();
					graphics.fillPath(pen, path);
				}

				if (!context.getLine().isNone())
				{
					graphics.drawArc(brush, (float)x - nw / 2, (float)y + context.getLine().getWidth() / 2, (float)nw, 2 * ntop, 270, 90);
					graphics.drawLine(brush, (float)x + nw / 2, (float)y + ntop + context.getLine().getWidth() / 2, (float)x + nw / 2, (float)y + nbottom - ntop - context.getLine().getWidth() / 2);
					graphics.drawArc(brush, (float)x + nw / 2, (float)y + nbottom - 2 * ntop - context.getLine().getWidth() / 2, (float)nw, 2 * ntop, 180, -90);
					graphics.drawArc(brush, (float)x + nw / 2, (float)y + nbottom - context.getLine().getWidth() / 2, (float)nw, 2 * ntop, 270, -90);
					graphics.drawLine(brush, (float)x + nw / 2, (float)y + nbottom + ntop - context.getLine().getWidth() / 2, (float)x + nw / 2, (float)y + nh - ntop - context.getLine().getWidth() / 2);
					graphics.drawArc(brush, (float)x - nw / 2, (float)y + nh - 2 * ntop - context.getLine().getWidth(), (float)nw, 2 * ntop, 0, 90);
					// clip width: horizontal half-width of the arc ellipse at three quarters of its vertical radius
					float halfOfWidth = nw / 2;
					float rx = ntop;
					float ry = 0.75f * ntop;

					float sw =  (float) (Math.sqrt(rx * rx - ry * ry) * halfOfWidth / rx);
					// The width matches the other case, but the strip starts at x, the left edge,
					// where this kind puts the brace ends.
					clipRegion = new RectangleF(x, y + context.getLine().getWidth() / 2 + ntop / 4, sw, nh - ntop / 2);
				}

				break;
			}
		}

		// This runs after drawing and before the restore. When no line was drawn, clipRegion keeps
		// its earlier value, which is the full box on a first call.
		applyClip();
		graphics.restore(state);
	}

	@Override
	void applyClip() throws Exception
	{
		// The stored rectangle is passed unchanged to the base class.
		super.setClip(clipRegion);
	}
}
