/*
 * Describes a page rectangle by its left, top, right and bottom edges plus its width and height,
 * all integers. The class exposes only getters, so these values cannot be changed through it.
 */
package com.belvovio.metadata.internal.core.common.imaging.fileformats.pdf;

public class PdfPageBounds {

    private int left;
    private int top;
    private int right;
    private int bottom;
    private int width;
    private int height;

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

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
