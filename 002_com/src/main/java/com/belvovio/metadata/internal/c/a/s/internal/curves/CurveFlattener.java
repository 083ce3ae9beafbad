package com.belvovio.metadata.internal.c.a.s.internal.curves;

import java.util.Iterator;

/**
 * Holds one cubic or quadratic segment in polynomial form, along with its derivative coefficients.
 * These are used to find the parameters at which the segment is split.
 */
final class CurveFlattener {
    // cubic curve segments have control points zero, one, two, and three
    // quadratic curve segments have control points zero, one, and two
    // we store polynomial coefficients
    // they are derived from the control points as follows:
    //
    // cubic segments:
    //  ax = -x0 + 3*x1 - 3*x2 + x3
    //  bx = 3*x0 - 6*x1 + 3*x2
    //  cx = -3*x0 + 3*x1
    //  similarly for ay, by, cy
    //
    // quadratic segments:
    //  ax = ay = 0
    //  bx = x0 - 2*x1 + x2
    //  cx = -2*x0 + 2*x1
    //  similarly for ay, by, cy

    float ax, ay, bx, by, cx, cy, startX, startY;
    float d1x, d1y, d2x, d2y; // used in solveCurvature

    void setCurve(float[] curve, int numCoords) {
        switch (numCoords) {
            case 8:
                setCubic(curve[0], curve[1], curve[2], curve[3], curve[4], curve[5], curve[6], curve[7]);
                break;
            case 6:
                setQuadratic(curve[0], curve[1], curve[2], curve[3], curve[4], curve[5]);
            break;
            default:
                // Only 8 coordinates (four cubic points) or 6 coordinates (three quadratic points)
                // are accepted.
                throw new InternalError("Curves should be cubic or quadratic");
        }
    }

    void setCubic(float x1, float y1, float x2, float y2,
                  float x3, float y3, float x4, float y4) {

        // For x points 0, 1, 2, 3 this gives ax = 0, bx = 0 and cx = 3, so x(t) = 3t.
        ax = 3 * (x2 - x3) + x4 - x1;
        ay = 3 * (y2 - y3) + y4 - y1;
        bx = 3 * (x1 - 2 * x2 + x3);
        by = 3 * (y1 - 2 * y2 + y3);
        cx = 3 * (-x1 + x2);
        cy = 3 * (-y1 + y2);
        startX = x1;
        startY = y1;

        // The derivative is x'(t) = d1x*t^2 + d2x*t + cx, and likewise for y.
        d1x = 3 * ax;
        d1y = 3 * ay;
        d2x = 2 * bx;
        d2y = 2 * by;
    }

    // 1 coefficient less than cubic.
    void setQuadratic(float x1, float y1, float x2, float y2,
                      float x3, float y3) {
        ax = ay = 0; // 0 coefficient
        bx = x1 - 2 * x2 + x3; // b coefficients
        by = y1 - 2 * y2 + y3;
        cx = 2 * (-x1 + x2); // c coefficients
        cy = 2 * (-y1 + y2);
        startX = x1;
        startY = y1;

        // A quadratic has a linear derivative, so the t^2 term is zero.
        d1x = 0;
        d1y = 0;
        d2x = 2 * bx;
        d2y = 2 * by;
    }

    // stores the roots in ret from off on and returns how many there are
    int solveX(float[] ret, int off) {
        // Returns the parameters where dx/dt is zero.
        return MathUtil2.solveQuadratic(d1x, d2x, cx, ret, off);
    }

    // stores the roots in ret from off on and returns how many there are
    int solveY(float[] ret, int off) {
        return MathUtil2.solveQuadratic(d1y, d2y, cy, ret, off);
    }

    // stores the roots in ret from off on and returns how many there are
    int solveCurvature(float[] ret, int off) {
        // Returns the zeros of x'y'' - y'x''. The coefficients are its negation, which has the
        // same roots, and the t^3 term cancels.
        return MathUtil2.solveQuadratic(d1x * d2y - d2x * d1y,
                2 * (cy * d1x - d1y * cx),
                cy * d2x - cx * d2y,
                ret, off);
    }

    // finds the parameters in [0, 1] where the squared speed of the curve
    // has an extremum, stores them in ret from off on and returns their count
    private int findExtremaRoots(float[] ret, int off) {
        // The cubic can give up to three roots. findCrossings also writes t = 1 after them.
        assert (ret.length >= off + 4);

        // These are the coefficients of (x'x'' + y'y'') times 2, the derivative of the squared
        // speed.
        return MathUtil2.solveCubicInRange(2 * (d1x * d1x + d1y * d1y),
                3 * (d1x * d2x + d1y * d2y),
                2 * (d1x * cx + d1y * cy) + d2x * d2x + d2y * d2y,
                d2x * cx + d2y * cy,
                ret, off, 0, 1);
    }

