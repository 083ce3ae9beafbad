/*
 * Geometry helpers shared by line-join classes: a test that compares a segment position with a
 * left/right flag, and the intersection point of two lines that are each shifted by their own
 * offset.
 */
package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.join;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.LineSegment;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.FloatMath;

abstract class BaseSegmentGeometry implements LineJoin {
    /**
     * True when the position is the opposite of the flag: right=true matches LEFT and right=false
     * matches RIGHT. A null position never matches.
     */
    protected boolean matchesSide(LineSegment.SegmentPosition side, boolean right) {
        return (right && side == LineSegment.SegmentPosition.LEFT) || (!right && side == LineSegment.SegmentPosition.RIGHT);
    }

    // Intersects the two segments shifted by the given offsets.
    protected FloatPoint intersectOffsetLines(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float x5, float y5) {
        // (x2,y2) and (x3,y3) act as direction vectors from (x1,y1). For example, with x1=y1=0,
        // x2=1, y2=0, x4=0, y4=1, the first line runs from (-1,1) to (0,1); with x3=0, y3=1, x5=1,
        // y5=0, the second line runs from (1,0) to (1,1), and the two meet at (1,1).
        float offset1rx2 = x1 - x2 + x4;
        float offset1ry2 = y1 - y2 + y4;
        float offset1rx1 = x1 + x4;
        float offset1ry1 = y1 + y4;
        float offset2rx1 = x1 + x5;
        float offset2ry1 = y1 + y5;
        float offset2rx2 = x1 + x3 + x5;
        float offset2ry2 = y1 + y3 + y5;
        float[] out = new float[2];
        FloatMath.intersectLines(offset1rx2, offset1ry2, offset1rx1, offset1ry1, offset2rx1, offset2ry1, offset2rx2, offset2ry2, out, 0);
        float x6 = out[0];
        float y6 = out[1];
        return new FloatPoint(x6, y6);
    }
}
