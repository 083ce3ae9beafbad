/*
 * Mutable rectangle with double left, top, right and bottom edges, all of which are zero by
 * default.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

public class BoundingBox {
    private double left;
    private double top;
    private double right;
    private double bottom;

    public BoundingBox() {
        setLeft(0.0d);
        setTop(0.0d);
        setRight(0.0d);
        setBottom(0.0d);
    }

    /**
     * No order between the edges is enforced, so left may exceed right and top may lie on either
     * side of bottom; the values are stored exactly as given.
     */
    public BoundingBox(double left, double top, double right, double bottom) {
        setLeft(left);
        setTop(top);
        setRight(right);
        setBottom(bottom);
    }

    public final double getLeft() {
        return this.left;
    }

    public final void setLeft(double value) {
        this.left = value;
    }

    public final double getTop() {
        return this.top;
    }

    public final void setTop(double value) {
        this.top = value;
    }

    public final double getRight() {
        return this.right;
    }

    public final void setRight(double value) {
        this.right = value;
    }

    public final double getBottom() {
        return this.bottom;
    }

    public final void setBottom(double value) {
        this.bottom = value;
    }
}
