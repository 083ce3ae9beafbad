/*
 * Fits a natural cubic spline through a set of points and evaluates it. build checks that X values
 * are distinct, solves for each knot's second derivative with a forward sweep and back
 * substitution, then stores each knot's slope and cubic term. interpolate must follow build. It
 * clamps x to the knot range, finds the right-hand knot of x's segment by binary search and
 * evaluates that segment's cubic.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.collections.IntByteDictionary;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.types.ObjectFactory;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.types.TypeConverter;

public class SplineInterpolator {
    private SplineNode[] nodes;

    /**
     * Needs at least two points, sorted by ascending X; only duplicates are checked. Example: for
     * (0,0),(1,1),(2,0) the sweep gives alpha[1] = -1/4 and beta[1] = -3, so the middle second
     * derivative is -3.
     */
    public final void build(Point[] data) {
        SplineInterpolator.validateDistinctX(data);
        int n = data.length;
        this.nodes = (SplineNode[])SystemArray.wrap(SystemArray.newInstance(TypeConverter.getTypeInfo(SplineNode.class), n));
        for (int i = 0; i < n; ++i) {
            this.nodes[i].knotX = data[i].getX();
            this.nodes[i].knotY = data[i].getY();
        }
        // natural spline: zero second derivative at both ends
        this.nodes[n - 1].secondDerivative = 0.0;
        this.nodes[0].secondDerivative = 0.0;
        // forward sweep of the tridiagonal system for the second derivatives
        double[] alpha = new double[n - 1];
        double[] beta = new double[n - 1];
        beta[0] = 0.0;
        alpha[0] = 0.0;
        for (int j = 1; j < n - 1; ++j) {
            double hLeft = data[j].getX() - data[j - 1].getX();
            double hRight = data[j + 1].getX() - data[j].getX();
            double lower = hLeft;
            double diagonal = 2.0 * (hLeft + hRight);
            double upper = hRight;
            double rhs = 6.0 * ((data[j + 1].getY() - data[j].getY()) / hRight - (data[j].getY() - data[j - 1].getY()) / hLeft);
            double denominator = lower * alpha[j - 1] + diagonal;
            alpha[j] = -upper / denominator;
            beta[j] = (rhs - lower * beta[j - 1]) / denominator;
        }
        // back substitution
        for (int j2 = n - 2; j2 > 0; --j2) {
            this.nodes[j2].secondDerivative = alpha[j2] * this.nodes[j2 + 1].secondDerivative + beta[j2];
        }
        // Node j holds the segment from knot j-1 to knot j. cubicCoefficient is the change in
        // second derivative divided by the segment width, and slope is the first derivative at
        // knot j. In the example, node 1 gets slope 0 and cubic -3, and node 2 gets slope -1.5 and
        // cubic 3.
        for (int j3 = n - 1; j3 > 0; --j3) {
            double deltaX = data[j3].getX() - data[j3 - 1].getX();
            this.nodes[j3].cubicCoefficient = (this.nodes[j3].secondDerivative - this.nodes[j3 - 1].secondDerivative) / deltaX;
            this.nodes[j3].slope = deltaX * (2.0 * this.nodes[j3].secondDerivative + this.nodes[j3 - 1].secondDerivative) / 6.0 + (data[j3].getY() - data[j3 - 1].getY()) / deltaX;
        }
    }

    public final double interpolate(double x) {
        int leftIndex;
        if (this.nodes == null) {
            throw new com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.ArithmeticException("Splines haven't built");
        }
        x = this.clampToRange(x);
        int n = this.nodes.length;
        int rightIndex = n - 1;
        int medium = 0;
        SplineNode nd = new SplineNode();
        // At the first knot h is 0, so only knotY counts. build never sets the slope and cubic
        // terms of nodes[0].
        if (x <= this.nodes[0].knotX) {
            this.nodes[0].copyTo(nd);
        } else if (x >= this.nodes[n - 1].knotX) {
            this.nodes[n - 1].copyTo(nd);
        } else {
            // binary search for the segment containing x
            leftIndex = 0;
            // The loop narrows until leftIndex + 1 equals rightIndex, with x above the left knot
            // and at or below the right knot. For x = 0.5 in the example it ends with rightIndex
            // 1.
            while (leftIndex + 1 < rightIndex) {
                medium = leftIndex + (rightIndex - leftIndex) / 2;
                if (x <= this.nodes[medium].knotX) {
                    rightIndex = medium;
                    continue;
                }
                leftIndex = medium;
            }
            this.nodes[rightIndex].copyTo(nd);
        }
        // h is zero or negative, measured back from the right knot. With node 1 of the example and
        // x = 0.5, h = -0.5 and the result is 0.6875.
        double h = x - nd.knotX;
        double interpolatedY = nd.knotY + (nd.slope + h * (nd.secondDerivative * 0.5 + h * nd.cubicCoefficient / 6.0)) * h;
        return interpolatedY;
    }

    private static void validateDistinctX(Point[] points) {
        IntByteDictionary xDictionary = new IntByteDictionary();
        for (int i = 0; i < points.length; ++i) {
            if (xDictionary.containsKey(points[i].getX())) {
                throw new ArgumentException("The data for spline you trying to build consists duplicate points");
            }
            xDictionary.add(points[i].getX(), (byte)1);
        }
    }

    private double clampToRange(double x) {
        int n = this.nodes.length;
        if (x <= this.nodes[0].knotX) {
            return this.nodes[0].knotX;
        }
        if (x >= this.nodes[n - 1].knotX) {
            return this.nodes[n - 1].knotX;
        }
        return x;
    }

    static {
        // build writes to fields of nodes[i] right after creating the array, which depends on this
        // factory supplying SplineNode instances.
        TypeConverter.registerFactory(SplineNode.class, new ObjectFactory(){

            @Override
            public SplineNode create() {
                return new SplineNode();
            }
        });
    }
}
