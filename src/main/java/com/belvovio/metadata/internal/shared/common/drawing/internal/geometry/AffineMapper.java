package com.belvovio.metadata.internal.shared.common.drawing.internal.geometry;

import com.belvovio.metadata.internal.drawing.canvas2.FloatPoint;

/**
 * Maps points with the transformation
 * <P>
 * xdest = c[0][0] + (x * y * c[1][0]) + (x * c[2][0]) + (y * c[3][0])
 * ydest = c[0][1] + (x * y * c[1][1]) + (x * c[2][1]) + (y * c[3][1])
 * <P>
 * whose coefficients are fitted so that four source points map to
 * four destination points.
 */
public final class AffineMapper {

    /** Transformation coefficients */
    private final double[][] coefficients;

    /** True if the linear system for the transformation coefficients was solved */
    private boolean solved;

    /*
     * Private constructor to protect against default construction.
     */
    private AffineMapper() {
        // Coefficients stay zero until a fit succeeds; on a failed first fit every point maps to
        // (0, 0).
        coefficients = new double[][]{{0.0, 0.0}, {0.0, 0.0}, {0.0, 0.0}, {0.0, 0.0}};
        solved = false;
    }

    /** Creates a mapper that maps the four source points to the four destination points.
     @param src  4 source points defined by x0, y0, x1, y1, x2, y2, x3, y3
     @param dst  4 destination points defined by x0, y0, x1, y1, x2, y2, x3, y3
     */
    public AffineMapper(double[] src, double[] dst) {
        this();
        fit(src, dst);
    }

    /** Create a mapper from the rectangle with corners (x0, y0), (x1, y0), (x1, y1), (x0, y1) to dst.
     @param x0           first x
     @param y0           first y
     @param x1           second x
     @param y1           second y
     @param dst          set of 4 points defined by x0, y0, x1, y1, x2, y2, x3, y3
     */
    private AffineMapper(double x0, double y0, double x1, double y1, double[] dst) {
        this();
        fitFromCorners(x0, y0, x1, y1, dst);
    }

    /** Create a mapper from the rectangle with corners (x0, y0), (x1, y0), (x1, y1), (x0, y1) to dst.
     @param x0           first x
     @param y0           first y
     @param x1           second x
     @param y1           second y
     @param dst          set of 4 points defined by x0, y0, x1, y1, x2, y2, x3, y3
     */
    public AffineMapper(float x0, float y0, float x1, float y1, float[] dst) {
        // Only the first 8 entries of dst are read, and they are widened to double.
        this(x0, y0, x1, y1, new double[]{dst[0], dst[1], dst[2], dst[3], dst[4], dst[5], dst[6], dst[7]});
    }

    /** Fit the transformation coefficients so that the source points
     *  map to the destination points.
     * @param src source points defined as: x0, y0, x1, y1, x2, y2, x3, y3
     * @param dst destination points defined as: x0, y0, x1, y1, x2, y2, x3, y3
     */
    protected void fit(double[] src, double[] dst) {
        double[][] a = new double[][]{{0.0, 0.0, 0.0, 0.0}, {0.0, 0.0, 0.0, 0.0}, {0.0, 0.0, 0.0, 0.0}, {0.0, 0.0, 0.0, 0.0}};
        double[][] b = new double[][]{{0.0, 0.0}, {0.0, 0.0}, {0.0, 0.0}, {0.0, 0.0}};

        for (int i = 0; i < 4; ++i) {
            int ix = i * 2;
            int iy = ix + 1;

            // The column order 1, x*y, x, y must match the coefficient rows used in
            // transformInPlace.
            a[i][0] = 1.0;
            a[i][1] = src[ix] * src[iy];
            a[i][2] = src[ix];
            a[i][3] = src[iy];

            b[i][0] = dst[ix];
            b[i][1] = dst[iy];
        }

        // The fit is false when the system is singular, e.g. two equal source points give
        // identical rows; coefficients then keep their previous values.
        solved = LinearSystemSolver.solveLinearSystem(4, 2, a, b, coefficients);
    }

    /** Sets the source points to the rectangle corners (x0, y0), (x1, y0),
     *  (x1, y1), (x0, y1) and fits them to the destination points.
     *  @param x0 first x
     *  @param y0 first y
     *  @param x1 second x
     *  @param y1 second y
     *  @param dst The destination points.
     */
    protected void fitFromCorners(double x0, double y0, double x1, double y1, double[] dst) {
        double[] src = new double[8];

        // Corner order is (x0,y0), (x1,y0), (x1,y1), (x0,y1); x0 == x1 or y0 == y1 gives a
        // singular fit.
        src[6] = src[0] = x0;
        src[2] = src[4] = x1;
        src[3] = src[1] = y0;
        src[7] = src[5] = y1;

        fit(src, dst);
    }

    /** Sets the destination points to the rectangle corners (x0, y0), (x1, y0),
     *  (x1, y1), (x0, y1) and fits the source points to them.
     *  @param src The source points.
     *  @param x0 first x
     *  @param y0 first y
     *  @param x1 second x
     *  @param y1 second y
     */
    protected void fitToCorners(double[] src, double x0, double y0, double x1, double y1) {
        double[] dst = new double[8];

        dst[6] = dst[0] = x0;
        dst[2] = dst[4] = x1;
        dst[3] = dst[1] = y0;
        dst[7] = dst[5] = y1;

        fit(src, dst);
    }

    /** Return true if the interpolant has been solved properly.
     *  @return True if the interpolant has been solved properly.
     */
    protected boolean isSolved() {
        return solved;
    }

    /** Transforms the point (x[0], y[0]) in place.
     @param x    x-point
     @param y    y-point
     */
    protected void transformInPlace(double[] x, double[] y) {
        double xx = x[0];
        double yy = y[0];

        double xy = xx * yy; // cache computation

        x[0] = coefficients[0][0] + (coefficients[1][0] * xy) + (coefficients[2][0] * xx) + (coefficients[3][0] * yy);
        y[0] = coefficients[0][1] + (coefficients[1][1] * xy) + (coefficients[2][1] * xx) + (coefficients[3][1] * yy);
    }

    /** Returns the transformed point.
     @param p    input point
     @return new transformed point
     */
    public FloatPoint transform(FloatPoint p) {
        // One-element arrays let transformInPlace write the result back.
        double[] x = new double[]{p.getX()}, y = new double[]{p.getY()};
        transformInPlace(x, y);

        // The result is narrowed to float, so double precision is lost here.
        return new FloatPoint((float) x[0], (float) y[0]);
    }
}
