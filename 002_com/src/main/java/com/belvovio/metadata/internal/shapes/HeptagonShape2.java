/*
 * Builds a closed outline inside a bounding rectangle as a GraphicsPath of straight segments. The
 * outline has fourteen vertices, alternating between seven points on an outer ellipse and seven
 * points on a smaller concentric ellipse. buildPath first derives a depth d from the first
 * geometry adjust value of the inherited shapeContext, or from a default factor. It then sizes
 * both ellipses and walks the seven outer vertices, joining each to an inner point and on to the
 * next outer vertex. Every coordinate is truncated to a whole number before it becomes a PointF.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.drawing2d.GraphicsPath;

class HeptagonShape2 extends ShapeBase2
{
    HeptagonShape2(ShapeOwner owner, float x, float y, ShapeOptions options) throws Exception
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

              // With no geometry, or with an empty adjustValues list, the default factor is used.
              // In every branch the chosen side is h, because h is the smaller side when w > h and
              // the larger side otherwise. So d = h * factor / 100000; with h = 100 and the
              // default factor, d = 35.591.
              if (shapeContext.getGeometry() != null)
              {
                  if (shapeContext.getGeometry().adjustValues.size() > 0)
                  {
                      if (w > h)
                      {
                          // An adjust value of 50000 makes d half of h.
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
                          d = (Math.min(w, h) * 35591F / 100000);
                      }
                      else
                      {
                          d = (Math.max(w, h) * 35591F / 100000);
                      }
                      ;
                  }
                  ;
              }
              else
              {
                  if (w > h)
                  {
                      d = (Math.min(w, h) * 35591F / 100000);
                  }
                  else
                  {
                      d = (Math.max(w, h) * 35591F / 100000);
                  }
                  ;
              }
                  ;

            float w1 = 0;
            float h1 = 0;
            float w2 = 0;
            float h2 = 0;

            {

                float sx, sy;
                // w1/h1: outer size, w2/h2: size of the ring through the inner points
                h1 = (float)(2 * h / (1 + Math.sin(DegreeMath.toRadians(64.28571428571429))));
                // With w = 100, cos(12.857°) ≈ 0.975, so w1 ≈ 102.6.
                w1 = (float)(w / Math.cos(DegreeMath.toRadians(12.857142857142858)));
                // This reduces to h1 - h + 2d; with h = 100 and d = 35.591 it gives h2 ≈ 76.4.
                h2 = h1 - 2 * ((float)(bounds.getHeight() / 2) - d);
                // The inner ellipse keeps the outer ellipse's width-to-height ratio.
                w2 = (h2 * w1) / h1;
                // The ellipse centre, sx + w1 / 2, lands on xx + w / 2, the middle of the box,
                // because w1 * cos(12.857°) equals w.
                sx = (float)(xx - (float) w1 * (1 -
                    Math.cos(DegreeMath.toRadians(12.857142857142858))) / 2);
                // The outer ellipse's top is on the box top, so the centre sits at yy + h1 / 2.
                sy = yy;
                GraphicsPath path = new GraphicsPath();
                PointF[] points = new PointF[3];
                // Each side: outer vertex, inner point, next outer vertex
                for (int i = 0; i < 7; i++)
                {
                    // i * 360 / 7 is integer arithmetic, so outer angles are whole degrees: -12,
                    // 39, 90, 142 and so on. Subtracting the sine turns counterclockwise angles
                    // into downward screen y.
                    points[0] = new PointF(
                        (int)(sx + (float) w1 / 2 + Math.cos(DegreeMath.toRadians(-12 + i * 360 / 7)) * (float) w1 /
                            2),
                        (int)(sy + (float) h1 / 2 - Math.sin(DegreeMath.toRadians(-12 + i * 360 / 7)) * (float) h1 /
                            2));
                    // For i = 6 the angle is 7 * 360 / 7 - 12 = 348, the same direction as the
                    // first vertex at -12, so the last segment ends where the path began.
                    points[2] = new PointF(
                        (int)(sx + (float) w1 / 2 + Math.cos(DegreeMath.toRadians(-12 + (i + 1) * 360 / 7)) * (float)
                            w1 / 2),
                        (int)(sy + (float) h1 / 2 - Math.sin(DegreeMath.toRadians(-12 + (i + 1) * 360 / 7)) * (float)
                            h1 / 2));
                    // Each inner point lies 24 degrees past its outer vertex, at 12 + i * 360 / 7,
                    // on the inner ellipse.
                    points[1] = new PointF(
                        (int)(sx + (float) w1 / 2 + Math.cos(DegreeMath.toRadians(12 + i * 360 / 7)) * (float) w2 / 2),
                        (int)(sy + (float) h1 / 2 - Math.sin(DegreeMath.toRadians(12 + i * 360 / 7)) * (float) h2 / 2));
                    path.addLine(points[0], points[1]);
                    path.addLine(points[1], points[2]);
                }
                ;

                return path;
            }
        }
        
    }
