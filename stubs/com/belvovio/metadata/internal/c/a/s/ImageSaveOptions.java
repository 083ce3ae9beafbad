package com.belvovio.metadata.internal.c.a.s;

/**
 * Stand-in for the presentation engine's image save options, which stand
 * nowhere in the tree: the resolution that {@link Presentation} draws slides at.
 */
public final class ImageSaveOptions {
    private long dpiX = 72;
    private long dpiY = 72;

    public long getDpiX() {
        return dpiX;
    }

    public void setDpiX(long value) {
        dpiX = value;
    }

    public long getDpiY() {
        return dpiY;
    }

    public void setDpiY(long value) {
        dpiY = value;
    }
}
