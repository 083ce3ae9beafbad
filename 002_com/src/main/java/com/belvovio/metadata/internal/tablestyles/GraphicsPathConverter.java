/*
 * Converts paths in both directions between a GraphicsPath, held as parallel arrays of points and
 * type bytes, and a DrawingPath made of typed segments. fromGraphicsPath walks the type bytes and
 * emits move, line, bezier and close calls. toGraphicsPath replays the segments and tracks the
 * current pen position, because each GraphicsPath call needs an explicit start point.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;

public class GraphicsPathConverter {
    static DrawingPath fromGraphicsPath(GraphicsPath graphicsPath) {
        DrawingPath drawingPath = new DrawingPathImpl();
        if (graphicsPath == null)
            throw new ArgumentException("Parameter graphicsPath is null");

        if (graphicsPath.getPointCount() == 0)
            throw new ArgumentException("Graphics path is empty");

        for (int i = 0; i < graphicsPath.getPointTypes().length; i++) {
            // Only the low three bits select the point kind, so a type byte of 0x81 counts as a
            // line point, and its high bit is tested separately below.
            int type = (int) (graphicsPath.getPointTypes()[i] & 0xff) & (int) (byte) 7;
            if (type == 0) // start
                ((DrawingPathImpl) drawingPath).moveTo(graphicsPath.getPoints()[i].toPointF());
            if (type == 1) // line
                ((DrawingPathImpl) drawingPath).lineTo(graphicsPath.getPoints()[i].toPointF());
            if (type == 3) // bezier
            {
                ((DrawingPathImpl) drawingPath).bezierTo(graphicsPath.getPoints()[i].toPointF(),
                        graphicsPath.getPoints()[i + 1].toPointF(),
                        graphicsPath.getPoints()[i + 2].toPointF());
                // A bezier uses three consecutive points, so i moves to the third point. The loop
                // increment then steps past it, and the close check below reads that third point's
                // type byte.
                i += 2;
            }
            // 0x80 marks the last point of a closed figure
            if ((graphicsPath.getPointTypes()[i] & 0xff & 128) != 0) {
                ((DrawingPathImpl) drawingPath).lineTo(graphicsPath.getPoints()[i].toPointF());
                drawingPath.closePath();
            }
        }
        return drawingPath;
    }

    static GraphicsPath toGraphicsPath(DrawingPath drawingPath) {
        GraphicsPath graphicsPath = new GraphicsPath();

        // The pen starts at the origin, and every drawing segment below uses it as its start point
        // and then moves it to its end point.
        float x = 0f;
        float y = 0f;

        for (PathSegment2 segment : drawingPath.getSegments()) {
            switch (segment.getType()) {
                case 0:
                    // Closing a figure leaves x and y unchanged, so the next segment starts from
                    // the last end point.
                    graphicsPath.closeFigure();
                    break;

                case 2:
                    float x1 = segment.getCoords()[0];
                    float y1 = segment.getCoords()[1];
                    graphicsPath.addLine(x, y, x1, y1);
                    x = x1;
                    y = y1;
                    break;

                case 1: {
                    // Type 1 draws nothing: it only calls markDirty and moves the pen to the given
                    // point.
                    graphicsPath.markDirty();
                    x = segment.getCoords()[0];
                    y = segment.getCoords()[1];
                    break;
                }

                case 4: {
                    float x5 = segment.getCoords()[0];
                    float y5 = segment.getCoords()[1];
                    float x6 = segment.getCoords()[2];
                    // Worked example: from (0,0) with control (3,3) and end (6,0), the cubic
                    // control points come out as (2,2) and (4,2).
                    float y6 = segment.getCoords()[3];
                    // quadratic curve converted to a cubic bezier
                    graphicsPath.addBezier(
                            x,
                            y,
                            x + 2f * (x5 - x) / 3f,
                            y + 2f * (y5 - y) / 3f,
                            x6 + 2f * (x5 - x6) / 3f,
                            y6 + 2f * (y5 - y6) / 3f,
                            x6,
                            y6);
                    x = x6;
                    y = y6;
                    break;
                }

                case 5: {
                    float x7 = segment.getCoords()[0];
                    float y7 = segment.getCoords()[1];
                    float x8 = segment.getCoords()[2];
                    float y8 = segment.getCoords()[3];
                    float x9 = segment.getCoords()[4];
                    float y9 = segment.getCoords()[5];

                    graphicsPath.addBezier(x, y, x7, y7, x8, y8, x9, y9);
                    x = x9;
                    y = y9;
                    break;
                }

                case 3: {
                    float x2 = segment.getCoords()[0];
                    float y2 = segment.getCoords()[1];

                    float rotation = segment.getCoords()[2];
                    float angle = segment.getCoords()[3];

                    // An arc whose radii are almost zero is skipped entirely, and continue leaves
                    // the pen where it was.
                    if (MathHelper.abs(x2) + MathHelper.abs(y2) < 0.005) {
                        continue;
                    }

                    // A zero radius is replaced by a tiny one so that the divisions in d2 stay
                    // finite.
                    y2 = (y2 == 0.0 ? 0.00001f : y2);
                    x2 = (x2 == 0.0 ? 0.00001f : x2);
                    double d1 = rotation / 180f * Math.PI;
                    double cos = MathHelper.cos(d1);
                    double sin = MathHelper.sin(d1);
                    // d2 is the distance from the ellipse center to its edge in the direction of
                    // rotation. Stepping back by d2 from the pen places the center so that the arc
                    // starts at the pen. For a circle of radius r with rotation 0, the center is
                    // (x - r, y).
                    double d2 = MathHelper.sqrt(1.0 / (cos * cos / x2 / x2 + sin * sin / y2 / y2));
                    x1 = (float) (x - d2 * cos);
                    float y3 = (float) (y - d2 * sin);

                    graphicsPath.addArc(x1 - x2, y3 - y2, x2 * 2f, y2 * 2f, rotation, angle);
                    // If the path still has fewer than two points, the pen resets to the origin;
                    // otherwise it moves to the last point the arc added.
                    if (graphicsPath.getPointCount() < 2) {
                        x = y = 0f;
                        break;
                    }
                    PointF endPoint = graphicsPath.getPoints()[graphicsPath.getPointCount() - 1].toPointF();
                    x = endPoint.getX();
                    y = endPoint.getY();

                    break;
                }

            }
        }

        return graphicsPath;
    }

}
