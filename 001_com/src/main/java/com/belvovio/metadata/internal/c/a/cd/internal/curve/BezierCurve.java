package com.belvovio.metadata.internal.c.a.cd.internal.curve;

public final class BezierCurve {

    // Point coordinates of a cubic curve are calculated as follows:
    //  x = x0(1-t)^3 + 3*x1*t(1-t)^2 + 3*x2*t^2(1-t) + x3*t^3
    //    = x0 + 3*(x1 - x0)*t + 3*(x0 - 2*x1 + x2)*t^2 +
    //      (-x0 + 3*(x1 - x2) + x3)*t^3
    //    = x0 + linearX*t + quadX*t^2 + cubicX*t^3
    // (and the same for y) where:
    //  linearX = 3*(x1-x0)
    //  quadX   = 3*(x0-2*x1+x2)
    //  cubicX  = (-x0+3*(x1-x2)+x3)
    // (same for Y)
    float cubicX, cubicY;
    float quadX, quadY;
    float linearX, linearY;
    float startX, startY;       // Equal to the first point

    // Coefficients of the first derivative: 3 * cubic and 2 * quadratic coefficient
    float derivCubicX, derivCubicY;
    float derivQuadX, derivQuadY;

    private final FlatIterator flattener = new FlatIterator();

    /**
     * size is the float count: 8 for four points (cubic) or 6 for three (quadratic). Any other
     * size throws InternalError.
     */
    public void setFromArray(float[] arr, int size) {
        switch (size) {
            case 8:
                setCubic(arr[0], arr[1], arr[2], arr[3], arr[4], arr[5], arr[6], arr[7]);
                return;
            case 6:
                setQuad(arr[0], arr[1], arr[2], arr[3], arr[4], arr[5]);
                return;
            default:
                throw new InternalError("Curves can only be cubic or quadratic");
        }
    }

    public void setCubic(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        this.cubicX = 3f * (x1 - x2) + x3 - x0;
        this.cubicY = 3f * (y1 - y2) + y3 - y0;
        this.quadX = 3f * (x0 - (2f * x1) + x2);
        this.quadY = 3f * (y0 - (2f * y1) + y2);
        this.linearX = 3f * (x1 - x0);
        this.linearY = 3f * (y1 - y0);
        this.startX = x0;
        this.startY = y0;

        // x'(t) = 3·cubic·t^2 + 2·quad·t + linear, so linear doubles as the derivative's constant
        // term.
        this.derivCubicX = 3f * cubicX;
        this.derivCubicY = 3f * cubicY;
        this.derivQuadX = 2f * quadX;
        this.derivQuadY = 2f * quadY;
    }

    /**
     * Expands x0(1-t)^2 + 2x1·t(1-t) + x2·t^2 into x0 + 2(x1-x0)t + (x0-2x1+x2)t^2. Zero cubic
     * terms let the cubic evaluators serve both kinds.
     */
    public void setQuad(float x0, float y0, float x1, float y1, float x2, float y2) {
        this.cubicX = 0f;
        this.cubicY = 0f;
        this.quadX = x0 - (2f * x1) + x2;
        this.quadY = y0 - (2f * y1) + y2;
        this.linearX = 2f * (x1 - x0);
        this.linearY = 2f * (y1 - y0);
        this.startX = x0;
        this.startY = y0;

        this.derivCubicX = 0;
        this.derivCubicY = 0;
        this.derivQuadX = 2f * quadX;
        this.derivQuadY = 2f * quadY;
    }

    /**
     * Horner form of the polynomial above.
     */
    float evalX(float t) {
        return t * (t * (t * cubicX + quadX) + linearX) + startX;
    }

    float evalY(float t) {
        return t * (t * (t * cubicY + quadY) + linearY) + startY;
    }

    float derivX(float t) {
        return t * (t * derivCubicX + derivQuadX) + linearX;
    }

    float derivY(float t) {
        return t * (t * derivCubicY + derivQuadY) + linearY;
    }

    /**
     * Fills in the provided array with any critical points in the X dimension of the curve
     * and returns the number of critical points found.
     *
     * @param ret       the array to store the critical points in
     * @param retOffset offset where to insert data into array
     * @return number of extrema
     */
    public int extremaX(float[] ret, int retOffset) {
        // Roots of x'(t) = derivCubicX·t^2 + derivQuadX·t + linearX.
        return MetafileRecord.solveQuadratic(
                this.derivCubicX,
                this.derivQuadX,
                this.linearX,
                ret,
                retOffset);
    }

