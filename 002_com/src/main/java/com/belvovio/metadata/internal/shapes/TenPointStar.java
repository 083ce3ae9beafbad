/*
 * Builds a ten-pointed star outline inside the given bounds and records a text rectangle from its
 * inner vertices. buildPath stretches the outer ellipse so its widest vertices touch the bounds'
 * sides and stores the text area in the bounds field. drawLabel draws into that field, so it
 * relies on buildPath having run first; otherwise it sees the empty rectangle.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.NumberConverter;
import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.drawing.PointF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.drawing.drawing2d.GraphicsPath;

class TenPointStar extends ShapeBase2 {

    /**
     * This holds the text area, set by buildPath and read by drawLabel; the buildPath parameter of
     * the same name shadows it, hence the this. prefix.
     */
    private RectangleF bounds = RectangleF.getEmpty();

    TenPointStar(RenderContext2 renderContext2, float x, float y, ShapeOptions shapeOptions) throws Exception {
        super(renderContext2,x, y,shapeOptions);

    }

    @Override
    GraphicsPath buildPath(RectangleF bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float w = bounds.getWidth();
        float h = bounds.getHeight();
        float amount = 0;
        float inset = 0;

        // Every branch gives h * value / 100000, because the minimum is h when w > h and the
        // maximum is h otherwise; the default 42533 with h = 100 gives 42.533.
        if (ShapeContext.getGeometry() != null)
        {
            if (ShapeContext.getGeometry().adjustValues.size() > 0)
            {
                if (w > h)
                {
                    inset = (Math.min(w, h) * NumberConverter.toFloat(ShapeContext.getGeometry().adjustValues.get(0))) / 100000;
                }
                else
                {
                    inset = (Math.max(w, h) * NumberConverter.toFloat(ShapeContext.getGeometry().adjustValues.get(0))) / 100000;
                }
            }
            else
            {
                if (w > h)
                {
                    inset = (Math.min(w, h) * 42533) / 100000;
                }
                else
                {
                    inset = (Math.max(w, h) * 42533) / 100000;
                }
            }
        }
        else
        {
            if (w > h)
            {
                inset = (Math.min(w, h) * 42533) / 100000;
            }
            else
            {
                inset = (Math.max(w, h) * 42533) / 100000;
            }
        }

        // Outer vertices start at 18 degrees, where the cosine is about 0.951, so the width is
        // divided by it and the widest vertices land exactly on x and x + w; for w = 100, w2 ≈
        // 105.15.
        float w2 = (float)(w/ Math.cos(DegreeMath.toRadians(18)));
        float h2 = (float)((h - 2* ((bounds.getHeight()/ 2)-inset)));
        float w3 = ((h2 * w2) / h);
        // For w = 100 this shifts left by about 2.57, so the centre, startX + w2 / 2, equals x + w
        // / 2.
        float startX = (float)((double)(x - (w2 * (1 - Math.cos(DegreeMath.toRadians(18)))) / 2));

        GraphicsPath graphicsPath = new GraphicsPath();
        PointF[] pathPoints = new PointF[3];
        PointF[] left = new PointF[3];

        // Each step adds outer vertex -> inner vertex -> next outer vertex.
        for (int i = 0; i < 10; i++)
        {
            // Outer vertices come every 36 degrees from 18; step 9 ends at 378, which is 18 again,
            // so the outline closes.
            pathPoints[0] = new PointF(((int)(startX + (w2 / 2) + Math.cos(DegreeMath.toRadians(18 + (i * 36))) * (w2 / 2))),
                    ((int)(y + (h / 2) + (-Math.sin(DegreeMath.toRadians(18 + (i * 36))) * (h / 2)))));
            pathPoints[2] = new PointF(((int)(startX + (w2 / 2) + Math.cos(DegreeMath.toRadians(18 + ((i + 1) * 36))) * (w2 / 2))),
                    ((int)(y + (h / 2) + (-Math.sin(DegreeMath.toRadians(18 + ((i + 1) * 36))) * (h / 2)))));
            pathPoints[1] = new PointF(((int)(startX + (w2 / 2) + Math.cos(DegreeMath.toRadians(36 + (i * 36))) * (w3 / 2))),
                    ((int)(y + (h / 2) + (-Math.sin(DegreeMath.toRadians(36 + (i * 36))) * (h2 / 2)))));

            graphicsPath.addLine(pathPoints[0], pathPoints[1]);
            graphicsPath.addLine(pathPoints[1], pathPoints[2]);
            // The inner vertices of steps 0, 3 and 5 sit at 36, 144 and 216 degrees, that is upper
            // right, upper left and lower left, so they give the right edge, the top-left corner
            // and the bottom.
            if (i == 0)
            {
                left[0] = new PointF(pathPoints[1].getX(), pathPoints[1].getY());
            }
            else if (i == 3)
            {
                left[1] = new PointF(pathPoints[1].getX(), pathPoints[1].getY());
            }
            else if (i == 5)
            {
                left[2] = new PointF(pathPoints[1].getX(), pathPoints[1].getY());
            }
        }

        // The text area is spanned by the inner vertices of steps 0, 3 and 5.
        this.bounds.setX(left[1].getX());
        this.bounds.setY(left[1].getY());
        this.bounds.setWidth(left[0].getX() - left[1].getX());
        this.bounds.setHeight(left[2].getY() - left[1].getY());

        return graphicsPath;
    }

    @Override
    void drawLabel() throws Exception {
        super.drawLabelIn(bounds);
    }
}
