/*
 * Keeps an ARGB32 image in memory as an int array laid out row by row over its own bounds
 * rectangle, which may start at a nonzero origin. Pixel reads use loadPartialArgb32Pixels, which
 * fills a buffer the size of the request through process from the overlap with the bounds, then
 * passes it on to a PixelProcessor. Writes go through saveArgb32Pixels, which clips to the bounds.
 * No raw encoded data exists: the raw-data queries report none, and loadRawData throws.
 */
package com.belvovio.metadata.internal.imaging.internal.raster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Graphics2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

/**
 * An image stored as ARGB32 pixels sequence
 */
public class ArgbRasterImage implements Graphics2, RasterImage, DataLoader, PixelProcessor {
    
    /**
     * Fixed position and size of the image. getBounds hands out this same instance.
     */
    private final Rectangle2 bounds;
    /**
     * Index of absolute pixel (x, y) is (x - left) + (y - top) * width.
     */
    private int[] pixels;
    
    public ArgbRasterImage(Rectangle2 bounds) {
        // Cloned so later changes to the caller's rectangle do not move the image.
        this.bounds = bounds.Clone();
        allocatePixels();
    }

    public ArgbRasterImage(int width, int height) {
        // Origin at 0,0, so absolute and relative coordinates coincide.
        this.bounds = new Rectangle2(0,0, width, height);
        allocatePixels();
    }

    @Override
    public final Size2 getSize() {
        return bounds.getSize();
    }

    @Override
    public final Rectangle2 getBounds() {
        return bounds;
    }

    @Override
    public final int getWidth() {
        return bounds.getWidth();
    }

    @Override
    public final int getHeight() {
        return bounds.getHeight();
    }

    @Override
    public final void process(Rectangle2 bounds, int [] pixels, Point2 funnyPoint1, Point2 funnyPoint2) {
        // The caller's array must be exactly bounds width times height.
        if(pixels.length != bounds.getWidth() * bounds.getHeight()) {
            throw new ImagingException("Pixels array length must bu equal to bounds");
        }
        // Example: image bounds 10,10,5,5 and request 12,12,10,10 intersect as 12,12,3,3, and only
        // that part is copied.
        Rectangle2 sourceBounds = Rectangle2.intersect(this.bounds, bounds);
        PixelUtils.extractArea(this.pixels, this.bounds, pixels, sourceBounds);
    }
        
    @Override
    public final void saveArgb32Pixels(Rectangle2 bounds, int[] pixels) {
        // Clipped to the overlap with the image bounds; the rest of the incoming rectangle is
        // ignored.
        PixelUtils.pasteArea(this.pixels, this.bounds, pixels, bounds);
    }

    private void allocatePixels() {
        // getWidth and getHeight read bounds, so bounds must be assigned before this runs, as both
        // constructors do.
        pixels = new int[getWidth() * getHeight()];
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        return null;
    }

    @Override
    public final void loadRawData(Rectangle2 rectangle, RawDataSettings2 rawDataSettings, BytePixelProcessor pixelProcessor) {
        throw new NotImplementedException();
    }
        
    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 bounds, PixelProcessor pixelLoader) {
        // A zero-filled buffer sized to the request, matching the length check in process.
        int[] orig = new int[bounds.getWidth() * bounds.getHeight()];
        process(bounds, orig,
            new Point2(this.bounds.getLeft(), this.bounds.getTop()),
            new Point2(this.bounds.getRight(), this.bounds.getBottom()));
        pixelLoader.process(bounds, orig, new Point2(bounds.getLeft(), bounds.getTop()), new Point2(bounds.getRight(), bounds.getBottom()));
    }
}
