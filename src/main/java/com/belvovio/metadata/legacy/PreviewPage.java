/*
 * Holds a preview page's width, height and emptiness flag, all fixed at construction because every
 * setter is private.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public class PreviewPage {
    private double width;
    private double height;
    private boolean isEmpty;

    /**
     * The two-argument form marks the page as not empty.
     */
    PreviewPage(double width, double height) {
        this(width, height, false);
    }

    PreviewPage(double width, double height, boolean isEmpty) {
        this.setWidth(width);
        this.setHeight(height);
        this.setEmpty(isEmpty);
    }

    public final double getWidth() {
        return width;
    }

    private void setWidth(double width) {
        this.width = width;
    }

    public final double getHeight() {
        return height;
    }

    private void setHeight(double height) {
        this.height = height;
    }

    private void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }
}
