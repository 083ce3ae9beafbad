/*
 * Describes an elliptical arc by its bounding rectangle and its start and sweep angles in degrees,
 * and approximates it with cubic Bezier segments. toSegments splits the sweep into pieces of at
 * most 45 degrees. createSegment turns each piece into a ModuleMapper, taking end points from
 * pointAt and control points along the ellipse tangents. Angles are first mapped to the ellipse's
 * parametric angle, so they act as directions from the center. Radii and center are derived from
 * the stored rectangle on every call.
 */
package com.belvovio.metadata.internal.psd.core.internal.paths;

import com.belvovio.metadata.internal.psd.core.internal.interop.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.psd.core.internal.units.AngleConverter;

public class EllipseArc {
    private final PointF location = PointF.EMPTY.copy();
    private final SizeF size = SizeF.EMPTY.copy();
    /**
     * Degrees, with 0 pointing along the positive x axis from the center; a negative sweep runs
     * the other way.
     */
    private double startAngle;
    private double sweepAngle;

    public EllipseArc() {
    }

    public EllipseArc(RectangleF bounds, double startAngleDegrees, double sweepAngleDegrees) {
        bounds.getLocation().copyTo(this.location);
        bounds.getSize().copyTo(this.size);
        this.startAngle = startAngleDegrees;
        this.sweepAngle = sweepAngleDegrees;
    }

    public EllipseArc(RectangleF bounds) {
        // Without angles the arc is the full ellipse, starting at angle 0 and sweeping 360
        // degrees.
        this(bounds, 0, 360d);
    }

    public PointF startPoint() {
        return pointAt(AngleConverter.toRadians(this.startAngle));
    }

    public ModuleMapper[] toSegments() {
        // one cubic segment per started 45 degrees, at most 8
        int segmentsCount = TypeUtils.toInt(MathUtil.abs(this.sweepAngle) / 45d) +
                (this.sweepAngle % 45d == 0 ? 0 : 1);

        // Example: a sweep of 90 divides evenly into 2 segments and 360 into 8, and a zero sweep
        // gives none; larger sweeps are capped at 8 pieces of at most 45 degrees, so no more than
        // 360 degrees are produced.
        segmentsCount = MathUtil.min(segmentsCount, TypeUtils.toInt(8d));

        ModuleMapper[] segments = new ModuleMapper[segmentsCount];

        double startAngle = this.startAngle;
        // Carries the sign of the sweep so every piece runs the same way as the whole arc.
        double direction = MathUtil.sign(this.sweepAngle);

        for (int i = 0; i < segments.length; i++) {
            // Each piece takes 45 degrees or whatever remains up to the arc's end; example: start
            // 0, sweep -90 gives pieces of -45 and -45.
            double sweepAngle = MathUtil.min(45d, MathUtil.abs(this.startAngle + this.sweepAngle - startAngle)) * direction;
            segments[i] = createSegment(startAngle, sweepAngle);
            startAngle += sweepAngle;
        }

        return segments;
    }

    private ModuleMapper createSegment(double startAngle, double sweepAngle) {
        startAngle = AngleConverter.toRadians(startAngle);
        sweepAngle = AngleConverter.toRadians(sweepAngle);

        // Parametric angles place the arc in the form x = cx + rx cos b, y = cy + ry sin b, whose
        // tangent the control points below follow.
        final double beta0 = parametricAngle(startAngle);
        final double beta1 = parametricAngle(startAngle + sweepAngle);
        // For a circle and a 45-degree piece, diff is pi/4 and alpha comes to about 0.265, so each
        // handle lies about 0.265 radii along the tangent.
        final double diff = beta1 - beta0;
        // distance factor of the control points for the cubic approximation of the arc
        final double alpha = (Math.sqrt(4 + 3 * MathUtil.pow(MathUtil.tan(diff / 2), 2)) - 1) * Math.sin(diff) / 3f;

        ModuleMapper module = new ModuleMapper();
        module.readStartPoint(pointAt(startAngle));
        module.readEndPoint(pointAt(startAngle + sweepAngle));

        // calculate control points
        SizeF radii = getRadii();
        PointF start = module.getStartPoint();
        PointF end = module.getEndPoint();

        // The first control point moves from the start along the tangent (-rx sin b0, ry cos b0),
        // scaled by alpha.
        module.readControl1(new PointF(
                (float) (start.getX() - alpha * radii.getWidth() * Math.sin(beta0)),
                (float) (start.getY() + alpha * radii.getHeight() * Math.cos(beta0))));

        // The second control point moves back from the end against the tangent at b1, so both
        // handles follow the arc's direction.
        module.readControl2(new PointF(
                (float) (end.getX() + alpha * radii.getWidth() * Math.sin(beta1)),
                (float) (end.getY() - alpha * radii.getHeight() * Math.cos(beta1))));

        return module;
    }

    private PointF pointAt(double angle) {
        double beta = parametricAngle(angle);
        SizeF radii = getRadii();
        PointF c = getCenter();

        // Returns a new point each call; for a circle the parametric angle equals the angle,
        // giving the usual center plus radius times (cos, sin).
        return new PointF(
                (float) (c.getX() + radii.getWidth() * Math.cos(beta)),
                (float) (c.getY() + radii.getHeight() * Math.sin(beta))
        );
    }

    // converts an angle in radians to the parametric angle of the ellipse
    private double parametricAngle(double angle) {
        SizeF radii = getRadii();
        // Dividing sine by ry and cosine by rx finds the parameter whose point lies in the given
        // direction from the center; for a circle the angle comes back unchanged, within atan2's
        // range of -pi to pi.
        return Math.atan2(1d / radii.getHeight() * Math.sin(angle), 1d / radii.getWidth() * Math.cos(angle));
    }

    public SizeF getRadii() {
        // Half the stored width and height, as a new SizeF each call, so changing the result does
        // not alter the arc.
        return new SizeF(size.getWidth() / 2f, size.getHeight() / 2f);
    }

    public PointF getCenter() {
        return new PointF(location.getX() + getRadii().getWidth(), location.getY() + getRadii().getHeight());
    }
}