    /**
     * Fills in the provided array with any critical points in the Y dimension of the curve
     * and returns the number of critical points found.
     *
     * @param ret       the array to store the critical points in
     * @param retOffset offset where to insert data into array
     * @return number of extrema
     */
    public int extremaY(float[] ret, int retOffset) {
        return MetafileRecord.solveQuadratic(
                this.derivCubicY,
                this.derivQuadY,
                this.linearY,
                ret,
                retOffset);
    }

    /**
     * Fills in the provided array with the inflection points of the curve
     * (roots of <code>x'y" - y'x"</code>) and returns the number of inflection points found.
     *
     * @param ret       the array to store the inflection points in
     * @param retOffset offset where to insert data into array
     * @return number of inflection points
     */
    public int inflections(float[] ret, int retOffset) {
        // With a = derivCubic, b = derivQuad and c = linear, these are the coefficients of y'x" -
        // x'y". The t^3 term cancels, and the sign flip leaves the roots unchanged.
        return MetafileRecord.solveQuadratic(
                derivCubicX * derivQuadY - derivQuadX * derivCubicY,
                2f * (linearY * derivCubicX - derivCubicY * linearX),
                linearY * derivQuadX - linearX * derivQuadY,
                ret,
                retOffset);
    }

    /**
     * Fills in the provided array with the parameters between 0 and 1 at which the
     * speed of the curve has an extremum (roots of <code>x'x" + y'y"</code>)
     * and returns the number of roots found.
     *
     * @param coeffs    the array to store the roots in
     * @param retOffset offset where to insert data into array
     * @return number of roots
     */
    private int curvatureRoots(float[] coeffs, int retOffset) {
        // Room for up to three roots plus the 1 that findRootsAtDistance appends.
        assert coeffs.length >= retOffset + 4;
        // d/dt of (x'^2 + y'^2)/2 is x'x" + y'y", which expands to 2a^2·t^3 + 3ab·t^2 + (2ac +
        // b^2)·t + bc, summed over x and y.
        float a = 2f * (derivCubicX * derivCubicX + derivCubicY * derivCubicY);
        float b = 3f * (derivCubicX * derivQuadX + derivCubicY * derivQuadY);
        float c = 2f * (derivCubicX * linearX + derivCubicY * linearY) + derivQuadX * derivQuadX + derivQuadY * derivQuadY;
        float d = derivQuadX * linearX + derivQuadY * linearY;
        return MetafileRecord.solveCubic(a, b, c, d, coeffs, retOffset, 0f, 1f);
    }

    /**
     * Finds the parameters at which the squared radius of curvature equals the squared distance.
     * The intervals between 0, the roots of the speed extrema and 1 are searched.
     * The found parameters are stored in <code>coeffs</code> starting at <code>retOffset</code>.
     *
     * @param coeffs     array receiving the parameters
     * @param retOffset  offset where the values are to be inserted in the array
     * @param distance   distance compared to the radius of curvature
     * @param resolution relative resolution for the root finding method
     * @return number of parameters found
     */
    public int findRootsAtDistance(float[] coeffs, int retOffset, float distance, float resolution) {
        // Samples at 0, the speed-extrema roots and 1 split the curve. A sign change of R^2(u) -
        // distance^2 between neighbours brackets a root, and an exact zero at the earlier sample
        // is kept as is. Results overwrite the samples in place, which works because extTAmount
        // never passes i.
        assert retOffset <= 6 && coeffs.length >= 10;
        float prevU = 0;
        int extTAmount = retOffset;
        int nT = curvatureRoots(coeffs, retOffset);
        float prevVal = distanceNewtonStep(prevU) - distance * distance;
        coeffs[retOffset + nT] = 1;
        nT++;
        for (int i = retOffset; i < retOffset + nT; i++) {
            float u = coeffs[i];
            float val = distanceNewtonStep(u) - distance * distance;
            if (prevVal == 0) {
                coeffs[extTAmount++] = prevU;
            } else if ((val * prevVal < 0)) {
                coeffs[extTAmount++] = solveRoot(prevU, u, distance * distance, resolution);
            }
            prevVal = val;
            prevU = u;
        }
        return extTAmount - retOffset;
    }

    /**
     * Keeps infinities, produced where the curve is locally straight, out of the interpolation
     * arithmetic.
     */
    private static float clampInfinity(float v) {
        return (v == Float.POSITIVE_INFINITY) ?
                Float.MAX_VALUE :
                (v == Float.NEGATIVE_INFINITY) ?
                        Float.MIN_VALUE :
                        v;
    }

