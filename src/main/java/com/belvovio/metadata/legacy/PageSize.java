package com.belvovio.metadata.legacy;

/**
 * The width and height of a page, in points.
 */
final class PageSize {
    private final double width;
    private final double height;

    PageSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    double getWidth() {
        return width;
    }

    double getHeight() {
        return height;
    }
}
