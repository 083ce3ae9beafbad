/*
 * Builds the outline path of a polygon shape inside the given bounds, using the geometry adjust
 * values, direction and offsets inherited from ShapeBase. createPath first derives an inner band
 * width w and a height h. From them it picks one of three figures: three open lines, a triangle,
 * or a closed ten-point outline with triangular heads at top and bottom joined by a vertical band
 * of width w.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.spreadsheet.shapes.system.common.NumberConverter;
import com.belvovio.metadata.internal.office.spreadsheet.shapes.system.common.drawing.PointF;
import com.belvovio.metadata.internal.office.spreadsheet.shapes.system.common.drawing.RectangleF;
import com.belvovio.metadata.internal.office.spreadsheet.shapes.system.common.drawing.drawing2d.GraphicsPath;

class PolygonShapePath extends ShapeBase
{
	PolygonShapePath(RenderContext2 renderer, float width, float height, ShapeStyle style)
	{
		super(renderer, width, height, style);
	}

	@Override
	GraphicsPath createPath(RectangleF bounds)
	{
		float l = 1, r = 1;
		float w, h;
		PointF[] p = new PointF[10];
		GraphicsPath path = new GraphicsPath();

		// Adjust values are given in units of 1/21600 of the shape size
		switch (geometry.adjustValues.items.size())
		{
			case 1:
				// A single value's id chooses what it controls: id 327 makes it set the side inset
				// while h uses a fixed ratio, and any other id makes it set h while w uses a fixed
				// ratio.
				if (((AdjustValue) geometry.adjustValues.items.get(0)).getId() == 327)
				{
					// The adjust value acts as a per-side inset: bounds width 200 and value 5400
					// give 5400 / 21600 = 0.25, so w = 200 - 2 * 0.25 * 200 = 100.
					w = bounds.getWidth() - 2 * (NumberConverter.toFloat(((AdjustValue) geometry.adjustValues.items.get(0)).getValue()) / 21600.0f) * bounds.getWidth();
					h = bounds.getHeight() - bounds.getHeight() * 0.20101851f;
				}
				else
				{
					w = bounds.getWidth() - 2 * (bounds.getWidth() * 0.23685186f);
					// The subtracted part is the depth of each head: height 100 and value 10800
					// give h = 100 - 50 = 50.
					h = bounds.getHeight() - NumberConverter.toFloat(((AdjustValue) geometry.adjustValues.items.get(0)).getValue()) / 21600.0f * bounds.getHeight();
				}
				break;

			case 2:
				w = bounds.getWidth() - 2 * (NumberConverter.toFloat(((AdjustValue) geometry.adjustValues.items.get(0)).getValue()) / 21600.0f) * bounds.getWidth();
				h = bounds.getHeight() - NumberConverter.toFloat(((AdjustValue) geometry.adjustValues.items.get(1)).getValue()) / 21600.0f * bounds.getHeight();

				break;

			default:
				// With no adjust values, or more than two, fixed ratios apply: bounds of 200 by
				// 100 give w ≈ 200 - 94.74 = 105.26 and h ≈ 100 - 20.10 = 79.90.
				h = bounds.getHeight() - bounds.getHeight() * 0.20101851f;
				w = bounds.getWidth() - 2 * (bounds.getWidth() * 0.23685186f);
				break;
		}

		// A non-positive w with h equal to the bounds width gives three open lines meeting at the
		// right-edge midpoint, coming from the left midpoint and the top-right corner and going to
		// the bottom-right corner.
		if (w <= 0 && h == bounds.getWidth())
		{
			p[0] = new PointF(offsetX, bounds.getHeight() / 2 + offsetY);
			p[1] = new PointF(bounds.getWidth() + offsetX, offsetY);
			p[2] = new PointF(bounds.getWidth() + offsetX, bounds.getHeight() / 2 + offsetY);
			p[3] = new PointF(bounds.getWidth() + offsetX, bounds.getHeight() + offsetY);

			path.addLine(p[0], p[2]);
			path.addLine(p[1], p[2]);
			path.addLine(p[2], p[3]);
		}
		else if (w <= 0 && h <= 0)
		{
			// When both sizes are non-positive, the figure is a triangle from the two left corners
			// to the right-edge midpoint, drawn as three lines.
			p[0] = new PointF(offsetX, offsetY);
			p[1] = new PointF(bounds.getWidth() + offsetX, bounds.getHeight() / 2 + offsetY);
			p[2] = new PointF(offsetX, bounds.getHeight() + offsetY);

			path.addLine(p[0], p[1]);
			path.addLine(p[1], p[2]);
			path.addLine(p[2], p[0]);
		}
		else
		{
			// Cases 1, 2 and 4 place identical points. With W and H the bounds size, the tips are
			// at (W/2, 0) and (W/2, H), the head bases lie at y = H - h and y = h, and the band
			// spans x from (W - w)/2 to (W + w)/2.
			switch (geometry.direction)
			{
				case 1:
					p[0] = new PointF(offsetX, bounds.getHeight() - h + offsetY);
					p[1] = new PointF(bounds.getWidth() / 2 + offsetX, offsetY);
					p[2] = new PointF(bounds.getWidth() + offsetX, bounds.getHeight() - h + offsetY);

					p[3] = new PointF((bounds.getWidth() - w) / 2 + w + offsetX, bounds.getHeight() - h + offsetY);
					p[4] = new PointF((bounds.getWidth() - w) / 2 + w + offsetX, h + offsetY);

					p[5] = new PointF(bounds.getWidth() + offsetX, h + offsetY);

					p[6] = new PointF(bounds.getWidth() / 2 + offsetX, bounds.getHeight() + offsetY);

					p[7] = new PointF(offsetX, h + offsetY);
					p[8] = new PointF((bounds.getWidth() - w) / 2 + offsetX, h + offsetY);
					p[9] = new PointF((bounds.getWidth() - w) / 2 + offsetX, bounds.getHeight() - h + offsetY);
					break;

				case 2:
					p[0] = new PointF(offsetX, bounds.getHeight() - h + offsetY);
					p[1] = new PointF(bounds.getWidth() / 2 + offsetX, offsetY);
					p[2] = new PointF(bounds.getWidth() + offsetX, bounds.getHeight() - h + offsetY);

					p[3] = new PointF((bounds.getWidth() - w) / 2 + w + offsetX, bounds.getHeight() - h + offsetY);
					p[4] = new PointF((bounds.getWidth() - w) / 2 + w + offsetX, h + offsetY);

					p[5] = new PointF(bounds.getWidth() + offsetX, h + offsetY);

					p[6] = new PointF(bounds.getWidth() / 2 + offsetX, bounds.getHeight() + offsetY);

					p[7] = new PointF(offsetX, h + offsetY);
					p[8] = new PointF((bounds.getWidth() - w) / 2 + offsetX, h + offsetY);
					p[9] = new PointF((bounds.getWidth() - w) / 2 + offsetX, bounds.getHeight() - h + offsetY);
					break;

				case 3:
					p[0] = new PointF(offsetX, bounds.getHeight() - h);
					p[1] = new PointF(bounds.getWidth() / 2, offsetY);
					p[2] = new PointF(bounds.getWidth(), bounds.getHeight() - h);

					p[3] = new PointF((bounds.getWidth() - w) / 2 + w, bounds.getHeight() - h);
					p[4] = new PointF((bounds.getWidth() - w) / 2 + w, h);

					p[5] = new PointF(bounds.getWidth(), h);

					p[6] = new PointF(bounds.getWidth() / 2, bounds.getHeight());

					p[7] = new PointF(offsetX, h);
					p[8] = new PointF((bounds.getWidth() - w) / 2, h);
					p[9] = new PointF((bounds.getWidth() - w) / 2, bounds.getHeight() - h);
					break;

				case 4:
					p[0] = new PointF(offsetX, bounds.getHeight() - h + offsetY);
					p[1] = new PointF(bounds.getWidth() / 2 + offsetX, offsetY);
					p[2] = new PointF(bounds.getWidth() + offsetX, bounds.getHeight() - h + offsetY);

					p[3] = new PointF((bounds.getWidth() - w) / 2 + w + offsetX, bounds.getHeight() - h + offsetY);
					p[4] = new PointF((bounds.getWidth() - w) / 2 + w + offsetX, h + offsetY);

					p[5] = new PointF(bounds.getWidth() + offsetX, h + offsetY);

					p[6] = new PointF(bounds.getWidth() / 2 + offsetX, bounds.getHeight() + offsetY);

					p[7] = new PointF(offsetX, h + offsetY);
					p[8] = new PointF((bounds.getWidth() - w) / 2 + offsetX, h + offsetY);
					p[9] = new PointF((bounds.getWidth() - w) / 2 + offsetX, bounds.getHeight() - h + offsetY);
					break;
			}

			// The lines run p[0] to p[9] and back to p[0]: top head, the band's right side, bottom
			// head, the band's left side.
			path.addLine(p[0], p[1]);
			path.addLine(p[1], p[2]);
			path.addLine(p[2], p[3]);
			path.addLine(p[3], p[4]);
			path.addLine(p[4], p[5]);
			path.addLine(p[5], p[6]);
			path.addLine(p[6], p[7]);
			path.addLine(p[7], p[8]);
			path.addLine(p[8], p[9]);
			path.addLine(p[9], p[0]);
			path.closeFigure();
		}

		return path;
	}
}
