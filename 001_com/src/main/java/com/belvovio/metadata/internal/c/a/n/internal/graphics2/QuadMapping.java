package com.belvovio.metadata.internal.c.a.n.internal.graphics2;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.geometry.PointF2;

/**
 * QuadMapping provides a means of solving the bilinear transform
 * between two quadrilaterals.
 */
public final class QuadMapping {
    /**
     * Four rows for the terms 1, x·y, x and y. Column 0 produces x' and column 1 produces y'.
     */
    private final double[][] coefficients = {{0, 0}, {0, 0}, {0, 0}, {0, 0}};

    private boolean solved = false;

    /**
     * Creates an empty QuadMapping object.
     */
    private QuadMapping() {
    }

    /**
     * Creates a QuadMapping object that maps the four source points
     * to the four destination points. The points are arranged
     * {x0,y0,x1,y1,x2,y2,x3,y3}.
     *
     * @param xs the coordinate values of the source points
     * @param ys the coordinate values of the destination points
     */
    public QuadMapping(double[] xs, double[] ys) {
        // If the system is singular, solved stays false and the coefficients stay zero, so every
        // point maps to (0, 0).
        computeCoefficients(xs, ys);
    }

    /**
     * Creates a QuadMapping that maps a rectangle to a given quadrilateral
     * defined by 4 points arranged: {x0,y0,x1,y1,x2,y2,x3,y3}.
     *
     * @param x0 the first coordinate of the rectangle to map
     * @param y0 the second coordinate of the rectangle to map
     * @param x1 the third coordinate of the rectangle to map
     * @param y1 the fourth coordinate of the rectangle to map
     * @param dst the coordinate values of the quadrilateral to map the rectangle to
     */
    private QuadMapping(double x0, double y0, double x1, double y1, double[] dst) {
        setFromCorners(x0, y0, x1, y1, dst);
    }

    public QuadMapping(float x0, float y0, float x1, float y1, float[] dst) {
        // Only the first eight entries are used. A shorter array throws
        // ArrayIndexOutOfBoundsException.
        this(x0, y0, x1, y1, new double[] { dst[0], dst[1], dst[2], dst[3], dst[4], dst[5], dst[6], dst[7] });
    }

    protected void computeCoefficients(double[] xs, double[] ys) {
        /*
         * The mapping from a source point (x, y) to a destination
         * point (x', y') is as follows:
         *
         * x' = c[0][0] + c[1][0] * x*y + c[2][0] * x + c[3][0] * y;
         * y' = c[0][1] + c[1][1] * x*y + c[2][1] * x + c[3][1] * y;
         *
         * The coefficients are found by solving the linear system built
         * from the four point pairs.
         */
        final double[][] a = { { 0.0, 0.0, 0.0, 0.0 }, { 0.0, 0.0, 0.0, 0.0 },
                { 0.0, 0.0, 0.0, 0.0 }, { 0.0, 0.0, 0.0, 0.0 } };
        final double[][] b = { { 0.0, 0.0 }, { 0.0, 0.0 }, { 0.0, 0.0 },
                { 0.0, 0.0 } };
        for (int i = 0; i < 4; i++) {
            final int t = i * 2;
            final int s = t + 1;
            a[i][0] = 1.0;
            // Each point pair gives one row [1, x·y, x, y]. Example: when xs equals ys, the
            // solution is x' = x and y' = y, i.e. c[2][0] = 1 and c[3][1] = 1 with all other
            // coefficients 0.
            a[i][1] = xs[t] * xs[s];
            a[i][2] = xs[t];
            a[i][3] = xs[s];
            b[i][0] = ys[t];
            b[i][1] = ys[s];
        }

        // solve writes the coefficients only on success. On failure they keep their previous
        // values.
        this.solved = LinearSolver.solve(4, 2, a, b, this.coefficients);
    }

    /**
     * Sets the mapping to map a rectangle to a given quadrilateral defined by 4 points arranged: {x0,y0,x1,y1,x2,y2,x3,y3}.
     *
     * @param x0 the first coordinate of the rectangle to map
     * @param y0 the second coordinate of the rectangle to map
     * @param x1 the third coordinate of the rectangle to map
     * @param y1 the fourth coordinate of the rectangle to map
     * @param dst the coordinate values of the quadrilateral to map the rectangle to
     */
    protected void setFromCorners(double x0, double y0, double x1, double y1, double[] dst) {
        // Corner order is (x0,y0), (x1,y0), (x1,y1), (x0,y1), and dst must list its corners in the
        // same order. When x0 == x1 or y0 == y1 the system is singular, and solved becomes false.
        double[] src = new double[8];
        src[6] = x0;
        src[0] = x0;
        src[4] = x1;
        src[2] = x1;
        src[3] = y0;
        src[1] = y0;
        src[7] = y1;
        src[5] = y1;
        this.computeCoefficients(src, dst);
    }

    /**
     * Sets the mapping to map a given quadrilateral to a rectangle.
     *
     * @param src the coordinate values of the quadrilateral to map
     * @param x0 the first coordinate of the target rectangle
     * @param y0 the second coordinate of the target rectangle
     * @param x1 the third coordinate of the target rectangle
     * @param y1 the fourth coordinate of the target rectangle
     */
    protected void fitCorners(double[] src, double x0, double y0, double x1, double y1) {
        // Same corner order as setFromCorners, with the rectangle on the destination side.
        double[] dst = new double[8];
        dst[6] = x0;
        dst[0] = x0;
        dst[4] = x1;
        dst[2] = x1;
        dst[3] = y0;
        dst[1] = y0;
        dst[7] = y1;
        dst[5] = y1;
        this.computeCoefficients(src, dst);
    }

    /**
     * Returns whether the mapping coefficients could be solved.
     *
     * @return true if the mapping is well-defined
     */
    protected boolean isSolved() {
        return this.solved;
    }

    /**
     * Transforms a coordinate pair in place.
     *
     * @param xs array of one value being the X ordinate
     * @param ys array of one value being the Y ordinate
     */
    protected void transformInPlace(double[] xs, double[] ys) {
        final double[][] c = this.coefficients;
        final double x = xs[0];
        final double y = ys[0];
        final double xy = x * y;
        // Both outputs are computed from x and y saved before the arrays are overwritten.
        xs[0] = c[0][0] + c[1][0] * xy + c[2][0]*x + c[3][0]*y;
        ys[0] = c[0][1] + c[1][1] * xy + c[2][1]*x + c[3][1]*y;
    }

    public PointF2 transformPoint(PointF2 p) {
        double[] xs = new double[]{ p.getX() };
        double[] ys = new double[]{ p.getY() };
        transformInPlace(xs, ys);
        // The results are narrowed to float.
        return new PointF2((float) xs[0], (float) ys[0]);
    }
}
