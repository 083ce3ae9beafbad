/*
 * A mutable cubic Bezier curve stored as four points. One constructor raises a quadratic curve to
 * cubic form, and toSegments converts back to QuadraticBezier approximations. toSegments halves
 * the curve by de Casteljau subdivision into four sub-curves. Each piece then becomes a quadratic
 * whose control point is the midpoint of that piece's two cubic controls. Getters return the
 * stored point objects themselves, so changing a returned point changes the curve.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class BezierCurve2 extends CloneableBase {

    public BezierCurve2() {
    }

    public BezierCurve2(final FloatPoint start, final FloatPoint control, final FloatPoint end) {
        start.copyTo(this.start);
        // Degree elevation: each cubic control lies two thirds of the way from its end point
        // toward the quadratic control. For example, start (0,0) and control (3,3) give control1
        // (2,2).
        control1 = new FloatPoint(oneThirdBlend(start.getX(), control.getX()), oneThirdBlend(start.getY(), control.getY()));
        control2 = new FloatPoint(oneThirdBlend(end.getX(), control.getX()), oneThirdBlend(end.getY(), control.getY()));
        end.copyTo(this.end);
    }

    private final FloatPoint start = new FloatPoint();
    /**
     * The controls are not final because the three-point constructor replaces them; start and end
     * are final and are only written into.
     */
    private FloatPoint control1 = new FloatPoint();
    private FloatPoint control2 = new FloatPoint();
    private final FloatPoint end = new FloatPoint();

    private static float oneThirdBlend(float p0, float p1) {
        return (p0 + p1 * 2) / 3;
    }

    public FloatPoint getStart() {
        return start;
    }

    public void setStart(FloatPoint val) {
        val.copyTo(start);
    }

    public FloatPoint getControl1() {
        return control1;
    }

    public void setControl1(FloatPoint val) {
        val.copyTo(control1);
    }

    public FloatPoint getControl2() {
        return control2;
    }

    public void setControl2(FloatPoint val) {
        val.copyTo(control2);
    }

    public FloatPoint getEnd() {
        return end;
    }

    public void setEnd(FloatPoint val) {
        val.copyTo(end);
    }

    public QuadraticBezier[] toSegments() {
        return splitIntoSegments(this);
    }

    private static QuadraticBezier[] splitIntoSegments(BezierCurve2 curve) {
        final ObjectList<BezierCurve2> segments = new ObjectList<>();
        // A count of 4 yields four pieces. The first split makes two halves, and each half, called
        // with count 2, is split once more and both of its halves are added. The split happens
        // before the count check, so even a count of 2 gives two pieces.
        collectSegments(curve, 4, segments);

        int segmentCount = segments.size();
        QuadraticBezier[] result = new QuadraticBezier[segmentCount];
        for (int i = 0; i < segmentCount; ++i) {
            result[i] = toSegment(segments.get_Item(i));
        }
        return result;
    }

    private static QuadraticBezier toSegment(BezierCurve2 curve) {
        final QuadraticBezier segment = new QuadraticBezier();
        segment.setStart(curve.start);
        // The midpoint of the cubic controls serves as the single quadratic control for this
        // piece.
        segment.setControl(midpoint(curve.control1, curve.control2));
        segment.setEnd(curve.end);
        return segment;
    }

    private static void collectSegments(BezierCurve2 curve, int segmentCount, ObjectList<BezierCurve2> result) {
        BezierCurve2[] curves = splitInHalf(curve);
        if (segmentCount > 2) {
            int halfCount = segmentCount / 2;
            for (BezierCurve2 c : curves) {
                collectSegments(c, halfCount, result);
            }
        } else {
            for (BezierCurve2 c : curves) {
                result.addItem(c);
            }
        }
    }

    private static BezierCurve2[] splitInHalf(BezierCurve2 curve) {
        BezierCurve2[] halves = new BezierCurve2[2];

        // de Casteljau split at t = 0.5. avg5 is the curve's own point at that parameter and
        // becomes the end of the first half and the start of the second.
        final FloatPoint avg0 = midpoint(curve.start, curve.control1);
        final FloatPoint avg1 = midpoint(curve.control1, curve.control2);
        final FloatPoint avg2 = midpoint(curve.control2, curve.end);

        final FloatPoint avg3 = midpoint(avg0, avg1);
        final FloatPoint avg4 = midpoint(avg1, avg2);
        final FloatPoint avg5 = midpoint(avg3, avg4);

        halves[0] = new BezierCurve2();
        halves[0].setStart(curve.start);
        halves[0].setControl1(avg0);
        halves[0].setControl2(avg3);
        halves[0].setEnd(avg5);

        halves[1] = new BezierCurve2();
        halves[1].setStart(avg5);
        halves[1].setControl1(avg4);
        halves[1].setControl2(avg2);
        halves[1].setEnd(curve.end);

        return halves;
    }

    private static FloatPoint midpoint(FloatPoint start, FloatPoint end) {
        return new FloatPoint((start.getX() + end.getX()) / 2, (start.getY() + end.getY()) / 2);
    }

    public void copyTo(BezierCurve2 val) {
        start.copyTo(val.start);
        control1.copyTo(val.control1);
        control2.copyTo(val.control2);
        end.copyTo(val.end);
    }

    public BezierCurve2 copy() {
        // The new curve gets its own point objects from the field initializers, and copyTo writes
        // into them.
        final BezierCurve2 newCurve = new BezierCurve2();
        copyTo(newCurve);
        return newCurve;
    }

    private boolean equalsPoints(final BezierCurve2 obj) {
        return ObjectUtils.areEqual(obj.start, start) && ObjectUtils.areEqual(obj.control1, control1)
                && ObjectUtils.areEqual(obj.control2, control2) && ObjectUtils.areEqual(obj.end, end);
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument gives false before any cast is attempted.
        if (ObjectUtils.referenceEquals(null, obj)) return false;

        if (ObjectUtils.referenceEquals(this, obj)) return true;

        if (!(obj instanceof BezierCurve2)) return false;

        return equalsPoints((BezierCurve2) obj);
    }

    @Override
    public int hashCode() {
        return control1.hashCode() | control2.hashCode() | end.hashCode() | start.hashCode();
    }

    public static boolean areEqual(BezierCurve2 a, BezierCurve2 b) {
        // a must not be null, or the call throws NullPointerException; a null b simply gives
        // false.
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object t) {
        // The target must be a BezierCurve2, otherwise the cast throws ClassCastException.
        copyTo((BezierCurve2) t);
    }
}
