/*
 * Wraps another paint context so that its output appears only inside a clip rectangle. Each
 * getRaster call returns a raster for the requested area: the part that overlaps the clip is
 * copied from the wrapped context, and every other pixel stays blank. Both rasters are reused
 * across calls.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class TransformedPaintContext implements PaintContext {
    private final IntRect clipRect;
    private final PaintContext source;
    private WritableRaster raster;
    private WritableRaster scratchRaster;

    TransformedPaintContext(IntRect clipRectangle, PaintContext gradientContext) {
        this.clipRect = clipRectangle;
        this.source = gradientContext;
    }

    @Override
    public void dispose() {
        this.source.dispose();
        this.raster = null;
        this.scratchRaster = null;
    }

    @Override
    public ColorModel getColorModel() {
        return source.getColorModel();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        // reuse the raster when it is large enough, clearing it from the blank scratch raster
        if (this.raster != null && this.raster.getWidth() >= w && this.raster.getHeight() >= h) {
            this.raster.setRect(this.scratchRaster);
        } else {
            // Both rasters are allocated at w×h. The scratch raster is never written to, so it
            // stays zero-filled and is used to blank the main raster when it is reused.
            this.raster = getColorModel().createCompatibleWritableRaster(w, h);
            this.scratchRaster = getColorModel().createCompatibleWritableRaster(w, h);
        }

        // get the regions needed to be filled
        IntRect area = IntRect.intersect(new IntRect(x, y, w, h), this.clipRect);
        int cw = area.getWidth();
        int ch = area.getHeight();
        if (cw > 0 && ch > 0) {
            int cx = area.getX();
            int cy = area.getY();

            final Raster sourceRaster = source.getRaster(cx, cy, cw, ch);
            final Object dataElements = sourceRaster.getDataElements(0, 0, cw, ch, null);
            // The source raster is read from its own origin and placed relative to the request.
            // For example, with x=10 and a clip starting at 14, the data lands at column 4.
            this.raster.setDataElements(cx - x, cy - y, cw, ch, dataElements);
        }

        return this.raster;
    }
}
