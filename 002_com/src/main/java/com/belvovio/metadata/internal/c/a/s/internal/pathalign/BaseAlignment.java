/*
 * Turns path segments into a pair of offset outlines, one on each side, using the perpendicular
 * offsets a subclass supplies through offsetVector. buildLineSegments reads a three-point
 * quadratic and buildCurveSegments a four-point cubic from a float buffer starting at index i.
 * Each returns the left and right outlines as a segment of the same kind, or as straight offset
 * lines between the end points when the geometry gives no usable control points. The class also
 * answers the composite and degenerate queries for a single, plain alignment.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pathalign;

import com.belvovio.metadata.internal.ported.dotnet.core.internal.geometry.CurveSegment;
import com.belvovio.metadata.internal.ported.dotnet.core.internal.geometry.OffsetPoints;
import com.belvovio.metadata.internal.ported.dotnet.core.internal.geometry.PathSegment;
import com.belvovio.metadata.internal.ported.dotnet.core.internal.geometry.SegmentType;
import com.belvovio.metadata.internal.ported.dotnet.core.internal.numerics.MathUtil;

import java.util.List;

public abstract class BaseAlignment implements PathAlignment {

    @Override
    public boolean isComposite() {
        return false;
    }

    @Override
    public List<PathAlignment> getCompoundAlignments() {
        // Callers should check isComposite first; with the default false there are no compound
        // alignments to return.
        throw new UnsupportedOperationException("Not composite PathAlignment does not support CompoundAlignments");
    }

    @Override
    public boolean isDegenerate() {
        return false;
    }

    @Override
    public OffsetPoints offsetPoint(float dx, float dy) {
        OffsetPoints res = offsetVector(dx, dy);
        res.normalize();
        return res;
    }


    /**
     * Reads points a, b and c from buf[i..i+5], with b as the quadratic's control point. The
     * tangent at a runs along b-a and the tangent at c along c-b; each is shifted sideways by the
     * subclass offsets, and the point where the shifted tangents cross becomes the offset control
     * point. Each side's array holds start, control and end as six floats.
     */
    @Override
    public PathSegment buildLineSegments(float[] buf, int i) {
        float ax = buf[i + 0], ay = buf[i + 1];
        float bx = buf[i + 2], by = buf[i + 3];
        float cx = buf[i + 4], cy = buf[i + 5];
        float toCx = cx - bx;
        float toCy = cy - by;
        float fromAx = bx - ax;
        float fromAy = by - ay;
        final OffsetPoints abNorm = this.offsetVector(fromAx, fromAy);
        final OffsetPoints bcNorm = this.offsetVector(toCx, toCy);

        final float[] lhs = new float[6];
        final float[] rhs = new float[6];
        lhs[0] = ax + abNorm.leftX;
        lhs[1] = ay + abNorm.leftY;
        lhs[4] = cx + bcNorm.leftX;
        lhs[5] = cy + bcNorm.leftY;
        rhs[0] = ax + abNorm.rightX;
        rhs[1] = ay + abNorm.rightY;
        rhs[4] = cx + bcNorm.rightX;
        rhs[5] = cy + bcNorm.rightY;

        // Control point of the offset quad is where the two offset tangents meet
        MathUtil.intersection(lhs[0], lhs[1], lhs[0] + fromAx, lhs[1] + fromAy,
                lhs[4], lhs[5], lhs[4] - toCx, lhs[5] - toCy, lhs, 2);
        float lhsX = lhs[2];
        float lhsY = lhs[3];

        // The comparison form also rejects NaN, because every comparison with NaN is false, so a
        // crossing with no finite coordinates falls through to the right side.
        if (isFinite(lhsX) && isFinite(lhsY)) {
            // The right control point is where the two right offset tangents meet.
            MathUtil.intersection(rhs[0], rhs[1], rhs[0] + fromAx, rhs[1] + fromAy,
                    rhs[4], rhs[5], rhs[4] - toCx, rhs[5] - toCy, rhs, 2);
            return new PathSegment(SegmentType.QUAD, lhs, rhs);
        }

        MathUtil.intersection(rhs[0], rhs[1], rhs[0] + fromAx, rhs[1] + fromAy,
                rhs[4], rhs[5], rhs[4] - toCx, rhs[5] - toCy, rhs, 2);
        float rhsX = rhs[2];
        float rhsY = rhs[3];

        if (isFinite(rhsX) && isFinite(rhsY)) {
            // Reflects the right control point through b to get the left one; for example b = (1,
            // 1) and a right control of (1, 3) give a left control of (1, -1).
            lhs[2] = 2f * bx - rhsX;
            lhs[3] = 2f * by - rhsY;
            return new PathSegment(SegmentType.QUAD, lhs, rhs);
        } else {
            // Neither side produced a finite control point, so both outlines become straight
            // offset lines from a to c, and only the first four entries of each array are filled.
            fillLineOffsets(ax, ay, cx, cy, lhs, rhs);
            return new PathSegment(SegmentType.LINE, lhs, rhs);
        }
    }

    /**
     * Reads start, two control points and end from buf[i..i+7]. The end tangents run from start to
     * first control and from second control to end. Each offset cubic keeps its end points on the
     * shifted tangents and is fitted so that its own midpoint lands on the offset midpoint of the
     * original curve.
     */
    @Override
    public CurveSegment buildCurveSegments(float[] buf, int i) {
        float fromAx = buf[i + 0];
        float fromAy = buf[i + 1];
        float ctrl1x = buf[i + 2];
        float ctrl1y = buf[i + 3];
        float ctrl2x = buf[i + 4];
        float ctrl2y = buf[i + 5];
        float toCx = buf[i + 6];
        float toCy = buf[i + 7];
        float ctrl2toCx = toCx - ctrl2x;
        float ctrl2toCy = toCy - ctrl2y;
        float fromAtoCtrl1x = ctrl1x - fromAx;
        float fromAtoCtrl1y = ctrl1y - fromAy;

        final float[] lhs = new float[8];
        final float[] rhs = new float[8];

        // The tolerance is six ulps of the compared point's y coordinate, so it grows with that
        // coordinate's magnitude.
        final boolean startCollapsed = isNearlyEqual(fromAx, fromAy, ctrl1x, ctrl1y,
                6f * Math.ulp(ctrl1y));
        final boolean endCollapsed = isNearlyEqual(ctrl2x, ctrl2y, toCx, toCy,
                6f * Math.ulp(toCy));
        // When a control point coincides with its end point, take the tangent from the other control point
        if (startCollapsed && endCollapsed) {
            fillLineOffsets(fromAx, fromAy, toCx, toCy, lhs, rhs);
            return new CurveSegment(SegmentType.LINE, lhs, rhs);
        } else if (startCollapsed) {
            fromAtoCtrl1x = ctrl2x - fromAx;
            fromAtoCtrl1y = ctrl2y - fromAy;
        } else if (endCollapsed) {
            ctrl2toCx = toCx - ctrl1x;
            ctrl2toCy = toCy - ctrl1y;
        }

        // dot squared equals the product of the squared lengths exactly when the tangents are
        // parallel or opposite (the equality case of Cauchy-Schwarz), so no square root is needed.
        float dot = fromAtoCtrl1x * ctrl2toCx + fromAtoCtrl1y * ctrl2toCy;
        float len2 = (fromAtoCtrl1x * fromAtoCtrl1x + fromAtoCtrl1y * fromAtoCtrl1y) *
                (ctrl2toCx * ctrl2toCx + ctrl2toCy * ctrl2toCy);
        dot *= dot;

        // Parallel end tangents: treat the curve as a straight line
        if (MathUtil.within(dot, len2, 4f * Math.ulp(dot))) {
            fillLineOffsets(fromAx, fromAy, toCx, toCy, lhs, rhs);
            return new CurveSegment(SegmentType.LINE, lhs, rhs);
        }

        // Curve midpoint (t = 0.5) and the tangent there
        final float abx = (fromAx + 3f * (ctrl1x + ctrl2x) + toCx) / 8f;
        final float aby = (fromAy + 3f * (ctrl1y + ctrl2y) + toCy) / 8f;
        // The derivative at t = 0.5 is 3/4 of this difference; the shown offsetVector
        // implementations divide by the length, so only its direction matters there.
        final float fromAtoCtrl2x = ctrl2x + toCx - fromAx - ctrl1x;
        final float fromAtoCtrl2y = ctrl2y + toCy - fromAy - ctrl1y;

        final OffsetPoints offsetA = this.offsetVector(fromAtoCtrl1x, fromAtoCtrl1y);
        final OffsetPoints offsetAB = this.offsetVector(fromAtoCtrl2x, fromAtoCtrl2y);
        final OffsetPoints offsetB = this.offsetVector(ctrl2toCx, ctrl2toCy);

        float lp0x = fromAx + offsetA.leftX;
        float lp0y = fromAy + offsetA.leftY;
        float lp1x = abx + offsetAB.leftX;
        float lp1y = aby + offsetAB.leftY;
        float lp2x = toCx + offsetB.leftX;
        float lp2y = toCy + offsetB.leftY;
        // Solves lab*u + lbc*v = 4/3 * (2*p1 - p0 - p2) by Cramer's rule, where u and v are the
        // end tangents. Placing the controls at p0 + lab*u and p2 + lbc*v then makes the cubic's
        // midpoint (p0 + 3c1 + 3c2 + p2)/8 equal p1. The cross product in the denominator is not
        // near zero here, because nearly parallel tangents already returned a line.
        final float lScale = 4f / (3f * (fromAtoCtrl1x * ctrl2toCy - fromAtoCtrl1y * ctrl2toCx));
        {
            final float ppx = 2f * lp1x - lp0x - lp2x;
            final float ppy = 2f * lp1y - lp0y - lp2y;
            final float lab = lScale * (ctrl2toCy * ppx - ctrl2toCx * ppy);
            final float lbc = lScale * (fromAtoCtrl1x * ppy - fromAtoCtrl1y * ppx);
            lhs[0] = lp0x;
            lhs[1] = lp0y;
            lhs[2] = lp0x + lab * fromAtoCtrl1x;
            lhs[3] = lp0y + lab * fromAtoCtrl1y;
            lhs[4] = lp2x + lbc * ctrl2toCx;
            lhs[5] = lp2y + lbc * ctrl2toCy;
            lhs[6] = lp2x;
            lhs[7] = lp2y;
        }

        float rp0x = fromAx + offsetA.rightX;
        float rp0y = fromAy + offsetA.rightY;
        float rp1x = abx + offsetAB.rightX;
        float rp1y = aby + offsetAB.rightY;
        float rp2x = toCx + offsetB.rightX;
        float rp2y = toCy + offsetB.rightY;

        {
            // The right side reuses lScale because it has the same tangent directions; only its
            // offset points differ.
            final float qpx = 2f * rp1x - rp0x - rp2x;
            final float qpy = 2f * rp1y - rp0y - rp2y;
            final float rab = lScale * (ctrl2toCy * qpx - ctrl2toCx * qpy);
            final float rbc = lScale * (fromAtoCtrl1x * qpy - fromAtoCtrl1y * qpx);
            rhs[0] = rp0x;
            rhs[1] = rp0y;
            rhs[2] = rp0x + rab * fromAtoCtrl1x;
            rhs[3] = rp0y + rab * fromAtoCtrl1y;
            rhs[4] = rp2x + rbc * ctrl2toCx;
            rhs[5] = rp2y + rbc * ctrl2toCy;
            rhs[6] = rp2x;
            rhs[7] = rp2y;
        }

        return new CurveSegment(SegmentType.CURVE, lhs, rhs);
    }

    /**
     * Shifts both end points by the offsets of the chord direction a to b and writes start and end
     * into indices 0 to 3 of each array; the remaining entries keep their initial zero.
     */
    private void fillLineOffsets(float ax, float ay, float bx, float by, float[] lhs, float[] rhs) {
        final OffsetPoints norm = this.offsetVector(bx - ax, by - ay);

        lhs[0] = ax + norm.leftX;
        lhs[1] = ay + norm.leftY;
        lhs[2] = bx + norm.leftX;
        lhs[3] = by + norm.leftY;

        rhs[0] = ax + norm.rightX;
        rhs[1] = ay + norm.rightY;
        rhs[2] = bx + norm.rightX;
        rhs[3] = by + norm.rightY;
    }

    private static boolean isFinite(float v) {
        return Float.NEGATIVE_INFINITY < v && v < Float.POSITIVE_INFINITY;
    }

    /**
     * Both coordinates must match within the tolerance; a non-positive tolerance trips the
     * assertion when assertions are enabled.
     */
    private static boolean isNearlyEqual(float ax, float ay, float bx, float by, float tolerance) {
        assert tolerance > 0f: "";

        return MathUtil.within(ax, bx, tolerance)
            && MathUtil.within(ay, by, tolerance);
    }
}
