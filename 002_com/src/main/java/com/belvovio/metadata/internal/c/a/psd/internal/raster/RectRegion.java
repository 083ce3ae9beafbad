/*
 * Visits every cell of a width-by-height block, giving the visitor the cell's offset inside the
 * block and that offset shifted by x and y, then advances the shared ByteSource once per finished
 * row.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.raster;

public class RectRegion {

    private int x;
    private int y;
    private int width;
    private int height;
    private ByteSource source;

    public RectRegion(int x, int y, int width, int height, ByteSource source) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.source = source;
    }

    public void visitRegion(RectVisitor visitor) {
        for (int ry = 0; ry < height; ry++) {
            for (int rx = 0; rx < width; rx++) {
                // With x 5 and y 2, cell (0,0) is reported at (5,2).
                visitor.visit(rx, ry, rx + x, ry + y, source);
            }
            source.nextRow();
        }
    }

    public interface RectVisitor {
        void visit(int rx, int ry, int dx, int dy, ByteSource data);
    }
}
