/*
 * Builds the outline of a horizontal double-headed arrow whose shaft runs through a full-height
 * box centred in the bounds, and narrows the layout bounds to that box. buildPath turns up to four
 * preset adjust values, read as fractions of 100000, into guides and emits one 18-point polygon.
 * prepareLayout repeats the fourth-guide calculation on the shape's bounds and hands the centred
 * box to applyBounds. Both methods read the same preset geometry from shapeContext, so the box
 * width agrees whenever they see the same bounds.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.render.geometry.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.render.geometry.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.render.geometry.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.render.geometry.shapes.platform.system.NumberConverter;

class MinSideShapeGeometry extends ShapeBase2
{
    MinSideShapeGeometry(RenderContext2 presetGeometryContext, float left, float top, ShapeOptions shapeContext) throws Exception
    {
        super(presetGeometryContext, left, top, shapeContext);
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
        // The first three guides scale with the shorter side, so the arrowheads keep their
        // proportions in tall or wide rects; a rect with a zero side gives zero for all three.
        float minSide = Math.min(rect.getWidth(), rect.getHeight());
        if (shapeContext.getPresetGeometry() != null)
        {
            // When there is at least one adjust value, each value present overrides its guide and
            // missing ones keep the default. The fourth value is scaled by width, not by minSide.
            if (shapeContext.getPresetGeometry().adjustValues.size() > 0)
            {
                // A stored 50000 gives half of minSide, 50 for the 200 x 100 example.
                adj1 = minSide * (NumberConverter.toFloat(shapeContext.getPresetGeometry().adjustValues.get(0)) / 100000.0f);
                adj2 = shapeContext.getPresetGeometry().adjustValues.size() > 1 ? minSide * NumberConverter.toFloat(shapeContext.getPresetGeometry().adjustValues.get(1)) / 100000.0f : minSide * 25000.0f / 100000.0f;
                adj3 = shapeContext.getPresetGeometry().adjustValues.size() > 2 ? minSide * NumberConverter.toFloat(shapeContext.getPresetGeometry().adjustValues.get(2)) / 100000.0f : minSide * 25000.0f / 100000.0f;
                adj4 = shapeContext.getPresetGeometry().adjustValues.size() > 3 ? rect.getWidth() * NumberConverter.toFloat(shapeContext.getPresetGeometry().adjustValues.get(3)) / 100000.0f : rect.getWidth() * 48123.0f / 100000.0f;
            }
            else
            {
                adj1 = minSide * 0.25f;
                adj2 = minSide * 25000.0f / 100000.0f;
                adj3 = minSide * 25000.0f / 100000.0f;
                adj4 = rect.getWidth() * 48123.0f / 100000.0f;
            }
        }
        else
        {
            adj1 = minSide * 0.25f;
            adj2 = minSide * 25000.0f / 100000.0f;
            adj3 = minSide * 25000.0f / 100000.0f;
            adj4 = rect.getWidth() * 48123.0f / 100000.0f;
        }
        // Points go clockwise from the left tip at mid-height: up the left arrowhead, along the
        // top of the shaft, over the top of the box to the right tip, then back along the bottom.
        // With the 200 x 100 defaults the shaft spans y 37.5 to 62.5 and the box spans x 51.877 to
        // 148.123.
        points[0] = new PointF(rect.getX(), rect.getY() + rect.getHeight() / 2);
        points[1] = new PointF(rect.getX() + adj3, rect.getY() + rect.getHeight() / 2 - adj2);

        points[2] = new PointF(rect.getX() + adj3, rect.getY() + rect.getHeight() / 2 - adj1 / 2);
        points[3] = new PointF(rect.getX() + (rect.getWidth() - adj4) / 2, rect.getY() + rect.getHeight() / 2 - adj1 / 2);
        points[4] = new PointF(rect.getX() + (rect.getWidth() - adj4) / 2, rect.getY());
        points[5] = new PointF(rect.getX() + (rect.getWidth() - adj4) / 2 + adj4, rect.getY());
        points[6] = new PointF(rect.getX() + (rect.getWidth() - adj4) / 2 + adj4, rect.getY() + rect.getHeight() / 2 - adj1 / 2);
        points[7] = new PointF(rect.getX() + rect.getWidth() - adj3, rect.getY() + rect.getHeight() / 2 - adj1 / 2);
        points[8] = new PointF(rect.getX() + rect.getWidth() - adj3, rect.getY() + rect.getHeight() / 2 - adj2);
        points[9] = new PointF(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() / 2);
        points[10] = new PointF(rect.getX() + rect.getWidth() - adj3, rect.getY() + rect.getHeight() / 2 + adj2);
        points[11] = new PointF(rect.getX() + rect.getWidth() - adj3, rect.getY() + rect.getHeight() / 2 - adj1 / 2 + adj1);
        points[12] = new PointF(rect.getX() + (rect.getWidth() - adj4) / 2 + adj4, rect.getY() + rect.getHeight() / 2 - adj1 / 2 + adj1);
        points[13] = new PointF(rect.getX() + (rect.getWidth() - adj4) / 2 + adj4, rect.getY() + rect.getHeight());
        points[14] = new PointF(rect.getX() + (rect.getWidth() - adj4) / 2, rect.getY() + rect.getHeight());
        points[15] = new PointF(rect.getX() + (rect.getWidth() - adj4) / 2, rect.getY() + rect.getHeight() / 2 - adj1 / 2 + adj1);
        points[16] = new PointF(rect.getX() + adj3, rect.getY() + rect.getHeight() / 2 - adj1 / 2 + adj1);
        points[17] = new PointF(rect.getX() + adj3, rect.getY() + rect.getHeight() / 2 + adj2);
        path.addPolygon(points);
        return path;

    }

    @Override
    void prepareLayout() throws Exception
    {
        // A new rectangle is built from the bounds' fields, so the narrowing below changes it
        // rather than the rectangle held by shapeContext.
        RectangleF rect = new RectangleF(
                shapeContext.getBounds().getX(),
                shapeContext.getBounds().getY(),
                shapeContext.getBounds().getWidth(),
                shapeContext.getBounds().getHeight());
        float adj4 = 0;
        if (shapeContext.getPresetGeometry() != null)
        {
            if (shapeContext.getPresetGeometry().adjustValues.size() > 3)
            {
                // Index 3 is read only when the list has at least four entries; otherwise the
                // default box width is used, as in buildPath.
                adj4 = rect.getWidth() * (NumberConverter.toFloat(shapeContext.getPresetGeometry().adjustValues.get(3))) / 100000.0f;
            }
            else
            {
                adj4 = rect.getWidth() * 48123.0f / 100000.0f;
            }
        }
        else
        {
            adj4 = rect.getWidth() * 48123.0f / 100000.0f;
        }
        // narrow the bounds to the centred middle box
        rect.setX(rect.getX() + (rect.getWidth() - adj4) / 2);
        // For width 200 and the default adj4 of 96.246, x moves right by 51.877 and the width
        // becomes 96.246, the same box that buildPath draws.
        rect.setWidth(adj4);
        super.applyBounds(rect);
    }
}
