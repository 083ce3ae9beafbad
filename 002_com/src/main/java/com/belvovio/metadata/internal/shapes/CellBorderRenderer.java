/*
 * Draws a brace-shaped outline. renderShape reads the shape size and derives a top arc height and
 * a middle offset from the connector's properties. It then fills and strokes a path of
 * quarter-ellipse arcs and vertical lines, mirrored according to shape.kind. Fill and stroke use
 * styles that ShapeStyleConverter builds from the shape's fill and line. The graphics state is
 * saved before the smoothing change and restored last, so the change does not reach later drawing.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.drawing.shapes.common.styles.BrushStyle;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.drawing.Convert;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.drawing.graphics.Pen;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.drawing.graphics.RectangleF;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.drawing.graphics.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.drawing.graphics.drawing2d.GraphicsState;

class CellBorderRenderer extends ShapeBase
{
	CellBorderRenderer(ShapeOwner owner, float x, float y, ShapeStyle drawingContext)
	{
		super(owner, x, y, drawingContext);
	}

	@Override
	void renderShape() throws Exception
	{
		float nw = shape.getSize().getWidth();
		float nh = shape.getSize().getHeight();
		GraphicsState state = graphics.save();
		graphics.setSmoothingMode(4, true);
		RectangleF rect = new RectangleF(this.x, this.y, nw, nh);
		Pen pen = ShapeStyleConverter.createPen(shape.getFill(), rect);
		BrushStyle brush = ShapeStyleConverter.createBrushStyle(shape.getLine());
		float ntop = 0;
		float nbottom = 0;

		// adjust values 327 and 328 give the top and the middle offsets in 1/21600 of the height
		if (shape.connector.properties.size() == 2)
		{
			ntop = nh * Convert.toFloat(((ShapeProperty) shape.connector.properties.get(0)).getValue()) / 21600f;
			nbottom = nh * Convert.toFloat(((ShapeProperty) shape.connector.properties.get(1)).getValue()) / 21600f;
		}
		else if (shape.connector.properties.size() == 1)
		{
			// A single property sets only the offset its id names, and the other offset falls back
			// to its default. Id 327 with value 2160 on nh = 100 gives ntop = 10 and nbottom = 50.
			if (((ShapeProperty) shape.connector.properties.get(0)).getId() == 327)
			{
				ntop = nh * Convert.toFloat(((ShapeProperty) shape.connector.properties.get(0)).getValue()) / 21600f;
			}
			else
			{
				ntop = nh / 10;
			}

			if (((ShapeProperty) shape.connector.properties.get(0)).getId() == 328)
			{
				nbottom = nh *  Convert.toFloat(((ShapeProperty) shape.connector.properties.get(0)).getValue()) / 21600f;
			}
			else
			{
				nbottom = 3 * nh / 6;
			}
		}
		else
		{
			// The defaults are a tenth of the height and half of it, so nh = 100 gives 10 and 50.
			ntop = nh / 10;
			nbottom = 3 * nh / 6;
		}

		switch (shape.kind)
		{
			// The top and bottom arcs centre on x + nw and the middle arcs on x. The ends
			// therefore sit at the right edge and the point at the left edge, at y + nbottom, with
			// every arc 2 * ntop tall.
			case 1:
			case 2:
			{
				if (!shape.getFill().isNone())
				{
					// The path runs from the top end to the bottom end, and closeFigure joins it
					// back with a straight edge along x + nw.
					GraphicsPath path = new GraphicsPath();
					path.addArc(x + nw / 2, y, nw, 2 * ntop, 270, -90);
					path.addLine(x + nw / 2, y + ntop, x + nw / 2, y + nbottom - ntop);
					path.addArc(x - nw / 2, y + nbottom - 2 * ntop, nw, 2 * ntop, 0, 90);
					path.addArc(x - nw / 2, y + nbottom, nw, 2 * ntop, 270, 90);
					path.addLine(x + nw / 2, y + nbottom + ntop, x + nw / 2, y + nh - ntop);
					path.addArc(x + nw / 2, y + nh - 2 * ntop, nw, 2 * ntop, 180, -90);
					path.closeFigure();
					graphics.fillPath(pen, path);
				}

				if (!shape.getLine().isNone())
				{
					// The stroke is drawn as separate pieces without that closing edge, so the
					// order of these calls does not matter.
					graphics.drawArc(brush, x + nw / 2, y, nw, 2 * ntop, 270, -90);
					graphics.drawArc(brush, x - nw / 2, y + nbottom - 2 * ntop, nw, 2 * ntop, 0, 90);
					graphics.drawArc(brush, x - nw / 2, y + nbottom, nw, 2 * ntop, 270, 90);
					graphics.drawArc(brush, x + nw / 2, y + nh - 2 * ntop, nw, 2 * ntop, 180, -90);
					graphics.drawLine(brush, x + nw / 2, y + ntop, x + nw / 2, y + nbottom - ntop);
					graphics.drawLine(brush, x + nw / 2, y + nbottom + ntop, x + nw / 2, y + nh - ntop);
				}

				break;
			}
			// This mirrors the case above: the ends sit at the left edge and the point at the
			// right edge.
			case 3:
			case 4:
			{
				if (!shape.getFill().isNone())
				{
					GraphicsPath path = new GraphicsPath();
					path.addArc(x - nw / 2, y, nw, 2 * ntop, 270, 90);
					path.addLine(x + nw / 2, y + ntop, x + nw / 2, y + nbottom - ntop);
					path.addArc(x + nw / 2, y + nbottom - 2 * ntop, nw, 2 * ntop, 180, -90);
					path.addArc(x + nw / 2, y + nbottom, nw, 2 * ntop, 270, -90);
					path.addLine(x + nw / 2, y + nbottom + ntop, x + nw / 2, y + nh - ntop);
					path.addArc(x - nw / 2, y + nh - 2 * ntop, nw, 2 * ntop, 0, 90);
					path.closeFigure();
					graphics.fillPath(pen, path);
				}

				if (!shape.getLine().isNone())
				{
					graphics.drawArc(brush, x - nw / 2, y, nw, 2 * ntop, 270, 90);
					graphics.drawArc(brush, x + nw / 2, y + nbottom - 2 * ntop, nw, 2 * ntop, 180, -90);
					graphics.drawArc(brush, x + nw / 2, y + nbottom, nw, 2 * ntop, 270, -90);
					graphics.drawArc(brush, x - nw / 2, y + nh - 2 * ntop, nw, 2 * ntop, 0, 90);
					graphics.drawLine(brush, x + nw / 2, y + ntop, x + nw / 2, y + nbottom - ntop);
					graphics.drawLine(brush, x + nw / 2, y + nbottom + ntop, x + nw / 2, y + nh - ntop);
				}

				break;
			}
		}

		// For kinds other than 1 to 4 nothing is drawn, but the state is still restored.
		super.finishDrawing();
		graphics.restore(state);
	}
}
