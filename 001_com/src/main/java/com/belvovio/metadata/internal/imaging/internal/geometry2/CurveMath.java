/*
 * Static geometry helpers for Bezier paths stored as flat float arrays of x,y pairs, on an
 * abstract base that implements Curve. Root finding is a chain: solveCubic finds the roots of its
 * derivative with solveQuadratic, which falls back to solveLinear when the leading coefficient is
 * zero, and then searches each monotonic piece of [0, 1]. Cubic segments are evaluated by repeated
 * linear interpolation and subdivided by De Casteljau's method. Circles and ellipses are built as
 * lists of eight-float cubic arrays, and rotateAroundPoint turns a point about a pivot through
 * polar coordinates.
 */
package com.belvovio.metadata.internal.imaging.internal.geometry2;

import com.belvovio.metadata.internal.shaded.vendor.library.internal.imaging.internal.system.MathUtils;
import com.belvovio.metadata.internal.shaded.vendor.library.internal.imaging.internal.system.SystemArray;
import com.belvovio.metadata.internal.shaded.vendor.library.internal.imaging.internal.system.TypeConverter;
import com.belvovio.metadata.internal.shaded.vendor.library.internal.imaging.internal.drawing.FloatPoint;
import com.belvovio.metadata.internal.shaded.vendor.library.internal.imaging.internal.util.ArrayUtils;
import com.belvovio.metadata.internal.shaded.vendor.library.internal.collections.SimpleList;

public abstract class CurveMath implements Curve {
    public static final float epsilonTiny = 3.5527137E-15F;
    public static final float epsilonSmall = 1.4210855E-14F;
    /**
     * circleCurves uses these for its 45-degree arcs: each arc ends at radius times sqrtHalf, and
     * its control point lies radius times sqrt2MinusOne along the start tangent.
     */
    private static final float sqrtHalf = 0.70710677F;
    private static final float sqrt2MinusOne = 0.41421357F;

    /**
     * Solves a·x² + b·x + c = 0 into roots, which needs room for two values, and returns the
     * count; the roots come out unsorted. Example: a=1, b=-3, c=2 gives d=1 and q=-(-3-1)=4, so
     * roots are 2·2/4=1 and 4/2=2.
     */
    public static int solveQuadratic(float a, float b, float c, float[] roots) {
        if (a == 0.0F) {
            return solveLinear(b, c, roots);
        }
        float d = b * b - 4.0F * a * c;
        // A discriminant that is tiny relative to b² counts as zero, which gives one double root
        // instead of two nearly equal ones; with b=0 only an exact zero qualifies.
        if (MathUtils.abs(d) <= 1.4210855E-14F * b * b) {
            roots[0] = (-b / (2.0F * a));
            return 1;
        }
        if (d < 0.0F) {
            return 0;
        }
        // Giving the square root the sign of b adds two same-signed terms, so no precision is lost
        // to cancellation; 2c/q and q/(2a) then equal the textbook roots.
        float q = -(b + copySign((float) MathUtils.sqrt(d), b));
        roots[0] = (2.0F * c / q);
        roots[1] = (q / (2.0F * a));
        return 2;
    }

    /**
     * Returns magnitude with the sign of sign, and a zero sign counts as positive: copySign(3, -2)
     * is -3 and copySign(-3, 0) is 3.
     */
    public static float copySign(float magnitude, float sign) {
        if (sign < 0.0F) {
            return (magnitude < 0.0F) ? magnitude : (-magnitude);
        }
        return (magnitude > 0.0F) ? magnitude : (-magnitude);
    }

