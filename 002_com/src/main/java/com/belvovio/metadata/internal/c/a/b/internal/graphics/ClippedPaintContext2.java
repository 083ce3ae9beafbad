/*
 * Wraps another PaintContext so that only pixels inside a clip path receive its paint, while
 * pixels outside stay blank; color model and disposal pass through to the wrapped context.
 */
package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.pattern.GraphicsPath;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class ClippedPaintContext2 implements PaintContext {

    private GraphicsPath clipShape;
    private PaintContext context;
    private WritableRaster raster;
    private WritableRaster tempRaster;
    private Object data;

    ClippedPaintContext2(GraphicsPath clipShape, PaintContext context) {
        this.clipShape = clipShape;
        this.context = context;
    }

    public void dispose() {
        context.dispose();

        data = null;
        raster = null;
        tempRaster = null;
    }

    public ColorModel getColorModel() {
        return context.getColorModel();
    }

    public Raster getRaster(int x, int y, int w, int h) {
        // Reuse the raster when large enough, clearing it from the blank one
        if (raster == null || raster.getWidth() < w || raster.getHeight() < h) {
            raster = getColorModel().createCompatibleWritableRaster(w, h);
            tempRaster = getColorModel().createCompatibleWritableRaster(w, h);
        } else {
            // tempRaster is never written, so copying it over the reused raster resets every pixel
            // to zero before the new clip pass.
            raster.setRect(tempRaster);
        }

        // Copy only the pixels inside the clip shape
        for (int ly = y; ly < y + h; ly++)
            for (int lx = x; lx < x + w; lx++)
                if (this.clipShape.contains(lx, ly)) {
                    // Each inside pixel costs one 1x1 request to the wrapped context, with data
                    // reused as the transfer buffer; lx - x and ly - y turn device coordinates
                    // into raster coordinates.
                    data = context.getRaster(lx, ly, 1, 1).getDataElements(0, 0, 1, 1, data);
                    raster.setDataElements(lx - x, ly - y, 1, 1, data);
                }

        // The returned raster may be larger than w by h when an earlier call asked for more.
        return raster;
    }
}
