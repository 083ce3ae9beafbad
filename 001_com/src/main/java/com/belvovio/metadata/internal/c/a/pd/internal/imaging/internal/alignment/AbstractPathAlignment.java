/*
 * Turns quadratic and cubic path segments into two offset segments, one for each side of the path.
 * Subclasses supply computeOffset, which maps a direction to a QuadBounds whose (left, top) and
 * (right, bottom) pairs displace the two sides, and everything here builds on it. Both curve
 * methods fit offset control points and fall back to straight offset lines when the curve is
 * degenerate.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.CurveSample;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.CurveSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.QuadBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.SegmentKind;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.FloatMath;
import java.util.List;

public abstract class AbstractPathAlignment implements PathAlignment {

    @Override
    public boolean isComposite() {
        return false;
    }

    /**
     * Unless a subclass overrides both methods, this base is non-composite and this call throws
     * UnsupportedOperationException, so check isComposite first.
     */
    @Override
    public List<PathAlignment> getCompoundAlignments() {
        throw new UnsupportedOperationException("Not composite PathAlignment does not support CompoundAlignments");
    }

    @Override
    public boolean isFlippable() {
        return false;
    }

    /**
     * Returns computeOffset's result for this direction after QuadBounds.swapCorners;
     * InterpolatedAlignment computes its own instead.
     */
    @Override
    public QuadBounds getNormalOffset(float dx, float dy) {
        QuadBounds rect = computeOffset(dx, dy);
        rect.swapCorners();
        return rect;
    }

    /**
     * Reads start, control and end as six floats from coordinates[offset]. Returns a QUAD sample,
     * or a LINE sample when neither side yields a finite control point.
     */
    @Override
    public CurveSample offsetQuad(float[] coordinates, int offset) {
        float p0X = coordinates[offset + 0];
        float p0Y = coordinates[offset + 1];

        float ctrlX = coordinates[offset + 2];
        float ctrlY = coordinates[offset + 3];

        float p1X = coordinates[offset + 4];
        float p1Y = coordinates[offset + 5];

        // The end tangents, not the chord, decide each endpoint's displacement: start to control
        // at the start, and control to end at the end.
        float tangent0X = ctrlX - p0X;
        float tangent0Y = ctrlY - p0Y;

        float tangent1X = p1X - ctrlX;
        float tangent1Y = p1Y - ctrlY;

        QuadBounds rect0 = computeOffset(tangent0X, tangent0Y);
        QuadBounds rect1 = computeOffset(tangent1X, tangent1Y);

        float[] side0 = new float[6];
        float[] side1 = new float[6];
        side0[0] = p0X + rect0.left;
        side0[1] = p0Y + rect0.top;
        side0[4] = p1X + rect1.left;
        side0[5] = p1Y + rect1.top;

        side1[0] = p0X + rect0.right;
        side1[1] = p0Y + rect0.bottom;
        side1[4] = p1X + rect1.right;
        side1[5] = p1Y + rect1.bottom;

        float x = side0[0];
        float y = side0[1];
        float ax = side0[4];
        float ay = side0[5];
        // Lines through the offset start along tangent0 and through the offset end along tangent1
        // give the control written to side0[2..3], which keeps the original end directions.
        FloatMath.solveControls(
                x,
                y,
                x + tangent0X,
                y + tangent0Y,
                ax,
                ay,
                ax - tangent1X,
                ay - tangent1Y,
                side0,
                2
        );

        float cx = side0[2];
        float cy = side0[3];
        // isFinite rejects infinity and NaN, so a failed fit falls through to the next attempt.
        if (isFinite(cx) && isFinite(cy)) {
            // The other side's control mirrors this one through the original control point:
            // control (5, 5) and side0 control (6, 4) give side1 the control (4, 6).
            side1[2] = 2 * ctrlX - cx;
            side1[3] = 2 * ctrlY - cy;
            return new CurveSample(SegmentKind.QUAD, side0, side1);
        } else {
            x = side1[0];
            y = side1[1];
            ax = side1[4];
            ay = side1[5];
            FloatMath.solveControls(
                    x,
                    y,
                    x + tangent0X,
                    y + tangent0Y,
                    ax,
                    ay,
                    ax - tangent1X,
                    ay - tangent1Y,
                    side1,
                    2
            );

            cx = side1[2];
            cy = side1[3];
            if (isFinite(cx) && isFinite(cy)) {
                side0[2] = 2 * ctrlX - cx;
                side0[3] = 2 * ctrlY - cy;
                return new CurveSample(SegmentKind.QUAD, side0, side1);
            } else {
                // Both fits failed, so each side becomes a straight offset of the chord, stored in
                // entries 0 to 3.
                computeLineOffset(p0X, p0Y, p1X, p1Y, side0, side1);
                return new CurveSample(SegmentKind.LINE, side0, side1);
            }
        }
    }

    /**
     * Reads start, two controls and end as eight floats. Each side becomes a cubic through the
     * offset ends and the offset midpoint, with its controls on the original end tangents.
     */
    @Override
    public CurveSegment offsetCubic(float[] coordinates, int offset) {
        float p0X = coordinates[offset + 0];
        float p0Y = coordinates[offset + 1];

        float ctrl0X = coordinates[offset + 2];
        float ctrl0Y = coordinates[offset + 3];

        float ctrl1X = coordinates[offset + 4];
        float ctrl1Y = coordinates[offset + 5];

        float p1X = coordinates[offset + 6];
        float p1Y = coordinates[offset + 7];

        float tangent0X = ctrl0X - p0X;
        float tangent0Y = ctrl0Y - p0Y;

        float tangent1X = p1X - ctrl1X;
        float tangent1Y = p1Y - ctrl1Y;

        float[] side0 = new float[8];
        float[] side1 = new float[8];

        // An end is flat when its endpoint and adjacent control match within six ulps of one Y
        // coordinate, and that tolerance is applied to both axes.
        final boolean isStartFlat = isWithin(p0X, p0Y, ctrl0X, ctrl0Y, 6F * Math.ulp(ctrl0Y));
        final boolean isEndFlat = isWithin(ctrl1X, ctrl1Y, p1X, p1Y, 6F * Math.ulp(p1Y));
        if (isStartFlat && isEndFlat) {
            computeLineOffset(p0X, p0Y, p1X, p1Y, side0, side1);
            return new CurveSegment(SegmentKind.LINE, side0, side1);
        }

        // A flat end has a zero tangent, so the direction to the other control point is used
        // instead.
        if (isStartFlat) {
            tangent0X = ctrl1X - p0X;
            tangent0Y = ctrl1Y - p0Y;
        } else if (isEndFlat) {
            tangent1X = p1X - ctrl0X;
            tangent1Y = p1Y - ctrl0Y;
        }

        // The squared dot product equals the product of squared lengths when the tangents are
        // parallel or opposite: (1, 0) and (2, 0) give 4 against 1 * 4, so the segment becomes a
        // line.
        float temp = tangent0X * tangent1X + tangent0Y * tangent1Y;
        float temp2 = temp * temp;
        if (FloatMath.isNearlyEqual(
                temp2,
                (tangent0X * tangent0X + tangent0Y * tangent0Y)
                        * (tangent1X * tangent1X + tangent1Y * tangent1Y),
                4F * Math.ulp(temp2))) {
            computeLineOffset(p0X, p0Y, p1X, p1Y, side0, side1);
            return new CurveSegment(SegmentKind.LINE, side0, side1);
        }

        // This is the point at t = 0.5: for (0, 0), (0, 3), (3, 3), (3, 0) it is (1.5, 2.25).
        float midX = (p0X + 3 * (ctrl0X + ctrl1X) + p1X) / 8;
        float midY = (p0Y + 3 * (ctrl0Y + ctrl1Y) + p1Y) / 8;
        // This is four thirds of the derivative at t = 0.5, so it points along the midpoint
        // tangent.
        float midTangentX = ctrl1X + p1X - p0X - ctrl0X;
        float midTangentY = ctrl1Y + p1Y - p0Y - ctrl0Y;

        QuadBounds rect0 = computeOffset(tangent0X, tangent0Y);
        QuadBounds rectMid = computeOffset(midTangentX, midTangentY);
        QuadBounds rect1 = computeOffset(tangent1X, tangent1Y);

        float r0X = p0X + rect0.left;
        float r0Y = p0Y + rect0.top;
        float rmX = midX + rectMid.left;
        float rmY = midY + rectMid.top;
        float r1X = p1X + rect1.left;
        float r1Y = p1Y + rect1.top;

        // Solves a * tangent0 + b * tangent1 = (4 / 3) * (2 * rm - r0 - r1), the condition for the
        // fitted cubic to pass through rm at t = 0.5. By Cramer's rule, bax is a and bay is b.
        float k = 4F / (3F * ((tangent0X) * (tangent1Y) - (tangent0Y) * (tangent1X)));
        float ax = (2 * rmX) - r0X - r1X;
        float ay = (2 * rmY) - r0Y - r1Y;

        float bax = k * ((tangent1Y * ax) - (tangent1X * ay));
        float bay = k * ((tangent0X * ay) - (tangent0Y * ax));

        float rc0X = r0X + (bax * tangent0X);
        float rc0Y = r0Y + (bax * tangent0Y);
        float rc1X = r1X + (bay * tangent1X);
        float rc1Y = r1Y + (bay * tangent1Y);

        side0[0] = r0X;
        side0[1] = r0Y;

        side0[2] = rc0X;
        side0[3] = rc0Y;

        side0[4] = rc1X;
        side0[5] = rc1Y;

        side0[6] = r1X;
        side0[7] = r1Y;

        // The same fit is done for the other side, and k is reused because it depends only on the
        // tangents.
        r0X = p0X + rect0.right;
        r0Y = p0Y + rect0.bottom;
        rmX = midX + rectMid.right;
        rmY = midY + rectMid.bottom;
        r1X = p1X + rect1.right;
        r1Y = p1Y + rect1.bottom;

        ax = (2 * rmX) - r0X - r1X;
        ay = (2 * rmY) - r0Y - r1Y;

        bax = k * ((tangent1Y * ax) - (tangent1X * ay));
        bay = k * ((tangent0X * ay) - (tangent0Y * ax));

        rc0X = r0X + (bax * tangent0X);
        rc0Y = r0Y + (bax * tangent0Y);
        rc1X = r1X + (bay * tangent1X);
        rc1Y = r1Y + (bay * tangent1Y);

        side1[0] = r0X;
        side1[1] = r0Y;

        side1[2] = rc0X;
        side1[3] = rc0Y;

        side1[4] = rc1X;
        side1[5] = rc1Y;

        side1[6] = r1X;
        side1[7] = r1Y;

        return new CurveSegment(SegmentKind.CURVE, side0, side1);
    }

    /**
     * Uses one offset, computed for the chord direction, at both ends.
     */
    private void computeLineOffset(float x0, float y0, float x1, float y1, float[] side0, float[] side1) {
        QuadBounds rect = computeOffset(x1 - x0, y1 - y0);
        side0[0] = x0 + rect.left;
        side0[1] = y0 + rect.top;
        side0[2] = x1 + rect.left;
        side0[3] = y1 + rect.top;

        side1[0] = x0 + rect.right;
        side1[1] = y0 + rect.bottom;
        side1[2] = x1 + rect.right;
        side1[3] = y1 + rect.bottom;
    }

    private static boolean isFinite(float f) {
        return Float.NEGATIVE_INFINITY < f && f < Float.POSITIVE_INFINITY;
    }

    private static boolean isWithin(float ax, float ay, float bx, float by, float tol) {
        assert tol > 0F : "";
        return FloatMath.isNearlyEqual(ax, bx, tol) && FloatMath.isNearlyEqual(ay, by, tol);
    }
}
