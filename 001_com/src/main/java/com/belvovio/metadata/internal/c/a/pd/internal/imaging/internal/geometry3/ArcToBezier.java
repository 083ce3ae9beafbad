/*
 * Approximates part of an ellipse with cubic Bezier curves. The ellipse is given by a bounding
 * rectangle: origin holds its top-left corner and radii holds its full width and height. The
 * semi-axes and the center are derived from these on every call. toBezierCurves splits the sweep
 * into pieces of at most 45 degrees, and buildSegment turns each piece into one curve. Both rely
 * on toEccentricAngle and pointOnArc to map angles, given in degrees, onto the ellipse.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.AngleMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;

/**
 * Converts an elliptic arc into a sequence of bezier curves.
 */
public class ArcToBezier {
    private final FloatPoint origin = FloatPoint.Zero.copy();
    private final SizeF2 radii = SizeF2.Empty.copy();
    private double startAngle;
    private double sweepAngle;

    /**
     * Largest sweep, in degrees, that a single curve covers.
     */
    private static final double MAX_SEGMENT_ANGLE = 45.0;

    public ArcToBezier() {
    }

    public ArcToBezier(RectangleF2 rect, double startAngle, double sweepAngle) {
        rect.getLocation().copyTo(origin);
        rect.getSize().copyTo(radii);
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    public ArcToBezier(RectangleF2 ellipseBounds) {
        this(ellipseBounds, 0, 360);
    }

    public FloatPoint getStartPoint() {
        return pointOnArc(AngleMath.toRadians(startAngle));
    }

    public FloatPoint getEndPoint() {
        return pointOnArc(AngleMath.toRadians(startAngle + sweepAngle));
    }

    public BezierCurve2[] toBezierCurves() {
        // There is one segment per whole 45-degree step of the absolute sweep, plus one for any
        // remainder. A sweep of 100 gives 2 steps and a remainder of 10, so 3 segments; a sweep of
        // 0 gives an empty array.
        int segmentsNumber = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast.doubleToInt(MathUtils.abs(sweepAngle) / MAX_SEGMENT_ANGLE);
        if (sweepAngle % MAX_SEGMENT_ANGLE != 0)
            segmentsNumber++;

        // At most 8 segments are built, so a sweep beyond 360 degrees is cut off after 360 degrees
        // of curves.
        segmentsNumber = MathUtils.min(segmentsNumber, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast.doubleToInt(8));
        BezierCurve2[] curves = new BezierCurve2[segmentsNumber];

        double segmentStart = startAngle;
        double direction = MathUtils.sign(sweepAngle);

        for (int i = 0; i < segmentsNumber; i++) {
            // Each piece is 45 degrees or whatever is left up to the end angle, signed like the
            // sweep. With start 0 and sweep 100 the pieces are 45, 45 and 10.
            double segmentSweep = MathUtils.min(MAX_SEGMENT_ANGLE, MathUtils.abs(startAngle + sweepAngle - segmentStart)) * direction;
            curves[i] = buildSegment(segmentStart, segmentSweep);
            segmentStart += segmentSweep;
        }

        return curves;
    }

    private BezierCurve2 buildSegment(double segmentStart, double segmentSweep) {
        double startRad = AngleMath.toRadians(segmentStart);
        double sweepRad = AngleMath.toRadians(segmentSweep);

        double eccentricStart = toEccentricAngle(startRad);
        double eccentricEnd = toEccentricAngle(startRad + sweepRad);
        double eccentricSweep = eccentricEnd - eccentricStart;
        // Length factor for the tangent handles. It is computed from the sweep in eccentric angle
        // rather than the given angle, so the curve follows the ellipse's own parameter.
        double bcp = Math.sin(eccentricSweep) * (Math.sqrt(4 + 3 * MathUtils.pow(MathUtils.tan(eccentricSweep / 2), 2)) - 1) / 3;

        BezierCurve2 curve = new BezierCurve2();
        curve.copyStartTo(pointOnArc(startRad));
        curve.copyEndTo(pointOnArc(startRad + sweepRad));

        SizeF2 halfRadii = getHalfRadii();
        FloatPoint start = curve.getStart();
        FloatPoint end = curve.getEnd();

        // Each handle steps from its endpoint along the ellipse tangent (-a sin t, b cos t),
        // scaled by the factor above: forward at the start, backward at the end.
        curve.copyControl1To(new FloatPoint(
                (float)(start.getX() - bcp * halfRadii.getWidth() * Math.sin(eccentricStart)),
                (float)(start.getY() + bcp * halfRadii.getHeight() * Math.cos(eccentricStart))));
        curve.copyControl2To(new FloatPoint(
                (float)(end.getX() + bcp * halfRadii.getWidth() * Math.sin(eccentricEnd)),
                (float)(end.getY() - bcp * halfRadii.getHeight() * Math.cos(eccentricEnd))));

        return curve;
    }

    private FloatPoint pointOnArc(double angleRad) {
        double eccentricAngle = toEccentricAngle(angleRad);
        SizeF2 halfRadii = getHalfRadii();
        FloatPoint center = getEllipseCenter();
        return new FloatPoint(
                (float)(center.getX() + halfRadii.getWidth() * Math.cos(eccentricAngle)),
                (float)(center.getY() + halfRadii.getHeight() * Math.sin(eccentricAngle)));
    }

    /**
     * Turns an angle measured from the center into the parameter t for which (a cos t, b sin t)
     * lies on that ray. It does this by scaling sine and cosine by the inverse semi-axes; for a
     * circle t equals the input angle.
     */
    private double toEccentricAngle(double angleRad) {
        SizeF2 halfRadii = getHalfRadii();
        return Math.atan2(1.0 / halfRadii.getHeight() * Math.sin(angleRad), 1.0 / halfRadii.getWidth() * Math.cos(angleRad));
    }

    /**
     * Returns the stored top-left origin object itself, not the ellipse center, so changing it
     * moves the arc.
     */
    public FloatPoint getCenter() {
        return origin;
    }

    public void copyCenterTo(FloatPoint other) {
        other.copyTo(origin);
    }

    public SizeF2 getRadii() {
        return radii;
    }

    public void copyRadiiTo(SizeF2 other) {
        other.copyTo(radii);
    }

    public double getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(double startAngle) {
        this.startAngle = startAngle;
    }

    public double getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(double sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    public SizeF2 getHalfRadii() {
        return new SizeF2(radii.getWidth() / 2, radii.getHeight() / 2);
    }

    public FloatPoint getEllipseCenter() {
        return new FloatPoint(origin.getX() + getHalfRadii().getWidth(), origin.getY() + getHalfRadii().getHeight());
    }
}
