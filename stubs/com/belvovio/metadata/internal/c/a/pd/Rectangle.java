package com.belvovio.metadata.internal.c.a.pd;

/**
 * Stand-in for the embedded PDF engine's rectangle, which stands nowhere in the tree: the size of
 * a page, in points.
 */
public final class Rectangle {
    private final double width;
    private final double height;

    public Rectangle(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
