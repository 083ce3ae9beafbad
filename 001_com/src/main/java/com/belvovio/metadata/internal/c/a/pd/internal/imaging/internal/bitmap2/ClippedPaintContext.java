/*
 * Wraps another PaintContext so its colors show only inside the owner rectangle. getRaster blanks
 * a reused buffer and asks the delegate only for the part of the requested area that
 * Rectangle2.intersect keeps. That part is then copied in at its offset, and dispose drops the
 * delegate and both buffers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class ClippedPaintContext implements PaintContext {
    private final Rectangle2 owner;
    private final PaintContext delegate;
    private WritableRaster raster;
    private WritableRaster backRaster;

    ClippedPaintContext(Rectangle2 owner, PaintContext delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void dispose() {
        this.delegate.dispose();
        this.raster = null;
        this.backRaster = null;
    }

    @Override
    public ColorModel getColorModel() {
        return this.delegate.getColorModel();
    }

    @Override
    public Raster getRaster(int renderedAreaX, int renderedAreaY, int renderedAreaWidth, int renderedAreaHeight) {
        // Buffers are rebuilt only when missing or too small, so the returned raster can be larger
        // than the requested area. backRaster is never written, so it keeps a fresh raster's
        // contents and serves as the blank fill.
        if (this.raster == null || this.raster.getWidth() < renderedAreaWidth || this.raster.getHeight() < renderedAreaHeight) {
            this.raster = this.getColorModel().createCompatibleWritableRaster(renderedAreaWidth, renderedAreaHeight);
            this.backRaster = this.getColorModel().createCompatibleWritableRaster(renderedAreaWidth, renderedAreaHeight);
        } else {
            // Clear the reused raster with the blank one.
            this.raster.setRect(this.backRaster);
        }

        Rectangle2 clipped = Rectangle2.intersect(new Rectangle2(renderedAreaX, renderedAreaY, renderedAreaWidth, renderedAreaHeight), this.owner);
        int width = clipped.getWidth();
        int height = clipped.getHeight();
        if (width > 0 && height > 0) {
            int x = clipped.getX();
            int y = clipped.getY();
            Raster deviceRaster = this.delegate.getRaster(x, y, width, height);
            Object dataElements = deviceRaster.getDataElements(0, 0, width, height, null);
            // Offsets are relative to the requested origin: a request at (10, 10) whose clipped
            // area starts at (15, 10) gets the delegate's pixels from column 5, row 0. An empty
            // intersection leaves the buffer blank.
            this.raster.setDataElements(x - renderedAreaX, y - renderedAreaY, width, height, dataElements);
        }

        return this.raster;
    }
}
