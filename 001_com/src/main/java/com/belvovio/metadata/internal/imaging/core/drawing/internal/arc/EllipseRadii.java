/*
 * Derives an ellipse rotation and two radii from the ConicCoefficients built for a radius under an
 * AffineTransform; ArcPath reads the three fields and also uses normalizeAngle for its endpoint
 * angles.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.arc;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.geometry.ConicCoefficients;

import java.awt.geom.AffineTransform;

public class EllipseRadii {
    public final double angle;
    public final double semiMinor;
    public final double semiMajor;

    public EllipseRadii(float radius, AffineTransform transform) {
        ConicCoefficients coefs = ConicCoefficients.create(radius, transform);
        angle = orientationAngle(coefs);
        double c = Math.cos(angle);
        double s = Math.sin(angle);

        // These are the conic's squared-term coefficients in the frame turned by angle, with c and
        // s being the cosine and sine of that angle.
        double a = coefs.a *c*c + coefs.b*c*s + coefs.c*s*s;
        double b = coefs.a*s*s - coefs.b*c*s + coefs.c*c*c;

        double f = -coefs.d;

        // Both expressions reduce to sqrt(-f / b) and sqrt(-f / a). For example, a = 1, b = 4 and
        // d = 4 give semiMajor 1 and semiMinor 2.
        double resA = Math.sqrt((-4 * f * a * b ) / (4*a*b*b));
        double resB = Math.sqrt((-4 * f * a * b ) / (4*a*a*b));
        semiMajor = resA;
        semiMinor = resB;
    }

    private double orientationAngle(ConicCoefficients coefs) {
        return Math.PI/2 - normalizeAngle(Math.atan2(coefs.b, coefs.a - coefs.c)/2);
    }

    /**
     * Negative input first gains 2π, then the result is 2π minus it: −π/2 becomes 3π/2 and then
     * π/2, and 0 becomes 2π.
     */
    public double normalizeAngle(double angle) {
        if (angle < 0) {
            angle += 2*Math.PI;
        }
        return 2*Math.PI - angle;
    }

}
