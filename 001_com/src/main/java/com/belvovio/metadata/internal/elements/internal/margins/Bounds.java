/*
 * Stores four float edge offsets and derives a segment from them on a rectangle; copyTo, reset and
 * swap change fields in place, while toShape only reads them.
 */
package com.belvovio.metadata.internal.elements.internal.margins;

import com.belvovio.metadata.internal.elements.internal.geometry.PointF2;
import com.belvovio.metadata.internal.elements.internal.figures.SegmentFactory;

public class Bounds {

    public float left;
    public float top;
    public float right;
    public float bottom;

    public void copyTo(Bounds output) {
        output.left = this.left;
        output.top = this.top;
        output.right = this.right;
        output.bottom = this.bottom;
    }

    public void reset() {
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
    }

    /**
     * Calling swap twice restores the original edges.
     */
    public void swap() {
        float swap;
        swap = this.left;
        this.left = this.right;
        this.right = swap;

        swap = this.top;
        this.top = this.bottom;
        this.bottom = swap;
    }

    /**
     * Shifts the rectangle origin and its far corner by both edge pairs, then passes the two
     * midpoints and the first shifted point to SegmentFactory.ofPoints; e.g. origin (0,0), size
     * 10x10, edges 1,2,3,4 give points (2,3), (12,13) and (1,2).
     */
    public SegmentFactory.Segment toShape(float x, float y, float width, float height) {
        float x1 = x + this.left;
        float y1 = y + this.top;
        float x2 = x + this.right;
        float y2 = y + this.bottom;
        float x3 = x + width + this.left;
        float y3 = y + height + this.top;
        float x4 = x + width + this.right;
        float y4 = y + height + this.bottom;

        return SegmentFactory.ofPoints(new PointF2((x1 + x2) / 2, (y1 + y2) / 2), new PointF2((x3 + x4) / 2, (y3 + y4) / 2), new PointF2(x1, y1));
    }
}
