/*
 * Derives an ellipse's axis rotation and its two radii from the coefficients EllipseMatrix builds
 * for a width and transform; ArcPath also uses normalizeAngle so point angles follow the same
 * convention.
 */
package com.belvovio.metadata.internal.imaging.raster2.drawing.internal.arc;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.geometry.EllipseMatrix;

import java.awt.geom.AffineTransform;

public class EllipseParams {
    public final double rotation;
    public final double radiusX;
    public final double radiusY;

    public EllipseParams(float width, AffineTransform at) {
        EllipseMatrix mat = EllipseMatrix.create(width, at);

        rotation = computeRotation(mat);

        double cosAngle = Math.cos(rotation);
        double sinAngle = Math.sin(rotation);
        double a = mat.coefA * cosAngle * cosAngle + mat.coefB * cosAngle * sinAngle + mat.coefC * sinAngle * sinAngle;
        double b = mat.coefA * sinAngle * sinAngle - mat.coefB * cosAngle * sinAngle + mat.coefC * cosAngle * cosAngle;
        double c = -mat.coefD;

        // Both formulas reduce to sqrt(-c / b) for radiusY and sqrt(-c / a) for radiusX.
        radiusY = Math.sqrt(-4 * c * a * b / (4 * a * b * b));
        radiusX = Math.sqrt(-4 * c * a * b / (4 * a * a * b));
    }

    private double computeRotation(EllipseMatrix m) {
        return Math.PI / 2 - normalizeAngle(Math.atan2(m.coefB, m.coefA - m.coefC) / 2);
    }

    /**
     * For inputs in (-2π, 2π), maps into (0, 2π] measured the other way round: -π/2 becomes 3π/2
     * and then π/2, 0.5 becomes 2π - 0.5, and 0 becomes 2π.
     */
    public double normalizeAngle(double angle) {
        if (angle < 0)
            angle += 2 * Math.PI;
        return 2 * Math.PI - angle;
    }
}
