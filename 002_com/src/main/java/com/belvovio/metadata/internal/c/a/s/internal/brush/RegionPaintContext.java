/*
 * Wraps another PaintContext so that paint appears only inside a fixed region. Each requested tile
 * starts from a blank base raster, and only the part overlapping the region is copied from the
 * wrapped context. The work and base rasters are kept between calls and reused while they are
 * large enough.
 */
package com.belvovio.metadata.internal.c.a.s.internal.brush;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * The class responsible for rendering of one particular region.
 */
class RegionPaintContext implements PaintContext {
    private PaintContext source;
    private WritableRaster baseRaster;
    private WritableRaster workRaster;
    private Rectangle2 region;

    RegionPaintContext(Rectangle2 region, PaintContext original) {
        this.region = region;
        this.source = original;
    }

    @Override
    public void dispose() {
        // Clearing the rasters makes the next getRaster allocate fresh ones.
        source.dispose();

        workRaster = null;
        baseRaster = null;
    }

    @Override
    public ColorModel getColorModel() {
        return source.getColorModel();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        // The rasters are reallocated only when a tile is larger than before. Otherwise the work
        // raster is reset from the base raster, which is never written after allocation, so stale
        // paint from the previous tile is cleared.
        if (workRaster == null || workRaster.getWidth() < w || workRaster.getHeight() < h) {
            workRaster = getColorModel().createCompatibleWritableRaster(w, h);
            baseRaster = getColorModel().createCompatibleWritableRaster(w, h);
        } else {
            workRaster.setRect(baseRaster);
        }

        // For example, tile (10,10,20,20) and region (15,0,100,100) intersect at (15,10,15,20).
        // That part is copied to offset (5,0) in the work raster, and the rest stays blank.
        Rectangle2 r = Rectangle2.intersect(new Rectangle2(x, y, w, h), this.region);
        int clipW = r.getWidth();
        int clipH = r.getHeight();

        if (clipW > 0 && clipH > 0) {
            int clipX = r.getX();
            int clipY = r.getY();

            Raster clipData = source.getRaster(clipX, clipY, clipW, clipH);
            Object pixel = clipData.getDataElements(0, 0, clipW, clipH, null);
            workRaster.setDataElements(clipX - x, clipY - y, clipW, clipH, pixel);
        }

        return workRaster;
    }
}
