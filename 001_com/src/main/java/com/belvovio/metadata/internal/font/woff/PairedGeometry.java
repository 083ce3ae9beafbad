/*
 * Holds paired x and y value arrays with their scale factors. The constructor clones each non-null
 * array, so later changes to the caller's arrays don't reach it.
 */
package com.belvovio.metadata.internal.font.woff;

class PairedGeometry implements Geometry {
    private double[] xValues;
    private double[] yValues;
    private double scaleX;
    private double scaleY;

    public PairedGeometry(double[] x, double[] y, double sX, double sY) {
        if (x != null) xValues = x.clone();
        if (y != null) yValues = y.clone();
        scaleX = sX;
        scaleY = sY;
    }
}
