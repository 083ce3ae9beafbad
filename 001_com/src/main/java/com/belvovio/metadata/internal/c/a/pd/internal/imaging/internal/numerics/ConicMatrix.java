/*
 * Holds the four coefficients of the origin-centred ellipse A*x^2 + B*x*y + C*y^2 = F and
 * intersects it with lines or finds its tangent points. The public fields are the only state: the
 * factory methods fill them and every query only reads them. The Line-based query sends horizontal
 * and vertical lines to private helpers and solves other lines as a quadratic; all three return
 * null when the line misses the conic.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;

import java.awt.geom.AffineTransform;

public class ConicMatrix {
    public float coefA;
    public float coefB;
    public float coefC;
    public float coefF;

    /**
     * A null transform becomes the identity, which yields x^2 + y^2 = f^2. Translation is dropped;
     * only the scale and shear entries are passed on.
     */
    public static ConicMatrix fromTransform(float f, AffineTransform transform) {
        if (transform == null) {
            transform = new AffineTransform();
        }
        return fromCoefficients(
                f,
                (float) transform.getScaleX(),
                (float) transform.getShearX(),
                (float) transform.getShearY(),
                (float) transform.getScaleY());
    }

    // conic A*x^2 + B*x*y + C*y^2 = F for a circle of radius f under the given linear transform
    public static ConicMatrix fromCoefficients(
            float f,
            float x, float y,
            float z, float w) {
        float q = x * x + y * y;
        float r = x * z + y * w;
        float s = z * x + w * y;
        float t = z * z + w * w;

        // v is the Gram determinant q*t - r^2, the square of the transform's determinant. Example:
        // scaleX 2, scaleY 1, no shear gives q=4, r=s=0, t=1, v=4, so the conic is x^2 + 4y^2 =
        // 4f^2, with semi-axis 2f along x.
        float v = q * t - r * s;

        ConicMatrix m = new ConicMatrix();
        m.coefA = t;
        m.coefB = -s - r;
        m.coefC = q;
        m.coefF = f * f * v;
        return m;
    }

    /**
     * Finds the two points where the conic's tangent is parallel to (xx, xy), that is, where the
     * gradient (2A*x + B*y, B*x + 2C*y) is perpendicular to that direction. The pair comes back as
     * {x, y, -x, -y}, mirrored through the origin.
     */
    public float[] intersectLine(float xx, float xy) {
        // For a vertical direction the gradient's y part must vanish, giving x = -2C*y/B.
        // Substituting this into the conic gives the y below.
        if (xx == 0) {
            float y = coefB * (float) Math.sqrt(coefF / (4 * coefA * coefC * coefC - coefB * coefB * coefC));
            float x = -2 * coefC * y / coefB;
            return new float[]{x, y, -x, -y};
        }

        float k = xy / xx;
        // Here x is the ratio of the point's x to its y, solved from gradient . (1, k) = 0. y then
        // scales (x, 1) onto the conic, and lx = x*y is the point's real x.
        float x = -(2 * coefC * k + coefB) / (2 * coefA + coefB * k);
        float y = (float) Math.sqrt(coefF / (coefA * x * x + coefB * x + coefC));
        float lx = x * y;
        return new float[]{lx, y, -lx, -y};
    }

    public FloatPoint[] intersectLine(Line line) {
        if (line.isHorizontal()) {
            return intersectHorizontal(line);
        } else if (line.isVertical()) {
            return intersectVertical(line);
        }

        // The line is read as coefA*x + coefB*y + coefC = 0, as the two helpers use it.
        // Substituting x = -(coefB*y + coefC)/coefA and multiplying by coefA^2 gives d1*y^2 + d2*y
        // + (A*coefC^2 - F*coefA^2) = 0, so x1 and x2 below are y values.
        float d1 = coefA * line.coefB * line.coefB
                - coefB * line.coefA * line.coefB
                + coefC * line.coefA * line.coefA;
        float d2 = 2 * coefA * line.coefB * line.coefC
                - coefB * line.coefA * line.coefC;
        float discr = d2 * d2 - 4 * d1 *
                (coefA * line.coefC * line.coefC
                        - coefF * line.coefA * line.coefA);

        if (discr < 0) {
            return null;
        }

        float sqrt = (float) Math.sqrt(discr);
        float x1 = (-d2 + sqrt) / (2 * d1);
        float y1 = (-line.coefB * x1 - line.coefC) / line.coefA;

        float x2 = (-d2 - sqrt) / (2 * d1);
        float y2 = (-line.coefB * x2 - line.coefC) / line.coefA;
        // Coordinates are swapped back here so that each point is (x, y). Two equal points mean
        // the line touches the conic.
        return new FloatPoint[]{new FloatPoint(y1, x1), new FloatPoint(y2, x2)};
    }

    /**
     * Fixes y and solves A*x^2 + B*y*x + (C*y^2 - F) = 0 for x.
     */
    private FloatPoint[] intersectHorizontal(Line line) {
        float y = -line.coefC / line.coefB;

        float d1 = coefA;
        float d2 = coefB * y;
        float d3 = coefC * (y * y) - coefF;
        float discr = d2 * d2 - 4 * d1 * d3;

        if (discr < 0) {
            return null;
        }

        float sqrtD = (float) Math.sqrt(discr);
        float x1 = (-d2 + sqrtD) / (2 * d1);
        float x2 = (-d2 - sqrtD) / (2 * d1);

        return new FloatPoint[]{new FloatPoint(x1, y), new FloatPoint(x2, y)};
    }

    private FloatPoint[] intersectVertical(Line line) {
        float x = -line.coefC / line.coefA;

        float d1 = coefC;
        float d2 = coefB * x;
        float d3 = coefA * (x * x) - coefF;
        float discr = d2 * d2 - 4 * d1 * d3;

        if (discr < 0) {
            return null;
        }

        float sqrtD = (float) Math.sqrt(discr);
        float y1 = (-d2 + sqrtD) / (2 * d1);
        float y2 = (-d2 - sqrtD) / (2 * d1);

        return new FloatPoint[]{new FloatPoint(x, y1), new FloatPoint(x, y2)};
    }
}
