/*
 * Holds start and end offsets on both axes, with helpers to copy, clear and swap them and to turn
 * them into a frame.
 */
package com.belvovio.metadata.internal.geometry2;

import com.belvovio.metadata.internal.c.a.s.internal.drawing.ClipShape;

public class Margins {

    public float startX;
    public float startY;
    public float endX;
    public float endY;

    public void copyTo(Margins margins) {
        margins.startX = startX;
        margins.startY = startY;
        margins.endX = endX;
        margins.endY = endY;
    }

    public void reset() {
        startX = 0;
        startY = 0;
        endX = 0;
        endY = 0;
    }

    /**
     * Exchanges start and end on both axes; calling it twice restores the original values.
     */
    public void swap() {
        float temp = startX;
        startX = endX;
        endX = temp;
        temp = startY;
        startY = endY;
        endY = temp;
    }

    /**
     * Shifts the origin and far corners by the start and end offsets and takes midpoints. For
     * offset (10,20), size 100x50, start (0,0) and end (4,2), p1 is (12,21), p2 is (112,71) and p3
     * is (10,20).
     */
    public com.belvovio.metadata.internal.c.a.s.internal.frames.FrameFactory.Frame toRect(float offsetX, float offsetY, float width, float height) {
        float sx = offsetX + startX;
        float sy = offsetY + startY;
        float ex = offsetX + endX;
        float ey = offsetY + endY;
        float sw = offsetX + width + startX;
        float sh = offsetY + height + startY;
        float ew = offsetX + width + endX;
        float eh = offsetY + height + endY;

        final ClipShape p1 = new ClipShape((sx + ex) / 2, (sy + ey) / 2);
        final ClipShape p2 = new ClipShape((sw + ew) / 2, (sh + eh) / 2);
        final ClipShape p3 = new ClipShape(sx, sy);

        return com.belvovio.metadata.internal.c.a.s.internal.frames.FrameFactory.create(p1, p2, p3);
    }
}
