/*
 * Computes tangent vectors at the ends of a line, quadratic or cubic segment from its control
 * points. Results are four floats: start tangent x, y, then end tangent x, y. When a tangent
 * vanishes because points coincide, each method substitutes a vector to a later or earlier point.
 * When every point coincides, the result is (1,0) for both tangents. The margin builders read only
 * the start tangent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins;

public class DirectionCalculator {
    public float[] computeDirection(float x0, float y0, float x1, float y1) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        // A zero-length line has no direction, so (1,0) is substituted. For example, (2,2) to
        // (2,2) gives [1,0,1,0].
        if (dx == 0.0f && dy == 0.0f) {
            dx = 1.0f;
        }
        float[] result = new float[4];
        result[0] = dx;
        result[1] = dy;
        result[2] = dx;
        result[3] = dy;
        return result;
    }

    public float[] computeDirectionThroughThree(float x0, float y0, float ctrlX, float ctrlY, float x1, float y1) {
        // Only the first six slots of this array are written or read.
        float[] path = new float[16];
        int index = 0;
        path[index++] = x0;
        path[index++] = y0;
        path[index++] = ctrlX;
        path[index++] = ctrlY;
        path[index++] = x1;
        path[index++] = y1;

        float dx0 = path[2] - path[0];
        float dy0 = path[3] - path[1];
        float dx1 = path[4] - path[2];
        float dy1 = path[5] - path[3];
        // If either tangent vanishes, both become the chord from start to end. For example,
        // (0,0),(0,0),(4,2) gives [4,2,4,2], and (0,0),(3,0),(3,0) gives [3,0,3,0].
        if ((dx0 == 0.0f && dy0 == 0.0f) || (dx1 == 0.0f && dy1 == 0.0f)) {
            dx0 = dx1 = path[4] - path[0];
            dy0 = dy1 = path[5] - path[1];
        }
        // The chord is zero here only if all three points coincide. The call then passes the start
        // point twice, which returns [1,0,1,0].
        if (dx0 == 0.0f && dy0 == 0.0f) {
            return computeDirection(x0, y0, path[0], path[1]);
        }

        float[] result = new float[4];
        result[0] = dx0;
        result[1] = dy0;
        result[2] = dx1;
        result[3] = dy1;
        return result;
    }

    public float[] computeDirectionThroughFour(float x0, float y0, float firstCtrlX, float firstCtrlY, float secondCtrlX, float secondCtrlY, float x1, float y1) {
        float[] path = new float[16];
        int index = 0;
        path[index++] = x0;
        path[index++] = y0;
        path[index++] = firstCtrlX;
        path[index++] = firstCtrlY;
        path[index++] = secondCtrlX;
        path[index++] = secondCtrlY;
        path[index++] = x1;
        path[index++] = y1;
        float dx0 = path[2] - path[0];
        float dy0 = path[3] - path[1];
        float dx1 = path[6] - path[4];
        float dy1 = path[7] - path[5];
        boolean tangent0Undefined = dx0 == 0 && dy0 == 0;
        boolean tangent1Undefined = dx1 == 0 && dy1 == 0;
        // A start tangent that vanishes (first control point equals start) falls back to the
        // second control point, then to the end point.
        if (tangent0Undefined) {
            dx0 = path[4] - path[0];
            dy0 = path[5] - path[1];
            if (dx0 == 0 && dy0 == 0) {
                dx0 = path[6] - path[0];
                dy0 = path[7] - path[1];
            }
        }
        // A vanishing end tangent falls back to measuring from the first control point, then from
        // the start point.
        if (tangent1Undefined) {
            dx1 = path[6] - path[2];
            dy1 = path[7] - path[3];
            if (dx1 == 0 && dy1 == 0) {
                dx1 = path[6] - path[0];
                dy1 = path[7] - path[1];
            }
        }
        // After the fallbacks, dx0 and dy0 are both zero only when all four points coincide. In
        // that case the end tangent is zero as well, and [1,0,1,0] is returned.
        if (dx0 == 0.0f && dy0 == 0.0f) {
            return computeDirection(x0, y0, path[0], path[1]);
        }
        float[] result = new float[4];
        result[0] = dx0;
        result[1] = dy0;
        result[2] = dx1;
        result[3] = dy1;
        return result;
    }
}
