/*
 * Builds the outline of a box with an arrow running out of one side and records the area that text
 * should occupy. buildPath scales up to four adjustment guides from the path style, each a share
 * of the style's width or height, and fixed defaults fill any guide not supplied. It then places
 * eleven points relative to the inherited left and top for the configured direction. The resulting
 * text area is kept in a field and reaches the base class only when applyTextRect runs, so it
 * matches the geometry only after buildPath has run.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.office.shapes.dotnet.system.NumberConverter;
import com.belvovio.metadata.internal.rendering.office.shapes.dotnet.system.drawing.PointF;
import com.belvovio.metadata.internal.rendering.office.shapes.dotnet.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.office.shapes.dotnet.system.drawing.SizeF;
import com.belvovio.metadata.internal.rendering.office.shapes.dotnet.system.drawing.drawing2d.GraphicsPath;

class CalloutPathShape extends ShapeBase
{
    /**
     * Text area handed to the base class by applyTextRect; each buildPath call replaces it.
     */
    private RectangleF textRect = new RectangleF();

    CalloutPathShape(ShapeOwner paragraph, float x, float y, ShapeStyle shapeStyle)
    {
        super(paragraph, x, y, shapeStyle);
        // Until buildPath runs, the text area is the whole shape box at the given position and
        // style size.
        this.textRect = new RectangleF(x, y, shapeStyle.getSize().getWidth(), shapeStyle.getSize().getHeight());
    }

    @Override
    GraphicsPath buildPath(RectangleF rect)
    {
        // Resetting to the caller's rect first means every direction other than 1 and 2 reports
        // this whole rect; directions 1 and 2 overwrite it below with only the box part.
        this.textRect = new RectangleF(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());

        float left = this.left;
        float top = this.top;
        // Width and height come from the path style's size, not from rect, so the outline follows
        // the style size even when rect differs.
        float w = this.pathStyle.getSize().getWidth();
        float h = this.pathStyle.getSize().getHeight();

        float g0 = 0;
        float g1 = 0;
        float g2 = 0;
        float g3 = 0;
        float g4 = 0;
        float g5 = 0;
        float g6 = 0;
        float g7 = 0;

        // adj1 and adj3 are horizontal offsets scaled by w, adj2 and adj4 vertical offsets scaled
        // by h: adj1 is the box's inner edge, adj3 the head's base, adj2 the head's top edge and
        // adj4 the shaft's top edge, each measured from the box-side edges.
        float adj1 = 0;
        float adj2 = 0;
        float adj3 = 0;
        float adj4 = 0;

        // Adjustment values are given in 21600ths of the shape size
	    switch (pathStyle.adjustments.guides.size())
        {
            // One guide replaces only the adjustment its type selects (327 adj1, 328 adj2, 329
            // adj3, 330 adj4), and the other three keep their defaults. For example, with w = 216
            // the default adj1 is 216 * 14294 / 21600 = 142.94. Any other type matches no branch
            // and leaves all four at 0.
            case 1:

                if (((ShapeGuide) pathStyle.adjustments.guides.get(0)).getType() == 327)
                {
                    adj1 = w * (NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(0)).getValue()) / 21600f);
                    adj2 = h * 5233 / 21600;
                    adj3 = w * 18106 / 21600;
                    adj4 = h * 7905 / 21600;
                }
                else if (((ShapeGuide) pathStyle.adjustments.guides.get(0)).getType() == 328)
                {
                    adj1 = w * 14294 / 21600;
                    adj2 = h * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(0)).getValue()) / 21600;
                    adj3 = w * 18106 / 21600;
                    adj4 = h * 7905 / 21600;
                }
                else if (((ShapeGuide) pathStyle.adjustments.guides.get(0)).getType() == 329)
                {
                    adj1 = w * 14294 / 21600;
                    adj2 = h * 5233 / 21600;
                    adj3 = w * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(0)).getValue()) / 21600;
                    adj4 = h * 7905 / 21600;
                }
                else if (((ShapeGuide) pathStyle.adjustments.guides.get(0)).getType() == 330)
                {
                    adj1 = w * 14294 / 21600;
                    adj2 = h * 5233 / 21600;
                    adj3 = w * 18106 / 21600;
                    adj4 = h * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(0)).getValue()) / 21600;
                }
                break;
            // The two guides must appear in ascending type order; the same types listed the other
            // way round match no branch and leave all four adjustments at 0.
            case 2:

                if (((ShapeGuide) pathStyle.adjustments.guides.get(0)).getType() == 327 &&
                        ((ShapeGuide) pathStyle.adjustments.guides.get(1)).getType() == 328)
                {
                    adj1 = w * (NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(0)).getValue()) / 21600f);
                    adj2 = h * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(1)).getValue()) / 21600;
                    adj3 = w * 18106 / 21600;
                    adj4 = h * 7905 / 21600;
                }
                else if (((ShapeGuide) pathStyle.adjustments.guides.get(0)).getType() == 327 &&
                        ((ShapeGuide) pathStyle.adjustments.guides.get(1)).getType() == 329)
                {
                    adj1 = w * (NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(0)).getValue()) / 21600f);
                    adj2 = h * 5233 / 21600;
                    adj3 = w * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(1)).getValue()) / 21600;
                    adj4 = h * 7905 / 21600;
                }
                else if (((ShapeGuide) pathStyle.adjustments.guides.get(0)).getType() == 327 &&
                        ((ShapeGuide) pathStyle.adjustments.guides.get(1)).getType() == 330)
                {
                    adj1 = w * (NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(0)).getValue()) / 21600f);
                    adj2 = h * 5233 / 21600;
                    adj3 = w * 18106 / 21600;
                    adj4 = h * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(1)).getValue()) / 21600;
                }
                else if (((ShapeGuide) pathStyle.adjustments.guides.get(0)).getType() == 328 &&
                        ((ShapeGuide) pathStyle.adjustments.guides.get(1)).getType() == 329)
                {
                    adj1 = w * 14294 / 21600;
                    adj2 = h * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(0)).getValue()) / 21600;
                    adj3 = w * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(1)).getValue()) / 21600;
                    adj4 = h * 7905 / 21600;
                }
                else if (((ShapeGuide) pathStyle.adjustments.guides.get(0)).getType() == 328 &&
                        ((ShapeGuide) pathStyle.adjustments.guides.get(1)).getType() == 330)
                {
                    adj1 = w *14294 / 21600;
                    adj2 = h * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(0)).getValue()) / 21600;
                    adj3 = w * 18106 / 21600;
                    adj4 = h * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(1)).getValue()) / 21600;
                }
                else if (((ShapeGuide) pathStyle.adjustments.guides.get(0)).getType() == 329 &&
                        ((ShapeGuide) pathStyle.adjustments.guides.get(1)).getType() == 330)
                {
                    adj1 = w * 14294 / 21600;
                    adj2 = h * 5233 / 21600;
                    adj3 = w * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(0)).getValue()) / 21600;
                    adj4 = h * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(1)).getValue()) / 21600;
                }
                break;
            // Same rule for three guides: ascending type order, the absent type takes its default,
            // and any other combination leaves all four at 0.
            case 3:

                if (((ShapeGuide) pathStyle.adjustments.guides.get(0)).getType() == 327 &&
                        ((ShapeGuide) pathStyle.adjustments.guides.get(1)).getType() == 328 &&
                        ((ShapeGuide) pathStyle.adjustments.guides.get(2)).getType() == 329)
                {
                    adj1 = w * (NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(0)).getValue()) / 21600f);
                    adj2 = h * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(1)).getValue()) / 21600;
                    adj3 = w * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(2)).getValue()) / 21600;
                    adj4 = h * 7905 / 21600;
                }
                else if (((ShapeGuide) pathStyle.adjustments.guides.get(0)).getType() == 327 &&
                        ((ShapeGuide) pathStyle.adjustments.guides.get(1)).getType() == 328 &&
                        ((ShapeGuide) pathStyle.adjustments.guides.get(2)).getType() == 330)
                {
                    adj1 = w * (NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(0)).getValue()) / 21600f);
                    adj2 = h * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(1)).getValue()) / 21600;
                    adj3 = w * 18106 / 21600;
                    adj4 = h * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(2)).getValue()) / 21600;
                }
                else if (((ShapeGuide) pathStyle.adjustments.guides.get(0)).getType() == 327 &&
                        ((ShapeGuide) pathStyle.adjustments.guides.get(1)).getType() == 329 &&
                        ((ShapeGuide) pathStyle.adjustments.guides.get(2)).getType() == 330)
                {
                    adj1 = w * (NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(0)).getValue()) / 21600f);
                    adj2 = h * 5233 / 21600;
                    adj3 = w * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(1)).getValue()) / 21600;
                    adj4 = h * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(2)).getValue()) / 21600;
                }
                else if (((ShapeGuide) pathStyle.adjustments.guides.get(0)).getType() == 328 &&
                        ((ShapeGuide) pathStyle.adjustments.guides.get(1)).getType() == 329 &&
                        ((ShapeGuide) pathStyle.adjustments.guides.get(2)).getType() == 330)
                {
                    adj1 = w * 14294 / 21600;
                    adj2 = h * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(0)).getValue()) / 21600;
                    adj3 = w * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(1)).getValue()) / 21600;
                    adj4 = h * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(2)).getValue()) / 21600;
                }
                break;
            // With four guides the types are not checked: index 0 feeds adj1 through index 3
            // feeding adj4.
            case 4:
                adj1 = w * (NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(0)).getValue()) / 21600f);
                adj2 = h * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(1)).getValue()) / 21600;
                adj3 = w * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(2)).getValue()) / 21600;
                adj4 = h * NumberConverter.parseValue(((ShapeGuide) pathStyle.adjustments.guides.get(3)).getValue()) / 21600;
                break;
            // No guides, or more than four, gives all the defaults.
            default:
                adj1 = w * 14294 / 21600;
                adj2 = h * 5233 / 21600;
                adj3 = w * 18106 / 21600;
                adj4 = h * 7905 / 21600;
                break;
        }

		// These reduce to y3 = adj4, dx2 = adj3 and dy1 = adj2. With h = 100 and the default adj4
		// = 36.6, dy2 = 26.8 and y3 = 50 - 13.4 = 36.6, so the shaft spans 36.6 to 63.4 around h /
		// 2.
		float dy2 = h - 2 * adj4;
		float x5 = w - adj3;
		float y5 = h / 2 - adj2;
		float dx2 = w - x5;
		float dy1 = h / 2 - y5;
		float y3 = h / 2 - dy2 / 2;

	    GraphicsPath path = new GraphicsPath();
        // Only directions 1 to 4 fill the array; any other value adds no figure and returns the
        // new path as is.
        PointF[] points = new PointF[11];
        // Directions 1 and 2 put the arrow on the right, 3 and 4 on the left
	    switch (this.pathStyle.direction)
        {
            // Points go right along the top to adj1, down to the shaft, out to the head's base, up
            // to its top edge, to the tip at mid-height, then mirror below. With w = 216, h = 100
            // and defaults: (0,0), (142.94,0), (142.94,36.6), (181.06,36.6), (181.06,24.23),
            // (216,50), mirrored down to (0,100).
            case 1:
            case 2:
                points[0] = new PointF(left, top);
                points[1] = new PointF(left + adj1, top);
                points[2] = new PointF(left + adj1, top + y3);
			    points[3] = new PointF(left + dx2, top + y3);
			    points[4] = new PointF(left + dx2, top + dy1);
			    points[5] = new PointF(left + w, top + h / 2);
			    points[6] = new PointF(left + dx2, top + h - dy1);
			    points[7] = new PointF(left + dx2, top + h - y3);
			    points[8] = new PointF(left + adj1, top + h - y3);
			    points[9] = new PointF(left + adj1, top + h);
			    points[10] = new PointF(left, top + h);
			    path.addPolygon(points);

		    // Text gets only the box, from the left edge to adj1 at full height, so it stays out
		    // of the arrow.
		    this.textRect = new RectangleF(points[0], new SizeF(points[1].getX() - points[0].getX(), h));
                break;
            // The box spans w - adj1 to w and the head's base sits at x5 = w - adj3; with the
            // defaults and w = 216 these are 73.06 and 34.94. The text area is left as the rect
            // set at the start.
            case 3:
            case 4:
                points[0] = new PointF(left + w - adj1, top);
			    points[1] = new PointF(left + w, top);
			    points[2] = new PointF(left + w, top + h);
			    points[3] = new PointF(left + w - adj1, top + h);
			    points[4] = new PointF(left + w - adj1, top + h - y3);
			    points[5] = new PointF(left + x5, top + h - y3);
			    points[6] = new PointF(left + x5, top + h - dy1);
			    points[7] = new PointF(left, top + h / 2);
			    points[8] = new PointF(left + x5, top + dy1);
			    points[9] = new PointF(left + x5, top + y3);
			    points[10] = new PointF(left + w - adj1, top + y3);
			    path.addPolygon(points);
                break;
        }

        return path;
    }

    @Override
    void applyTextRect() throws Exception {
        // Hands over the box part after a direction 1 or 2 build, otherwise the rect from the last
        // buildPath, or the constructor's box if buildPath has not run.
        super.setTextRect(this.textRect);
    }
}
