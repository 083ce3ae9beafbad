/*
 * Holds four mutable integer edges (left, top, right and bottom) with plain getters and setters;
 * nothing checks their order, so left may exceed right, and width and height are not stored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options;

public class Rectangle2 {
    /**
     * Every edge starts at zero, so a new instance is an empty rectangle at the origin.
     */
    private int left;

    public final int getLeft() {
        return left;
    }

    public final void setLeft(int value) {
        left = value;
    }

    private int top;

    public final int getTop() {
        return top;
    }

    public final void setTop(int value) {
        top = value;
    }

    private int right;

    public final int getRight() {
        return right;
    }

    public final void setRight(int value) {
        right = value;
    }

    private int bottom;

    public final int getBottom() {
        return bottom;
    }

    public final void setBottom(int value) {
        bottom = value;
    }
}
