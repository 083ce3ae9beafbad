/*
 * Keeps one reusable raster for an inner paint context and fills only the part of each requested
 * area that falls inside a fixed region. The part outside the region stays blank. Each getRaster
 * call either allocates two rasters or reuses them. The spare raster is never drawn into, so it
 * serves as a blank source for resetting the returned one. dispose releases the inner context and
 * drops both rasters.
 */
package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class CachedPaintContext implements PaintContext
{

    private final Rectangle2 region;

    private final PaintContext innerContext;

    private WritableRaster buffer;

    private WritableRaster tempBuffer;

    CachedPaintContext(Rectangle2 region, PaintContext innerContext)
    {
        this.region = region;
        this.innerContext = innerContext;
    }

    @Override
    public void dispose()
    {
        innerContext.dispose();
        buffer = null;
        tempBuffer = null;
    }

    @Override
    public ColorModel getColorModel()
    {
        return innerContext.getColorModel();
    }

    @Override
    public Raster getRaster(int renderedAreaX, int renderedAreaY, int renderedAreaWidth, int renderedAreaHeight)
    {
        // Buffers are reused only while they are at least as large as the request. The returned
        // raster can therefore be larger than the requested width and height.
        if (buffer == null || buffer.getWidth() < renderedAreaWidth || buffer.getHeight() < renderedAreaHeight)
        {
            buffer = getColorModel().createCompatibleWritableRaster(renderedAreaWidth, renderedAreaHeight);
            tempBuffer = getColorModel().createCompatibleWritableRaster(renderedAreaWidth, renderedAreaHeight);
        }
        else
        {
            // Reset the reused buffer from the blank one
            buffer.setRect(tempBuffer);
        }

        Rectangle2 renderedArea = new Rectangle2(renderedAreaX, renderedAreaY, renderedAreaWidth, renderedAreaHeight);
        // Example: a request at (10,10) sized 20x20 with a region at (15,0) sized 100x100 leaves
        // (15,10) sized 15x20, which is copied to buffer offset (5,0).
        renderedArea = Rectangle2.intersect(renderedArea, region);

        int w = renderedArea.getWidth();
        int h = renderedArea.getHeight();

        if (w > 0 && h > 0)
        {
            int x = renderedArea.getX();
            int y = renderedArea.getY();

            Raster raster = innerContext.getRaster(x, y, w, h);
            Object pixels = raster.getDataElements(0, 0, w, h, null);
            // Subtracting the request origin turns device coordinates into buffer coordinates,
            // which start at zero.
            buffer.setDataElements(x - renderedAreaX, y - renderedAreaY, w, h, pixels);
        }

        return buffer;
    }
}
