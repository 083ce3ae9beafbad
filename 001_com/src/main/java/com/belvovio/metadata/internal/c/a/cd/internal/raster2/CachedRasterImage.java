/*
 * Keeps a raster in memory as one int array of width times height entries, allocated in the
 * constructor, at 32 bits per pixel. Callers write a block through setPixels, which checks the
 * block's size and clips it to this image's bounds before PixelBlender stores it. They read a
 * block back through readPixels. copyTo joins the two, reading a region into a new buffer and
 * passing it to another sink. setStride, quantize, cacheData and writeTo throw
 * NotImplementedException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.raster2;

import com.belvovio.metadata.internal.c.a.cd.DitheringMethod;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.codec2.PixelStore;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.vendor.imaging.core.system.io.Stream;

@Deprecated
public final class CachedRasterImage extends ColorTarget implements ImageDataSink, PixelStore, ImageDataSource {

    /**
     * One int per pixel, sized width * height when allocated; the array is replaced, never
     * resized.
     */
    private int[] pixels;
    private int width;
    private int height;

    public CachedRasterImage(Rectangle size) {
        this(size.getWidth(), size.getHeight());
    }

    public CachedRasterImage(ColorTarget copy, Rectangle size) {
        this(size.getWidth(), size.getHeight());
        copyFrom(copy);
    }

    public CachedRasterImage(ColorTarget copy, int width, int height) {
        this(width, height);
        copyFrom(copy);
    }

    /**
     * Every other constructor delegates here, so the sizes are set and the buffer exists before
     * any copy step runs; for 10 x 4 the buffer holds 40 ints.
     */
    public CachedRasterImage(int width, int height) {
        this.width = width;
        this.height = height;
        allocatePixels();
    }

    @Override
    public int getBitsPerPixel() {
        // Matches the storage, where each pixel is one 32-bit int.
        return 32;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setStride(int value) {

        throw new NotImplementedException();
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public final void setPixels(Rectangle bounds, int[] pixels, Point sourceTopLeft, Point sourceBottomRight) {
        // The array must hold exactly one int per pixel of bounds: a 3 x 2 bounds needs 6 entries,
        // and 5 or 7 fail here before anything is written.
        if (pixels.length != bounds.getWidth() * bounds.getHeight()) {
            throw new ArgumentException2("Pixels array length must bu equal to bounds");
        }
        // Only the overlap of this image and the requested rectangle goes to writeRegion, not the
        // caller's full rectangle.
        Rectangle intersectedBounds = Rectangle.intersect(this.getBounds().Clone(), bounds.Clone()).Clone();
        PixelBlender.writeRegion(this.pixels, this.getBounds().Clone(), pixels, intersectedBounds.Clone());
    }

    @Override
    public final void copyTo(Rectangle bounds, ImageDataSink target) {
        // Same order as the uncached raster: the region is read from this image first,
        // then passed to the target unchanged.
        int[] pixels = new int[bounds.getWidth() * bounds.getHeight()];
        Point sourceTopLeft = new Point(this.getBounds().getLeft(), this.getBounds().getTop());
        Point sourceBottomRight = new Point(this.getBounds().getRight(), this.getBounds().getBottom());
        // The buffer was sized from bounds, so a target that checks length against bounds, as
        // setPixels here does, accepts it.
        this.readPixels(bounds.Clone(), pixels);
        Point sourceTopLeft2 = new Point(bounds.getLeft(), bounds.getTop());
        Point sourceBottomRight2 = new Point(bounds.getRight(), bounds.getBottom());
        // The corner points passed on are those of the requested bounds, not of this image.
        target.setPixels(bounds.Clone(), pixels, sourceTopLeft2.Clone(), sourceBottomRight2.Clone());
    }

    @Override
    protected void readPixels(Rectangle bounds, int[] pixels) {
        // Read side used by copyTo; the region is located against this image's bounds, which
        // PixelBlender receives with the array.
        PixelBlender.readRegion(this.pixels, this.getBounds().Clone(), pixels, bounds.Clone());
    }

    private void allocatePixels() {
        // Width and height must already be set; a zero in either gives an empty array, and a
        // negative product makes Java throw NegativeArraySizeException.
        pixels = new int[getWidth() * getHeight()];
    }

    private void copyFrom(ColorTarget copy) {
        // Starts again from a zero-filled buffer of the current size, in place of the one the
        // delegated constructor allocated.
        pixels = new int[getWidth() * getHeight()];
        // A null source leaves just the blank buffer.
        if (copy != null) {
            setStride(copy.getStride());
        }
    }

    @Override
    public void quantize(DitheringMethod method, int maxColors, IColorPalette quantizedPalette) {
        throw new NotImplementedException();
    }

    @Override
    public boolean isCached() {
        // The pixels are held in memory from construction onward.
        return true;
    }

    @Override
    public void cacheData() {
        throw new NotImplementedException();
    }

    @Override
    protected void writeTo(Stream stream) {

        throw new NotImplementedException();
    }
}
