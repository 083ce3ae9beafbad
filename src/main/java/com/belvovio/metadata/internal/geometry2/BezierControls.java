package com.belvovio.metadata.internal.geometry2;

/**
 * Computes the tangent vectors at both ends of a line, quadratic or cubic segment as four floats:
 * start dx and dy, then end dx and dy. A zero-length control leg falls back to the next distinct
 * point. A segment that collapses to one point gets the fixed direction (1,0).
 */
public class BezierControls {

    public float[] lineControls(float currentX, float currentY, float x1, float y1) {
        float[] b = new float[4];
        float dx = x1 - currentX;
        float dy = y1 - currentY;
        // A zero-length line gets direction (1,0), so this method never returns a zero vector.
        if (dx == 0 && dy == 0) {
            dx = 1;
        }
        b[0] = dx;
        b[1] = dy;
        b[2] = dx;
        b[3] = dy;
        return b;
    }

    public float[] quadControls(float currentX, float currentY, float x1, float y1, float x2, float y2) {
        float[] b = new float[8 * 2];
        b[0] = currentX;
        b[1] = currentY;
        b[2] = x1;
        b[3] = y1;
        b[4] = x2;
        b[5] = y2;
        float dx1 = b[2] - b[0];
        float dy1 = b[3] - b[1];
        float dx2 = b[4] - b[2];
        float dy2 = b[5] - b[3];
        // If the control point coincides with either end, both tangents become the chord from
        // start to end; for (0,0),(0,0),(4,0) that is (4,0) each.
        if ((dx1 == 0 && dy1 == 0) || (dx2 == 0 && dy2 == 0)) {
            // В этом случае абсолютно идентичны - конечная и контрольная точка
            // старт || контрольная || конечная
            dx1 = dx2 = b[4] - b[0];
            dy1 = dy2 = b[5] - b[1];
        }

        if (dx1 == 0 && dy1 == 0) {
            // вырожденный случай - когда все в одной точке
            return lineControls(currentX, currentY, b[0], b[1]);
        }

        float[] ret = new float[4];
        ret[0] = dx1;
        ret[1] = dy1;
        ret[2] = dx2;
        ret[3] = dy2;
        return ret;

    }

    public float[] cubicControls(float currentX, float currentY, float x1, float y1, float x2, float y2, float x3, float y3) {
        float[] b = new float[8 * 2];
        b[0] = currentX;
        b[1] = currentY;
        b[2] = x1;
        b[3] = y1;
        b[4] = x2;
        b[5] = y2;
        b[6] = x3;
        b[7] = y3;
        float dx1 = b[2] - b[0];
        float dy1 = b[3] - b[1];
        float dx2 = b[6] - b[4];
        float dy2 = b[7] - b[5];

        boolean dx1zero = (dx1 == 0 && dy1 == 0);
        boolean dx2zero = (dx2 == 0 && dy2 == 0);
        // For a cubic with start equal to the first control point, the start tangent tries the
        // second control point, then the end point.
        if (dx1zero) {
            // старт == контрольная
            dx1 = b[4] - b[0];
            dy1 = b[5] - b[1];
            if (dx1 == 0 && dy1 == 0) {
                // старт контрольная конечная - все в одной точке
                dx1 = b[6] - b[0];
                dy1 = b[7] - b[1];
            }
        }

        if (dx2zero) {
            // контрольная == конечная
            dx2 = b[6] - b[2];
            dy2 = b[7] - b[3];
            if (dx2 == 0 && dy2 == 0) {
                // старт контрольная конечная - все в одной точке
                dx2 = b[6] - b[0];
                dy2 = b[7] - b[1];
            }
        }

        if (dx1 == 0 && dy1 == 0) {
            // вырожденный случай - когда все в одной точке
            return lineControls(currentX, currentY, b[0], b[1]);
        }

        float[] ret = new float[4];
        ret[0] = dx1;
        ret[1] = dy1;
        ret[2] = dx2;
        ret[3] = dy2;
        return ret;

    }
}
