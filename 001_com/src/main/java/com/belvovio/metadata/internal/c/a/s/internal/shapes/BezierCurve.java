/*
 * Represents a cubic Bezier curve as four points and approximates it with quadratic pieces. The
 * three-point constructor raises a quadratic curve to cubic form. subdivide halves the curve twice
 * with de Casteljau splitting, which gives four cubic pieces. It then turns each piece into a
 * PointTriple whose middle point is the midpoint of the piece's two inner control points. The
 * helpers receive copies made by copy(), so subdividing leaves the receiver's points as they were.
 */
package com.belvovio.metadata.internal.c.a.s.internal.shapes;

import com.belvovio.metadata.internal.core.Collections.Generic.List;
import com.belvovio.metadata.internal.drawing.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.CloneableBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ArrayUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectExtensions;

public class BezierCurve extends CloneableBase {
    /**
     * first and fourth are the end points, and second and third are the inner control points;
     * split and toTriple treat them this way.
     */
    private PointF2 first;
    private PointF2 second;
    private PointF2 third;
    private PointF2 fourth;

    public BezierCurve() {
        this.first = new PointF2();
        this.second = new PointF2();
        this.third = new PointF2();
        this.fourth = new PointF2();
    }

    /**
     * Converts a quadratic curve (start, single control point cp, end) to the matching cubic. The
     * end points are copied unchanged, and each inner point is placed two thirds of the way from
     * its end point toward cp.
     */
    public BezierCurve(final PointF2 startPoint, final PointF2 cp, final PointF2 endPoint) {
        this.first = new PointF2();
        this.second = new PointF2();
        this.third = new PointF2();
        this.fourth = new PointF2();
        startPoint.copyTo(this.first);
        this.second = new PointF2(average(startPoint.getX(), cp.getX()), average(startPoint.getY(), cp.getY()));
        this.third = new PointF2(average(endPoint.getX(), cp.getX()), average(endPoint.getY(), cp.getY()));
        endPoint.copyTo(this.fourth);
    }

    // Cubic control point derived from a quadratic control point.
    private static float average(final float end, final float cp) {
        // Example: end x 0 and cp x 3 give (0 + 6) / 3 = 2, which is two thirds of the way from
        // end to cp.
        return (end + 2.0f * cp) / 3.0f;
    }

    public final PointF2 getFirst() {
        return this.first;
    }

    /**
     * Overwrites first with target's coordinates, because target.copyTo writes into first; split
     * fills each fresh half this way, and the other copy*To methods work the same.
     */
    public final void copyFirstTo(final PointF2 target) {
        target.copyTo(this.first);
    }

    public final PointF2 getSecond() {
        return this.second;
    }

    public final void copySecondTo(final PointF2 target) {
        target.copyTo(this.second);
    }

    public final PointF2 getThird() {
        return this.third;
    }

    public final void copyThirdTo(final PointF2 target) {
        target.copyTo(this.third);
    }

    public final PointF2 getFourth() {
        return this.fourth;
    }

    public final void copyFourthTo(final PointF2 target) {
        target.copyTo(this.fourth);
    }

    /**
     * Returns four PointTriples that approximate the curve, ordered from the first end point to
     * the fourth; the work runs on a copy.
     */
    public final PointTriple[] subdivide() {
        return toTriples(this.copy());
    }

