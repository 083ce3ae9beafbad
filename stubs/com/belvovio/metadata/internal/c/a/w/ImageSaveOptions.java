package com.belvovio.metadata.internal.c.a.w;

/**
 * Stand-in for the word-processing engine's image save options, which stand
 * nowhere in the tree: the page and resolution that {@link Document} draws (always as a PNG).
 */
public class ImageSaveOptions {
    private int pageIndex;
    private int pageCount;
    private float resolution = 96;

    public ImageSaveOptions(int saveFormat) {
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int value) {
        pageIndex = value;
    }

    public void setPageCount(int value) {
        pageCount = value;
    }

    public float getResolution() {
        return resolution;
    }

    public void setResolution(float value) {
        resolution = value;
    }
}
