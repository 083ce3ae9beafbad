/*
 * Builds and evaluates cubic curves from point lists. Knot insertion adds one parameter to a cubic
 * B-spline's knot list and reworks three control points in place. A piecewise cubic interpolator
 * fits y over x from (x, y) rows and then evaluates the fitted curve. A global cubic B-spline
 * builder turns the points to pass through, their parameter values and two end tangents into a
 * clamped knot vector and control points. It scales the tangents by lengths taken from the point
 * spacing. Helpers turn point spacing into normalized parameter values, selected by the integer
 * codes of the enum type.
 */
package com.belvovio.metadata.internal.cad.rasterize;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ArrayCopier;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.linalg.TridiagonalSystem;
import com.belvovio.metadata.internal.c.a.cd.system.Enum;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class PointListUtil {

    /**
     * Inserts parameter t once into the cubic B-spline given by knot list ts and control points,
     * growing each list by one element. The knot list must be sorted, and the entries up to index
     * span + 3 must exist.
     */
    public static void insertPoint(final double t, final List<Double> ts, final ElementList points) {
        int span = ts.binarySearch(Double.valueOf(t));
        if (span < 0) {
            // When t is not found, binarySearch encodes the insertion point p as -(p+1), so ~span
            // gives p and span becomes the index of the last knot below t. For ts =
            // [0,0,0,0,0.5,1,1,1,1] and t = 0.25, p is 4 and span is 3.
            span = ~span - 1;
        }
        final int degree = 3;
        // Duplicates the control point at span, so points[span+1] keeps the original while
        // points[span] is overwritten below, adding the one extra control point that insertion
        // needs.
        points.insertItem(span, points.get_Item(span));
        // Runs from span down to span-2, so each new point reads points[k-1] before that entry is
        // overwritten. In the example the alphas are 0.25, 0.25 and 0.5, for k = 3, 2 and 1.
        for (int k = span; k > span - degree; k--) {
            double alpha;
            final double den = ts.get_Item(k + degree) - ts.get_Item(k);
            // An absolute value below Double.MIN_VALUE can only be zero, meaning the knots at k
            // and k+3 coincide. In that case t itself is used as the blend factor.
            if (MathUtils.abs(den) < Double.MIN_VALUE) {
                alpha = t;
            } else {
                alpha = (t - ts.get_Item(k)) / den;
            }
            // At k = 0 there is no earlier point, so the point is blended with itself.
            final int previous = (k != 0) ? (k - 1) : 0;
            Point3D prevPoint, point;
            if (TypeConverter.isInstanceOf(points.get_Item(k), Point3D.class)) {
                prevPoint = (Point3D) points.get_Item(previous);
                point = (Point3D) points.get_Item(k);
            } else if (TypeConverter.isInstanceOf(points.get_Item(k), Vector3D.class)) {
                // Vector3D entries are treated as 2D points from their getX4/getY4 values, with z
                // = 0 and weight 1.
                prevPoint = new Point3D(((Vector3D) points.get_Item(previous)).getX4(), ((Vector3D) points.get_Item(previous)).getY4(), 0.0, 1.0);
                point = new Point3D(((Vector3D) points.get_Item(k)).getX4(), ((Vector3D) points.get_Item(k)).getY4(), 0.0, 1.0);
            } else {
                // An element of any other type ends the method here, before ts gets the new knot.
                return;
            }
            // The blended coordinates are rounded to float precision before being stored.
            final float x = (float) ((1.0 - alpha) * prevPoint.getX() + alpha * point.getX());
            final float y = (float) ((1.0 - alpha) * prevPoint.getY() + alpha * point.getY());
            final float z = (float) ((1.0 - alpha) * prevPoint.getZ() + alpha * point.getZ());
            if (TypeConverter.isInstanceOf(points.get_Item(k), Point3D.class)) {
                points.set_Item(k, new Point3D(x, y, z, 1.0));
            } else if (TypeConverter.isInstanceOf(points.get_Item(k), Vector3D.class)) {
                // Vector3D entries are written back as 2D vectors, so the z result is dropped.
                points.set_Item(k, TypeConverter.cloneValue(new Vector3D(x, y)));
            }
        }
        // Inserting after span keeps ts sorted: index 4 in the example.
        ts.insertItem(span + 1, t);
    }

    /**
     * Fits a C1 cubic through (x, y) rows whose x values strictly increase, with at least two
     * rows. It then evaluates the fit anywhere, extrapolating with the end segments.
     */
    public static class CubicSplineInterpolator {
        /**
         * Per-segment coefficient a in q(t) = (1-t)y0 + t*y1 + t(1-t)(a(1-t) + b*t), with one
         * entry per gap between knots.
         */
        private double[] slopeLeft;
        /**
         * Per-segment coefficient b of the same form.
         */
        private double[] slopeRight;
        /**
         * Rows of the last fit, kept by reference rather than copied, so later edits to the
         * caller's array change evaluation.
         */
        private double[][] knots;
        /**
         * Forward-only segment cursor used by findSegment and reset by each evaluateAll call.
         */
        private int lastSegment;

        public CubicSplineInterpolator() {
            this.lastSegment = 0;
        }

        /**
         * Fits with natural ends at both sides and then evaluates every parameter, in the way
         * evaluateAll describes.
         */
        public double[] interpolate(final double[][] knots, final double[] parameters) {
            this.fitCurve(knots);
            return this.evaluateAll(parameters);
        }

        /**
         * Solves a tridiagonal system for the first derivative k at every knot. A NaN slope gives
         * a natural end (second derivative zero), and a finite slope pins k at that end. Any dx of
         * zero divides by zero.
         */
        public void fitCurve(final double[][] knots, final double startSlope, final double endSlope) {
            if (DoubleUtils.isInfinity(startSlope) || DoubleUtils.isInfinity(endSlope)) {
                throw new Exception("startSlope and endSlope cannot be infinity.");
            }
            this.knots = knots;
            final int n = knots.length;
            final double[] b = new double[n];
            final TridiagonalSystem eq = new TridiagonalSystem(n);
            // NaN slope means a natural end condition
            if (DoubleUtils.isNaN(startSlope)) {
                // Natural start row: 2k0/dx + k1/dx = 3*dy/dx².
                final double dx = knots[1][0] - knots[0][0];
                eq.getUpper()[0] = 1.0 / dx;
                eq.getDiagonal()[0] = 2.0 * eq.getUpper()[0];
                b[0] = 3.0 * (knots[1][1] - knots[0][1]) / (dx * dx);
            } else {
                eq.getDiagonal()[0] = 1.0;
                b[0] = startSlope;
            }
            // Interior rows: k(i-1)/dxPrev + 2(1/dxPrev + 1/dxNext)k(i) + k(i+1)/dxNext equals 3
            // times the sum of dy/dx² over both neighbouring gaps.
            for (int i = 1; i < n - 1; ++i) {
                final double dxPrev = knots[i][0] - knots[i - 1][0];
                final double dxNext = knots[i + 1][0] - knots[i][0];
                eq.getLower()[i] = 1.0 / dxPrev;
                eq.getUpper()[i] = 1.0 / dxNext;
                eq.getDiagonal()[i] = 2.0 * (eq.getLower()[i] + eq.getUpper()[i]);
                b[i] = 3.0 * ((knots[i][1] - knots[i - 1][1]) / (dxPrev * dxPrev)
                        + (knots[i + 1][1] - knots[i][1]) / (dxNext * dxNext));
            }
            if (DoubleUtils.isNaN(endSlope)) {
                final double dx = knots[n - 1][0] - knots[n - 2][0];
                final double dy = knots[n - 1][1] - knots[n - 2][1];
                eq.getLower()[n - 1] = 1.0 / dx;
                eq.getDiagonal()[n - 1] = 2.0 * eq.getLower()[n - 1];
                b[n - 1] = 3.0 * (dy / (dx * dx));
            } else {
                // A fixed slope makes this row read 1*k = endSlope.
                eq.getDiagonal()[n - 1] = 1.0;
                b[n - 1] = endSlope;
            }
            final double[] derivatives = eq.solve(b);
            this.slopeLeft = new double[n - 1];
            this.slopeRight = new double[n - 1];
            // Example with natural ends for (0,0), (1,1), (2,0): the derivatives are 1.5, 0 and
            // -1.5. Segment 0 then gets a = 1.5*1 - 1 = 0.5 and b = 0 + 1 = 1.
            for (int j = 1; j < n; ++j) {
                final double dx = knots[j][0] - knots[j - 1][0];
                final double dy = knots[j][1] - knots[j - 1][1];
                this.slopeLeft[j - 1] = derivatives[j - 1] * dx - dy;
                this.slopeRight[j - 1] = -derivatives[j] * dx + dy;
            }
        }

        public void fitCurve(final double[][] knots) {
            this.fitCurve(knots, Double.NaN, Double.NaN);
        }

        /**
         * The cursor restarts at segment 0 and only moves forward, so parameters must be in
         * ascending order. A smaller value that follows a larger one is evaluated on the later
         * segment. Values before the first x use segment 0, and values after the last x use the
         * final segment.
         */
        public double[] evaluateAll(final double[] parameters) {
            final int np = parameters.length;
            final double[] r = new double[np];
            this.lastSegment = 0;
            for (int k = 0; k < np; ++k) {
                final int i = this.findSegment(parameters[k]);
                final double t = (parameters[k] - this.knots[i][0])
                        / (this.knots[i + 1][0] - this.knots[i][0]);
                // For x = 0.5 in the example, t = 0.5, so r = 0.5 + 0.25*(0.25 + 0.5) = 0.6875.
                r[k] = (1.0 - t) * this.knots[i][1] + t * this.knots[i + 1][1]
                        + t * (1.0 - t) * (this.slopeLeft[i] * (1.0 - t) + this.slopeRight[i] * t);
            }
            return r;
        }

        /**
         * Evaluates on a chosen segment without moving the cursor. Parameters outside that segment
         * extrapolate its cubic.
         */
        public double evaluateSegment(final double parameter, final int segmentIndex) {
            if (segmentIndex < 0 || this.slopeLeft.length <= segmentIndex) {
                throw new ArgumentOutOfRangeException("segmentIndex");
            }
            final int i = segmentIndex;
            final double t = (parameter - this.knots[i][0]) / (this.knots[i + 1][0] - this.knots[i][0]);
            return (1.0 - t) * this.knots[i][1] + t * this.knots[i + 1][1]
                    + t * (1.0 - t) * (this.slopeLeft[i] * (1.0 - t) + this.slopeRight[i] * t);
        }

        /**
         * Moves forward while t lies past the segment's right x, stopping at the final segment. A
         * t equal to a knot's x stays in the earlier segment.
         */
        private int findSegment(final double t) {
            while (this.lastSegment < this.knots.length - 2 && t > this.knots[this.lastSegment + 1][0]) {
                ++this.lastSegment;
            }
            return this.lastSegment;
        }
    }

    public static class BSplineBuilder {

        protected BSplineBuilder() {
        }

        /**
         * Global cubic interpolation with end tangents. The points in knots (at least three
         * coordinates each) are matched to parameter values ts of the same count. The results are
         * the knot vector in ts_rf[0] and knots.length + 2 control points in controlLines[0].
         */
        public static void buildBSpline(final double[][] knots, final int degree, final double[] startTangent,
                                        final double[] endTangent, final double[] ts, final int parameter,
                                        final double[][][] controlLines, final double[][] ts_rf) {

            if (degree != 3) {
                throw new ArgumentException("Only 3-st degree supported.");
            }
            double totalLength = 0.0;
            double firstLength = 0.0;
            // Code 2 is the uniform type. Here both lengths equal the number of gaps, n-1, and the
            // computed parameters are discarded. Any other code scales the tangents by chord
            // lengths.
            if (parameter == 2) {
                double[][] t_rf = {null};
                double[] TOTAL_LENGTH = {totalLength};
                KnotParameters.calculateUniformKnots(knots, t_rf, TOTAL_LENGTH);
                totalLength = TOTAL_LENGTH[0];
                firstLength = totalLength;
            } else {
                double[] TOTAL_LENGTH = {totalLength};
                double[] FIRST_LENGTH = {firstLength};
                PointListUtil.KnotParameters.calculateChordLengthKnots(knots, FIRST_LENGTH, TOTAL_LENGTH);
                totalLength = TOTAL_LENGTH[0];
                firstLength = FIRST_LENGTH[0];
            }
            // The knot vector comes from the caller's ts, not from the parameters computed above.
            buildKnotVector(ts, ts_rf);
            final int i = knots.length - 1;
            solveControlPoints(knots, ts_rf[0], startTangent, endTangent, firstLength, totalLength, controlLines);
            computeInteriorPoints(i, knots, ts_rf[0], controlLines);
        }

        /**
         * Sets the four control points fixed by the end conditions: the first and last control
         * points equal the end points, and the second and second-to-last are pulled along the
         * scaled end tangents.
         */
        private static void solveControlPoints(final double[][] curvePoints, final double[] ts,
                                               final double[] startTangent,
                                               final double[] endTangent, final double firstSegmentLength,
                                               final double totalLength,
                                               final double[][][] controlLines) {
            final int i = curvePoints.length - 1;
            final int dimCoordinatePoint = curvePoints[0].length;
            controlLines[0] = createMatrix(i + 3, dimCoordinatePoint);
            // byte counts: 8 bytes per double
            ArrayCopier.blockCopy(SystemArray.wrap(curvePoints[0]), 0, SystemArray.wrap(controlLines[0][0]), 0,
                    dimCoordinatePoint * 8);
            ArrayCopier.blockCopy(SystemArray.wrap(curvePoints[i]), 0, SystemArray.wrap(controlLines[0][i + 2]), 0,
                    dimCoordinatePoint * 8);
            double[][] d_rf = {controlLines[0][1]};
            // Gives P1 = Q0 + (ts[4]/3)*firstLength*startTangent, with ts[4] being the first
            // interior knot. Only the first three coordinates are written.
            eliminateFirstRow(d_rf, curvePoints[0], -ts[4] / 3.0 * firstSegmentLength, startTangent);
            controlLines[0][1] = d_rf[0];
            double[][] d_rf2 = {controlLines[0][i + 1]};
            // Gives P(n+1) = Qn - ((1 - ts[i+2])/3)*totalLength*endTangent, with ts[i+2] being the
            // last interior knot.
            eliminateFirstRow(d_rf2, curvePoints[i], (1.0 - ts[i + 2]) / 3.0 * totalLength, endTangent);
            controlLines[0][i + 1] = d_rf2[0];
        }

        /**
         * Solves for control points 2 through i, using the tridiagonal rows of basis values at
         * each interior knot. It needs solveControlPoints to have filled rows 0, 1, i+1 and i+2
         * first.
         */
        private static void computeInteriorPoints(final int i, final double[][] curvePoints, final double[] ts,
                                                  final double[][][] controlLines) {
            final double[][] pointsr = new double[i + 1][];
            final double[] rs = new double[i + 1];
            final int degree = 3;
            final double[] rValues = new double[degree + 1];
            for (int k = degree; k < i; ++k) {
                // Shifts interior points so that pointsr[k] holds the data point Q(k-1) matched by
                // row k.
                pointsr[k] = curvePoints[k - 1];
            }
            final int startingSeg = 4;
            final double startingParameter = ts[4];
            double[] basis = rValues;
            double[][] rsBasisRf = {basis};
            // At u equal to its span's own knot, computeBasisRow's last value is left[1]*temp with
            // left[1] = 0. Each row therefore has only three nonzero entries: basis[0..2].
            computeBasisRow(startingSeg, startingParameter, degree, ts, rsBasisRf);
            basis = rsBasisRf[0];
            double rb = basis[1];
            double[][] d_rf = {controlLines[0][2]};
            // First row: P2 = (Q1 - basis[0]*P1)/basis[1].
            solveRow(d_rf, curvePoints[1], basis[0], controlLines[0][1], rb);
            controlLines[0][2] = d_rf[0];
            // forward elimination of the tridiagonal system
            for (int j = degree; j < i; ++j) {
                // rs[j] stores the ratio that back substitution later uses to remove row j's upper
                // term.
                rs[j] = basis[2] / rb;
                rsBasisRf[0] = basis;
                computeBasisRow(j + 2, ts[j + 2], degree, ts, rsBasisRf);
                basis = rsBasisRf[0];
                rb = basis[1] - basis[0] * rs[j];
                double[][] dj_rf = {controlLines[0][j]};
                solveRow(dj_rf, pointsr[j], basis[0], controlLines[0][j - 1], rb);
                controlLines[0][j] = dj_rf[0];
            }
            final int endingSeg = i + 2;
            final double endingParameter = ts[i + 2];
            rs[i] = basis[2] / rb;
            rsBasisRf[0] = basis;
            computeBasisRow(endingSeg, endingParameter, degree, ts, rsBasisRf);
            basis = rsBasisRf[0];
            rb = basis[1] - basis[0] * rs[i];
            double[][] dn_rf = {controlLines[0][i]};
            // The last row also has the known P(i+1) on its right side, so both neighbours are
            // subtracted before dividing.
            solveRowPair(dn_rf, curvePoints[i - 1], basis[2], controlLines[0][i + 1], basis[0],
                    controlLines[0][i - 1], rb);
            controlLines[0][i] = dn_rf[0];
            // back substitution
            for (int j2 = i - 1; j2 > 1; --j2) {
                double[][] dj_rf2 = {controlLines[0][j2]};
                eliminateFirstRow(dj_rf2, controlLines[0][j2], rs[j2 + 1], controlLines[0][j2 + 1]);
                controlLines[0][j2] = dj_rf2[0];
            }
        }

        /**
         * Writes bc - rb*bcb into d[0] for the first three coordinates only. d[0] may be the same
         * array as bc.
         */
        private static void eliminateFirstRow(final double[][] d, final double[] bc, final double rb,
                                              final double[] bcb) {
            d[0][0] = bc[0] - rb * bcb[0];
            d[0][1] = bc[1] - rb * bcb[1];
            d[0][2] = bc[2] - rb * bcb[2];
        }

        /**
         * Writes (bc - rb*bcprev)/rb2 for the first three coordinates.
         */
        private static void solveRow(final double[][] dj, final double[] bc, final double rb, final double[] bcprev,
                                     final double rb2) {
            dj[0][0] = (bc[0] - rb * bcprev[0]) / rb2;
            dj[0][1] = (bc[1] - rb * bcprev[1]) / rb2;
            dj[0][2] = (bc[2] - rb * bcprev[2]) / rb2;
        }

        /**
         * Writes (bcn - an*bcb_n - bn*bcm)/rb for the first three coordinates.
         */
        private static void solveRowPair(final double[][] dn, final double[] bcn, final double an,
                                         final double[] bcb_n, final double bn, final double[] bcm, final double rb) {
            dn[0][0] = (bcn[0] - an * bcb_n[0] - bn * bcm[0]) / rb;
            dn[0][1] = (bcn[1] - an * bcb_n[1] - bn * bcm[1]) / rb;
            dn[0][2] = (bcn[2] - an * bcb_n[2] - bn * bcm[2]) / rb;
        }

        /**
         * Averaging knot vector: degree+1 zeros, degree+1 ones, and each interior knot set to the
         * mean of degree consecutive parameters. For t = [0, 0.25, 0.5, 0.75, 1] with degree 3
         * this gives [0,0,0,0,0.5,1,1,1,1].
         */
        private static void computeAverageKnots(final double[] t, final int degree, final double[][] p_rf) {
            p_rf[0] = new double[t.length + degree + 1];
            for (int i = 1; i < t.length - degree; ++i) {
                double sum = 0.0;
                for (int j = i; j <= i + degree - 1; ++j) {
                    sum += t[j];
                }
                p_rf[0][i + degree] = sum / degree;
            }
            for (int i = 0; i <= degree; ++i) {
                p_rf[0][i] = 0.0;
            }
            for (int i = p_rf[0].length - 1; i >= p_rf[0].length - degree - 1; --i) {
                p_rf[0][i] = 1.0;
            }
        }

        /**
         * Clamped cubic knot vector that uses every interior parameter directly, with length
         * params + 6. It has two more knots than averaging, to suit the two added tangent control
         * points. For params [0, 0.5, 1] it gives [0,0,0,0,0.5,1,1,1,1].
         */
        private static void buildKnotVector(final double[] t_rf, final double[][] t) {
            final int degree = 3;
            final int j = t_rf.length - 1;
            t[0] = new double[j + degree + degree + 1];
            for (int i = 1; i <= j - 1; ++i) {
                t[0][i + degree] = t_rf[i];
            }
            for (int i = 0; i <= degree; ++i) {
                t[0][i] = 0.0;
            }
            for (int i = j + degree; i <= j + degree + degree; ++i) {
                t[0][i] = 1.0;
            }
        }

        /**
         * Binary search for the span s with knot[s] <= u < knot[s+1]. At or before the first knot
         * it returns degree.
         */
        private static int findKnotSpan(final double u, final int degree, final double[] knotVector) {
            if (u <= knotVector[0]) {
                return degree;
            }
            int lowerBound = degree - 1;
            int upperBound = knotVector.length - degree - 1;
            int middleOfRange = (lowerBound + upperBound) / 2;
            while (u < knotVector[middleOfRange] || u >= knotVector[middleOfRange + 1]) {
                if (u < knotVector[middleOfRange]) {
                    upperBound = middleOfRange;
                } else {
                    lowerBound = middleOfRange;
                }
                middleOfRange = (lowerBound + upperBound) / 2;
            }
            return middleOfRange;
        }

        private static void computeBasisFunctions(final double u, final int degree, final double[] knotVector,
                                                  final double[][] basisFunctions) {
            final int knotSpan = findKnotSpan(u, degree, knotVector);
            computeBasisRow(knotSpan, u, degree, knotVector, basisFunctions);
        }

        /**
         * Cox–de Boor triangle, filling basisRow[0] with the degree+1 basis values that are
         * nonzero on the span. For the knots [0,0,0,0,1,1,1,1], span 3 and u = 0.5, it gives
         * 0.125, 0.375, 0.375 and 0.125.
         */
        private static void computeBasisRow(final int knotSpan, final double u, final int degree,
                                            final double[] knotVector, final double[][] basisRow) {
            int i = knotSpan;
            basisRow[0] = new double[degree + 1];
            basisRow[0][0] = 1.0;
            final double[] left = new double[degree + 1];
            final double[] right = new double[degree + 1];
            left[0] = 0.0;
            right[0] = 0.0;
            for (int j = 1; j <= degree; ++j) {
                left[j] = u - knotVector[i + 1 - j];
                right[j] = knotVector[i + j] - u;
                double saved = 0.0;
                for (int r = 0; r < j; ++r) {
                    final double temp = basisRow[0][r] / (right[r + 1] + left[j - r]);
                    basisRow[0][r] = saved + right[r + 1] * temp;
                    saved = left[j - r] * temp;
                }
                basisRow[0][j] = saved;
            }
        }

        /**
         * Zero-filled jagged matrix with each row allocated separately.
         */
        private static double[][] createMatrix(final int rows, final int columns) {
            final double[][] matrix = new double[rows][];
            for (int row = 0; row < rows; ++row) {
                matrix[row] = new double[columns];
            }
            return matrix;
        }

    }

    public static class KnotParameters {
        protected KnotParameters() {
        }

        /**
         * Maps the KnotParameterType codes to normalized parameters. Code 0 uses squared distances
         * to the power 0.5, which is plain distance. Code 1 uses the power 0.25, the square root
         * of distance. Code 15 and any unknown code throw.
         */
        public static void calculateKnots(final double[][] knotPoints, final int knotParameter,
                                          final double[][] knots, final double[] totalDistance) {
            switch (knotParameter) {
                case 0:
                    calculateSqrtKnots(knotPoints, knots, totalDistance);
                    break;
                case 1:
                    calculateCentripetalKnots(knotPoints, knots, totalDistance);
                    break;
                case 2:
                    calculateUniformKnots(knotPoints, knots, totalDistance);
                    break;
                case 15:
                    throw new ArgumentException("Can not be calculated the knots because the spline should not have fit data.");
                default:
                    throw new ArgumentOutOfRangeException("knotParameter");
            }
        }

        /**
         * Multiplies every element in place, for example an end tangent scaled to a given length.
         */
        public static void scaleValues(final double[] scaledArray, final double endTangentLength) {
            multiplyValues(scaledArray, endTangentLength);
        }

        /**
         * Computes lengths only; no parameters. The distances are 3D. With one point both results
         * are 0.
         */
        public static void calculateChordLengthKnots(final double[][] knotPoints, final double[] firstLength,
                                                     final double[] totalLength) {
            final int i = knotPoints.length;
            double total = 0.0;
            firstLength[0] = 0.0;
            // firstLength is the first segment's length. With two points the loop runs once and
            // both results are that segment's length.
            for (int j = 1; j < i; ++j) {
                total += MathUtils.sqrt(MathUtils.pow(knotPoints[j][0] - knotPoints[j - 1][0], 2.0)
                        + MathUtils.pow(knotPoints[j][1] - knotPoints[j - 1][1], 2.0)
                        + MathUtils.pow(knotPoints[j][2] - knotPoints[j - 1][2], 2.0));
                if (j == 1) {
                    firstLength[0] = total;
                }
            }
            totalLength[0] = total;
        }

        private static void calculateSqrtKnots(final double[][] knotPoints, final double[][] knots,
                                               final double[] totalLength) {
            calculateParameterizedKnots(knotPoints, false, knots, totalLength);
        }

        private static void calculateCentripetalKnots(final double[][] knotPoints, final double[][] knots,
                                                      final double[] totalLength) {
            calculateParameterizedKnots(knotPoints, true, knots, totalLength);
        }

        /**
         * Normalized cumulative spacing between neighbours. For (0,0,0), (3,4,0) and (3,4,12) the
         * distance mode gives [0, 5/17, 1]. The square-root mode gives about [0, 0.392, 1]. If all
         * points coincide, the total is zero and interior entries divide by zero.
         */
        private static void calculateParameterizedKnots(final double[][] knotPoints, final boolean useCentripetalKnots, final double[][] knots, final double[] totalLength) {
            final int n = knotPoints.length;
            totalLength[0] = 0.0;
            knots[0] = new double[n];
            // exponent applied to the squared distance between neighbouring points
            final double power = useCentripetalKnots ? 0.25 : 0.5;
            for (int i = 1; i < n; ++i) {
                totalLength[0] += MathUtils.pow(MathUtils.pow(knotPoints[i][0] - knotPoints[i - 1][0], 2.0)
                        + MathUtils.pow(knotPoints[i][1] - knotPoints[i - 1][1], 2.0)
                        + MathUtils.pow(knotPoints[i][2] - knotPoints[i - 1][2], 2.0), power);
            }
            double acc = 0.0;
            for (int j = 1; j < n - 1; ++j) {
                acc += MathUtils.pow(MathUtils.pow(knotPoints[j][0] - knotPoints[j - 1][0], 2.0)
                        + MathUtils.pow(knotPoints[j][1] - knotPoints[j - 1][1], 2.0)
                        + MathUtils.pow(knotPoints[j][2] - knotPoints[j - 1][2], 2.0), power);
                knots[0][j] = acc / totalLength[0];
            }
            // The end entries are set explicitly, so they are exactly 0 and 1 even when there are
            // only two points.
            knots[0][0] = 0.0;
            knots[0][n - 1] = 1.0;
        }

        /**
         * Evenly spaced parameters. totalLength receives the gap count, not a distance. Five
         * points give [0, 0.25, 0.5, 0.75, 1] with a total of 4.
         */
        public static void calculateUniformKnots(final double[][] knoxPoints, final double[][] knots,
                                                 final double[] totalLength) {
            final int n = knoxPoints.length;
            knots[0] = new double[n];
            totalLength[0] = knoxPoints.length - 1;
            for (int i = 0; i < n; ++i) {
                knots[0][i] = i / totalLength[0];
            }
            // Forces the last entry to exactly 1.0, which also replaces the 0/0 result of the
            // single-point case.
            knots[0][n - 1] = 1.0;
        }

        private static void multiplyValues(final double[] scaledArray, final double endTangentLength) {
            for (int i = 0; i < scaledArray.length; ++i) {
                scaledArray[i] *= endTangentLength;
            }
        }

    }

    /**
     * Integer codes that calculateKnots switches on and that buildBSpline compares against its
     * parameter value 2.
     */
    public static final class KnotParameterType extends Enum {
        public static final int chord = 0;
        public static final int squareRoot = 1;
        public static final int uniform = 2;
        public static final int custom = 15;

        private KnotParameterType() {
        }


        static {
            // Registers each constant's name with its value under this class in the Enum registry.
            Enum.register(new Enum.SimpleEnum(KnotParameterType.class, Integer.class) {
                {
                    this.addConstant("Chord", 0L);
                    this.addConstant("SquareRoot", 1L);
                    this.addConstant("Uniform", 2L);
                    this.addConstant("Custom", 15L);

                }
            });
        }
    }
}
