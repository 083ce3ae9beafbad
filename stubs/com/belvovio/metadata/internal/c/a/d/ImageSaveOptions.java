/*
 * Stand-in for the diagram (Visio) engine, which stands nowhere in the tree: the rendering options
 * that legacy DiagramPreviewHandler hands to Diagram.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 * Stand-in for the diagram engine's image save options: the page and resolution that Diagram
 * draws (always as a PNG).
 */
public class ImageSaveOptions {
    private int pageIndex;
    private int resolution = 96;

    public ImageSaveOptions(int saveFormat) {
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int value) {
        pageIndex = value;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int value) {
        resolution = value;
    }
}
