/*
 * Drives a visitor over a width-by-height block, calling it once per pixel with a shared writer
 * and reader and moving both to their next row after each row.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelstream;

public class PixelWalker {

    private int startX;
    private int startY;
    private int width;
    private int height;
    private ByteWriter writer;
    private ByteReader reader;

    public PixelWalker(int startX, int startY, int width, int height, ByteWriter writer, ByteReader reader) {
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.writer = writer;
        this.reader = reader;
    }

    public void walk(PixelVisitor visitor) {
        // How many bytes each visit reads or writes is up to the visitor; the walker only counts
        // pixels and rows.
        for (int my = 0; my < height; my++) {
            for (int mx = 0; mx < width; mx++) {
                visitor.visit(writer, reader);
            }
            writer.nextRow();
            reader.nextRow();
        }
    }

    public interface PixelVisitor {
        void visit(ByteWriter writer, ByteReader reader);
    }
}
