/*
 * Wraps another PaintContext so that only pixels inside a fixed integer clip rectangle come from
 * it, while the rest of each returned raster keeps the zeroed values of a freshly created raster.
 * Each getRaster call reuses one cached raster and first resets it from a blank raster of equal
 * size. It then asks the delegate only for the part of the request inside the clip and copies
 * those pixels in at the matching offset. The color model and dispose are passed straight through
 * to the delegate.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class ClippedPaintContext implements PaintContext {

    ClippedPaintContext(final IntRectangle clip, final PaintContext delegate) {
        this.clip = clip;
        this.delegate = delegate;
    }

    private final IntRectangle clip;
    private final PaintContext delegate;
    /**
     * The raster handed back to callers; it is reallocated only when a request is wider or taller
     * than it, so it may be larger than the requested area.
     */
    private WritableRaster cachedRaster;
    /**
     * Created alongside cachedRaster and never written, so it keeps the zeroed pixels used to
     * blank cachedRaster before each reuse.
     */
    private WritableRaster backRaster;

    @Override
    public void dispose() {
        this.delegate.dispose();
        this.cachedRaster = null;
        this.backRaster = null;
    }

    @Override
    public ColorModel getColorModel() {
        return this.delegate.getColorModel();
    }

    @Override
    public Raster getRaster(int renderedAreaX, int renderedAreaY, int renderedAreaWidth, int renderedAreaHeight) {
        if (this.cachedRaster == null || this.cachedRaster.getWidth() < renderedAreaWidth || this.cachedRaster.getHeight() < renderedAreaHeight) {
            this.cachedRaster = this.getColorModel().createCompatibleWritableRaster(renderedAreaWidth, renderedAreaHeight);
            this.backRaster = this.getColorModel().createCompatibleWritableRaster(renderedAreaWidth, renderedAreaHeight);
        } else {
            // Clears pixels left from the previous request; without it, areas outside the clip
            // would show stale content.
            this.cachedRaster.setRect(this.backRaster);
        }

        final IntRectangle requestRect = new IntRectangle(renderedAreaX, renderedAreaY, renderedAreaWidth, renderedAreaHeight);

        // Only the part of the requested area inside the clip is painted by the delegate
        final IntRectangle intersectRect = IntRectangle.intersect(requestRect, this.clip);
        final int intersectWidth = intersectRect.getWidth();
        final int intersectHeight = intersectRect.getHeight();
        // Disjoint or edge-touching areas give zero width or height here, so the blank raster is
        // returned without calling the delegate.
        if (intersectWidth <= 0 || intersectHeight <= 0) {
            return this.cachedRaster;
        }

        final int intersectX = intersectRect.getX();
        final int intersectY = intersectRect.getY();
        final Raster stripRas = this.delegate.getRaster(intersectX, intersectY, intersectWidth, intersectHeight);
        // Pixels are read starting at (0,0) of the delegate's raster, not at (intersectX,
        // intersectY).
        final Object pixels = stripRas.getDataElements(0, 0, intersectWidth, intersectHeight, null);
        // Request (10,10,100,50) with clip (50,0,200,200) gives the intersection (50,10,60,50),
        // which is written at offset (40,0) in the cached raster.
        this.cachedRaster.setDataElements(intersectX - renderedAreaX, intersectY - renderedAreaY, intersectWidth, intersectHeight, pixels);
        return this.cachedRaster;
    }
}
