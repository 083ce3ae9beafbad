/*
 * Computes the four corner points of an arrow-shaped cap at the end of a stroke segment, and finds
 * where the cap's outer corners meet the stroke outline. computeOffsets writes outerStart,
 * innerStart, outerEnd and innerEnd. Subclasses read these in prepare to add edges, trace curves
 * and trim contours, and again in draw to emit the cap path, so computeOffsets must run before
 * traceCurve or draw. The two curve fields hold results that subclasses store in prepare and read
 * back in finish.
 */
package com.belvovio.metadata.internal.psd.internal.linecap;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.caps.CapSegment;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.caps.CapStyle;
import java.util.Iterator;

public abstract class ArrowLineCapBase extends LineCapBase {

    /**
     * Corners set by computeOffsets. The outer pair sits depth back from end and the inner pair
     * depth past it, and each pair is split to both sides of the line. All four stay null until
     * the first call.
     */
    protected FloatPoint outerStart;
    protected FloatPoint innerStart;
    protected FloatPoint outerEnd;
    protected FloatPoint innerEnd;
    /**
     * Set by some subclasses in prepare; finish reads their intersections.
     */
    protected CapCurve startCurve;
    protected CapCurve endCurve;

    protected ArrowLineCapBase(float width, CapStyle capStyle, FloatPoint startPoint, FloatPoint endPoint, FloatPoint flippedStartPoint, FloatPoint flippedEndPoint) {
        super(width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint);
    }

    protected void computeOffsets(FloatPoint begin, FloatPoint end) {
        // The cap depth is three quarters of the stroke width, so width 4 gives 3. This one length
        // is used for every offset, both along the line and across it.
        final float depth = 1.5f * width / 2.0f;
        float dy = Math.abs(begin.getY() - end.getY());
        float dx = Math.abs(begin.getX() - end.getX());
        // dd is the segment length, so begin and end must differ. A zero dd turns every coordinate
        // below into NaN.
        float dd = (float) Math.sqrt(dx * dx + dy * dy);
        // Normalize the direction vector.
        dy = dy / dd;
        dx = dx / dd;
        // Scale it to the notch depth.
        dy *= depth;
        dx *= depth;
        float x2 = end.getX();
        float y2 = end.getY();
        float xa, ya, xb, yb;
        // dx and dy are magnitudes, so the signs come from comparing begin with end: a is end
        // moved depth back toward begin, and b is end moved depth past it. Example: begin (0,0),
        // end (10,0) and width 4 give a = (7,0) and b = (13,0).
        if (begin.getX() < end.getX()) {
            xa = x2 - dx;
        } else {
            xa = x2 + dx;
        }

        if (begin.getY() < end.getY()) {
            ya = y2 - dy;
        } else {
            ya = y2 + dy;
        }

        if (begin.getX() < end.getX()) {
            xb = x2 + dx;
        } else {
            xb = x2 - dx;
        }

        if (begin.getY() < end.getY()) {
            yb = y2 + dy;
        } else {
            yb = y2 - dy;
        }

        // tt points from a to end; in the example it is (3,0).
        FloatPoint tt = new FloatPoint(x2 - xa, y2 - ya);
        // Perpendicular to the direction vector.
        FloatPoint ptt;
        // Swapping the components and negating their ratio gives a vector perpendicular to tt.
        // When tt.y is zero, the first branch yields (0,1) instead of dividing by zero.
        if (tt.getY() == 0) {
            ptt = new FloatPoint(-(tt.getY() / tt.getX()), 1.0f);
        } else {
            ptt = new FloatPoint(1.0f, -(tt.getX() / tt.getY()));
        }
        FloatPoint h = scaleVector(ptt, depth);
        float hx = Math.abs(h.getX());
        float hy = Math.abs(h.getY());
        // Only the magnitudes of h are kept, and the quadrant of tt picks the signs. For every
        // direction, the start corners go to the side reached by turning tt a quarter turn from +x
        // toward +y, and the end corners go to the opposite side.
        if (tt.getX() > 0) {
            if (tt.getY() > 0) {
                outerStart = new FloatPoint(xa - hx, ya + hy);
                innerStart = new FloatPoint(xb - hx, yb + hy);
                outerEnd = new FloatPoint(xa + hx, ya - hy);
                innerEnd = new FloatPoint(xb + hx, yb - hy);
            } else {
                outerStart = new FloatPoint(xa + hx, ya + hy);
                innerStart = new FloatPoint(xb + hx, yb + hy);
                outerEnd = new FloatPoint(xa - hx, ya - hy);
                innerEnd = new FloatPoint(xb - hx, yb - hy);
            }
        } else {
            if (tt.getY() > 0) {
                outerStart = new FloatPoint(xa - hx, ya - hy);
                innerStart = new FloatPoint(xb - hx, yb - hy);
                outerEnd = new FloatPoint(xa + hx, ya + hy);
                innerEnd = new FloatPoint(xb + hx, yb + hy);
            } else {
                outerStart = new FloatPoint(xa + hx, ya - hy);
                innerStart = new FloatPoint(xb + hx, yb - hy);
                outerEnd = new FloatPoint(xa - hx, ya + hy);
                innerEnd = new FloatPoint(xb - hx, yb + hy);
            }
        }
    }

    /**
     * Both curves a subclass traces are found against the outer corner pair. Only the segment
     * iterator differs, so the caller chooses the side and direction by what it passes.
     */
    protected CapCurve traceCurve(Iterator<CapSegment> capGeometry) {
        return findCurve(outerStart, outerEnd, capGeometry);
    }

}