    /**
     * Finds the roots of a·t³ + b·t² + c·t + d in [0, 1], writes them to roots (room for three
     * needed) and returns the count. The derivative's roots split [0, 1] into monotonic pieces; t
     * holds the breakpoints and f the cubic's value at each, at most four entries.
     */
    public static int solveCubic(float a, float b, float c, float d, float[] roots) {
        float[] r = {0.0F, 0.0F};
        int n = solveQuadratic(3.0F * a, 2.0F * b, c, r);
        float[] f = {0.0F, 0.0F, 0.0F, 0.0F};
        float[] t = {0.0F, 0.0F, 0.0F, 0.0F};
        int cnt = 0;
        f[cnt] = d;
        t[cnt++] = 0.0F;
        // Only derivative roots strictly inside (0, 1) become breakpoints, and two roots are
        // sorted first so t stays ascending; with no roots the single piece [0, 1] remains.
        switch (n) {
            case 1:
                if (0.0F < r[0] && r[0] < 1.0F) {
                    f[cnt] = ((a * r[0] + b) * r[0] + c) * r[0] + d;
                    t[cnt++] = r[0];
                }
                break;
            case 2:
                if (r[0] > r[1]) {
                    float tmp = r[0];
                    r[0] = r[1];
                    r[1] = tmp;
                }
                if (0.0F < r[0] && r[0] < 1.0F) {
                    f[cnt] = ((a * r[0] + b) * r[0] + c) * r[0] + d;
                    t[cnt++] = r[0];
                }
                if (0.0F < r[1] && r[1] < 1.0F) {
                    f[cnt] = ((a * r[1] + b) * r[1] + c) * r[1] + d;
                    t[cnt++] = r[1];
                }
                break;
        }
        f[cnt] = a + b + c + d;
        t[cnt++] = 1.0F;

        int roots_cnt = 0;

        for (int i = 0; i < cnt - 1; i++) {
            float t0 = t[i];
            float f0 = f[i];
            float t1 = t[i + 1];
            float f1 = f[i + 1];
            // A piece with both ends strictly negative or both strictly positive has no sign
            // change; an end exactly zero still passes.
            if ((f0 < 0.0F && f1 < 0.0F) || (f0 > 0.0F && f1 > 0.0F)) {
                continue;
            }
            // After the swap f0 is the non-positive end and f1 the non-negative one, even if t0
            // then exceeds t1; the search below relies on this to choose which end an estimate
            // replaces.
            if (f0 > f1) {
                float tmp = f0;
                f0 = f1;
                f1 = tmp;
                tmp = t0;
                t0 = t1;
                t1 = tmp;
            }
            // An end whose magnitude is tiny next to the other end's is accepted as the root
            // without iterating.
            if (-f0 < 1.4210855E-14F * f1) {
                roots[roots_cnt++] = t0;
                continue;
            }
            if (f1 < -1.4210855E-14F * f0) {
                roots[roots_cnt++] = t1;
                // When t1 is the right end, the next piece starts at this same breakpoint. Skipping
                // it keeps the root from being reported twice.
                if (t1 == t[i + 1]) {
                    i++;
                }
                continue;
            }
            // Narrow the bracketing interval [t0, t1] for at most 20 steps
            float tolerance = 1.4210855E-14F * (f1 - f0);
            int j;
            for (j = 0; j < 20; j++) {
                // A false-position estimate squeezed into 0.5%–99.5% of the interval, so each
                // estimate lands strictly inside it. Example: f0=-1, f1=3 gives ratio 0.25 and a
                // step of (24.75 + 0.5)/100 = 0.2525 of t1 - t0.
                float dt = (float) (MathUtils.abs(f0 / (f1 - f0)) * 99.0F + 0.5) * (t1 - t0) / 100.0F;
                float t_est = t0 + dt;

                float f_est = ((a * t_est + b) * t_est + c) * t_est + d;
                if (MathUtils.abs(f_est) < tolerance) {
                    roots[roots_cnt++] = t_est;
                    break;
                }
                // A negative estimate replaces the f0 end and any other value replaces f1, so the
                // root stays bracketed.
                if (f_est < 0.0F) {
                    f0 = f_est;
                    t0 = t_est;

                } else {
                    f1 = f_est;
                    t1 = t_est;
                }
            }


            if (j == 20)
                roots[roots_cnt++] = (t0 + t1) / 2.0F;
        }


        return roots_cnt;
    }


    @Override
    public CurveSegments split(float fi) {

        float[] r = {0.0F, 0.0F, 0.0F};
        int n = 0;
        SystemArray.sort(SystemArray.wrap(r), 0, n);

        // Sorted split parameters strictly inside (0, 1), framed by 0 and 1
        float[] pc = new float[n + 2];
        int p = 0;
        pc[p++] = 0.0F;
        // Values at or below zero are skipped, the first value at or above one ends the loop
        // because r is sorted, and repeats of the last kept value are dropped, so pc never
        // outgrows its n + 2 slots.
        for (int i = 0; i < n; i++) {
            if (r[i] <= 0.0D) {
                continue;
            }


            if (r[i] >= 1.0D) {
                break;
            }

            if (pc[p - 1] != r[i]) {
                pc[p++] = r[i];
            }
        }

        pc[p] = 1.0F;


        return null;
    }


    /**
     * Solves a·x + b = 0. When a is zero, a nonzero b has no solution, while a zero b reports the
     * single value 0.
     */
    public static int solveLinear(float a, float b, float[] roots) {
        if (a == 0.0F) {
            if (b != 0.0F) {
                return 0;
            }
            roots[0] = 0.0F;

        } else {
            roots[0] = (-b / a);
        }
        return 1;
    }

