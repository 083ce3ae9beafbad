/*
 * Builds Bézier curves as float arrays of x,y pairs. elevateToCubic turns a six-value quadratic
 * into an eight-value cubic. arcCurves chains nine elevated quadratics around a circle, while
 * ellipseCurves writes four cubics directly. The methods are static and keep no state between
 * calls.
 */
package com.belvovio.metadata.internal.c.a.i.internal.geometry3;

import com.belvovio.metadata.internal.arrays3.ArrayHelper;
import com.belvovio.metadata.internal.porting.shared.runtime.system.collections.Generic.ObjectList;

public abstract class PathCurves {
    // Raises a quadratic Bézier segment (three points) to the equivalent cubic segment (four points).
    public static float[] elevateToCubic(float[] quadratic) {
        // Any length other than six returns the shared empty array instead of throwing, so callers
        // must check the result length.
        if (quadratic.length != 6) {
            return ArrayHelper.EMPTY_FLOATS;
        }
        float[] cubic = new float[8];
        cubic[0] = quadratic[0];
        cubic[1] = quadratic[1];
        // The inner control points lie two thirds of the way from each end point toward the
        // quadratic control point; for example, (0,0),(3,3),(6,0) becomes (0,0),(2,2),(4,2),(6,0).
        cubic[2] = (0.33333334f * quadratic[0]) + (0.6666667f * quadratic[2]);
        cubic[3] = (0.33333334f * quadratic[1]) + (0.6666667f * quadratic[3]);
        cubic[4] = (0.6666667f * quadratic[2]) + (0.33333334f * quadratic[4]);
        cubic[5] = (0.6666667f * quadratic[3]) + (0.33333334f * quadratic[5]);
        cubic[6] = quadratic[4];
        cubic[7] = quadratic[5];
        return cubic;
    }

    // Circle built from eight 45-degree quadratic segments and a final short segment, each raised to cubic.
    public static ObjectList<float[]> arcCurves(float radius, float centerX, float centerY) {
        ObjectList<float[]> curves = new ObjectList<>();
        // Each segment ends where the next begins, at distance radius from the center. With radius
        // 1 at (0,0), the first segment runs from (1,0) to (0.70710677,0.70710677). The path goes
        // toward positive y first, then through negative x and negative y, back to (1,0).
        curves.addItem(elevateToCubic(new float[]{centerX + radius, centerY, radius + centerX, (0.41421357f * radius) + centerY, (0.70710677f * radius) + centerX, (0.70710677f * radius) + centerY}));
        curves.addItem(elevateToCubic(new float[]{(0.70710677f * radius) + centerX, (0.70710677f * radius) + centerY, (0.41421357f * radius) + centerX, radius + centerY, centerX, radius + centerY}));
        curves.addItem(elevateToCubic(new float[]{centerX, radius + centerY, ((-0.41421357f) * radius) + centerX, radius + centerY, ((-0.70710677f) * radius) + centerX, (0.70710677f * radius) + centerY}));
        curves.addItem(elevateToCubic(new float[]{((-0.70710677f) * radius) + centerX, (0.70710677f * radius) + centerY, (-radius) + centerX, (0.41421357f * radius) + centerY, (-radius) + centerX, centerY}));
        curves.addItem(elevateToCubic(new float[]{(-radius) + centerX, centerY, (-radius) + centerX, ((-0.41421357f) * radius) + centerY, ((-0.70710677f) * radius) + centerX, ((-0.70710677f) * radius) + centerY}));
        curves.addItem(elevateToCubic(new float[]{((-0.70710677f) * radius) + centerX, ((-0.70710677f) * radius) + centerY, ((-0.41421357f) * radius) + centerX, (-radius) + centerY, centerX, (-radius) + centerY}));
        curves.addItem(elevateToCubic(new float[]{centerX, (-radius) + centerY, (0.41421357f * radius) + centerX, (-radius) + centerY, (0.70710677f * radius) + centerX, ((-0.70710677f) * radius) + centerY}));
        curves.addItem(elevateToCubic(new float[]{(0.70710677f * radius) + centerX, ((-0.70710677f) * radius) + centerY, radius + centerX, ((-0.41421357f) * radius) + centerY, radius + centerX, centerY}));
        // The ninth segment restarts at the first point and ends a short way along the circle, so
        // the list holds nine curves, not eight. A radius of 0 gives nine curves collapsed onto
        // the center.
        curves.addItem(elevateToCubic(new float[]{centerX + radius, centerY, radius + centerX, (0.017455066f * radius) + centerY, (0.99939084f * radius) + centerX, (0.034899496f * radius) + centerY}));
        return curves;
    }

    // Ellipse inside the given bounds as four cubic Bézier quarters.
    public static ObjectList<float[]> ellipseCurves(float x, float y, float width, float height) {
        // For width 4 and height 2 at (0,0): the center is (2,1), the handle offsets are 1.1045696
        // and 0.5522848, and the first curve runs (0,1),(0,0.4477152),(0.8954304,0),(2,0).
        float centerX = x + (width / 2.0f);
        float centerY = y + (height / 2.0f);
        float widthHalf = width / 2.0f;
        float heightHalf = height / 2.0f;
        float controlOffsetX = 0.5522848f * widthHalf;
        float controlOffsetY = 0.5522848f * heightHalf;
        float right = centerX + widthHalf;
        float bottom = centerY + heightHalf;
        ObjectList<float[]> list = new ObjectList<>();
        // The quarters run from the left point to the top point (smaller y), then right, then
        // bottom, then back to left, each starting where the previous one ends. A width of 0
        // flattens every curve onto the vertical line through the center.
        list.addItem(new float[]{centerX - widthHalf, centerY, centerX - widthHalf, centerY - controlOffsetY, centerX - controlOffsetX, centerY - heightHalf, centerX, centerY - heightHalf});
        list.addItem(new float[]{centerX, centerY - heightHalf, centerX + controlOffsetX, centerY - heightHalf, right, centerY - controlOffsetY, right, centerY});
        list.addItem(new float[]{right, centerY, right, centerY + controlOffsetY, centerX + controlOffsetX, bottom, centerX, bottom});
        list.addItem(new float[]{centerX, bottom, centerX - controlOffsetX, bottom, centerX - widthHalf, centerY + controlOffsetY, centerX - widthHalf, centerY});
        return list;
    }
}
