/*
 * Holds a fixed-size 32-bit ARGB image entirely in an in-memory int array, one packed int per
 * pixel in row order. Reads go through loadPartialArgb32Pixels. It allocates a buffer for the
 * requested rectangle, fills it through process from the part of the image that overlaps the
 * request, and hands it to the caller's PixelProcessor. Writes arrive through savePixelsInternal,
 * which pastes a rectangle of pixels back into the array. The image position comes from the
 * inherited getBounds, so the array and those bounds must agree in width and height. Rotation,
 * dithering, cacheData and saveData throw NotImplementedException.
 */
package com.belvovio.metadata.internal.imaging.internal.raster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Graphics2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

@Deprecated
public final class Argb32Image extends ImageSource implements Graphics2, DataLoader, PixelProcessor {
    /**
     * Row-major buffer with stride width; a pixel at image-relative (x, y) sits at x + y * width.
     * Only the two allocate helpers assign it, and every constructor ends in one of them.
     */
    private int[] pixels;
    private final int width;
    private final int height;

    public Argb32Image(Rectangle2 size) { this(size.getWidth(), size.getHeight()); }

    /**
     * Starts from a zero-filled buffer of the given size. Only the palette is taken from source,
     * and only when source is not null; its pixels are not copied.
     */
    public Argb32Image(ImageSource source, Rectangle2 size) {
        this(size.getWidth(), size.getHeight());
        allocatePixelsFrom(source);
    }

    public Argb32Image(ImageSource source, int width, int height) {
        this(width, height);
        allocatePixelsFrom(source);
    }

    /**
     * Every other constructor chains here. width * height sizes the array, so a negative dimension
     * throws NegativeArraySizeException and a product above Integer.MAX_VALUE wraps around.
     */
    public Argb32Image(int width, int height) {
        this.width = width;
        this.height = height;
        allocatePixels();
    }

    @Override
    public int getBitsPerPixel() { return 32; }
    @Override
    public int getWidth() { return width; }
    @Override
    public void rotateFlip(int rotateFlipType) { throw new NotImplementedException(); }
    @Override
    public int getHeight() { return height; }

    @Override
    public final void process(Rectangle2 bounds, int[] pixels, Point2 funnyPoint1, Point2 funnyPoint2) {
        // The caller's array must match the requested rectangle exactly; a 4x3 request needs 12
        // ints.
        if(pixels.length != bounds.getWidth() * bounds.getHeight()) {
            throw new ImagingException("Pixels array length must bu equal to bounds");
        }
        // Works on clones of both rectangles, so whatever intersect does to its arguments cannot
        // reach the image bounds or the caller's rectangle. Example: image 0,0,10,10 and request
        // 8,8,4,4 give the intersection 8,8,2,2.
        Rectangle2 sourceBounds = Rectangle2.intersect(getBounds().Clone(), bounds.Clone()).Clone();
        // extractArea throws unless the area lies inside the image bounds, which the intersection
        // ensures. Rows are written with the intersection's width as stride.
        PixelUtils.extractArea(this.pixels, getBounds().Clone(), pixels, sourceBounds.Clone());
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 bounds, PixelProcessor pixelLoader) {
        // A zero-filled buffer sized to the whole request, which satisfies the length check in
        // process.
        int[] orig = new int[bounds.getWidth() * bounds.getHeight()];
        Rectangle2 actualBounds = getBounds();
        process(bounds, orig,
            new Point2(actualBounds.getLeft(), actualBounds.getTop()),
            new Point2(actualBounds.getRight(), actualBounds.getBottom()));
        // The loaded pixels are passed on with the corners of the requested rectangle, not those
        // of the image.
        pixelLoader.process(bounds, orig, new Point2(bounds.getLeft(), bounds.getTop()), new Point2(bounds.getRight(), bounds.getBottom()));
    }

    @Override
    protected void savePixelsInternal(Rectangle2 rectangle, int[] pixels) {
        // pasteArea clips to the overlap with the image bounds, so pixels outside the image are
        // dropped. The incoming array must use the rectangle's width as its stride.
        PixelUtils.pasteArea(this.pixels, getBounds().Clone(), pixels, rectangle.Clone());
    }

    private void allocatePixels() {
        pixels = new int[width * height];
    }

    private void allocatePixelsFrom(ImageSource source) {
        pixels = new int[width * height];
        if(source != null) { setPalette(source.getPalette()); }
    }
    
    @Override
    public void dither(int ditheringMethod, int bitsCount, Palette customPalette) {
        throw new NotImplementedException();
    }

    @Override
    public boolean isCached() {
        return true;
    }

    @Override
    public void cacheData() {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream dataStream) {
        throw new NotImplementedException();
    }
}
