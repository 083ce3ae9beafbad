/*
 * Numeric helpers for path geometry that work on flat float arrays of x,y pairs. They cover
 * tolerance comparisons, closed-form quadratic and cubic roots clipped to a half-open range,
 * polynomial evaluation and polyline length. They also subdivide quadratic (6 floats) and cubic (8
 * floats) segments, grow arrays, sort in place and compute units in the last place. The root
 * finders write into a caller-supplied array from an offset and return a count, and filterInRange
 * compacts those results in place. subdivideCurve and subdivideCurveAt choose the routine from a
 * curve type code equal to the segment's coordinate count.
 */
package com.belvovio.metadata.internal.shared.common.drawing.internal.geometry;

import com.belvovio.metadata.internal.drawing.canvas2.FloatPoint;

import java.util.Arrays;

public final class CurveMath {
    private  CurveMath() {

    }

    /**
     * Both bounds are inclusive, so a difference exactly equal to the tolerance still passes.
     */
    public static boolean isWithinTolerance(float value, float target, float tolerance) {
        float diff = target - value;
        return diff <= tolerance && diff >= -tolerance;
    }

    public static boolean isWithinTolerance(double value, double target, double tolerance) {
        double diff = target - value;
        return diff <= tolerance && diff >= -tolerance;
    }

    /**
     * Writes zero to two roots of a t^2 + b t + c starting at offset and returns how many it
     * wrote, so roots needs two free slots there. One root of each pair is 2c divided by -b plus
     * or minus the square root, with the sign matching -b so the sum never cancels. Example: a=1,
     * b=-3, c=2 gives discriminant 1 and roots 2 then 1.
     */
    public static int quadraticRoots(float a, float b, float c, float[] roots, int offset) {
        int y = offset;
        if (a != 0.0f) {
            float determinant = (b * b) - (4.0f * a) * c;
            if (determinant > 0.0f) {
                float determinant2 = (float) Math.sqrt(determinant);
                if (b >= 0.0f) {
                    roots[y++] = (2.0f * c) / ((-b) - determinant2);
                    roots[y++] = ((-b) - determinant2) / (2.0f * a);
                } else {
                    roots[y++] = ((-b) + determinant2) / (2.0f * a);
                    roots[y++] = (2.0f * c) / ((-b) + determinant2);
                }
            } else if (determinant == 0.0f) {
                roots[y++] = (-b) / (2.0f * a);
            }
        } else if (b != 0.0f) {
            roots[y++] = (-c) / b;
        }
        return y - offset;
    }

    /**
     * Needs up to three free slots at offset. The cubic is made monic and shifted by a third of
     * its x^2 coefficient to remove that term. The sign of result then chooses between three real
     * roots and one. Only roots in [tMin, tMax) are kept. Example: a=1, b=0, c=-1, d=0 gives roots
     * 1, 0 and -1; with the range [0,1), only 0 survives and 1 is returned.
     */
    public static int cubicRoots(float a, float b, float c, float d, float[] roots, int offset, float tMin, float tMax) {
        if (a == 0.0f) {
            // filterInRange returns an end index, not a count, so offset is subtracted here and at
            // the end.
            return filterInRange(roots, offset, quadraticRoots(b, c, d, roots, offset), tMin, tMax) - offset;
        }
        float aF = b / a;
        float bF = c / a;
        float cF = d / a;
        double aSquared = aF * aF;
        double a1 = 0.3333333333333333d * (-0.3333333333333333d * aSquared + bF);
        double a2 = 0.5d * (0.07407407407407407d * aF * aSquared - 0.3333333333333333d * aF * bF + cF);
        double a1Cubed = (a1 * a1) * a1;
        double result = (a2 * a2) + a1Cubed;
        int n;
        if (result < 0.0d) {
            // three real roots: trigonometric solution
            double angle = 0.3333333333333333d * Math.acos(-a2 / Math.sqrt(-a1Cubed));
            double scale = 2.0d * Math.sqrt(-a1);
            roots[offset + 0] = (float) (scale * Math.cos(angle));
            roots[offset + 1] = (float) (-scale * Math.cos(angle + 1.0471975511965976d));
            roots[offset + 2] = (float) (-scale * Math.cos(angle - 1.0471975511965976d));
            n = 3;
        } else {
            double t = Math.sqrt(result);
            roots[offset + 0] = (float) (Math.cbrt(t - a2) + (-Math.cbrt(t + a2)));
            n = 1;
            // A discriminant within 1e-8 of zero is treated as a repeated root. That root is
            // stored as minus half the first root before the shift is undone.
            if (isWithinTolerance(result, 0.0d, 1.0E-8d)) {
                roots[offset + 1] = -(roots[offset] / 2.0F);
                n = 2;
            }
        }
        // Undoes the substitution that removed the quadratic term, moving each root back to the
        // original variable.
        float shift = 0.33333334f * aF;
        for (int k = 0; k < n; k++) {
            roots[offset + k] -= shift;
        }
        return filterInRange(roots, offset, n, tMin, tMax) - offset;
    }

