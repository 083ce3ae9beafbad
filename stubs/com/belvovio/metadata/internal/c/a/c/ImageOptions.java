package com.belvovio.metadata.internal.c.a.c;

/**
 * Stand-in for the spreadsheet engine's image options, which stand nowhere in
 * the tree: the resolution that {@link SheetRenderer} draws pages at (always as a PNG).
 */
public class ImageOptions {
    private int imageType;
    private int horizontalResolution = 96;
    private int verticalResolution = 96;

    public void setImageType(int value) {
        imageType = value;
    }

    public int getHorizontalResolution() {
        return horizontalResolution;
    }

    public void setHorizontalResolution(int value) {
        horizontalResolution = value;
    }

    public int getVerticalResolution() {
        return verticalResolution;
    }

    public void setVerticalResolution(int value) {
        verticalResolution = value;
    }
}
