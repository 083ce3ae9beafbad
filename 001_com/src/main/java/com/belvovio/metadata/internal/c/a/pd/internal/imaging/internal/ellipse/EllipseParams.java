/*
 * Derives an ellipse's rotation and two radii from the conic coefficients that
 * ConicMatrix.fromTransform returns for a pen width and affine transform. The constructor computes
 * the rotation first, rotates the A, B and C coefficients by it, and takes each radius from F and
 * one rotated coefficient; EllipticalArc reuses normalizeAngle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ellipse;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.ConicMatrix;

import java.awt.geom.AffineTransform;

public class EllipseParams {

    public final double rotation;
    public final double radiusY;
    public final double radiusX;

    public EllipseParams(final float penWidth, final AffineTransform transform) {
        final ConicMatrix conic = ConicMatrix.fromTransform(penWidth, transform);
        this.rotation = computeRotation(conic);
        final double cos = Math.cos(this.rotation);
        final double sin = Math.sin(this.rotation);
        final double cosSq = cos * cos;
        final double cosSin = cos * sin;
        final double sinSq = sin * sin;
        final double A = conic.coefA * cosSq + conic.coefB * cosSin + conic.coefC * sinSq;
        final double C = conic.coefA * sinSq - conic.coefB * cosSin + conic.coefC * cosSq;
        final double F = -conic.coefF;
        // Both expressions cancel to sqrt(-F/C) for radiusX and sqrt(-F/A) for radiusY, so each is
        // real only when -F and that coefficient share a sign.
        this.radiusX = Math.sqrt(-4.0 * F * A * C / (4.0 * A * C * C));
        this.radiusY = Math.sqrt(-4.0 * F * A * C / (4.0 * A * A * C));
    }

    private double computeRotation(final ConicMatrix conic) {
        // Equals half of atan2(B, A - C) plus π/2, up to a whole turn; with B = 0 and A > C the
        // half-angle 0 normalizes to 2π, giving -3π/2.
        return 1.5707963267948966 - normalizeAngle(Math.atan2(conic.coefB, conic.coefA - conic.coefC) / 2.0);
    }

    /**
     * Lifts a negative angle by 2π, then returns 2π minus it: -π/2 becomes π/2, and 0 becomes 2π
     * rather than 0.
     */
    public double normalizeAngle(double angle) {
        if (angle < 0.0) {
            angle += 6.283185307179586;
        }
        return 6.283185307179586 - angle;
    }
}
