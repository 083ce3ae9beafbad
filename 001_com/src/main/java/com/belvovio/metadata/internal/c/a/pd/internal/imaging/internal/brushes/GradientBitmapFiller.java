/*
 * Fills rectangles with gradient pixels. The constructor builds one GradientRasterizer sized to
 * the given bounds, and each fill call evaluates it for every pixel of the requested rectangle,
 * then hands the whole ARGB array to the Graphics2 writer in a single call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Graphics2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class GradientBitmapFiller implements FillRenderer {

    private final Graphics2 writer;
    private final GradientRasterizer rasterizer;

    public GradientBitmapFiller(Graphics2 writer, Rectangle2 bounds, GradientSettings gradient) {
        this.writer = writer;
        this.rasterizer = new GradientRasterizer(gradient, bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public final void fill(Rectangle2 point) {
        final int width = point.getWidth();
        final int height = point.getHeight();

        int[] pixels = new int[height * width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row, and the rasterizer is asked for coordinates local
                // to the rectangle; for a width of 3, pixel (1, 2) lands at index 7.
                pixels[y * width + x] = this.rasterizer.getValue(x, y);
            }
        }

        this.writer.saveArgb32Pixels(point, pixels);
    }
}
