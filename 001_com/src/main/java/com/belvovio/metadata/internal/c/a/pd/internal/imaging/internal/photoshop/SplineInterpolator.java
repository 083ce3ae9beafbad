/*
 * Builds a natural cubic spline through a set of points and evaluates it. buildSpline must run
 * first. It rejects repeated x values, solves the tridiagonal system for the second derivative at
 * each knot with both end values fixed at zero, and stores at each knot the value and the first,
 * second and third derivatives of the segment that ends there. interpolate clamps its input to the
 * knot range, binary-searches for the segment and evaluates that expansion; it throws if no spline
 * has been built. The static block registers a SplinePoint factory with ValueConverter so that
 * arrays of that type can be created.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArithmeticException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntKeyByteHashMap;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;

public class SplineInterpolator {
    private SplinePoint[] splines;

    static {
        ValueConverter.registerFactory(SplinePoint.class, new Factory() {
            public SplinePoint create() {
                return new SplinePoint();
            }

            @Override
            public Object createObject() {
                return create();
            }
        });
    }

    /**
     * Points must be in ascending x order, because interpolate's search and clamping assume it and
     * nothing here sorts them. At least two points are needed: with one, alpha has length zero and
     * the write to alpha[0] throws.
     */
    public final void buildSpline(Point2[] points) {
        checkDuplicates(points);

        int size = points.length;
        // The loop below writes into splines[i] without constructing it, so the elements must
        // already exist when newArray returns.
        splines = (SplinePoint[]) SystemArray.unwrap(SystemArray.newArray(ValueConverter.getTypeDescriptor(SplinePoint.class), size));
        for (int i = 0; i < size; i++) {
            splines[i].x = points[i].getX();
            splines[i].value = points[i].getY();
        }

        // Natural boundary: the second derivative is zero at both ends. With two points these are
        // the only knots, and the sweeps below do nothing.
        splines[(size - 1)].secondDerivative = 0.0D;
        splines[0].secondDerivative = 0.0D;

        // Natural cubic spline: forward sweep of the tridiagonal system for the second derivatives
        double[] alpha = new double[size - 1];
        double[] beta = new double[size - 1];

        // alpha and beta express each unknown as M[i] = alpha[i] * M[i+1] + beta[i]. Index 0 is
        // zero because M[0] is already fixed at zero.
        beta[0] = (alpha[0] = 0.0D);
        for (int i = 1; i < size - 1; i++) {
            double hPrev = points[i].getX() - (double) points[(i - 1)].getX();
            double hNext = points[(i + 1)].getX() - (double) points[i].getX();
            double lower = hPrev;
            double diagonal = 2.0D * (hPrev + hNext);
            double upper = hNext;
            double rhs = 6.0D * ((points[(i + 1)].getY() - points[i].getY()) / hNext - (points[i].getY() - points[(i - 1)].getY()) / hPrev);
            double denominator = lower * alpha[(i - 1)] + diagonal;
            alpha[i] = (-upper / denominator);
            beta[i] = ((rhs - lower * beta[(i - 1)]) / denominator);
        }

        // Back substitution runs from the fixed last knot down to index 1. For (0,0),(1,1),(2,0):
        // alpha[1] = -1/4 and beta[1] = -12 / 4 = -3, so M[1] = -3.
        for (int i = size - 2; i > 0; i--) {
            splines[i].secondDerivative = (alpha[i] * splines[(i + 1)].secondDerivative + beta[i]);
        }

        // Each knot i stores the slope of segment i-1..i at its right end and that segment's
        // constant third derivative. Knot 0 keeps zero for both, and it is only read with dx = 0,
        // where they drop out.
        for (int i = size - 1; i > 0; i--) {
            double h = points[i].getX() - (double) points[(i - 1)].getX();
            splines[i].thirdDerivative = ((splines[i].secondDerivative - splines[(i - 1)].secondDerivative) / h);
            splines[i].firstDerivative = (h * (2.0D * splines[i].secondDerivative + splines[(i - 1)].secondDerivative) / 6.0D + (points[i].getY() - points[(i - 1)].getY()) / h);
        }
    }

    public final double interpolate(double xValue) {
        if (splines == null) {
            throw new ArithmeticException("Splines haven't built");
        }

        double clamped = clamp(xValue);
        int size = splines.length;

        SplinePoint segment = new SplinePoint();
        if (clamped <= splines[0].x) {
            splines[0].copyTo(segment);
        } else if (clamped >= splines[(size - 1)].x) {
            splines[(size - 1)].copyTo(segment);
        } else {
            // Finds high with x[high-1] < clamped <= x[high], the segment whose right-end knot
            // holds the coefficients.
            int low = 0;
            int high = size - 1;
            while (low + 1 < high) {
                int mid = low + (high - low) / 2;
                if (clamped <= splines[mid].x) {
                    high = mid;
                } else {
                    low = mid;
                }
            }
            splines[high].copyTo(segment);
        }

        // dx is zero or negative because the expansion runs backwards from the right knot. In the
        // example above at 0.5, segment 1 has value 1, slope 0, M = -3 and third derivative -3,
        // giving 1 + (0 + (-1.5 + 0.25) * -0.5) * -0.5 = 0.6875.
        double dx = clamped - segment.x;
        double cubic = (segment.secondDerivative * 0.5D + segment.thirdDerivative * dx / 6.0D) * dx;
        return segment.value + (segment.firstDerivative + cubic) * dx;
    }

    /**
     * Equal x values would give a zero interval width, and buildSpline would then divide by zero.
     */
    private static void checkDuplicates(Point2[] points) {
        IntKeyByteHashMap seen = new IntKeyByteHashMap();
        for (Point2 point : points) {
            if (seen.containsKey(point.getX())) {
                throw new ArgumentException("The data for spline you trying to build consists duplicate points");
            }

            seen.add(point.getX(), (byte) 1);
        }
    }

    /**
     * Out-of-range inputs map to the end knots, so interpolate returns the first or last y value
     * there and does not extrapolate.
     */
    private double clamp(double x) {
        int size = splines.length;

        if (x <= splines[0].x) {
            return splines[0].x;
        }

        if (x >= splines[(size - 1)].x) {
            return splines[(size - 1)].x;
        }

        return x;
    }
}
