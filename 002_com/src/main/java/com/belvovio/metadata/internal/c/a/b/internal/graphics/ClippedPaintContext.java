/*
 * Wraps another PaintContext so that only pixels inside clipRect receive its colors and the rest
 * of each requested tile stays blank. One raster is reused across calls and cleared by copying an
 * untouched raster of the same size over it.
 */
package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class ClippedPaintContext implements PaintContext {
    private IntRect clipRect;
    private PaintContext sourceContext;
    private WritableRaster cachedRaster;
    private WritableRaster tempRaster;

    ClippedPaintContext(IntRect clipRect, PaintContext sourceContext) {
        this.clipRect = clipRect;
        this.sourceContext = sourceContext;
    }

    public void dispose() {
        sourceContext.dispose();
        cachedRaster = null;
        tempRaster = null;
    }

    public ColorModel getColorModel() {
        return sourceContext.getColorModel();
    }

    public Raster getRaster(int x, int y, int w, int h) {
        // The pair of rasters is replaced only when a request is larger than the cache. Otherwise
        // tempRaster, which is never written, is copied over cachedRaster to clear the previous
        // tile.
        if ((cachedRaster == null) || (cachedRaster.getWidth() < w) || (cachedRaster.getHeight() < h)) {
            cachedRaster = getColorModel().createCompatibleWritableRaster(w, h);
            tempRaster = getColorModel().createCompatibleWritableRaster(w, h);
        } else {
            cachedRaster.setRect(tempRaster);
        }

        IntRect clip = new IntRect(x, y, w, h);
        // Only the overlap with clipRect is fetched from the source. For a 10x10 request at (0,0)
        // with clipRect (5,5,10,10), the overlap is (5,5,5,5), and it is written at offset (5,5)
        // within the tile.
        clip = IntRect.intersect(clip, clipRect);

        int clipWidth = clip.getWidth();
        int clipHeight = clip.getHeight();
        if (clipWidth > 0 && clipHeight > 0) {
            int clipX = clip.getX();
            int clipY = clip.getY();
            Raster contextRaster = sourceContext.getRaster(clipX, clipY, clipWidth, clipHeight);
            Object data = contextRaster.getDataElements(0, 0, clipWidth, clipHeight, null);
            cachedRaster.setDataElements(clipX - x, clipY - y, clipWidth, clipHeight, data);
        }

        return cachedRaster;
    }

}