    /**
     * Takes three points (six floats) and returns four (eight floats): the ends are kept and each
     * inner point lies two thirds of the way from its end toward the middle point, which is the
     * exact degree elevation of a quadratic to a cubic. Any other length yields an empty array.
     */
    public static float[] cubicToQuadratic(float[] cubicCurve) {
        if (cubicCurve.length != 6) {
            return ArrayUtils.EMPTY_FLOATS;
        }
        float[] quadraticCurve = new float[8];
        quadraticCurve[0] = cubicCurve[0];
        quadraticCurve[1] = cubicCurve[1];
        quadraticCurve[2] = 0.33333334F * cubicCurve[0] + 0.6666667F * cubicCurve[2];
        quadraticCurve[3] = 0.33333334F * cubicCurve[1] + 0.6666667F * cubicCurve[3];
        quadraticCurve[4] = 0.6666667F * cubicCurve[2] + 0.33333334F * cubicCurve[4];
        quadraticCurve[5] = 0.6666667F * cubicCurve[3] + 0.33333334F * cubicCurve[5];
        quadraticCurve[6] = cubicCurve[4];
        quadraticCurve[7] = cubicCurve[5];
        return quadraticCurve;
    }

    // Linear interpolation between two points
    public static FloatPoint interpolate(FloatPoint a, FloatPoint b, float t) {
        FloatPoint p = new FloatPoint();
        p.setX(a.getX() + (b.getX() - a.getX()) * t);
        p.setY(a.getY() + (b.getY() - a.getY()) * t);
        return p;
    }

    /**
     * Example: anchors (0,0), (0,1), (1,1), (1,0) at t = 0.5 give ab (0,0.5), bc (0.5,1), cd
     * (1,0.5), then abc (0.25,0.75), bcd (0.75,0.75), and the point (0.5,0.75).
     */
    public static FloatPoint interpolateCubic(FloatPoint anchor0, FloatPoint anchor1, FloatPoint anchor2, FloatPoint anchor3, float t) {
        // The interpolation for a cubic Bezier definition
        FloatPoint point = new FloatPoint();

        FloatPoint ab = new FloatPoint();
        FloatPoint bc = new FloatPoint();
        FloatPoint cd = new FloatPoint();

        FloatPoint abc = new FloatPoint();
        FloatPoint bcd = new FloatPoint();

        // linear interpolation between the start of the bezier definition and the first control point (ab),
        // the control points and the end of the bezier definition (cd) and between the two control points (bc)
        interpolate(anchor0.copy(), anchor1.copy(), t).copyTo(ab);
        interpolate(anchor1.copy(), anchor2.copy(), t).copyTo(bc);
        interpolate(anchor2.copy(), anchor3.copy(), t).copyTo(cd);

        // second degree interpolation out of previous results
        interpolate(ab.copy(), bc.copy(), t).copyTo(abc);
        interpolate(bc.copy(), cd.copy(), t).copyTo(bcd);

        // third grade interpolation to get the coordinates of the final point
        interpolate(abc.copy(), bcd.copy(), t).copyTo(point);

        return point;
    }

    /**
     * Eight 45-degree arcs start at (cx + radius, cy) and pass through (cx, cy - radius) first.
     * Each arc is given as start, control and end point and elevated by cubicToQuadratic, so every
     * entry holds eight floats.
     */
    public static SimpleList<float[]> circleCurves(float radius, float cx, float cy) {
        SimpleList<float[]> segments = new SimpleList<float[]>();
        segments.add(cubicToQuadratic(new float[]{
                cx + radius, cy,
                cx + radius, cy - sqrt2MinusOne * radius,
                cx + sqrtHalf * radius, cy - sqrtHalf * radius
        }));
        segments.add(cubicToQuadratic(new float[]{
                cx + sqrtHalf * radius, cy - sqrtHalf * radius,
                cx + sqrt2MinusOne * radius, cy - radius,
                cx, cy - radius
        }));
        segments.add(cubicToQuadratic(new float[]{
                cx, cy - radius,
                cx - sqrt2MinusOne * radius, cy - radius,
                cx - sqrtHalf * radius, cy - sqrtHalf * radius
        }));
        segments.add(cubicToQuadratic(new float[]{
                cx - sqrtHalf * radius, cy - sqrtHalf * radius,
                cx - radius, cy - sqrt2MinusOne * radius,
                cx - radius, cy
        }));
        segments.add(cubicToQuadratic(new float[]{
                cx - radius, cy,
                cx - radius, cy + sqrt2MinusOne * radius,
                cx - sqrtHalf * radius, cy + sqrtHalf * radius
        }));
        segments.add(cubicToQuadratic(new float[]{
                cx - radius * sqrtHalf, cy + radius * sqrtHalf,
                cx - sqrt2MinusOne * radius, cy + radius,
                cx, cy + radius
        }));
        segments.add(cubicToQuadratic(new float[]{
                cx, cy + radius,
                cx + sqrt2MinusOne * radius, cy + radius,
                cx + sqrtHalf * radius, cy + sqrtHalf * radius
        }));
        segments.add(cubicToQuadratic(new float[]{
                cx + sqrtHalf * radius, cy + sqrtHalf * radius,
                cx + radius, cy + sqrt2MinusOne * radius,
                cx + radius, cy
        }));
        return segments;
    }

