/*
 * Limits another paint context to a clip shape. Each requested tile is filled one pixel at a time:
 * where the shape contains the point, the delegate's pixel is copied in, and every other pixel is
 * left zero. The output raster and a blank raster of the same size are kept between calls. They
 * are rebuilt only when a larger tile is requested, and dispose drops them and disposes the
 * delegate.
 */
package com.belvovio.metadata.internal.awt.colors;

import com.belvovio.metadata.internal.c.a.e.internal.geometry.GraphicsPath;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Paint context that takes pixels from another context only where they lie inside the clip shape.
 */
class CachedPaintContext2 implements PaintContext {
    private GraphicsPath clipShape;
    private PaintContext delegate;

    /**
     * Reused as the transfer buffer for getDataElements so each pixel copy doesn't allocate a new
     * array.
     */
    private Object cachedData;
    private WritableRaster outputRaster;
    private WritableRaster tempRaster;

    CachedPaintContext2(GraphicsPath clipShape, PaintContext context) {
        this.clipShape = clipShape;
        this.delegate = context;
    }

    @Override
    public void dispose() {
        delegate.dispose();
        cachedData = null;
        outputRaster = null;
        tempRaster = null;
    }

    @Override
    public ColorModel getColorModel() {
        return delegate.getColorModel();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        if (outputRaster == null || outputRaster.getWidth() < w || outputRaster.getHeight() < h) {
            outputRaster = getColorModel().createCompatibleWritableRaster(w, h);
            tempRaster = getColorModel().createCompatibleWritableRaster(w, h);
        } else {
            // Clear the reused raster with the blank one
            outputRaster.setRect(tempRaster);
        }

        for (int i = y; i < y + h; i++) {
            for (int j = x; j < x + w; j++) {
                if (clipShape.contains(j, i)) {
                    // Reads a 1x1 tile at device point (j, i) and writes it at (j - x, i - y) in
                    // the tile; for example, with x=10, device column 10 lands in column 0.
                    cachedData = delegate.getRaster(j, i, 1, 1).getDataElements(0, 0, 1, 1, cachedData);
                    outputRaster.setDataElements(j - x, i - y, 1, 1, cachedData);
                }
            }
        }

        return this.outputRaster;
    }
}
