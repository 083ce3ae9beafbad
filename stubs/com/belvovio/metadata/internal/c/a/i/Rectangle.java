/*
 * Stand-in for the imaging engine's rectangle (the engine stands nowhere in the tree): the bounds
 * of an image or frame, in pixels.
 */
package com.belvovio.metadata.internal.c.a.i;

public class Rectangle {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** A copy of the rectangle. */
    public Rectangle copy() {
        return new Rectangle(x, y, width, height);
    }
}
