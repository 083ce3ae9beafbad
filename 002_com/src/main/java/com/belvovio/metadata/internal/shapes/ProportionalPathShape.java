/*
 * Builds a box with an arrow on one side as an eleven-point polygon, reading plain adjustment
 * values from the options context. Three values are scaled by the shorter side and the box width
 * by the full width. buildPath computes the polygon and the text area, and applyTextRect then
 * passes the stored area to the base class.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.office.shapes.dotnet.system.NumberConverter;
import com.belvovio.metadata.internal.rendering.office.shapes.dotnet.system.drawing.PointF;
import com.belvovio.metadata.internal.rendering.office.shapes.dotnet.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.office.shapes.dotnet.system.drawing.SizeF;
import com.belvovio.metadata.internal.rendering.office.shapes.dotnet.system.drawing.drawing2d.GraphicsPath;

class ProportionalPathShape extends ShapeBase2
{
    private RectangleF textRect = new RectangleF();

    ProportionalPathShape(ShapeOwner paragraph, float x, float y, ShapeOptions shapeStyle) throws Exception {
        super(paragraph, x, y, shapeStyle);
        this.textRect = new RectangleF(x, y, shapeStyle.getSize().getWidth(), shapeStyle.getSize().getHeight());
    }

    @Override
    GraphicsPath buildPath(RectangleF rect)
    {
        this.textRect = new RectangleF(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());

        float left = this.left;
        float top = this.top;
        // Size and direction come from the context; rect only seeds the text area.
        float w = this.context.getSize().getWidth();
        float h = this.context.getSize().getHeight();

        float g0 = 0;
        float g1 = 0;
        float g2 = 0;
        float g3 = 0;
        float g4 = 0;
        float g5 = 0;
        float g6 = 0;
        float g7 = 0;

        float adj1, adj2, adj3, adj4;
        adj1 = adj2 = adj3 = adj4 = 0.0f;

        // Adjustment values are given in 100000ths of the shape size
        float l = Math.min(w, h);
        // Scaling by min(w, h) ties shaft and head size to the shorter side, while adj4 follows w.
        // A null or empty list gives every default.
        if (this.context.getAdjustments() != null)
        {
            if (this.context.getAdjustments().values.size() > 0)
            {
                // Indexes 0 to 3 are read when present and missing ones take the defaults: adj1 is
                // the shaft thickness, adj2 the head half-height, adj3 the head length and adj4 the
                // box width.
                adj1 = l * (NumberConverter.parseValue(this.context.getAdjustments().values.get(0)) / 100000f);
                // A list shorter than four keeps defaults for the rest: one value of 50000 with w
                // = 200, h = 100 gives l = 100, adj1 = 50, adj2 = adj3 = 25 and adj4 = 129.232.
                adj2 = this.context.getAdjustments().values.size() > 1 ? l * NumberConverter.parseValue(this.context.getAdjustments().values.get(1)) / 100000 : l * 0.25f;
                adj3 = this.context.getAdjustments().values.size() > 2 ? l * NumberConverter.parseValue(this.context.getAdjustments().values.get(2)) / 100000 : l * 0.25f;
                adj4 = this.context.getAdjustments().values.size() > 3 ? w * NumberConverter.parseValue(this.context.getAdjustments().values.get(3)) / 100000 : w * 0.64616f;
            }
            else
            {
                adj1 = l * 0.25f;
                adj2 = l * 0.25f;
                adj3 = l * 0.25f;
                adj4 = w * 0.64616f;
            }
        }
        else
        {
            adj1 = l * 0.25f;
            adj2 = l * 0.25f;
            adj3 = l * 0.25f;
            adj4 = w * 0.64616f;
        }

		// The shaft spans y3 to h - y3 and the head y5 to h - y5, both centred on h / 2; x5 is the
		// head's base from the left.
		float x5 = w - adj3;
		float y5 = h / 2 - adj2;
		float y3 = h / 2 - adj1 / 2;


	    GraphicsPath path = new GraphicsPath();
        PointF[] points = new PointF[11];
        // Directions 1 and 2 put the arrow on the right, 3 and 4 on the left
	    switch (this.context.direction)
        {
            // With w = 200, h = 100 and defaults: (0,0), (129.23,0), (129.23,37.5), (175,37.5),
            // (175,25), tip (200,50), mirrored down to (0,100). Text gets the box from the left
            // edge to adj4.
            case 1:
            case 2:
                points[0] = new PointF(left, top);
                points[1] = new PointF(left + adj4, top);
                points[2] = new PointF(left + adj4, top + y3);
			    points[3] = new PointF(left + x5, top + y3);
			    points[4] = new PointF(left + x5, top + y5);
			    points[5] = new PointF(left + w, top + h / 2);
			    points[6] = new PointF(left + x5, top + h - y5);
			    points[7] = new PointF(left + x5, top + h - y3);
			    points[8] = new PointF(left + adj4, top + h - y3);
			    points[9] = new PointF(left + adj4, top + h);
			    points[10] = new PointF(left, top + h);
			    path.addPolygon(points);

		    this.textRect = new RectangleF(points[0], new SizeF(points[1].getX() - points[0].getX(), h));
                break;
            // The box spans w - adj4 to w and the head's base sits at adj3 from the left. Here,
            // and for any direction outside 1 to 4, the text area stays the rect set at the start.
            case 3:
            case 4:
                points[0] = new PointF(left + w - adj4, top);
			    points[1] = new PointF(left + w, top);
			    points[2] = new PointF(left + w, top + h);
			    points[3] = new PointF(left + w - adj4, top + h);
			    points[4] = new PointF(left + w - adj4, top + h - y3);
			    points[5] = new PointF(left + adj3, top + h - y3);
			    points[6] = new PointF(left + adj3, top + h - y5);
			    points[7] = new PointF(left, top + h / 2);
			    points[8] = new PointF(left + adj3, top + y5);
			    points[9] = new PointF(left + adj3, top + y3);
			    points[10] = new PointF(left + w - adj4, top + y3);
			    path.addPolygon(points);
                break;
        }

        return path;
    }

    @Override
    void applyTextRect() throws Exception {
        // Passes the box-only area after a direction 1 or 2 build, otherwise the last rect or the
        // constructor's box.
        super.setTextRect(this.textRect);
    }
}
