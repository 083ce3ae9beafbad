/*
 * Builds an octagon-style outline and lays out text inside it. buildPath makes the same
 * alternating outer and inner vertex path as the plain octagon, but sizes the inner ellipse from
 * an inset stored in a field. layoutText reads that field to shrink the text box. layoutText
 * therefore depends on buildPath having run first for the current bounds; until then the inset is
 * 0. Text goes to BrushFactory after border, padding, margin and minimum-height adjustments.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.drawing2d.GraphicsPath;

class OctagonTextShape extends ShapeBase 
{
    /**
     * Written by every buildPath call and read by layoutText, so it reflects the bounds of the
     * most recent path.
     */
    private float inset = 0;

    OctagonTextShape(ShapeOwner owner, float x, float y, ShapeStyle style)
    {
        super(owner, x, y, style);
    }
    
    @Override
    GraphicsPath buildPath(RectangleF bounds)
    {
        float xx = bounds.getX(),
            yy = bounds.getY(),
            w = bounds.getWidth(),
            h = bounds.getHeight();

        //'Formula for calculations: (h/2)*(1-ad/10800)
        if (pathStyle.geometry.adjustments.size() > 0)
        {
            // Uses the first adjustment's value: 5400 gives inset = h / 4, so 25 for h = 100,
            // while 10800 gives 0.
            inset = (float) h / 2 * (1 - (NumberConverter.toFloat(((ShapeAdjustment) pathStyle.geometry.adjustments.get(0)).getValue()) / 10800F));
        }
        else
        {
            // Without adjustments a fixed fraction of h / 2 is used; h = 100 gives about 36.82.
            inset = (float) h / 2 * 0.7364815F;
        }
        ;

        float hh = 0;
        float ww = 0;

        {
            // This reduces to 2 * inset, the height of the inner ellipse; the width ww then
            // follows the box's w / h proportions.
            hh = h - 2 * ((float) (bounds.getHeight() / 2) - inset);
            ww = (hh * w) / (float) h;
            GraphicsPath path = new GraphicsPath();
            PointF[] points = new PointF[3];
            // Each side: outer vertex, inner point, next outer vertex
            for (int i = 0; i < 8; i++)
            {
                // Outer vertices are every 45 degrees from 0, and for i = 7 the next angle is 360,
                // so the path returns to its first vertex.
                points[0] = new PointF(
                    (int) (xx + (float) w / 2 + Math.cos(AngleMath.toRadians(i * 45)) * (float) w / 2),
                    (int) (yy + (float) h / 2 - Math.sin(AngleMath.toRadians(i * 45)) * (float) h /
                        2));
                points[2] = new PointF(
                    (int) (xx + (float) w / 2 + Math.cos(AngleMath.toRadians((i + 1) * 45)) * (float) w / 2),
                    (int) (yy + (float) h / 2 - Math.sin(AngleMath.toRadians((i + 1) * 45)) * (float) h / 2));
                points[1] = new PointF(
                    (int) (xx + (float) w / 2 + Math.cos(AngleMath.toRadians(22.5 + i * 45)) * (float) ww / 2),
                    (int) (yy + (float) h / 2 - Math.sin(AngleMath.toRadians(22.5 + i * 45)) * (float) hh / 2));
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
            }
            ;

            return path;
        }
    }
        
    @Override
    void layoutText() throws Exception
    {
        // Graphics is cleared before anything else, so the early return for a lone newline leaves
        // nothing drawn.
        graphics.reset();
        RectangleF newBounds = pathStyle.getBounds();
        //'Reduce the width and height by the inset amount
        newBounds.setWidth(newBounds.getWidth() - inset);
        newBounds.setHeight(newBounds.getHeight() - inset);
        if (!pathStyle.getBorder().isEmpty())
        {
            // A non-empty border shrinks the box by half the border width on every side.
            newBounds.inflate(-(pathStyle.getBorder().getWidth() / 2F),
                        -(pathStyle.getBorder().getWidth() / 2F));
        }

        {
            // Padding scales with font size. It applies only for these alignment codes, and only
            // when the matching margin is zero.
            float pad = BrushFactory.getTextPadding(pathStyle.getFont().getSize());
            if (pathStyle.getTextAlignment() == 257 || pathStyle.getTextAlignment() == 512)
            {
                // The margin is truncated to int, so a left margin below 1 counts as zero.
                if ((int) pathStyle.getMargins().getLeft() == 0)
                {
                    newBounds.setX(newBounds.getX() + pad);
                }

            }
            else if (pathStyle.getTextAlignment() == 528 || pathStyle.getTextAlignment() == 259)
            {
                if ((int) pathStyle.getMargins().getRight() == 0)
                {
                    newBounds.setWidth(newBounds.getWidth() - pad);
                }

            }
        }

        // Width was already cut by inset, so shifting x by inset / 2 leaves inset / 2 on each side
        // before margins. y gets the same shift.
        newBounds.setX(newBounds.getX() + (float) pathStyle.getMargins().getLeft() + (float) (inset / 2));
        newBounds.setY(newBounds.getY() + (float) pathStyle.getMargins().getTop() + (float) (inset / 2));
        //'Make sure we have room to display at least one line...
        {
            int textHeight = pathStyle.getFont().getHeight();
            if (newBounds.getHeight() < textHeight)
            {
                // The box grows to one font height, centred on its old middle. A height of 10 with
                // font height 16 moves y up by 3.
                float deltaHeight = (textHeight - newBounds.getHeight()) / 2F;
                newBounds = new RectangleF(newBounds.getX(), newBounds.getY() - deltaHeight, newBounds.getWidth(), textHeight);
            }
        }
        if (pathStyle.getText().equals("\n"))
        {
            return;
        }
        
        // Passes alignment, vertical alignment and text format through, so BrushFactory decides
        // line placement within newBounds.
        BrushFactory.drawText(graphics, pathStyle, newBounds,
                pathStyle.getText(),pathStyle.getTextColor(),
                pathStyle.getFont(), pathStyle.getTextFormat(), pathStyle.getTextAlignment(),
                pathStyle.getVerticalAlignment());
    }
}