    private static PointTriple[] toTriples(final BezierCurve curve) {
        final List<BezierCurve> leaves = new List<BezierCurve>();
        // Depth 4 gives two levels of halving: 4 splits and recurses with depth 2, which splits
        // once more and stores both halves, so leaves ends with 4 curves.
        collectLeaves(curve.copy(), 4, leaves);
        // Creates one array slot per leaf; copyFrom then overwrites each slot with that leaf's
        // triple.
        final PointTriple[] triples = (PointTriple[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(ByteConverter.toType(PointTriple.class), leaves.size()));
        for (int i = 0; i < leaves.size(); ++i) {
            toTriple(leaves.get_Item(i).copy()).copyFrom(triples[i]);
        }
        return triples;
    }

    private static PointTriple toTriple(final BezierCurve values) {
        final PointTriple triple = new PointTriple();
        // The quadratic keeps the piece's end points and uses the midpoint of the two cubic inner
        // controls as its single control point.
        triple.copyFirstTo(values.getFirst().duplicate());
        triple.copySecondTo(midpoint(values.getSecond().duplicate(), values.getThird().duplicate()).duplicate());
        triple.copyThirdTo(values.getFourth().duplicate());
        return triple;
    }

    /**
     * Recursively halves the curve: while depth is above 2, each half recurses with depth / 2;
     * otherwise both halves are appended to leaves in left-to-right order. Depth 8 yields 8
     * leaves, and depth 2 or less yields 2.
     */
    private static void collectLeaves(final BezierCurve curve, final int depth, final List<BezierCurve> leaves) {
        final BezierCurve[] parts = split(curve.copy());
        if (depth > 2) {
            final int branchFactor = depth / 2;
            for (final BezierCurve sub : parts) {
                collectLeaves(sub.copy(), branchFactor, leaves);
            }
        }
        else {
            for (final BezierCurve sub : parts) {
                leaves.addItem(sub.copy());
            }
        }
    }

    // Splits the curve in two halves at t = 0.5 (de Casteljau).
    private static BezierCurve[] split(final BezierCurve curve) {
        // Example on x only, with points 0, 0, 6, 6: ab 0, bc 3, cd 6, abc 1.5, bcd 4.5, center 3.
        // The left half is then 0, 0, 1.5, 3 and the right half 3, 4.5, 6, 6.
        final BezierCurve[] parts = (BezierCurve[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(ByteConverter.toType(BezierCurve.class), 2));
        final PointF2 ab = midpoint(curve.getFirst().duplicate(), curve.getSecond().duplicate()).duplicate();
        final PointF2 bc = midpoint(curve.getSecond().duplicate(), curve.getThird().duplicate()).duplicate();
        final PointF2 cd = midpoint(curve.getThird().duplicate(), curve.getFourth().duplicate()).duplicate();
        final PointF2 abc = midpoint(ab.duplicate(), bc.duplicate()).duplicate();
        final PointF2 bcd = midpoint(bc.duplicate(), cd.duplicate()).duplicate();
        // center is the point on the curve at t = 0.5 and becomes the shared end of both halves.
        final PointF2 center = midpoint(abc.duplicate(), bcd.duplicate()).duplicate();
        (parts[0] = new BezierCurve()).copyFirstTo(curve.getFirst().duplicate());
        parts[0].copySecondTo(ab.duplicate());
        parts[0].copyThirdTo(abc.duplicate());
        parts[0].copyFourthTo(center.duplicate());
        (parts[1] = new BezierCurve()).copyFirstTo(center.duplicate());
        parts[1].copySecondTo(bcd.duplicate());
        parts[1].copyThirdTo(cd.duplicate());
        parts[1].copyFourthTo(curve.getFourth().duplicate());
        return parts;
    }

    private static PointF2 midpoint(final PointF2 a, final PointF2 b) {
        return new PointF2((a.getX() + b.getX()) / 2.0f, (a.getY() + b.getY()) / 2.0f);
    }

    /**
     * Writes this curve's four points into other's existing points; copy depends on this direction
     * to fill the new curve.
     */
    public void copyFrom(final BezierCurve other) {
        this.first.copyTo(other.first);
        this.second.copyTo(other.second);
        this.third.copyTo(other.third);
        this.fourth.copyTo(other.fourth);
    }

    public BezierCurve copy() {
        final BezierCurve curve = new BezierCurve();
        this.copyFrom(curve);
        return curve;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean sameAs(final BezierCurve other) {
        // Equality is checked point by point through ObjectExtensions.areEqual, from first to
        // fourth.
        return ObjectExtensions.areEqual(other.first, this.first) && ObjectExtensions.areEqual(other.second, this.second) && ObjectExtensions.areEqual(other.third, this.third) && ObjectExtensions.areEqual(other.fourth, this.fourth);
    }

    @Override
    public boolean equals(final Object obj) {
        if (ObjectExtensions.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectExtensions.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof BezierCurve)) {
            return false;
        }
        final BezierCurve other = (BezierCurve)obj;
        return this.sameAs(other);
    }

    /**
     * Both clone and Clone return a new curve filled by copy().
     */
    @Override
    public Object Clone() {
        return this.copy();
    }
}
