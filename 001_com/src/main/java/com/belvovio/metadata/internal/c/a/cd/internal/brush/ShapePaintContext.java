/*
 * Masks another PaintContext's output with a GraphicsPath, testing one device pixel at a time.
 * getRaster reuses its tile across calls, so a caller must be done with one returned raster before
 * asking for the next.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.c.a.cd.internal.paths.GraphicsPath;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Copies the delegate's pixels only where they fall inside the given path.
 */
class ShapePaintContext implements PaintContext {

    private final GraphicsPath shape;
    private final PaintContext delegate;

    /**
     * Scratch buffer handed back to getDataElements so each pixel copy can reuse it instead of
     * allocating.
     */
    private Object rawPixels;
    private WritableRaster tileRaster;
    private WritableRaster lastRaster;

    ShapePaintContext(GraphicsPath shape, PaintContext delegate) {
        this.shape = shape;
        this.delegate = delegate;
    }

    @Override
    public void dispose() {
        delegate.dispose();
        rawPixels = null;
        tileRaster = null;
        lastRaster = null;
    }

    @Override
    public ColorModel getColorModel() {
        return delegate.getColorModel();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        if ((tileRaster != null)
            && (tileRaster.getWidth() >= w)
            && (tileRaster.getHeight() >= h)) {
            // Copies the never-drawn lastRaster over the tile to clear pixels left from the
            // previous call; a reused tile may be larger than w by h.
            tileRaster.setRect(lastRaster);
        } else {
            tileRaster = getColorModel().createCompatibleWritableRaster(w, h);
            lastRaster = getColorModel().createCompatibleWritableRaster(w, h);
        }
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                if (shape.contains(i, j)) {
                    rawPixels = delegate.getRaster(i, j, 1, 1).getDataElements(0, 0, 1, 1, rawPixels);
                    // Maps device coordinates to tile offsets, e.g. with x=10 and y=20 the pixel
                    // (12, 21) lands at (2, 1).
                    tileRaster.setDataElements(i - x, j - y, 1, 1, rawPixels);
                }
            }
        }
        return tileRaster;
    }
}
