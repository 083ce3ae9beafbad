/*
 * Computes start and end tangent vectors for line, quadratic and cubic segments, returned as four
 * floats: start dx, start dy, end dx, end dy. When a tangent has zero length, each curve method
 * replaces it with the vector to a further point, so coincident control points still give a
 * direction. A line whose ends coincide falls back to (1,0), and the curve methods reuse that when
 * every point coincides.
 */
package com.belvovio.metadata.internal.elements.internal.margins;

public class OffsetCalculator {

    public float[] computeLineOffsets(float x0, float y0, float x1, float y1) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        // A zero-length line gives no direction, so the x axis is used: (3,3) to (3,3) returns
        // {1,0,1,0}.
        if (dx == 0.0F && dy == 0.0F) {
            dx = 1.0F;
        }

        return new float[]{dx, dy, dx, dy};
    }

    public float[] computeQuadOffsets(float x0, float y0, float x1, float y1, float x2, float y2) {
        float[] points = new float[]{x0, y0, x1, y1, x2, y2, 0.0F, 0.0F};
        float dx1 = points[2] - points[0];
        float dy1 = points[3] - points[1];
        float dx2 = points[4] - points[2];
        float dy2 = points[5] - points[3];
        // a control point on an end point: use the chord as both tangents
        if (dx1 == 0.0F && dy1 == 0.0F || dx2 == 0.0F && dy2 == 0.0F) {
            dx1 = dx2 = points[4] - points[0];
            dy1 = dy2 = points[5] - points[1];
        }

        // Still zero only when all three points coincide; the call then passes the start twice and
        // returns {1,0,1,0}.
        if (dx1 == 0.0F && dy1 == 0.0F) {
            return this.computeLineOffsets(x0, y0, points[0], points[1]);
        } else {
            return new float[]{dx1, dy1, dx2, dy2};
        }
    }

    public float[] computeCurveOffsets(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        float[] points = new float[]{x0, y0, x1, y1, x2, y2, x3, y3};
        float dx1 = points[2] - points[0];
        float dy1 = points[3] - points[1];
        float dx2 = points[6] - points[4];
        float dy2 = points[7] - points[5];
        boolean firstEqual = dx1 == 0.0F && dy1 == 0.0F;
        boolean lastEqual = dx2 == 0.0F && dy2 == 0.0F;
        // A first control point on the start falls back to the second control point, then to the
        // end; e.g. (0,0),(0,0),(0,0),(5,0) give start tangent (5,0).
        if (firstEqual) {
            dx1 = points[4] - points[0];
            dy1 = points[5] - points[1];
            if (dx1 == 0.0F && dy1 == 0.0F) {
                dx1 = points[6] - points[0];
                dy1 = points[7] - points[1];
            }
        }

        // The end tangent falls back the same way, measured from the first control point, then
        // from the start.
        if (lastEqual) {
            dx2 = points[6] - points[2];
            dy2 = points[7] - points[3];
            if (dx2 == 0.0F && dy2 == 0.0F) {
                dx2 = points[6] - points[0];
                dy2 = points[7] - points[1];
            }
        }

        // Zero here only when all four points coincide, giving {1,0,1,0}.
        if (dx1 == 0.0F && dy1 == 0.0F) {
            return this.computeLineOffsets(x0, y0, points[0], points[1]);
        } else {
            return new float[]{dx1, dy1, dx2, dy2};
        }
    }
}
