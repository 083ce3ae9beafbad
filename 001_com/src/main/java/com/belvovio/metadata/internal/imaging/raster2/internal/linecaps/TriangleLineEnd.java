/*
 * Draws a triangular cap as a closed three-point path at the line end. drawStart negates the
 * margin values so the cap points the other way.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.linecaps;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.margins.MarginData;
import com.belvovio.metadata.internal.imaging.raster2.internal.intersection.LineIntersection;
import com.belvovio.metadata.internal.imaging.raster2.internal.paths.PathSink;

public class TriangleLineEnd implements LineEndRenderer {
    @Override
    public void drawStart(PathSink sink, MarginData marginData, LineIntersection.IntersectionSide side) {
        drawTriangle(sink, marginData.startPoint.getX(), marginData.startPoint.getY(),
                -marginData.margin.a, -marginData.margin.b,
                -marginData.margin.c, -marginData.margin.d);
    }

    @Override
    public void drawEnd(PathSink sink, MarginData marginData, LineIntersection.IntersectionSide side) {
        drawTriangle(sink, marginData.startPoint.getX(), marginData.startPoint.getY(),
                marginData.margin.a, marginData.margin.b,
                marginData.margin.c, marginData.margin.d);
    }

    private void drawTriangle(PathSink sink, float x, float y, float xx, float xy, float yx, float yy) {
        // The corners are (x+xx, y+xy), the perpendicular point (x-xy, y+xx) and (x+yx, y+yy). For
        // (0, 0) with margin values 1, 0, 0, -1 they come out as (1, 0), (0, 1) and (0, -1).
        sink.moveTo(x + xx, y + xy);
        sink.lineTo(x - xy, y + xx);
        sink.lineTo(x + yx, y + yy);
        sink.closePath();
    }
}
