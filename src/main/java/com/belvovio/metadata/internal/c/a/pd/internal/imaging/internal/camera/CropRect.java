package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

/**
 * Crop rectangle (left, top, right, bottom).
 */
public class CropRect {
    /**
     * Nothing orders the coordinates, so right may be less than left and bottom less than top.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * Gets the left coordinate.
     * @return The left coordinate.
     */
    public int getLeft() {
        return left;
    }

    /**
     * Sets the left coordinate.
     * @param left The left coordinate.
     */
    public void setLeft(int left) {
        this.left = left;
    }

    /**
     * Gets the top coordinate.
     * @return The top coordinate.
     */
    public int getTop() {
        return top;
    }

    /**
     * Sets the top coordinate.
     * @param top The top coordinate.
     */
    public void setTop(int top) {
        this.top = top;
    }

    /**
     * Gets the right coordinate.
     * @return The right coordinate.
     */
    public int getRight() {
        return right;
    }

    /**
     * Sets the right coordinate.
     * @param right The right coordinate.
     */
    public void setRight(int right) {
        this.right = right;
    }

    /**
     * Gets the bottom coordinate.
     * @return The bottom coordinate.
     */
    public int getBottom() {
        return bottom;
    }

    /**
     * Sets the bottom coordinate.
     * @param bottom The bottom coordinate.
     */
    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
