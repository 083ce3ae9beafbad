/*
 * Draws a round cap as a closed path of two cubic Bezier arcs around the line end. drawStart
 * negates all four margin values, so the start cap faces the opposite way from the end cap.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.linecaps;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.margins.MarginData;
import com.belvovio.metadata.internal.imaging.raster2.internal.intersection.LineIntersection;
import com.belvovio.metadata.internal.imaging.raster2.internal.paths.PathSink;

public class CircleLineEnd implements LineEndRenderer {
    // Bezier control point factor for a quarter circle
    private static final float k = 0.5522848f;

    @Override
    public void drawStart(PathSink sink, MarginData marginData, LineIntersection.IntersectionSide side) {
        drawCircle(sink, marginData.startPoint.getX(), marginData.startPoint.getY(),
                -marginData.margin.a, -marginData.margin.b,
                -marginData.margin.c, -marginData.margin.d);
    }

    @Override
    public void drawEnd(PathSink sink, MarginData marginData, LineIntersection.IntersectionSide side) {
        drawCircle(sink, marginData.startPoint.getX(), marginData.startPoint.getY(),
                marginData.margin.a, marginData.margin.b,
                marginData.margin.c, marginData.margin.d);
    }

    private void drawCircle(PathSink sink, float x, float y, float xx, float xy, float yx, float yy) {
        sink.moveTo(x + xx, y + xy);
        // The first arc turns a quarter circle from (x+xx, y+xy) to its perpendicular point. With
        // (x, y) = (0, 0) and (xx, xy) = (1, 0) it runs from (1, 0) to (0, 1) with control points
        // (1, 0.552) and (0.552, 1).
        sink.curveTo(x + xx - k * xy, y + xy + k * xx, x - xy + k * xx, y + xx + k * xy, x - xy, y + xx);
        sink.curveTo(x + yy + k * yx, y - yx + k * yy, x + yx + k * yy, y + yy - k * yx, x + yx, y + yy);
        // closePath returns to the start point and finishes the shape.
        sink.closePath();
    }
}
