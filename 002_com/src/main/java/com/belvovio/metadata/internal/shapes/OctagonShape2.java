/*
 * Builds a closed outline inside a bounding rectangle as a GraphicsPath with sixteen vertices.
 * Eight vertices on the ellipse that fills the box alternate with eight points on a smaller
 * concentric ellipse. The inner ellipse's size comes from a depth d, taken from the first geometry
 * adjust value of the inherited shapeContext or from a default factor. Each loop step joins an
 * outer vertex to an inner point and on to the next outer vertex. Coordinates are truncated to
 * whole numbers.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.drawing2d.GraphicsPath;

class OctagonShape2 extends ShapeBase2
{
    OctagonShape2(ShapeOwner owner, float x, float y, ShapeOptions options) throws Exception
    {
        super(owner, x, y, options);
    }
    
    @Override
    GraphicsPath buildPath(RectangleF bounds)
    {
        float xx = bounds.getX(),
            yy = bounds.getY(),
            w = bounds.getWidth(),
            h = bounds.getHeight(),
            d = 0;

        // Every branch multiplies h, since h is the smaller side when w > h and the larger side
        // otherwise. So d = h * factor / 100000; with h = 100 and no geometry, d = 38.542.
        if (shapeContext.getGeometry() != null)
        {
            if (shapeContext.getGeometry().adjustValues.size() > 0)
            {
                if (w > h)
                {
                    d = (Math.min(w, h) * NumberConverter.toFloat(shapeContext.getGeometry().adjustValues.get(0)) /
                        100000);
                }
                else
                {
                    d = (Math.max(w, h) * NumberConverter.toFloat(shapeContext.getGeometry().adjustValues.get(0)) /
                        100000);
                }
                ;
            }
            else
            {
                if (w > h)
                {
                    d = (Math.min(w, h) * 38542F / 100000);
                }
                else
                {
                    d = (Math.max(w, h) * 38542F / 100000);
                }
                ;
            }
            ;
        }
        else
        {
            if (w > h)
            {
                d = (Math.min(w, h) * 38542F / 100000);
            }
            else
            {
                d = (Math.max(w, h) * 38542F / 100000);
            }
            ;
        }
        ;

        float hh = 0;
        float ww = 0;

        {
            // This reduces to 2 * d, for example 77.084 when d = 38.542.
            hh = h - 2 * ((float) (bounds.getHeight() / 2) - d);
            // Scaling by w / h keeps the box's proportions; with w = 200 and h = 100, ww =
            // 154.168.
            ww = (hh * w) / (float) h;
            GraphicsPath path = new GraphicsPath();
            PointF[] points = new PointF[3];
            // Each side: outer vertex, inner point, next outer vertex
            for (int i = 0; i < 8; i++)
            {
                // Outer vertices are every 45 degrees from 0. For i = 7 the next angle is 360,
                // matching the first vertex, so the path closes.
                points[0] = new PointF(
                    (int) (xx + (float) w / 2 + Math.cos(DegreeMath.toRadians(i * 45)) * (float) w / 2),
                    (int) (yy + (float) h / 2 - Math.sin(DegreeMath.toRadians(i * 45)) * (float) h /
                        2));
                points[2] = new PointF(
                    (int) (xx + (float) w / 2 + Math.cos(DegreeMath.toRadians((i + 1) * 45)) * (float) w / 2),
                    (int) (yy + (float) h / 2 - Math.sin(DegreeMath.toRadians((i + 1) * 45)) * (float) h / 2));
                // Inner points at 22.5 + i * 45 fall midway between neighbouring outer vertices.
                points[1] = new PointF(
                    (int) (xx + (float) w / 2 + Math.cos(DegreeMath.toRadians(22.5 + i * 45)) * (float) ww / 2),
                    (int) (yy + (float) h / 2 - Math.sin(DegreeMath.toRadians(22.5 + i * 45)) * (float) hh / 2));
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
            }
            ;

            return path;
        }
    }
        
    }
