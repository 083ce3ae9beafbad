/*
 * Wraps another PaintContext so painting reaches only pixels inside a Region. getRaster asks the
 * delegate for each covered pixel one at a time and copies it into a reused raster, while pixels
 * outside the clip keep the blank contents copied from a second, never-written raster.
 */
package com.aspose.tasks.private_.font2;

import com.aspose.tasks.private_.drawing.Region;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class ClipPaintContext implements PaintContext {
    private Region clip;
    /**
     * Never written to, so it stays blank; copying it over raster clears the previous tile.
     */
    private WritableRaster bufferRaster;
    private PaintContext delegate;
    private WritableRaster raster;

    /**
     * Reused transfer array passed between the delegate's getDataElements and setDataElements.
     */
    private Object pixelData;

    ClipPaintContext(Region clip, PaintContext delegate) {
        this.clip = clip;
        this.delegate = delegate;
    }


    @Override
    public void dispose() {
        delegate.dispose();
        pixelData = null;
        bufferRaster=null;
        raster=null;
    }

    @Override
    public ColorModel getColorModel() {
        return delegate.getColorModel();
    }

    // Copies only the pixels that lie inside the clip from the delegate context.
    @Override
    public Raster getRaster(int xDraw, int yDraw, int wDraw, int hDraw) {
        // A larger request replaces both rasters; a smaller one reuses them, so the returned
        // raster can be bigger than wDraw × hDraw, with only its top-left part filled.
        if (raster == null || raster.getWidth() < wDraw || raster.getHeight() < hDraw) {
            raster = getColorModel().createCompatibleWritableRaster(wDraw, hDraw);
            bufferRaster = getColorModel().createCompatibleWritableRaster(wDraw, hDraw);
        } else {
            raster.setRect(bufferRaster);
        }
        for (int fy = yDraw; fy < yDraw + hDraw; fy++) {
            for (int fx = xDraw; fx < xDraw + wDraw; fx++) {
                if (clip.contains(fx, fy)) {
                    // Coordinates are made tile-local, e.g. a tile at (100,50) puts pixel (103,52)
                    // at (3,2).
                    pixelData = delegate.getRaster(fx, fy, 1, 1).getDataElements(0, 0, 1, 1, pixelData);
                    raster.setDataElements(fx - xDraw, fy - yDraw, 1, 1, pixelData);
                }
            }
        }

        return raster;
    }
}
