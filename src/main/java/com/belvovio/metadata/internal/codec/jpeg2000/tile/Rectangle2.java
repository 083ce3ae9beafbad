/*
 * Mutable int rectangle with an origin, a size and a separate offset pair. No accessor checks its
 * value, so negative or zero sizes are kept as given.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

public class Rectangle2 {
    private int originX;
    private int originY;
    private int width;
    private int height;
    /**
     * The offset pair is stored apart from the origin, and nothing here adds one to the other.
     */
    private int offsetX;
    private int offsetY;

    public int getOriginX() {
        return originX;
    }

    public void setOriginX(int value) {
        originX = value;
    }

    public int getOriginY() {
        return originY;
    }

    public void setOriginY(int value) {
        originY = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int value) {
        offsetX = value;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int value) {
        offsetY = value;
    }
}
