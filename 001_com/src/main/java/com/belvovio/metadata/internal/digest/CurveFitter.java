/*
 * Fits an order 2 smoothing curve through a point list. The knot vector is normalized and padded
 * in place, then passed to a SmoothingFitter together with the points, a constraint over every
 * point, the smoothing number and optional weights. The fitter fills a result whose tolerance is
 * set to 0.01.
 */
package com.belvovio.metadata.internal.digest;

class CurveFitter {

    public static SmoothFitResult fitSmoothingCurve(PointList point, DoubleList knots, DoubleList weight, int smoothNum) {
        double t_min = knots.get(0);
        int t_nElement = knots.size();
        double t_max = knots.get(t_nElement - 1);

        // Shift knots by the first knot and divide them by their span, then pad
        // them with 1.0 up to the point count plus smoothNum + 1
        for (int i = 0; i < t_nElement; ++i) {
            knots.set((knots.get(i) - t_min) / (t_max - t_min), i);
        }
        // Padding makes the knot list point count + smoothNum + 1 long. For example, knots {2,4,6}
        // become {0,0.5,1}, and with 5 points and smoothNum 2, five 1.0 entries follow. The
        // caller's list is changed.
        for (int i = t_nElement, vv = point.getCount() + smoothNum + 1; i < vv; ++i) {
            knots.add(1.0);
        }
        Constraint constraints = new Constraint("0:n-1", point.getCount());

        SmoothingFitter smoothConstructor = new SmoothingFitter(point, constraints);
        smoothConstructor.setSmoothNum(smoothNum);
        smoothConstructor.setOrder(2);
        smoothConstructor.setKnots(knots);
        // If no weights are passed to this function, the fit is unweighted
        if (weight == null) {
            smoothConstructor.setWeighted(false);
        } else {
            smoothConstructor.setWeights(weight);
        }
        SmoothFitResult smoothFit = new SmoothFitResult();
        smoothFit.setTolerance(0.01);
        smoothConstructor.fit(smoothFit);
        return smoothFit;
    }

}