    /**
     * Growth doubles the required size: length 10 with currentSize 8 and fieldsCount 6 needs 14,
     * so a new array of 28 is returned. Callers must keep the returned reference.
     */
    public static float[] ensureCapacity(float[] array, int currentSize, int fieldsCount) {
        if (array.length >= currentSize + fieldsCount) {
            return array;
        }

        return Arrays.copyOf(array, 2 * (currentSize + fieldsCount));
    }

    static int[] ensureCapacity(int[] array, int currentSize, int fieldsCount) {
        if (array.length >= currentSize + fieldsCount) {
            return array;
        }

        return Arrays.copyOf(array, 2 * (currentSize + fieldsCount));
    }

    /**
     * Horner evaluation of a t^3 + b t^2 + c t + d.
     */
    static float evaluateCubic(float a, float b, float c, float d, float t) {
        return (((((a * t) + b) * t) + c) * t) + d;
    }

    static float evaluateQuadratic(float a, float b, float c, float t) {
        return (((a * t) + b) * t) + c;
    }

    /**
     * Compacts in place and keeps order, retaining values in the half-open range [min, max).
     * Returns the index just past the last kept value.
     */
    public static int filterInRange(float[] array, int currentPosition, int length, float min, float max) {
        int dest = currentPosition;
        for (int i = currentPosition; i < currentPosition + length; i++) {
            if (array[i] >= min && array[i] < max) {
                array[dest++] = array[i];
            }
        }
        return dest;
    }

    /**
     * Sums the segment lengths between consecutive x,y pairs in coords[from, from+len); fewer than
     * two points give 0. The assert runs only when assertions are enabled.
     */
    static float polylineLength(float[] coords, int from, int len) {
        assert (len % 2 == 0 && coords.length >= from + len) : "";

        float sum = 0.0f;
        for (int i = from + 2; i < from + len; i += 2) {
            sum += distance(coords[i], coords[i + 1], coords[i - 2], coords[i - 1]);
        }
        return sum;
    }