    // finds the parameters where the squared radius of curvature crosses
    // bbpad^2, stores them in ret from yOff on and returns how many were found
    int findCrossings(float[] ret, int yOff, float bbpad, float err) {
        // yOff can be at most 6, so the four extra slots still fit within a ret length of 10.
        assert (yOff <= 6 && ret.length >= 10);
        int cc = yOff; // the index to write crossings out to in ret
        int nc = findExtremaRoots(ret, yOff); // the number of parameters to check

        float t0 = 0;
        float c0 = evalCurvature(t0) - bbpad * bbpad;
        // The parameters checked are 0, the extrema, then 1.
        ret[yOff + nc] = 1;
        nc++;

        // Crossings are written back into ret. cc never passes i, so each entry is read before it
        // can be overwritten.
        for (int i = yOff; i < yOff + nc; i++) {
            float t = ret[i];
            float c = evalCurvature(t) - bbpad * bbpad;

            if (c0 == 0) {
                ret[cc++] = t0;
            } else if (c * c0 < 0) { // there's a crossing
                ret[cc++] = refineRoot(t0, t, bbpad * bbpad, err);
            }
            t0 = t;
            c0 = c;
        }
        return cc - yOff;
    }

    private static float clampInfinity(float t) {
        if (t == Float.POSITIVE_INFINITY) {
            return Float.MAX_VALUE;
        } else if (t == Float.NEGATIVE_INFINITY) {
            return Float.MIN_VALUE;
        }
        return t;
    }

    // false position method with the Illinois modification
    private float refineRoot(float t1, float t2, float goal, float err) {
        int iterLimit = 100;
        int side = 0;

        // evalCurvature divides by zero where the curve is straight. Infinity is clamped so the
        // false-position formula does not yield infinity over infinity.
        float t2Tag = clampInfinity(evalCurvature(t2) - goal);
        float t1Tag = clampInfinity(evalCurvature(t1) - goal);
        float t = t1;

        // Stops after 100 iterations, or once the bracket is small relative to the magnitude of t.
        // If the loop never runs, t1 is returned.
        for (int i = 0; i < iterLimit && Math.abs(t2 - t1) > err * Math.abs(t2 + t1); i++) {
            t = (t1Tag * t2 - t2Tag * t1) / (t1Tag - t2Tag);
            float tTag = evalCurvature(t) - goal;
            if ((tTag < 0 && t2Tag < 0) || (tTag > 0 && t2Tag > 0)) {
                t2Tag = tTag;
                t2 = t;
                // Illinois step: each repeated update of the same end scales the stale end's value
                // down further. The divisors are 2, then 4, then 8.
                if (side < 0) {
                    t1Tag /= (1 << -side);
                    --side;
                } else {
                    side = -1;
                }
            } else if ((tTag * t1Tag) > 0) { // same sign
                t1Tag = tTag;
                t1 = t;
                if (side > 0) {
                    t2Tag /= (1 << side);
                    ++side;
                } else {
                    side = 1;
                }
            } else {
                // tTag is exactly zero or NaN, so t is kept as it stands.
                break;
            }
        }
        return t;
    }

    // squared radius of curvature at t
    private float evalCurvature(float t) {
        float dx = t * (t * d1x + d2x) + cx;
        float dy = t * (t * d1y + d2y) + cy;
        float ddx = 2 * d1x * t + d2x;
        float ddy = 2 * d1y * t + d2y;

        float dx2dy2 = dx * dx + dy * dy;
        // This is |B'|^6 / (|B'|^2 |B''|^2 - (B'·B'')^2), the squared radius of curvature. The
        // result is infinite where B' and B'' are parallel.
        return (float) (dx2dy2 * (dx2dy2 * dx2dy2
                / (dx2dy2 * (ddx * ddx + ddy * ddy) - Math.pow(ddx * dx + ddy * dy, 2))));
    }

    // Subdivides the curve stored at the start of pts at each of the first nTs
    // parameters in Ts; each call to next() returns the offset in pts of the
    // next resulting piece.
    static Iterator<Integer> pointIterator(final float[] pts, final int startPos, final float[] Ts, final int nTs) {
        // Ts must be ascending and below 1. The split point uses (curT - prevT) / (1 - prevT)
        // because the remainder is rescaled to [0, 1]. For example, Ts of 0.25 and 0.5 split the
        // remainder at 1/3.
        assert (pts.length >= 2 * startPos && nTs <= Ts.length);
        return new Iterator<Integer>() {
            final Integer INT_0 = 0;
            final Integer startPosInt = startPos;

            int nextTidx = 0;
            Integer curCurveOff = INT_0;
            float prevT = 0f;

            @Override
            public boolean hasNext() {
                // nTs cuts give nTs + 1 pieces. Each earlier piece starts at offset 0, and the
                // last one is at startPos, or at 0 when nTs is 0.
                return nextTidx < nTs + 1;
            }

            @Override
            public Integer next() {
                Integer ret;
                if (nextTidx < nTs) {
                    float curT = Ts[nextTidx];
                    MathUtil2.subdivideAt((curT - prevT) / (1 - prevT), pts, curCurveOff,
                            pts, 0, pts, startPos, startPos);
                    prevT = curT;
                    ret = INT_0;
                    curCurveOff = startPosInt;
                } else {
                    ret = curCurveOff;
                }
                ++nextTidx;
                return ret;
            }

            @Override
            public void remove() {
            }};
    }
}
