/*
 * Draws an open arrow cap as a single closed triangle built around the margin data's start point
 * and its two bounds vectors.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p771;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.MarginData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.LineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

public class OpenArrowCap implements CapStyle {
    @Override
    public void strokeCap(PathSink sink, MarginData data, LineSegment.SegmentPosition position) {
        // Negating both bounds vectors mirrors every vertex through the start point, so the stroke
        // cap points the opposite way from the outline cap.
        drawArrow(sink,
                data.startPoint.getX(), data.startPoint.getY(),
                -data.bounds.ax, -data.bounds.ay, -data.bounds.bx, -data.bounds.by);
    }

    @Override
    public void outlineCap(PathSink sink, MarginData data, LineSegment.SegmentPosition position) {
        drawArrow(sink, data.startPoint.getX(), data.startPoint.getY(),
                data.bounds.ax, data.bounds.ay, data.bounds.bx, data.bounds.by);
    }

    private void drawArrow(PathSink sink, float cx, float cy,
                           float ax, float ay, float bx, float by) {
        // The vertices are c+a, then c plus a turned a quarter turn, then c+b; for c=(10,10),
        // a=(0,2), b=(0,-2) they are (10,12), (8,10), (10,8).
        sink.moveTo(cx + ax, cy + ay);
        sink.lineTo(cx - ay, cy + ax);
        sink.lineTo(cx + bx, cy + by);
        sink.closePath();
    }
}