    public static float distance(FloatPoint p1, FloatPoint p2) {
        return distance(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    public static float distance(float ax, float ay, float bx, float by) {
        // The parameters are reused to hold the coordinate differences.
        ax = bx - ax;
        ay = by - ay;
        return (float) Math.sqrt((ay * ay) + (ax * ax));
    }

    /**
     * Type 8 is a cubic and type 6 a quadratic. Any other code throws InternalError here, while
     * subdivideCurveAt silently ignores unknown codes.
     */
    public static void subdivideCurve(float[] coords, int startIndex, float[] left, int leftOffset, float[] right, int rightOffset, int curveType) {
        switch (curveType) {
            case 8:
                subdivideCubic(coords, startIndex, left, leftOffset, right, rightOffset);
                return;
            case 6:
                subdivideQuadratic(coords, startIndex, left, leftOffset, right, rightOffset);
                return;
            default:
                throw new InternalError("Unknown curve type");
        }
    }

    /**
     * Ascending insertion sort of floats[startIndex, startIndex+length), done in place.
     */
    public static void sortRange(float[] floats, int startIndex, int length) {
        for (int i = startIndex + 1; i < startIndex + length; i++) {
            float a = floats[i];
            int j = i - 1;
            while (j >= startIndex && floats[j] > a) {
                floats[j + 1] = floats[j];
                j--;
            }
            floats[j + 1] = a;
        }
    }

    /**
     * Splits a cubic at t = 0.5 by repeated midpoints. All eight coordinates are read into locals
     * before anything is written, so left or right may be coords itself at the same offset. left
     * gets the first half and right the second, and either may be null. The split point is shared
     * at left[6..7] and right[0..1].
     */
    static void subdivideCubic(float[] coords, int src, float[] left, int leftOff, float[] right, int rightOff) {
        float new_cy2;
        float new_cx1;
        float x1 = coords[src + 0];
        float y1 = coords[src + 1];
        new_cx1 = coords[src + 2];
        float cy1 = coords[src + 3];
        float cx2 = coords[src + 4];
        float cy2 = coords[src + 5];
        float x2 = coords[src + 6];
        float y2 = coords[src + 7];
        if (left != null) {
            left[leftOff + 0] = x1;
            left[leftOff + 1] = y1;
        }
        if (right != null) {
            right[rightOff + 6] = x2;
            right[rightOff + 7] = y2;
        }
        x1 = (x1 + new_cx1) / 2.0f;
        y1 = (y1 + cy1) / 2.0f;
        x2 = (x2 + cx2) / 2.0f;
        y2 = (y2 + cy2) / 2.0f;
        new_cx1 = (new_cx1 + cx2) / 2.0f;
        cy1 = (cy1 + cy2) / 2.0f;
        cx2 = (x1 + new_cx1) / 2.0f;
        cy2 = (y1 + cy1) / 2.0f;
        float new_cx2 = (x2 + new_cx1) / 2.0f;
        new_cy2 = (y2 + cy1) / 2.0f;
        new_cx1 = (cx2 + new_cx2) / 2.0f;
        cy1 = (cy2 + new_cy2) / 2.0f;
        if (left != null) {
            left[leftOff + 2] = x1;
            left[leftOff + 3] = y1;
            left[leftOff + 4] = cx2;
            left[leftOff + 5] = cy2;
            left[leftOff + 6] = new_cx1;
            left[leftOff + 7] = cy1;
        }
        if (right != null) {
            right[rightOff + 0] = new_cx1;
            right[rightOff + 1] = cy1;
            right[rightOff + 2] = new_cx2;
            right[rightOff + 3] = new_cy2;
            right[rightOff + 4] = x2;
            right[rightOff + 5] = y2;
        }
    }

    /**
     * Works like subdivideCubic but uses linear interpolation at parameter t; t = 0.5 gives the
     * same output.
     */
    static void subdivideCubicAt(float t, float[] coords, int src, float[] left, int leftOff, float[] right, int rightOff) {
        float new_cx2;
        float new_y1;
        float x1 = coords[src + 0];
        float y1 = coords[src + 1];
        float cx1 = coords[src + 2];
        float cy1 = coords[src + 3];
        float cx2 = coords[src + 4];
        float cy2 = coords[src + 5];
        float x2 = coords[src + 6];
        float y2 = coords[src + 7];
        if (left != null) {
            left[leftOff + 0] = x1;
            left[leftOff + 1] = y1;
        }
        if (right != null) {
            right[rightOff + 6] = x2;
            right[rightOff + 7] = y2;
        }
        x1 += (cx1 - x1) * t;
        y1 += (cy1 - y1) * t;
        x2 = cx2 + (x2 - cx2) * t;
        y2 = cy2 + (y2 - cy2) * t;
        cx1 += (cx2 - cx1) * t;
        cy1 += (cy2 - cy1) * t;
        cx2 = x1 + ((cx1 - x1) * t);
        cy2 = y1 + ((cy1 - y1) * t);
        new_cx2 = cx1 + ((x2 - cx1) * t);
        float new_cy2 = cy1 + ((y2 - cy1) * t);
        float new_x1 = cx2 + ((new_cx2 - cx2) * t);
        new_y1 = cy2 + ((new_cy2 - cy2) * t);
        if (left != null) {
            left[leftOff + 2] = x1;
            left[leftOff + 3] = y1;
            left[leftOff + 4] = cx2;
            left[leftOff + 5] = cy2;
            left[leftOff + 6] = new_x1;
            left[leftOff + 7] = new_y1;
        }
        if (right != null) {
            right[rightOff + 0] = new_x1;
            right[rightOff + 1] = new_y1;
            right[rightOff + 2] = new_cx2;
            right[rightOff + 3] = new_cy2;
            right[rightOff + 4] = x2;
            right[rightOff + 5] = y2;
        }
    }

    /**
     * Example: the curve (0,0),(2,2),(4,0) splits into left (0,0),(1,1),(2,1) and right
     * (2,1),(3,1),(4,0).
     */
    static void subdivideQuadratic(float[] coords, int src, float[] left, int leftOff, float[] right, int rightOff) {
        float x1 = coords[src + 0];
        float y1 = coords[src + 1];
        float cx1 = coords[src + 2];
        float cy1 = coords[src + 3];
        float x2 = coords[src + 4];
        float y2 = coords[src + 5];
        if (left != null) {
            left[leftOff + 0] = x1;
            left[leftOff + 1] = y1;
        }
        if (right != null) {
            right[rightOff + 4] = x2;
            right[rightOff + 5] = y2;
        }
        x1 = (x1 + cx1) / 2.0f;
        y1 = (y1 + cy1) / 2.0f;
        x2 = (x2 + cx1) / 2.0f;
        y2 = (y2 + cy1) / 2.0f;
        cx1 = (x1 + x2) / 2.0f;
        cy1 = (y1 + y2) / 2.0f;
        if (left != null) {
            left[leftOff + 2] = x1;
            left[leftOff + 3] = y1;
            left[leftOff + 4] = cx1;
            left[leftOff + 5] = cy1;
        }
        if (right != null) {
            right[rightOff + 0] = cx1;
            right[rightOff + 1] = cy1;
            right[rightOff + 2] = x2;
            right[rightOff + 3] = y2;
        }
    }

    static void subdivideQuadraticAt(float t, float[] coords, int src, float[] left, int leftOff, float[] right, int rightOff) {
        float x1 = coords[src + 0];
        float y1 = coords[src + 1];
        float cx1 = coords[src + 2];
        float cy1 = coords[src + 3];
        float x2 = coords[src + 4];
        float y2 = coords[src + 5];
        if (left != null) {
            left[leftOff + 0] = x1;
            left[leftOff + 1] = y1;
        }
        if (right != null) {
            right[rightOff + 4] = x2;
            right[rightOff + 5] = y2;
        }
        x1 += (cx1 - x1) * t;
        y1 += (cy1 - y1) * t;
        x2 = cx1 + (x2 - cx1) * t;
        y2 = cy1 + (y2 - cy1) * t;
        cx1 = x1 + ((x2 - x1) * t);
        cy1 = y1 + ((y2 - y1) * t);
        if (left != null) {
            left[leftOff + 2] = x1;
            left[leftOff + 3] = y1;
            left[leftOff + 4] = cx1;
            left[leftOff + 5] = cy1;
        }
        if (right != null) {
            right[rightOff + 0] = cx1;
            right[rightOff + 1] = cy1;
            right[rightOff + 2] = x2;
            right[rightOff + 3] = y2;
        }
    }

    public static void subdivideCurveAt(float t, float[] coords, int src, float[] left, int leftOff, float[] right, int rightOff, int curveType) {
        switch (curveType) {
            case 8:
                subdivideCubicAt(t, coords, src, left, leftOff, right, rightOff);
                return;
            case 6:
                subdivideQuadraticAt(t, coords, src, left, leftOff, right, rightOff);
                return;
            default:
                return;
        }
    }

    // size of a unit in the last place of the argument
    public static double ulp(double d) {
        // Extracts the unbiased exponent. A value of 1024 means infinity or NaN, which abs returns
        // unchanged. A value of -1023 means zero or a subnormal, whose ulp is the smallest
        // positive double.
        int exp = (int) (((Double.doubleToRawLongBits(d) & 9218868437227405312L) >> 52) - 1023);
        if (exp == 1024) {
            return Math.abs(d);
        }
        if (exp == -1023) {
            return Double.MIN_VALUE;
        }
        // The ulp is 2 to the exponent minus 52, so 1.0 gives 2^-52. Below the normal range, the
        // ulp is built as a subnormal from a single shifted bit.
        exp -= 52;
        if (exp >= -1022) {
            return Double.longBitsToDouble((((long) (exp + 1023)) << 52) & 9218868437227405312L);
        }
        return Double.longBitsToDouble(1L << (exp - -1074));
    }

    // size of a unit in the last place of the argument
    public static float ulp(float f) {
        // The float version uses the same steps with 23 fraction bits, so ulp(1.0f) is 2^-23.
        int exp = ((Float.floatToRawIntBits(f) & 2139095040) >> 23) - 127;
        if (exp == 128) {
            return Math.abs(f);
        }
        if (exp == -127) {
            return Float.MIN_VALUE;
        }
        exp -= 23;
        if (exp >= -126) {
            return Float.intBitsToFloat(((exp + 127) << 23) & 2139095040);
        }
        return Float.intBitsToFloat(1 << (exp - -149));
    }
}
