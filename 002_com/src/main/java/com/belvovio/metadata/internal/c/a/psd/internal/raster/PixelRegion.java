/*
 * Walks a width-by-height block row by row, handing the same PixelSink and ByteSource to a
 * PixelWriter once per pixel; the writer moves both cursors along the row, and writeRegion calls
 * nextRow on each of them after every row.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.raster;

public class PixelRegion {

    private int x;
    private int y;
    private int width;
    private int height;
    private PixelSink sink;
    private ByteSource source;

    public PixelRegion(int x, int y, int width, int height, PixelSink sink, ByteSource source) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.sink = sink;
        this.source = source;
    }

    public void writeRegion(PixelWriter w) {
        for (int ry = 0; ry < height; ry++) {
            for (int rx = 0; rx < width; rx++) {
                w.write(sink, source);
            }
            sink.nextRow();
            source.nextRow();
        }
    }

    public interface PixelWriter {
        void write(PixelSink sink, ByteSource data);
    }
}
