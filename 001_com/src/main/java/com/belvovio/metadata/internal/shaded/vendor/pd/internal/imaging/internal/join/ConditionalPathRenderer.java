/*
 * Decides for each join whether the inherited ArcClipper join runs. If the offset lines of the
 * chosen side meet farther than the inherited radius from the segment's controlB point, nothing is
 * added. Otherwise the work passes to the superclass. The left side is tested first and, when it
 * can be drawn, it alone decides the outcome.
 */
package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.join;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.bitmap2.StrokePen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.QuadBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.PathStroker;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.StrokeEntry;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.StrokeVertexData;

public class ConditionalPathRenderer extends ArcClipper {
    public ConditionalPathRenderer(StrokePen pen) {
        super(pen);
    }

    @Override
    public void join(PathStroker stroke, StrokeEntry entry, FloatPoint oldEnd, QuadBounds oldBounds, boolean disabling) {
        // A true result skips the join entirely. A false result, which includes the case where
        // neither side can be drawn, falls through to ArcClipper.
        if (!tryJoin(stroke, stroke.getSegments(), entry, oldEnd, oldBounds, disabling)) {
            super.join(stroke, entry, oldEnd, oldBounds, disabling);
        }
    }

    private boolean tryJoin(PathStroker stroke, StrokeVertexData segment, StrokeEntry entry, FloatPoint oldEnd, QuadBounds oldBounds, boolean disabling) {
        float x3 = segment.endPoint.getX();
        float y3 = segment.endPoint.getY();
        float x0 = oldEnd.getX();
        float y0 = oldEnd.getY();
        float xp = segment.controlB.getX();
        float yp = segment.controlB.getY();
        QuadBounds bounds = entry.bounds;
        // Only the first drawable side is checked, so the right side is never examined once
        // canDrawLeft holds.
        if (canDrawLeft(stroke, entry, disabling)) {
            return isBeyondTolerance(xp, yp, x3, y3, x0, y0, bounds.left, bounds.top, oldBounds.left, oldBounds.top, this.radius);
        }
        if (canDrawRight(stroke, entry, disabling)) {
            return isBeyondTolerance(xp, yp, x3, y3, x0, y0, bounds.right, bounds.bottom, oldBounds.right, oldBounds.bottom, this.radius);
        }
        return false;
    }

    // True when the offset lines meet farther than r from (x1, y1).
    private boolean isBeyondTolerance(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float x5, float y5, float r) {
        FloatPoint point = intersectOffsetLines(x1, y1, x2, y2, x3, y3, x4, y4, x5, y5);
        // Example: with the intersection at (1,1) and controlB at (0,0), the distance is about
        // 1.414. A radius of 1 gives true, 1.5 gives false, and an exactly equal distance also
        // gives false.
        return r < ((float) Geometry2.distance(new FloatPoint(x1, y1), point));
    }
}
