/*
 * Wraps the pen returned by `deepClone` and raises its width to at least `minWidth`. It keeps the
 * width the pen had before, so callers can read the original, effective and minimum widths.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking;

public class MinWidthPen {
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.StrokePen pen;
    private final float originalWidth;
    private final float minWidth;

    public MinWidthPen(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.StrokePen strokePen, float minWidth) {
        pen = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.StrokePen) strokePen.deepClone();
        this.minWidth = minWidth;
        // Read before the raise below, so it keeps the clone's own width. Example: width 0.5 with
        // `minWidth` 1 gives pen width 1 and `originalWidth` 0.5.
        originalWidth = pen.getWidth();
        if (pen.getWidth() < this.minWidth) {
            pen.setWidth(this.minWidth);
        }
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.StrokePen getPen() {
        return pen;
    }

    public float getEffectiveWidth() {
        return Math.max(pen.getWidth(), minWidth);
    }

    public float getOriginalWidth() {
        return originalWidth;
    }

    /**
     * Any `originalWidth` that is not above zero, including NaN, gives 1.
     */
    public float getSafeWidth() {
        return originalWidth > 0 ? originalWidth : 1;
    }

    public float getMinWidth() {
        return minWidth;
    }
}
