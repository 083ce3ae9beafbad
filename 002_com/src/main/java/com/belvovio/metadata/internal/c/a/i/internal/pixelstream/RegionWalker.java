/*
 * Visits each pixel of a width-by-height region, passing region-relative and absolute coordinates
 * together with a shared byte stream that is moved to its next row after each row.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelstream;

public class RegionWalker {

    private int startX;
    private int startY;
    private int width;
    private int height;
    private ByteReader reader;

    public RegionWalker(int startX, int startY, int width, int height, ByteReader reader) {
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.reader = reader;
    }

    public void walk(final RegionVisitor visitor) {
        for (int my = 0; my < height; my++) {
            for (int mx = 0; mx < width; mx++) {
                // With startX 5 and startY 3, the visit at mx 2, my 0 receives region (2, 0) and
                // absolute (7, 3).
                visitor.visit(mx, my, mx + startX, my + startY, reader);
            }

            reader.nextRow();
        }
    }

    public interface RegionVisitor {
        void visit(int regionX, int regionY, int x, int y, ByteReader reader);
    }
}
