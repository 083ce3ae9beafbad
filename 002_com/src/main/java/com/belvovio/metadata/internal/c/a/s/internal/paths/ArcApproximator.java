package com.belvovio.metadata.internal.c.a.s.internal.paths;

import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.geometry.PointF;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.geometry.RectF;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.geometry.SizeF;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.ms.System.MathHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.util.AngleConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.ms.System.SystemArray;

/// <summary>
/// Approximates an elliptical arc with Bezier curves.
/// </summary>
public class ArcApproximator {
    private PointF matrix = PointF.EMPTY.copy();
    private SizeF bounds = SizeF.EMPTY.copy();

    private double startAngle;

    private double sweepAngle;

    public ArcApproximator() {
    }

    /**
     * Initialize a new instance of the {@link ArcApproximator} class.
     * @param bounds
     *            The bounds of the ellipse from which the arc is taken.
     * @param startAngle
     *            The angle at which the arc starts.
     * @param sweepAngle
     *            The sweep angle.
     */
    public ArcApproximator(RectF bounds, double startAngle, double sweepAngle) {
        bounds.getLocation().copyTo(this.matrix);
        bounds.getSize().copyTo(this.bounds);

        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    /**
     * Initialize new instance of the {@link ArcApproximator} class.
     * @param bounds
     *            The bounds of the ellipse.
     */
    public ArcApproximator(RectF bounds) {
        // A full ellipse starts at 0 and sweeps 360 degrees, which gives 8 curves.
        this(bounds.copy(), 0.0, 360.0);
    }

    /**
     * Gets the starting point of the arc.
     */
    public final PointF getStartPoint() {
        return pointOnEllipse(AngleConverter.toRadians(getStartAngle()));
    }

    /**
     * Gets the Bezier curves that compose this path.
     */
    public final AngleRange[] getBezierCurves() {
        // Sweeps that are exact multiples of 45 get no extra part. For example, 90 degrees gives
        // two curves of 45, and a negative sweep is counted by its absolute value.
        int curveParts = TypeConverter.toInt32(MathHelper.abs(getSweepAngle()) / 45.0, 14);
        if (getSweepAngle() % 45.0 != 0) {
            curveParts++;
        }

        // At most 8 curves of at most 45 degrees are built, so anything beyond a full 360-degree
        // turn is not drawn.
        curveParts = MathHelper.min(curveParts, TypeConverter.toInt32(8.0, 14));
        AngleRange[] curves = (AngleRange[]) (SystemArray.toJavaArray(SystemArray.createArray(TypeConverter.getTypeInfo(AngleRange.class), curveParts)));
        double angle = getStartAngle();
        double sgn = MathHelper.sign(getSweepAngle());
        for (int i = 0; i < curveParts; i++) {
            // Each step is 45 degrees or the sweep still remaining, whichever is smaller, signed
            // like the sweep. A start of 0 with a sweep of -90 gives steps of -45 and -45.
            double t = MathHelper.min(45.0, (MathHelper.abs(getStartAngle()
                    + getSweepAngle() - angle)))
                    * sgn;

            createCurve(angle, t).copyTo(curves[i]);
            angle += t;
        }

        return curves;
    }

    /**
     * Creates a Bezier curve that approximates the specified arc.
     *
     * @param start
     *            The angle at which the arc starts.
     * @param sweep
     *            The sweep angle.
     * @return A {@link AngleRange} that represents the specified arc.
     */
    private AngleRange createCurve(double start, double sweep) {
        double angleStart = AngleConverter.toRadians(start);
        double angleSweep = AngleConverter.toRadians(sweep);

        double xe = toParametricAngle(angleStart);
        double xs = toParametricAngle(angleStart + angleSweep);

        double differential = xs - xe;
        double sin = MathHelper.sin(differential);
        double tanHalf = MathHelper.tan(differential / 2);
        // This is the control-arm factor for a parametric span. For a span of 90 degrees, sin is 1
        // and tan of half is 1, giving (sqrt(7) - 1) / 3, about 0.549.
        double alpha = sin * (MathHelper.sqrt(4 + 3 * MathHelper.pow(tanHalf, 2)) - 1) / 3;

        AngleRange result = new AngleRange();

        result.setStartPoint(pointOnEllipse(angleStart).copy());
        result.setEndPoint(pointOnEllipse(angleStart + angleSweep).copy());

        // The control points lie on the tangents, which follow the derivative (-a sin, b cos). The
        // first moves forward from the start and the second moves back from the end.
        double x = result.getStartPoint().getX() - alpha * getRadii().getWidth() * MathHelper.sin(xe);
        double y = result.getStartPoint().getY() + alpha * getRadii().getHeight() * MathHelper.cos(xe);
        result.setFirstControlPoint(new PointF((float) (x), (float) (y)));

        x = result.getEndPoint().getX() + alpha * getRadii().getWidth() * MathHelper.sin(xs);
        y = result.getEndPoint().getY() - alpha * getRadii().getHeight() * MathHelper.cos(xs);
        result.setSecondControlPoint(new PointF((float) (x), (float) (y)));

        return result;
    }

    /**
     * Gets the point on the ellipse at the specified angle.
     *
     * @param angle
     *            The angle of the arc.
     * @return A {@link PointF} representing the point on the arc at the specified angle.
     */
    private PointF pointOnEllipse(double angle) {
        double xe = toParametricAngle(angle);

        // Because the angle is converted first, the point lies on the ray at the requested angle
        // from the center, not at the raw parameter.
        return new PointF((float) (getCenter().getX() + getRadii().getWidth() * MathHelper.cos(xe)),
                (float) (getCenter().getY() + getRadii().getHeight() * MathHelper.sin(xe)));
    }

    /**
     * Converts the specified non-parametric angle to a parametric angle (for the curve formula).
     *
     * @param angle
     *            An angle in radians.
     * @return A parametric angle.
     */
    private double toParametricAngle(double angle) {
        // This maps a geometric angle to the ellipse's parametric angle; for a circle it is
        // unchanged. With radii 2 and 1, 45 degrees becomes atan2(0.707, 0.354), about 63.4
        // degrees.
        return MathHelper.atan2((1.0 / getRadii().getHeight() * MathHelper.sin(angle)), (1.0 / getRadii().getWidth() * MathHelper.cos(angle)));
    }

    public final PointF getMatrix() {
        return this.matrix;
    }

    public final SizeF getBounds() {
        return this.bounds;
    }

    public final double getStartAngle() {
        return this.startAngle;
    }

    public final double getSweepAngle() {
        return this.sweepAngle;
    }

    public final SizeF getRadii() {
        return new SizeF(getBounds().getWidth() / 2, getBounds().getHeight() / 2);
    }

    public final PointF getCenter() {
        // The center is the top-left corner offset by both radii.
        return new PointF(getMatrix().getX() + getRadii().getWidth(), getMatrix().getY() + getRadii().getHeight());
    }
}
