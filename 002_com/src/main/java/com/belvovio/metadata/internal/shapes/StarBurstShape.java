/*
 * Builds the outline of a horizontal double-headed arrow, with a tip at the middle of each side
 * and a straight shaft between two heads. The shaft's length and thickness come from up to two
 * adjust handles of presetGeometry, read as fractions of 21600, or from fixed fractions when no
 * handles apply. Only the width and height of bounds are read, and every point is placed from the
 * offsetX and offsetY origin. Two degenerate results return early without closeFigure: a set of
 * open lines and a triangle.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.platform.common.NumberConverter;
import com.belvovio.metadata.internal.shapes.platform.common.drawing.PointF;
import com.belvovio.metadata.internal.shapes.platform.common.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.platform.common.drawing.geometry.GraphicsPath;

/// <summary>
/// Class is responsible for rendering a double-headed horizontal arrow shape.
/// </summary>
class StarBurstShape extends ShapeBase
{

	StarBurstShape(RenderContext2 renderContext, float offsetX, float offsetY, ShapeStyle style)
	{
		super(renderContext, offsetX, offsetY, style);
	}

	/// <summary>
	/// Function returns the outline path of the shape.
	/// </summary>
	/// <returns>Path instance.</returns>
	@Override
	GraphicsPath createPath(RectangleF bounds)
	{
		// innerX is the distance from the left edge to where the right head begins, so the left
		// head ends at width - innerX, and innerY is the shaft thickness; every branch of the
		// switch below replaces both starting values.
		float innerX = 1;
		float innerY = 1;
		PointF[] points = new PointF[10];
		GraphicsPath path = new GraphicsPath();
        // The handle count picks the source: two handles give both values, one handle gives one of
        // them, and any other count uses the fixed default fractions.
        switch(presetGeometry.adjustments.handles.size())
        {
            case 2:
				// Example: width 200 and handle 0 value 5400 give innerX = 200 - 5400/21600*200 =
				// 150, so the shaft spans x 50 to 150 from the origin.
				innerX = bounds.getWidth() - NumberConverter.toFloat(((AdjustHandle) presetGeometry.adjustments.handles.get(0)).getValue()) / 21600.0F * bounds.getWidth();
                // Handle 1 is the shaft's distance from the top, doubled for both sides: height
                // 100 and value 5400 give innerY = 100 - 2*25 = 50, a shaft from y 25 to 75.
                innerY = bounds.getHeight() - 2.0f * (NumberConverter.toFloat(((AdjustHandle) presetGeometry.adjustments.handles.get(1)).getValue()) / 21600.0F * bounds.getHeight());
                break;
            case 1:
                // A single handle with id 327 supplies the horizontal value and the vertical value
                // falls back to its default; any other id makes that handle the vertical value
                // instead.
                if (((AdjustHandle) presetGeometry.adjustments.handles.get(0)).getId() == 327)
                {
                    innerX = bounds.getWidth() - NumberConverter.toFloat(((AdjustHandle) presetGeometry.adjustments.handles.get(0)).getValue()) / 21600.0F * bounds.getWidth();
                    innerY = bounds.getHeight() - 2.0f * (0.23365740f * bounds.getHeight());
                }
                else
                {
                    innerX = 0.74703705f * bounds.getWidth();
                    innerY = bounds.getHeight() - 2.0f * (NumberConverter.toFloat(((AdjustHandle) presetGeometry.adjustments.handles.get(0)).getValue()) / 21600.0F * bounds.getHeight());
                }
                break;
            default:
                // For a 200 by 100 box the defaults give innerX = 149.4 and innerY = 100 - 46.73 =
                // 53.27.
                innerX = 0.74703705f * bounds.getWidth();
                innerY = bounds.getHeight() - 2.0f * (0.23365740f * bounds.getHeight());
                break;
        }
		// With no shaft thickness and innerX equal to the width, the result is three open
		// segments: a line across the middle and a vertical line down the right edge, both meeting
		// at the right-side middle point.
		if ((innerY <= 0.0f) && (innerX == bounds.getWidth()))
		{
			points[0] = new PointF(offsetX, offsetY + (bounds.getHeight() / 2.0f));
			points[1] = new PointF(offsetX + bounds.getWidth(), offsetY);
			points[2] = new PointF(offsetX + bounds.getWidth(), offsetY + (bounds.getHeight() / 2.0f));
			points[3] = new PointF(offsetX + bounds.getWidth(), offsetY + bounds.getHeight());
			path.addLine(points[0], points[2]);
			path.addLine(points[1], points[2]);
			path.addLine(points[2], points[3]);
			return path;
		}
		else
		{
			// With no shaft thickness and innerX at or below zero, the outline becomes a triangle
			// from the two left corners to the right-side middle point, and its three lines
			// already meet.
			if ((innerY <= 0.0f) && (innerX <= 0.0f))
			{
				points[0] = new PointF(offsetX, offsetY);
				points[1] = new PointF(offsetX + bounds.getWidth(), offsetY + (bounds.getHeight() / 2.0f));
				points[2] = new PointF(offsetX, offsetY + bounds.getHeight());
				path.addLine(points[0], points[1]);
				path.addLine(points[1], points[2]);
				path.addLine(points[2], points[0]);
				return path;
			}
			else
			{
				// Variants 1 through 4 all assign the same ten points.
				switch (presetGeometry.variant)
				{
					// The points start at the left tip and run along the left head's top, the
					// shaft's top edge and the right head's top to the right tip, then back along
					// the mirrored lower half.
					case 1: points[0] = new PointF(offsetX, offsetY + (bounds.getHeight() / 2.0f));
						points[1] = new PointF(offsetX + (bounds.getWidth() - innerX), offsetY);
						points[2] = new PointF(offsetX + (bounds.getWidth() - innerX), offsetY + ((bounds.getHeight() - innerY) / 2.0f));
						points[3] = new PointF(offsetX + innerX, offsetY + ((bounds.getHeight() - innerY) / 2.0f));
						points[4] = new PointF(offsetX + innerX, offsetY);
						points[5] = new PointF(offsetX + bounds.getWidth(), offsetY + (bounds.getHeight() / 2.0f));
						points[6] = new PointF(offsetX + innerX, offsetY + bounds.getHeight());
						// The shaft's bottom edge is its top edge (h - innerY)/2 plus innerY; for
						// h 100 and innerY 50 that is 25 + 50 = 75.
						points[7] = new PointF(offsetX + innerX, offsetY + (((bounds.getHeight() - innerY) / 2.0f) + innerY));
						points[8] = new PointF(offsetX + (bounds.getWidth() - innerX), offsetY + (((bounds.getHeight() - innerY) / 2.0f) + innerY));
						points[9] = new PointF(offsetX + (bounds.getWidth() - innerX), offsetY + bounds.getHeight());
						break;
					case 2: points[0] = new PointF(offsetX, offsetY + (bounds.getHeight() / 2.0f));
						points[1] = new PointF((offsetX + (bounds.getWidth() - innerX)), offsetY);
						points[2] = new PointF((offsetX + (bounds.getWidth() - innerX)), (offsetY + ((bounds.getHeight() - innerY) / 2.0f)));
						points[3] = new PointF((offsetX + innerX), (offsetY + ((bounds.getHeight() - innerY) / 2.0f)));
						points[4] = new PointF((offsetX + innerX), (offsetY));
						points[5] = new PointF((offsetX + bounds.getWidth()), (offsetY + (bounds.getHeight() / 2.0f)));
						points[6] = new PointF((offsetX + innerX), (offsetY + bounds.getHeight()));
						points[7] = new PointF((offsetX + innerX), (offsetY + (((bounds.getHeight() - innerY) / 2.0f) + innerY)));
						points[8] = new PointF((offsetX + (bounds.getWidth() - innerX)), (offsetY + (((bounds.getHeight() - innerY) / 2.0f) + innerY)));
						points[9] = new PointF((offsetX + (bounds.getWidth() - innerX)), (offsetY + bounds.getHeight()));
						break;
					case 3: points[0] = new PointF((offsetX), (offsetY + (bounds.getHeight() / 2.0f)));
						points[1] = new PointF((offsetX + (bounds.getWidth() - innerX)), (offsetY));
						points[2] = new PointF((offsetX + (bounds.getWidth() - innerX)), (offsetY + ((bounds.getHeight() - innerY) / 2.0f)));
						points[3] = new PointF((offsetX + innerX), (offsetY + ((bounds.getHeight() - innerY) / 2.0f)));
						points[4] = new PointF((offsetX + innerX), (offsetY));
						points[5] = new PointF((offsetX + bounds.getWidth()), (offsetY + (bounds.getHeight() / 2.0f)));
						points[6] = new PointF((offsetX + innerX), (offsetY + bounds.getHeight()));
						points[7] = new PointF((offsetX + innerX), (offsetY + (((bounds.getHeight() - innerY) / 2.0f) + innerY)));
						points[8] = new PointF((offsetX + (bounds.getWidth() - innerX)), (offsetY + (((bounds.getHeight() - innerY) / 2.0f) + innerY)));
						points[9] = new PointF((offsetX + (bounds.getWidth() - innerX)), (offsetY + bounds.getHeight()));
						break;
					case 4: points[0] = new PointF((offsetX), (offsetY + (bounds.getHeight() / 2.0f)));
						points[1] = new PointF((offsetX + (bounds.getWidth() - innerX)), (offsetY));
						points[2] = new PointF((offsetX + (bounds.getWidth() - innerX)), (offsetY + ((bounds.getHeight() - innerY) / 2.0f)));
						points[3] = new PointF((offsetX + innerX), (offsetY + ((bounds.getHeight() - innerY) / 2.0f)));
						points[4] = new PointF((offsetX + innerX), (offsetY));
						points[5] = new PointF((offsetX + bounds.getWidth()), (offsetY + (bounds.getHeight() / 2.0f)));
						points[6] = new PointF((offsetX + innerX), (offsetY + bounds.getHeight()));
						points[7] = new PointF((offsetX + innerX), (offsetY + (((bounds.getHeight() - innerY) / 2.0f) + innerY)));
						points[8] = new PointF((offsetX + (bounds.getWidth() - innerX)), (offsetY + (((bounds.getHeight() - innerY) / 2.0f) + innerY)));
						points[9] = new PointF((offsetX + (bounds.getWidth() - innerX)), (offsetY + bounds.getHeight()));
						break;
				}
				// Ten lines join consecutive points, and the last one returns to the left tip.
				path.addLine(points[0], points[1]);
				path.addLine(points[1], points[2]);
				path.addLine(points[2], points[3]);
				path.addLine(points[3], points[4]);
				path.addLine(points[4], points[5]);
				path.addLine(points[5], points[6]);
				path.addLine(points[6], points[7]);
				path.addLine(points[7], points[8]);
				path.addLine(points[8], points[9]);
				path.addLine(points[9], points[0]);
			}
		}
		path.closeFigure();// closing path
		return path;
	}
}
