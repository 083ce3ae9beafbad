package com.belvovio.metadata.internal.elements.internal.arc;

import com.belvovio.metadata.internal.elements.internal.geometry.Matrix;

import java.awt.geom.AffineTransform;

/**
 * Represents ellipse parameters in active transform context.
 */
public class EllipseParameters {
    /**
     * Ellipse start angle in radians.
     */
    public final double startAngle;
    /**
     * Ellipse X radius.
     */
    public final double radiusX;
    /**
     * Ellipse Y radius.
     */
    public final double radiusY;

    /**
     * Derives the rotation and both radii from the coefficients of the matrix built from a and the
     * transform.
     */
    public EllipseParameters(final float a, final AffineTransform affineTransform) {
        Matrix matrix = Matrix.fromTransform(a, affineTransform);
        startAngle = computeStartAngle(matrix);

        final double cos = Math.cos(startAngle);
        final double sin = Math.sin(startAngle);

        // A and B are the matrix coefficients rotated by startAngle. The radii below are computed
        // from them.
        final double A = matrix.a * cos * cos + matrix.b * cos * sin + matrix.c * sin * sin;
        final double B = matrix.a * sin * sin - matrix.b * cos * sin + matrix.c * cos * cos;
        final double F = -matrix.d;

        radiusY = Math.sqrt((-4 * F * A * B) / (4 * A * B * B));
        radiusX = Math.sqrt((-4 * F * A * B) / (4 * A * A * B));
    }

    private double computeStartAngle(final Matrix matrix) {
        // Math.atan2(matrix.b, matrix.a - matrix.c) - equals to angle in radians, but we subtract it from 90
        double angle = (Math.PI / 2) - normalizeAngle(Math.atan2(matrix.b, matrix.a - matrix.c) / 2);
        return angle;
    }

    /**
     * Returns 2π minus the angle taken into [0, 2π), which flips the direction. Example: -π/2
     * becomes 3π/2 and returns π/2, and 0 returns 2π.
     */
    public double normalizeAngle(double angle) {
        if (angle < 0) {
            angle += Math.PI * 2;
        }
        return (Math.PI * 2) - angle;
    }
}
