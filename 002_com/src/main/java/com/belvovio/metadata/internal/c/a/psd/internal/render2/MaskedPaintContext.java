/*
 * Wraps another paint context and returns a raster in which only the pixels inside a path come
 * from the wrapped context, while every other pixel stays blank. The output raster is kept between
 * calls and reused while it is large enough. A second raster of the same size is never written, so
 * it stays blank and is used to clear the first one. dispose passes on to the wrapped context and
 * drops both rasters.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class MaskedPaintContext implements PaintContext {
    private final PsdPath mask;
    private final PaintContext source;
    /**
     * Transfer buffer for one pixel's data elements, reused across pixels and calls.
     */
    private Object data;
    private WritableRaster raster;
    private WritableRaster tempRaster;

    MaskedPaintContext(PsdPath mask, PaintContext wrap) {
        this.mask = mask;
        this.source = wrap;
    }

    @Override
    public void dispose() {
        source.dispose();
        data = null;
        raster = tempRaster = null;
    }

    @Override
    public ColorModel getColorModel() {
        return source.getColorModel();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        // A new pair is made only when there is none or the request is larger. A reused raster can
        // be bigger than w by h, and only its top-left w by h area is filled.
        if ((raster == null) || (raster.getWidth() < w) || (raster.getHeight() < h)) {
            raster = getColorModel().createCompatibleWritableRaster(w, h);
            tempRaster = getColorModel().createCompatibleWritableRaster(w, h);
        } else {
            // clear the reused raster with the blank one
            raster.setRect(tempRaster);
        }

        // Each masked pixel costs one single-pixel request to the wrapped context. The mask is
        // tested in device coordinates and written relative to (x, y): with x=10, pixel i=12 lands
        // in column 2.
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < w + x; i++)
                if (mask.contains(i, j)) {
                    data = source.getRaster(i, j, 1, 1).getDataElements(0, 0, 1, 1, data);
                    raster.setDataElements(i - x, j - y, 1, 1, data);
                }
        }

        return raster;
    }
}
