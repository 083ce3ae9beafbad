/*
 * Builds the same 18-point double-headed arrow through a centred full-height box, but takes its
 * four guides from shape properties in 1/21600 units of the rect's width or height rather than
 * from preset adjust values. buildPath matches the count and ids of
 * presetGeometryContext.shapeData.properties against fixed combinations and fills each guide from
 * the matching entry or from its default. It then converts the guides into sizes and walks the
 * polygon. adj1 and adj3 are measured on the width, adj2 and adj4 on the height.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.render.geometry.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.render.geometry.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.render.geometry.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.render.geometry.shapes.platform.system.NumberConverter;

class SquareGuideShapeGeometry extends ShapeBase
{
	SquareGuideShapeGeometry(RenderContext2 presetGeometryContext, float left, float top, ShapeStyle shape)
	{
		super(presetGeometryContext, left, top, shape);
	}

	@Override
	GraphicsPath buildPath(RectangleF rect) 
	{
		GraphicsPath path = new GraphicsPath();
		float adj1 = 0;
		float adj2 = 0;
		float adj3 = 0;
		float adj4 = 0;
		float adj5 = 0;
		float adj6 = 0;
		float adj7 = 0;
		float adj8 = 0;

		PointF[] points = new PointF[18];
		// properties 327..330 override the first..fourth guide in that order; missing ones keep their defaults
		switch (presetGeometryContext.shapeData.properties.size())
		{
			case 1:
				// With one property, its id picks the guide it replaces; any id other than 327,
				// 328 or 329 is taken as the fourth guide.
				if (((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getId() == 327)
				{
					// A value of 10800 gives half the width.
					adj1 = rect.getWidth() * (NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getValue()) / 21600.0f);
					adj2 = rect.getHeight() * 5200.0f / 21600.0f;
					adj3 = rect.getWidth() * 2630.0f / 21600.0f;
					adj4 = rect.getHeight() * 8193.0f / 21600.0f;
				}
				else if (((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getId() == 328)
				{
					adj1 = rect.getWidth() * 0.25462964f;
					adj2 = rect.getHeight() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getValue()) / 21600.0f;
					adj3 = rect.getWidth() * 2630.0f / 21600.0f;
					adj4 = rect.getHeight() * 8193.0f / 21600.0f;
				}
				else if (((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getId() == 329)
				{
					adj1 = rect.getWidth() * 0.25462964f;
					adj2 = rect.getHeight() * 5200.0f / 21600.0f;
					adj3 = rect.getWidth() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getValue()) / 21600.0f;
					adj4 = rect.getHeight() * 8193.0f / 21600.0f;
				}
				else
				{
					adj1 = rect.getWidth() * 0.25462964f;
					adj2 = rect.getHeight() * 5200.0f / 21600.0f;
					adj3 = rect.getWidth() * 2630.0f / 21600.0f;
					adj4 = rect.getHeight() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getValue()) / 21600.0f;
				}
				break;
			case 2:
				// Two properties must form one of the six ascending pairs; a pair in another order
				// or with a repeated id matches no branch and leaves all four guides at 0.
				if (((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getId() == 327 && ((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getId() == 328)
				{
					adj1 = rect.getWidth() * (NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getValue()) / 21600.0f);
					adj2 = rect.getHeight() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getValue()) / 21600.0f;
					adj3 = rect.getWidth() * 2630.0f / 21600.0f;
					adj4 = rect.getHeight() * 8193.0f / 21600.0f;
				}
				else if (((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getId() == 327 && ((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getId() == 329)
				{
					adj1 = rect.getWidth() * (NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getValue()) / 21600.0f);
					adj2 = rect.getHeight() * 5200.0f / 21600.0f;
					adj3 = rect.getWidth() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getValue()) / 21600.0f;
					adj4 = rect.getHeight() * 8193.0f / 21600.0f;
				}
				else if (((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getId() == 327 && ((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getId() == 330)
				{
					adj1 = rect.getWidth() * (NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getValue()) / 21600.0f);
					adj2 = rect.getHeight() * 5200.0f / 21600.0f;
					adj3 = rect.getWidth() * 2630.0f / 21600.0f;
					adj4 = rect.getHeight() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getValue()) / 21600.0f;
				}
				else if (((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getId() == 328 && ((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getId() == 329)
				{
					adj1 = rect.getWidth() * 0.25462964f;
					adj2 = rect.getHeight() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getValue()) / 21600.0f;
					adj3 = rect.getWidth() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getValue()) / 21600.0f;
					adj4 = rect.getHeight() * 8193.0f / 21600.0f;
				}
				else if (((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getId() == 328 && ((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getId() == 330)
				{
					adj1 = rect.getWidth() * 0.25462964f;
					adj2 = rect.getHeight() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getValue()) / 21600.0f;
					adj3 = rect.getWidth() * 2630.0f / 21600.0f;
					adj4 = rect.getHeight() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getValue()) / 21600.0f;
				}
				else if (((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getId() == 329 && ((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getId() == 330)
				{
					adj1 = rect.getWidth() * 0.25462964f;
					adj2 = rect.getHeight() * 5200.0f / 21600.0f;
					adj3 = rect.getWidth() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getValue()) / 21600.0f;
					adj4 = rect.getHeight() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getValue()) / 21600.0f;
				}
				break;
			case 3:
				// Three properties must form one of the four ascending triples listed; any other
				// triple leaves the guides at 0, as in the two-property case.
				if (((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getId() == 327 && ((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getId() == 328 && ((ShapeProperty) presetGeometryContext.shapeData.properties.get(2)).getId() == 329)
				{
					adj1 = rect.getWidth() * (NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getValue()) / 21600.0f);
					adj2 = rect.getHeight() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getValue()) / 21600.0f;
					adj3 = rect.getWidth() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(2)).getValue()) / 21600.0f;
					adj4 = rect.getHeight() * 8193.0f / 21600.0f;
				}
				else if (((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getId() == 327 && ((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getId() == 329 && ((ShapeProperty) presetGeometryContext.shapeData.properties.get(2)).getId() == 330)
				{
					adj1 = rect.getWidth() * (NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getValue()) / 21600.0f);
					adj2 = rect.getHeight() * 5200.0f / 21600.0f;
					adj3 = rect.getWidth() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getValue()) / 21600.0f;
					adj4 = rect.getHeight() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(2)).getValue()) / 21600.0f;
				}
				else if (((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getId() == 328 && ((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getId() == 329 && ((ShapeProperty) presetGeometryContext.shapeData.properties.get(2)).getId() == 330)
				{
					adj1 = rect.getWidth() * 0.25462964f;
					adj2 = rect.getHeight() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getValue()) / 21600.0f;
					adj3 = rect.getWidth() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getValue()) / 21600.0f;
					adj4 = rect.getHeight() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(2)).getValue()) / 21600.0f;
				}
				else if (((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getId() == 327 && ((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getId() == 328 && ((ShapeProperty) presetGeometryContext.shapeData.properties.get(2)).getId() == 330)
				{
					adj1 = rect.getWidth() * (NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getValue()) / 21600.0f);
					adj2 = rect.getHeight() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getValue()) / 21600.0f;
					adj3 = rect.getWidth() * 2630.0f / 21600.0f;
					adj4 = rect.getHeight() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(2)).getValue()) / 21600.0f;
				}
				break;
			case 4:
				// With four properties, positions 0 to 3 fill the first to fourth guides without
				// checking their ids.
				adj1 = rect.getWidth() * (NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(0)).getValue()) / 21600.0f);
				adj2 = rect.getHeight() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(1)).getValue()) / 21600.0f;
				adj3 = rect.getWidth() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(2)).getValue()) / 21600.0f;
				adj4 = rect.getHeight() * NumberConverter.toFloat(((ShapeProperty) presetGeometryContext.shapeData.properties.get(3)).getValue()) / 21600.0f;
				break;
			default:
				// An empty list, or one with more than four entries, uses every default.
				adj1 = rect.getWidth() * 0.25462964f;
				adj2 = rect.getHeight() * 5200.0f / 21600.0f;
				adj3 = rect.getWidth() * 2630.0f / 21600.0f;
				adj4 = rect.getHeight() * 8193.0f / 21600.0f;
				break;
		}
		// Converts the insets into sizes: innerHeight is the shaft thickness, _ampH the arrowhead
		// corner's distance from the centre line, and _innerWidth the central box width. For a 216
		// x 108 rect with defaults, adj1 = 55, adj2 = 26, adj3 = 26.3 and adj4 = 40.965, giving
		// innerHeight 26.07, _ampH 28 and _innerWidth 106.
		float
				innerHeight = rect.getHeight() - 2 * adj4,
				_ampH = rect.getHeight() / 2 - adj2,
				_ampW = adj3,
				_innerWidth = rect.getWidth() - 2 * adj1;

		// The walk runs clockwise from the left tip at mid-height. In the 216 x 108 example the
		// left arrowhead corners sit at (26.3, 26) and (26.3, 82) relative to the rect.
		points[0] = new PointF(rect.getX(), rect.getY() + rect.getHeight() / 2);
		points[1] = new PointF(rect.getX() + _ampW, rect.getY() + rect.getHeight() / 2 - _ampH);

		points[2] = new PointF(rect.getX() + _ampW, rect.getY() + rect.getHeight() / 2 - innerHeight / 2);
		// (w - _innerWidth) / 2 equals adj1, so the box is centred: 216 - 106 = 110, halved to 55,
		// and the box runs from x 55 to 161.
		points[3] = new PointF(rect.getX() + (rect.getWidth() - _innerWidth) / 2, rect.getY() + rect.getHeight() / 2 - innerHeight / 2);
		points[4] = new PointF(rect.getX() + (rect.getWidth() - _innerWidth) / 2, rect.getY());
		points[5] = new PointF(rect.getX() + (rect.getWidth() - _innerWidth) / 2 + _innerWidth, rect.getY());
		points[6] = new PointF(rect.getX() + (rect.getWidth() - _innerWidth) / 2 + _innerWidth, rect.getY() + rect.getHeight() / 2 - innerHeight / 2);
		points[7] = new PointF(rect.getX() + rect.getWidth() - _ampW, rect.getY() + rect.getHeight() / 2 - innerHeight / 2);
		points[8] = new PointF(rect.getX() + rect.getWidth() - _ampW, rect.getY() + rect.getHeight() / 2 - _ampH);
		points[9] = new PointF(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() / 2);
		points[10] = new PointF(rect.getX() + rect.getWidth() - _ampW, rect.getY() + rect.getHeight() / 2 + _ampH);
		// The top of the shaft plus innerHeight gives its bottom edge, at 54 + 13.035 = 67.035 in
		// the example.
		points[11] = new PointF(rect.getX() + rect.getWidth() - _ampW, rect.getY() + rect.getHeight() / 2 - innerHeight / 2 + innerHeight);
		points[12] = new PointF(rect.getX() + (rect.getWidth() - _innerWidth) / 2 + _innerWidth, rect.getY() + rect.getHeight() / 2 - innerHeight / 2 + innerHeight);
		points[13] = new PointF(rect.getX() + (rect.getWidth() - _innerWidth) / 2 + _innerWidth, rect.getY() + rect.getHeight());
		points[14] = new PointF(rect.getX() + (rect.getWidth() - _innerWidth) / 2, rect.getY() + rect.getHeight());
		points[15] = new PointF(rect.getX() + (rect.getWidth() - _innerWidth) / 2, rect.getY() + rect.getHeight() / 2 - innerHeight / 2 + innerHeight);
		points[16] = new PointF(rect.getX() + _ampW, rect.getY() + rect.getHeight() / 2 - innerHeight / 2 + innerHeight);
		points[17] = new PointF(rect.getX() + _ampW, rect.getY() + rect.getHeight() / 2 + _ampH);
		// All 18 points go into one polygon on a path created for this call, so nothing carries
		// over from earlier calls.
		path.addPolygon(points);
		return path;
	}

}
