/*
 * Immutable rectangle of four int edges, with no check that left and top lie below right and
 * bottom.
 */
package com.belvovio.metadata.internal.core;

class BoundsRect {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public BoundsRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    /**
     * Returns the edges widened to double in left, top, right, bottom order, in a new array on
     * each call.
     */
    public double[] toArray() {
        return new double[] { getLeft(), getTop(), getRight(), getBottom() };
    }
}
