/*
 * Holds an image as a bounds rectangle plus an int array with one entry per pixel of those bounds,
 * allocated at construction. setPixels checks an incoming block's size, clips it to the bounds and
 * stores it through PixelBlender. getPixels reads a region back the same way, and copyTo chains
 * the two to move a region into any ImageDataSink. The bounds can start away from the origin. The
 * palette and caching members report no palette and no cached data, and loadPalette throws
 * NotImplementedException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.raster2;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.codec2.RasterRegion;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.codec2.PixelStore;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.errors.ArgumentException2;

public class RasterImage2 implements RasterRegion, ImageDataSink, PixelStore, ImageDataSource {

    /**
     * Replaced by setBounds in both constructors; the empty rectangle only fills the field until
     * then.
     */
    private Rectangle bounds = new Rectangle();
    private int[] pixels;

    /**
     * The rectangle's own origin is kept, and this.bounds goes to PixelBlender with every read and
     * write.
     */
    public RasterImage2(Rectangle bounds) {
        setBounds(bounds);
        allocatePixels();
    }

    /**
     * Same as the rectangle constructor with the origin at (0, 0).
     */
    public RasterImage2(int width, int height) {
        setBounds(new Rectangle(0, 0, width, height));
        allocatePixels();
    }

    @Override
    public final Size getSize() {
        return bounds.getSize();
    }

    @Override
    public final Rectangle getBounds() {
        return bounds;
    }
    private void setBounds(Rectangle value) {
        bounds = value.Clone();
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
    public final void setPixels(Rectangle bounds, int[] pixels, Point sourceTopLeft, Point sourceBottomRight) {
        // One int per pixel of bounds is required: a 4 x 3 bounds needs 12 entries, and any other
        // length fails before anything is written.
        if (pixels.length != bounds.getWidth() * bounds.getHeight()) {
            throw new ArgumentException2("Pixels array length must bu equal to bounds");
        }
        // Only the overlap with this image's bounds is passed to writeRegion.
        Rectangle intersectedBounds = Rectangle.intersect(this.bounds, bounds);
        PixelBlender.writeRegion(this.pixels, this.bounds, pixels, intersectedBounds);
    }

    @Override
    public final void getPixels(Rectangle bounds, int[] pixels) {
        // Reads are not clipped here; bounds goes to readRegion as given.
        PixelBlender.readRegion(this.pixels, this.bounds, pixels, bounds);
    }

    private void allocatePixels() {
        // Sized from bounds, so setBounds must run first, as both constructors ensure.
        pixels = new int[getWidth() * getHeight()];
    }

    @Override
    public final boolean isDataCached() {
        // Reports false; CachedRasterImage is the class here that reports itself cached.
        return false;
    }

    @Override
    public final ImagePalette getPalette() {
        // Callers receive null and must handle a missing palette.
        return null;
    }

    @Override
    public final void loadPalette(Rectangle area, ImagePalette target, ImageDecodeOptions options) {
        throw new NotImplementedException();
    }

    @Override
    public final void copyTo(Rectangle bounds, ImageDataSink target) {
        // The buffer is filled from this image's pixels before being handed to the target.
        int[] pixels = new int[bounds.getWidth() * bounds.getHeight()];
        this.getPixels(bounds, pixels);
        // The target receives the same rectangle together with its top-left and bottom-right
        // points.
        target.setPixels(bounds, pixels, new Point(bounds.getLeft(), bounds.getTop()), new Point(bounds.getRight(), bounds.getBottom()));
    }
}