    /**
     * A t outside [0, 1] returns 0, not an extrapolated value. Both branches agree: lerp(10, 2,
     * 0.25) gives 2 + 8·0.75 = 8, equal to 10 + (2 - 10)·0.25.
     */
    public static float lerp(float start, float end, float t) {
        if (t < 0F || t > 1F) {
            return 0;
        }

        if (start > end) {
            return end + (start - end) * (1.0f - t);
        }

        return start + (end - start) * t;
    }

    // De Casteljau subdivision
    public static float[] subdivideCurve(float[] curve, float t, boolean subdivideLeft) {
        if (curve.length != 8 || t < 0f || t > 1f)
            return new float[8];

        float x0 = curve[0];
        float y0 = curve[1];
        float x1 = curve[2];
        float y1 = curve[3];
        float x2 = curve[4];
        float y2 = curve[5];
        float x3 = curve[6];
        float y3 = curve[7];

        var x01 = lerp(x0, x1, t);
        // Each y passes reversed ends and 1 - t to lerp, which still works out to y0 + (y1 -
        // y0)·t, matching the x formula.
        var y01 = lerp(y1, y0, 1 - t);

        var x12 = lerp(x1, x2, t);
        var y12 = lerp(y2, y1, 1 - t);

        var x012 = lerp(x01, x12, t);
        var y012 = lerp(y12, y01, 1 - t);

        var x23 = lerp(x2, x3, t);
        var y23 = lerp(y3, y2, 1 - t);

        var x123 = lerp(x12, x23, t);
        var y123 = lerp(y23, y12, 1 - t);

        var x0123 = lerp(x012, x123, t);
        var y0123 = lerp(y123, y012, 1 - t);

        if (subdivideLeft)
            return new float[]{
                    x0, y0, x01, y01, x012, y012, x0123, y0123
            };

        return new float[]{
                x0123, y0123, x123, y123, x23, y23, x3, y3
        };
    }

    /**
     * Four cubics for the ellipse in the box, in order left to top, top to right, right to bottom,
     * bottom to left. kappa ≈ 4(√2 − 1)/3 is the usual control offset, as a fraction of a radius,
     * for approximating a quarter arc with a cubic.
     */
    public static SimpleList<float[]> ellipseCurves(float x, float y, float width, float height) {
        float cx = x + (width / 2f);
        float cy = y + (height / 2f);
        float rx = width / 2f;
        float ry = height / 2f;
        float kappa = 0.5522848f;
        float ox = rx * kappa;
        float oy = ry * kappa;
        float xe = cx + rx;
        float ye = cy + ry;

        SimpleList<float[]> segments = new SimpleList<float[]>();
        segments.addItem(new float[]{cx - rx, cy, cx - rx, cy - oy, cx - ox, cy - ry, cx, cy - ry});
        segments.addItem(new float[]{cx, cy - ry, cx + ox, cy - ry, xe, cy - oy, xe, cy});
        segments.addItem(new float[]{xe, cy, xe, cy + oy, cx + ox, ye, cx, ye});
        segments.addItem(new float[]{cx, ye, cx - ox, ye, cx - rx, cy + oy, cx - rx, cy});
        return segments;
    }

    /**
     * Takes the offset's polar angle and length, adds angle in degrees and converts back. Example:
     * (1,0) about (0,0) by 90 gives angle 0 and length 1, then (cos 90°, sin 90°) ≈ (0, 1).
     */
    public static FloatPoint rotateAroundPoint(FloatPoint currentPoint, FloatPoint point, float angle) {
        double a = currentPoint.getX() - point.getX();
        double b = currentPoint.getY() - point.getY();
        double acarctg = Math.atan2(b, a) * 180.0 / Math.PI;
        double c = MathUtils.sqrt(MathUtils.pow(TypeConverter.toDouble(Float.valueOf(currentPoint.getX() - point.getX())), 2.0D)
                + MathUtils.pow(TypeConverter.toDouble(Float.valueOf(currentPoint.getY() - point.getY())), 2.0D));
        double x = point.getX() + c * MathUtils.cos((acarctg + angle) * Math.PI / 180.);
        double y = point.getY() + c * MathUtils.sin((acarctg + angle) * Math.PI / 180.);

        return new FloatPoint((float) x, (float) y);
    }
}
