/*
 * Builds Bezier outlines as lists of eight-float cubic segments, each laid out as start x, y,
 * first control x, y, second control x, y, end x, y. quadToCubic raises a quadratic segment to an
 * equal cubic. circleCurves uses it on eight 45-degree quadratic arcs, while ellipseCurves writes
 * four quarter-arc cubics directly. In both lists each segment ends where the next begins, and the
 * last ends at the first start point, so the outline is closed.
 */
package com.belvovio.metadata.internal.core.engine.common.internal.curves;

import com.belvovio.metadata.internal.core.engine.common.Collections.Generic.GenericList;

public abstract class CurveGeometry {
    /**
     * Expects start, control and end points as six floats; any other length yields an empty array.
     * Each cubic control lies two thirds of the way from an end point to the quadratic control:
     * for (0,0), (3,3), (6,0) the controls are (2,2) and (4,2).
     */
    public static float[] quadToCubic(float[] points) {
        if (points.length != 6) {
            return new float[0];
        }
        float[] result = new float[8];
        result[0] = points[0];
        result[1] = points[1];
        result[2] = (0.6666667f * points[2]) + (0.33333334f * points[0]);
        result[3] = (0.6666667f * points[3]) + (0.33333334f * points[1]);
        result[4] = (0.6666667f * points[2]) + (0.33333334f * points[4]);
        result[5] = (0.6666667f * points[3]) + (0.33333334f * points[5]);
        result[6] = points[4];
        result[7] = points[5];
        return result;
    }

    // Eight 45-degree quadratic arcs (0.41421357 = tan 22.5, 0.70710677 = cos 45), each turned into a cubic
    public static GenericList<float[]> circleCurves(float radius, float centerX, float centerY) {
        // With radius 1 at the origin the first arc runs from (1,0) through control (1,-0.414) to
        // (0.707,-0.707); the arcs then pass (0,-1), (-1,0) and (0,1) before returning to (1,0).
        GenericList curves = new GenericList();

        curves.addItem(quadToCubic(new float[]{
                centerX + radius, centerY,
                radius + centerX, -0.41421357f * radius + centerY,
                0.70710677f * radius + centerX, -0.70710677f * radius + centerY
        }));
        curves.addItem(quadToCubic(new float[]{
                0.70710677f * radius + centerX, -0.70710677f * radius + centerY,
                0.41421357f * radius + centerX, -radius + centerY,
                centerX, -radius + centerY
        }));
        curves.addItem(quadToCubic(new float[]{
                centerX, -radius + centerY,
                -0.41421357f * radius + centerX, -radius + centerY,
                -0.70710677f * radius + centerX, -0.70710677f * radius + centerY
        }));
        curves.addItem(quadToCubic(new float[]{
                -0.70710677f * radius + centerX, -0.70710677f * radius + centerY,
                -radius + centerX, -0.41421357f * radius + centerY,
                -radius + centerX, centerY
        }));
        curves.addItem(quadToCubic(new float[]{
                -radius + centerX, centerY,
                -radius + centerX, 0.41421357f * radius + centerY,
                -0.70710677f * radius + centerX, 0.70710677f * radius + centerY
        }));
        curves.addItem(quadToCubic(new float[]{
                -0.70710677f * radius + centerX, 0.70710677f * radius + centerY,
                -0.41421357f * radius + centerX, radius + centerY,
                centerX, radius + centerY
        }));
        curves.addItem(quadToCubic(new float[]{
                centerX, radius + centerY,
                0.41421357f * radius + centerX, radius + centerY,
                0.70710677f * radius + centerX, 0.70710677f * radius + centerY
        }));
        curves.addItem(quadToCubic(new float[]{
                0.70710677f * radius + centerX, 0.70710677f * radius + centerY,
                radius + centerX, 0.41421357f * radius + centerY,
                radius + centerX, centerY
        }));
        return curves;
    }

    public static GenericList<float[]> ellipseCurves(float x, float y, float width, float height) {
        float centerX = x + (width / 2.0f);
        float centerY = y + (height / 2.0f);
        float halfWidth = width / 2.0f;
        float halfHeight = height / 2.0f;
        // Control offset per unit radius for a quarter-circle cubic; each half axis scales it
        // separately, so the same four curves fit an ellipse.
        float kappa = 0.5522848f;
        float kx = halfWidth * kappa;
        float ky = halfHeight * kappa;
        float right = centerX + halfWidth;
        float bottom = centerY + halfHeight;

        GenericList curves = new GenericList();

        // Segments start at the left point (x, centerY) and pass the top (smaller y), right and
        // bottom points. For x=0, y=0, width 4, height 2 the first runs from (0,1) via (0,0.448)
        // and (0.895,0) to (2,0).
        curves.addItem(new float[]{centerX - halfWidth, centerY, centerX - halfWidth, centerY - ky, centerX - kx, centerY - halfHeight, centerX, centerY - halfHeight});
        curves.addItem(new float[]{centerX, centerY - halfHeight, centerX + kx, centerY - halfHeight, right, centerY - ky, right, centerY});
        curves.addItem(new float[]{right, centerY, right, centerY + ky, centerX + kx, bottom, centerX, bottom});
        curves.addItem(new float[]{centerX, bottom, centerX - kx, bottom, centerX - halfWidth, centerY + ky, centerX - halfWidth, centerY});

        return curves;
    }
}
