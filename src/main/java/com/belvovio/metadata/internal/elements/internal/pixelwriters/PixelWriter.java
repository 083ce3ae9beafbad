/*
 * Base for writers that copy or convert plane-per-component rows into a bitmap; write forwards to
 * the subclass's writeRows.
 */
package com.belvovio.metadata.internal.elements.internal.pixelwriters;

import java.awt.image.BufferedImage;

public abstract class PixelWriter
{
    public final int rows;
    public final int columns;
    protected final BufferedImage bitmap;

    protected PixelWriter(int width, int height, BufferedImage bitmap)
    {
        // width becomes columns and height becomes rows; subclasses treat the rowWidth passed to
        // write as the source stride, which may exceed columns.
        this.columns = width;
        this.rows = height;
        this.bitmap = bitmap;
    }

    /**
     * Writes pixels from specified rows
     */
    public void write(byte[][] rows, int rowWidth)
    {
        this.writeRows(rows, rowWidth);
    }

    /**
     * Writes pixels from specified rows
     */
    protected abstract void writeRows(byte[][] rows, int rowWidth);
}
