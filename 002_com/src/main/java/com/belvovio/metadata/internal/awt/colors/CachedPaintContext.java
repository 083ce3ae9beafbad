/*
 * Wraps another PaintContext so that the rasters it returns are reused across calls, and the
 * delegate paints only the part of each requested area that lies inside a fixed bounding
 * rectangle. getRaster keeps a working raster and a blank raster of the same size. Both are
 * reallocated only when a larger area is requested. Color model and disposal are passed straight
 * through to the delegate.
 */
package com.belvovio.metadata.internal.awt.colors;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class CachedPaintContext implements PaintContext {
    private IntRect bounds;
    private PaintContext delegate;
    private WritableRaster cachedRaster;
    private WritableRaster tempRaster;

    CachedPaintContext(IntRect rect, PaintContext paintContext) {
        this.bounds = rect;
        this.delegate = paintContext;
    }

    @Override
    public void dispose() {
        this.delegate.dispose();
        this.cachedRaster = null;
        this.tempRaster = null;
    }

    @Override
    public ColorModel getColorModel() {
        return this.delegate.getColorModel();
    }

    @Override
    public Raster getRaster(int renderedAreaX, int renderedAreaY, int renderedAreaWidth, int renderedAreaHeight) {
        // The rasters only grow: a request smaller than the cached size reuses them, so the
        // returned raster can be larger than the requested width and height.
        if (this.cachedRaster == null || this.cachedRaster.getWidth() < renderedAreaWidth || this.cachedRaster.getHeight() < renderedAreaHeight) {
            this.cachedRaster = getColorModel().createCompatibleWritableRaster(renderedAreaWidth, renderedAreaHeight);
            this.tempRaster = getColorModel().createCompatibleWritableRaster(renderedAreaWidth, renderedAreaHeight);
        } else {
            // Reuse the cached raster, clearing it with the untouched blank one.
            this.cachedRaster.setRect(this.tempRaster);
        }
        // Example: a request at (0,0) of 100x100 with bounds at (50,50) of 100x100 leaves a
        // visible 50x50 area at (50,50), which is copied to offset (50,50) in the cached raster;
        // pixels outside it stay blank.
        IntRect visible = IntRect.intersect(new IntRect(renderedAreaX, renderedAreaY, renderedAreaWidth, renderedAreaHeight), this.bounds);
        int width = visible.getWidth();
        int height = visible.getHeight();
        if (width > 0 && height > 0) {
            int x = visible.getX();
            int y = visible.getY();
            this.cachedRaster.setDataElements(x - renderedAreaX, y - renderedAreaY, width, height, this.delegate.getRaster(x, y, width, height).getDataElements(0, 0, width, height, null));
        }
        return this.cachedRaster;
    }
}
