/*
 * Builds a closed outline inside a bounding rectangle as a GraphicsPath with twelve vertices. Six
 * vertices lie on an outer ellipse and alternate with six points on a concentric inner ellipse.
 * buildPath derives a depth d from the first geometry adjust value of the inherited shapeContext,
 * or from a default factor when there is no geometry or no adjust value. The inner ellipse is
 * sized from d. A loop then joins each outer vertex to an inner point and on to the next outer
 * vertex, ending back at the first. Coordinates are truncated to whole numbers.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.drawing2d.GraphicsPath;

class HexagonShape2 extends ShapeBase2
{
    HexagonShape2(ShapeOwner owner, float x, float y, ShapeOptions options) throws Exception
    {
        super(owner, x, y, options);
    }
    
    @Override
    GraphicsPath buildPath(RectangleF bounds)
    {
        float x = bounds.getX(),
            y = bounds.getY(),
            w = bounds.getWidth(),
            h = bounds.getHeight(),
            d = 0;
            
              // Every branch ends up using h, since h is the smaller side when w > h and the
              // larger side otherwise. So d = h * factor / 100000; with h = 100 and no geometry, d
              // = 28.868.
              if (shapeContext.getGeometry() != null)
              {
                  if (shapeContext.getGeometry().adjustValues.size() > 0)
                  {
                      if (w > h)
                      {
                          // An adjust value of 50000 gives d = h / 2, which makes the inner
                          // ellipse as tall as the box.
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
                          d = (Math.min(w, h) * 28868F / 100000);
                      }
                      else
                      {
                          d = (Math.max(w, h) * 28868F / 100000);
                      }
                      ;
                  }
                  ;
              }
              else
              {
                  if (w > h)
                  {
                      d = (Math.min(w, h) * 28868F / 100000);
                  }
                  else
                  {
                      d = (Math.max(w, h) * 28868F / 100000);
                  }
                  ;
              }
                  ;

            float w1 = 0;
            float h1 = 0;
            float w2 = 0;
            {
                float sx, sy;
                // w1: outer width, h1/w2: height and width of the ring through the inner points
                w1 = (float)(w / Math.cos(DegreeMath.toRadians(30.0)));
                // This simplifies to 2 * d; with d = 28.868 the inner ellipse is 57.736 high.
                h1 = h - 2 * ((float)(h / 2) - d);
                // Dividing by h gives the inner ellipse the outer ellipse's w1-to-h proportions.
                w2 = (h1 * w1) / (float) h;
                // The centre, sx + w1 / 2, equals x + w / 2, the box middle, because w1 * cos 30°
                // equals w.
                sx = (float)(x - w1 * (1 - Math.cos(DegreeMath.toRadians(30.0))) / 2);
                sy = y;
                GraphicsPath path = new GraphicsPath();
                PointF[] points = new PointF[3];
                // Each side: outer vertex, inner point, next outer vertex
                for (int i = 0; i < 6; i++)
                {
                    // Outer angles run -30, 30, 90 and so on. At i = 5 the next angle is 330, the
                    // same direction as -30, so the path closes. The (-1) factor flips the sine to
                    // downward screen y.
                    points[0] = new PointF(
                        (int)(sx + (float) w1 / 2 + Math.cos(DegreeMath.toRadians(-30 + i * 60)) * (float) w1 / 2),
                        (int)(sy + (float) h / 2 + (-1) * Math.sin(DegreeMath.toRadians(-30 + i * 60)) * (float) h /
                            2));
                    points[2] = new PointF(
                        (int)(sx + (float) w1 / 2 + Math.cos(DegreeMath.toRadians(-30 + (i + 1) * 60)) * (float) w1 /
                            2),
                        (int)(sy + (float) h / 2 + (-1) * Math.sin(DegreeMath.toRadians(-30 + (i + 1) * 60)) * (float)
                            h / 2));
                    // Inner points sit at 0, 60, 120 and so on, angularly halfway between
                    // neighbouring outer vertices.
                    points[1] = new PointF(
                        (int)(sx + (float) w1 / 2 + Math.cos(DegreeMath.toRadians(i * 60)) * (float) w2 / 2),
                        (int)(sy + (float) h / 2 + (-1) * Math.sin(DegreeMath.toRadians(i * 60)) * (float) h1 / 2));
                    path.addLine(points[0], points[1]);
                    path.addLine(points[1], points[2]);
                }
                ;

                return path;
            }
        }
        
    }
