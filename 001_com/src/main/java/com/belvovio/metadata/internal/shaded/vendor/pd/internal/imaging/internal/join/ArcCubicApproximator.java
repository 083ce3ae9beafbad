/*
 * Strokes a round join around a control point with cubic Bézier curves that run from the current
 * segment's offset vector to the previous segment's one. addSegment reads the offsets from the
 * entry's bounds and the previous bounds. subdivideArc drops zero or nearly equal offsets and
 * applies the flip. splitArc halves turns wider than a right angle, and addCubicCurve emits each
 * piece through the stroker's cubicTo.
 */
package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.join;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.QuadBounds;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.PathStroker;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.StrokeEntry;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.StrokeVertexData;

/// <summary>
/// Cubic approximator of arcs.
/// </summary>
public class ArcCubicApproximator extends BaseSegmentGeometry {
    /**
     * Compared with the squared distance between the two offset tips, not the plain distance.
     */
    private static final float TOLERANCE = 0.015258789F;
    private float radius;

    /**
     * Cubic approximator of arcs.
     *
     * @param radius Arc radius.
     */
    public ArcCubicApproximator(float radius) {
        this.radius = radius;
    }

    @Override
    public void addSegment(PathStroker stroker, StrokeEntry entry, FloatPoint lastPt, QuadBounds lastBounds, boolean flip) {
        QuadBounds bounds = lastBounds;
        subdivideArc(stroker, stroker.getSegments(), entry, bounds, flip, TOLERANCE);
    }

    private void subdivideArc(final PathStroker stroker, final StrokeVertexData segments, StrokeEntry entry, QuadBounds lastBounds, boolean flip, final float tolerance) {
        float controlX = segments.controlB.getX();
        float controlY = segments.controlB.getY();

        QuadBounds segBounds = entry.bounds;

        float a1X = segBounds.left;
        float a1Y = segBounds.top;

        float a2X = lastBounds.left;
        float a2Y = lastBounds.top;

        // a zero offset vector cannot be split
        if ((a1X == 0 && a1Y == 0) || (a2X == 0 && a2Y == 0))


        {

            return;
        }

        // test lengths
        float dx = a1X - a2X;
        float dy = a1Y - a2Y;
        // Offsets whose tips nearly coincide give no visible arc, so nothing is drawn.
        if ((dx * dx + dy * dy) < tolerance) {
            return;
        }

        if (flip) {
            a1X = -a1X;
            a1Y = -a1Y;
            a2X = -a2X;
            a2Y = -a2Y;
        }

        splitArc(stroker, entry, controlX, controlY, a1X, a1Y, a2X, a2Y, flip);
    }

    private void splitArc(final PathStroker stroker, StrokeEntry entry, float controlX, float controlY, float a1X, float a1Y, float a2X, float a2Y, boolean flip) {
        float dot = (a1X * a2X) + (a1Y * a2Y);

        // A non-negative dot product means the offsets are at most 90 degrees apart, which one
        // cubic can fit; wider turns are split into two cubics that meet at a middle offset.
        switch (dot >= 0 ? 1 : 2)
        // without split do cubic approximation only
        {
            case 1:
                addCubicCurve(stroker, entry, controlX, controlY, a1X, a1Y, a2X, a2Y, flip);
                break;

            case 2:
                // have to split curve
                float x = a2Y - a1Y;
                float y = a1X - a2X;

                float length = (float) Math.sqrt(x * x + y * y);
                float k = radius / length;
                float midX = x * k;
                float midY = y * k;

                if (flip) {
                    midX = -midX;
                    midY = -midY;
                }
                addCubicCurve(stroker, entry, controlX, controlY, a1X, a1Y, midX, midY, flip);
                addCubicCurve(stroker, entry, controlX, controlY, midX, midY, a2X, a2Y, flip);
                break;
        }
    }

    private void addCubicCurve(PathStroker stroker, StrokeEntry entry, float controlX, float controlY, float a1X, float a1Y, float a2X, float a2Y, boolean flip) {
        // control point distance factor of the cubic approximating the arc
        float u = (a1X * a2X + a1Y * a2Y) / (2 * radius * radius);
        float p = (float) (4d / 3 * Math.sqrt(0.5 - u) / (1 + Math.sqrt(u + 0.5)));

        if (flip) {
            p = -p;
        }

        float f1 = controlX + a1X;
        float f2 = controlY + a1Y;
        float f3 = controlX + a2X;
        float f4 = controlY + a2Y;

        // Each inner control point steps from its end point along that end's offset turned a
        // quarter turn, scaled by p, so the curve leaves and meets the arc tangentially.
        stroker.cubicTo(entry, f1, f2, f1 - p * a1Y, f2 + p * a1X, f3 + p * a2Y, f4 - p * a2X, f3, f4, flip);
    }
}