    /// <summary>
    /// Find root by performing linear interpolation of function 
    /// </summary> 
    /// <param name="target">squared distance from curve</param>
    /// <param name="eps">epsilon used in comparison</param>
    private float solveRoot(float u0, float u1, float target, float eps) {
        // False position with damping: when the same end is replaced twice in a row, the other
        // end's value is halved, then quartered, and so on. Stops after 100 iterations or when the
        // bracket is narrower than eps relative to |t0 + t1|.
        final int maxIter = 100;
        int side = 0;
        float t1 = u1;
        float v1 = clampInfinity(distanceNewtonStep(t1) - target);
        float t0 = u0;
        float v0 = clampInfinity(distanceNewtonStep(t0) - target);
        float t = t0;

        for (int i = 0; i < maxIter && Math.abs(t1 - t0) > eps * Math.abs(t1 + t0); i++) {
            t = (v0 * t1 - v1 * t0) / (v0 - v1);
            float val = distanceNewtonStep(t) - target;

            if (sameSign(val, v1)) {
                v1 = val;
                t1 = t;
                // the same end was replaced again: scale down the value of the other end
                if (side < 0) {
                    v0 /= (float) (1 << -side);
                    side--;
                } else {
                    side = -1;
                }
            } else {
                // val matches the sign of neither end, so it is zero (or NaN) and t is returned.
                if (!(val * v0 > 0)) {
                    return t;
                }
                v0 = val;
                t0 = t;
                if (side > 0) {
                    v1 /= (float) (1 << side);
                    side++;
                } else {
                    side = 1;
                }
            }
        }

        return t;
    }

    private static boolean sameSign(float a, float b) {
        return (a < 0 && b < 0) || (a > 0 && b > 0);
    }

    /// 
    ///  squared radius of curvature of the curve at param t:
    ///  (x'^2 + y'^2)^3 / (x'y" - y'x")^2
    /// 
    /// <param name="t">parametric value of curve</param>
    private float distanceNewtonStep(float t) {
        // (x'y" - y'x")^2 is computed as |v|^2|a|^2 - (v·a)^2, so the result is |v|^6 over that,
        // the squared radius of curvature. A straight stretch makes the denominator zero.
        float xVal = t * (t * derivCubicX + derivQuadX) + linearX;
        float yVal = t * (t * derivCubicY + derivQuadY) + linearY;
        float dx = 2f * derivCubicX * t + derivQuadX;
        float dy = 2f * derivCubicY * t + derivQuadY;
        float d2 = xVal * xVal + yVal * yVal;
        float dd2 = dx * dx + dy * dy;
        float dot = dx * xVal + dy * yVal;
        return d2 * (d2 * d2 / (d2 * dd2 - dot * dot));
    }

    /**
     * Returns an iterator that splits the curve at the parameters <code>tmp1[0, tmpOffset)</code>.
     *
     * @param coeffs entire curve
     * @param retOffset number of coordinates of the curve
     * @param tmp1 array of split parameters
     * @param tmpOffset number of split parameters
     * @return iterator
     */
    public FlatIterator flatten(float[] coeffs, int retOffset, float[] tmp1, int tmpOffset) {
        // The flattener is one shared instance, so another flatten call resets any iterator handed
        // out earlier.
        assert coeffs.length >= 2 * retOffset && tmpOffset <= tmp1.length;
        flattener.reset(coeffs, retOffset, tmp1, tmpOffset);
        return flattener;
    }

    public static final class FlatIterator {
        private int segmentIndex;
        private int outIndex;
        private float prevT;
        private float[] coords;
        private int coordsOffset;
        private float[] tValues;
        private int tCount;

        void reset(float[] coords, int coordsOffset, float[] tValues, int tCount) {
            this.coords = coords;
            this.coordsOffset = coordsOffset;
            this.tValues = tValues;
            this.tCount = tCount;
            this.segmentIndex = 0;
            outIndex = 0;
            prevT = 0;
        }

        public boolean hasNext() {
            // True tCount + 1 times: once per split and once for the remaining tail.
            return segmentIndex <= tCount;
        }

        /**
         * Splits off the next segment and returns its offset in the coordinates array.
         */
        public int nextSegment() {
            final int ret;
            if (segmentIndex < this.tCount) {
                float t = tValues[segmentIndex];
                // Rescales t to the remaining piece. Splits at 0.25 then 0.5 give local parameters
                // 0.25 and 0.25 / 0.75 = 1/3. This needs ascending values below 1; a prevT of 1
                // divides by zero. The split-off piece is returned at offset 0 and the rest is
                // kept at coordsOffset.
                MetafileRecord.subdivide((t - prevT) / (1 - prevT), coords, outIndex, coords, 0, coords, coordsOffset, coordsOffset);
                ret = 0;
                prevT = t;
                outIndex = coordsOffset;
            } else {
                // The last call returns the tail, at coordsOffset after any split or 0 when there
                // were none.
                ret = outIndex;
            }
            segmentIndex++;
            return ret;
        }
    }
}
