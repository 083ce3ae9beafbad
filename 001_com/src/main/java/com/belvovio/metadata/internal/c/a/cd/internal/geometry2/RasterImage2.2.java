/*
 * Keeps an image's pixels in a PixelRaster cache and performs geometric edits on it. Each edit
 * builds a new raster and swaps it in through commitCache, which sets the data source and then
 * calls the renderRegion and afterUpdate hooks. Right-angle rotations and flips read the whole
 * image into a PixelBuffer subclass whose writeRegion puts each incoming pixel at its mapped
 * position. applyTransform then copies that buffer tile by tile into a fresh raster through
 * PixelLoader. Two static settings are shared by all instances: the storage mode picks a
 * PixelBuffer's backing, and the pixel limit caps each tile PixelLoader copies.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.BitConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.IntArrayFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.dithering.Ditherer;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.pixeldata.ColorPalette2;
import com.belvovio.metadata.internal.c.a.cd.internal.pixeldata.PixelDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.pixeldata.RectangleAction;
import com.belvovio.metadata.internal.c.a.cd.internal.pixeldata.RegionConsumer;
import com.belvovio.metadata.internal.c.a.cd.internal.raster.PixelRaster;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

/**
 * Base for raster images whose pixels are cached in a pixel raster.
 */
public abstract class RasterImage2 extends RasterImage {
    /**
     * Shared by every instance and read only when a PixelBuffer is constructed, so a change
     * affects buffers created afterwards; any value other than RegularMode or ByteArrayMode leads
     * to stream storage.
     */
    private static int storageMode;
    /**
     * Read by PixelLoader for each tile; when positive, a tile whose width times height exceeds it
     * raises OutOfMemoryException, while zero or a negative value disables the check.
     */
    private static int maxPixels;

    /**
     * Initialises a new instance.
     */
    protected RasterImage2() {
    }

    /**
     * Initialises a new instance using the specified color source.
     * 
     * @param source Color source.
     */
    protected RasterImage2(final ColorPalette2 source) {
        super(source);
    }

    /**
     * Gets a value indicating how images should be stored internally (regular, byte array, stream).
     * 
     * @return Storage mode.
     */
    public static int getStorageMode() {
        return storageMode;
    }

    /**
     * No range check; buffers already allocated keep the storage they were created with.
     */
    public static void setStorageMode(final int value) {
        storageMode = value;
    }

    /**
     * Gets the maximum number of pixels the engine can use; zero or less means no limit.
     * 
     * @return Pixels number.
     */
    public static int getMaxPixels() {
        return maxPixels;
    }

    /**
     * No range check; zero or a negative value turns the per-tile limit off.
     */
    public static void setMaxPixels(final int value) {
        maxPixels = value;
    }

    /**
     * Gets a value indicating whether the data source of the image is a pixel raster.
     */
    @Override
    public final boolean hasPixelRaster() {
        // Becomes true once commitCache has installed a PixelRaster as the data source, for
        // example after the first setPixelBlock or any geometric edit here.
        return TypeConverter.isInstanceOf(getDataSource(), PixelRaster.class);
    }

    /**
     * Caches the image pixels in a pixel raster if they are not cached yet.
     */
    @Override
    public final void clearRegion() {
        // An empty rectangle with null pixels makes setPixelBlock render the whole current image
        // into a new raster when none exists; if a raster is already cached, the null pixels mean
        // nothing is written.
        setPixelBlock(Rectangle2.getEmpty().copy(), null);
    }

    /**
     * Resamples the image according to the given width and height.
     * 
     * @param nWidth New width.
     * @param nHeight New height.
     * @param mode Resampling mode.
     */
    @Override
    public final void resample(int nWidth, int nHeight, int mode) {
        // The resampler is given this image and does all the work; nothing here checks the
        // requested size.
        ImageResampler.renderResampled(this, nWidth, nHeight, mode);
    }

    /**
     * Rotates or flips the image.
     * 
     * @param action The rotation/flip action.
     */
    @Override
    public final void rotateFlip(int action) {
        // These two action codes leave the pixels as they are, so no buffer is allocated and no
        // cache is committed.
        if (action == 14 || action == 0) {
            return;
        }
        // Declared outside the try so the finally block can dispose whichever buffer was created;
        // it stays null when the default case throws.
        PixelBuffer buf = null;
        try {
            // Each pair of action codes selects one buffer. The buffers built with (getHeight(),
            // getWidth()) swap the image's width and height, the others keep its size; each class
            // comment gives where a source pixel (x, y) of a W by H image lands.
            switch (action) {
                case 12:
                case 2:
                    buf = new Rotate180(getWidth(), getHeight());
                    break;
                case 4:
                case 10:
                    buf = new Rotate270(getWidth(), getHeight());
                    break;
                case 7:
                case 9:
                    buf = new AntiTranspose(getHeight(), getWidth());
                    break;
                case 1:
                case 15:
                    buf = new FlipHorizontal(getHeight(), getWidth());
                    break;
                case 5:
                case 11:
                    buf = new Transpose(getHeight(), getWidth());
                    break;
                case 6:
                case 8:
                    buf = new FlipVertical(getWidth(), getHeight());
                    break;
                case 3:
                case 13:
                    buf = new Rotate90(getHeight(), getWidth());
                    break;
                default:
                    // Unknown codes end here before any pixel is read, so the image stays
                    // unchanged.
                    throw new ImageException("Unsupported rotate flip operation.");
            }
            final Rectangle2 rect = getBounds().copy();
            // The whole image is read into the buffer, whose writeRegion places each incoming
            // pixel at its mapped position.
            readPixels(rect, buf);
            // The buffer's own size is used, so actions that swap width and height commit a raster
            // of the swapped size.
            applyTransform(buf.getWidth(), buf.getHeight(), buf);
        } finally {
            // Releases the buffer's temporary stream when it uses stream storage; by now the new
            // raster has already been committed.
            if (buf != null) {
                buf.dispose();
            }
        }
    }

    /**
     * Rotates the image around its center by a given angle.
     * 
     * @param degrees Rotation in degrees.
     * @param resizeToFit Determines whether the resulting image should fit the rotated area or should be of same size as the original image.
     * @param resizeColor The color used for filling the space around the rotated image.
     */
    @Override
    public void rotate(float degrees, boolean resizeToFit, int resizeColor) {
        ensureWritable();
        PixelBuffer buf = null;
        try {
            // Brings the angle into [0, 360): -90 becomes 270 and 450 becomes 90.
            degrees = ArbitraryRotation.normalizeAngle(degrees);
            // Float.MIN_VALUE is the smallest positive float, so after normalizing only an angle
            // of exactly zero, such as 360 or -720, returns early and leaves the image untouched.
            if (degrees < Float.MIN_VALUE)
                return;
                
            // With resizeToFit the buffer grows to hold the rotated rectangle; otherwise it keeps
            // the image size and corners that rotate outside it are cut off.
            buf = ArbitraryRotation.create(getWidth(), getHeight(), degrees, resizeToFit, resizeColor);
            // The full image goes in as the source; the buffer samples it for every destination
            // pixel and paints resizeColor where no source pixel maps.
            readPixels(getBounds().copy(), buf);
            applyTransform(buf.getWidth(), buf.getHeight(), buf);
        } 
        finally {
            if (buf != null) {
                buf.dispose();
            }
        }
    }

    /**
     * Crops the image to the specified rectangle.
     * 
     * @param rectangle The area to keep.
     */
    @Override
    public void crop(final Rectangle2 rectangle) {
        ensureWritable();
        // isEmpty is tested first, then every coordinate and size must be non-negative.
        if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0)
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
            
        // A rectangle reaching past the right or bottom edge is refused here, before any raster is
        // allocated.
        if (!getBounds().containsRectangle(rectangle.copy()))
            throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
            
        PixelRaster target = null;
        try {
            // The new raster has exactly the crop size, so on commit the image takes the
            // rectangle's width and height.
            target = new PixelRaster(rectangle.getWidth(), rectangle.getHeight());
            // Reads the kept area as a row-major block of the rectangle's size, which fills the
            // whole new raster.
            final int[] pixels = getPixelBlock(rectangle.copy());
            target.writePixels(new Rectangle2(ImageBounds.getEmpty().copy(), rectangle.getSize().copy()), pixels);
        } catch (RuntimeException e) {
            if (target != null) {
                target.dispose();
            }
            // Any runtime failure while building the raster disposes it and is reported as an
            // ImageException carrying the cause; the old data source stays in place.
            throw new ImageException("Can't clone cache image.", e);
        }
        // Outside the try, so failures in commitCache or its hooks are not wrapped and do not
        // dispose the raster here.
        commitCache(target);
    }

    /**
     * Dithers the image.
     * 
     * @param maxLuminosity Dithering method value.
     * @param paletteSize Palette size value.
     * @param palette Color palette.
     */
    @Override
    public void dither(int maxLuminosity, int paletteSize, ColorPalette2 palette) {
        ensureWritable();
        PixelRaster target = null;
        try {
            // The target has the current size; dithering keeps the dimensions.
            target = new PixelRaster(getWidth(), getHeight());
            // The target is reached only through this helper, so whatever the ditherer writes to
            // it is what fills the target.
            final LayoutHelper scratch = new LayoutHelper(target);
            final Ditherer ditherer = Ditherer.dither(maxLuminosity, paletteSize, palette, getWidth(), getHeight(), getBounds().copy(), scratch);
            // Streams the whole image through the ditherer; once this returns the target holds the
            // result and is committed below.
            readPixels(getBounds().copy(), ditherer);
        } catch (RuntimeException e) {
            if (target != null) {
                target.dispose();
            }
            throw new ImageException("Can't perform dithering.", e);
        }
        // commit the cache
        commitCache(target);
    }

    /**
     * Returns a consumer that collects regions into a new raster of the given size and commits it
     * to this image when complete is called.
     */
    RegionConsumer createTileSource(final int width, final int height) {
        return new TileSource(this, width, height);
    }

    /**
     * Called by commitCache after a non-null raster is installed, with that raster's width and
     * height, so subclasses can pick up a size change.
     */
    protected abstract void renderRegion(final int width, final int height);

    /**
     * Called at the end of every commitCache, also when the committed raster is null; does nothing
     * by default.
     */
    protected void afterUpdate() {
    }
    
    /**
     * Writes a block of pixels, creating the cache on first use. With no cached raster a full-size
     * one is built; the current image is rendered into it first unless pixels is non-null and the
     * block equals the bounds. Example: on a 100x80 image with no cache, a 10x10 block at (5, 5)
     * renders all 8000 pixels, then overwrites those 100. With a cached raster the block is
     * written into it directly and null pixels do nothing.
     */
    @Override
    protected final void setPixelBlock(final Rectangle2 rectangle, final int[] pixels) {
        if (!TypeConverter.isInstanceOf(getDataSource(), PixelRaster.class)) {
            PixelRaster cach = null;
            try {
                // The new cache always spans the full image, even when only a small rectangle is
                // being written.
                cach = new PixelRaster(getWidth(), getHeight());
                // Gives the raster the image's output options before anything is rendered into it.
                cach.setSource(getOutputOptions());
                // update the cache
                if (!Rectangle2.areEqual(rectangle, getBounds()) || pixels == null) {
                    // 1 - the newly painted region is a fraction of the total image
                    // or
                    // 2 - no data at all is available
                    //
                    // in effect
                    // (1) write the entire cache
                    // (2) overwrite with the exposed areas
                    final LayoutHelper scratch = new LayoutHelper(cach);
                    // renderInto still reads the old data source here, because the new raster is
                    // not committed until the end.
                    renderInto(getBounds().copy(), scratch);
                    if (pixels != null) {
                        cach.writePixels(rectangle.copy(), pixels);
                    }
                } else {
                    // the destination change region contains the entire image.
                    // there is no need to copy the existing picture data.
                    cach.writePixels(rectangle.copy(), pixels);
                }
            } catch (final RuntimeException ex) {
                // The half-built raster is released and the original exception rethrown unchanged;
                // the data source is not replaced.
                if (cach != null)
                    cach.dispose();
                throw ex;
            }
            // commit the cache
            commitCache(cach);
        } else if (pixels != null) {
            // Once cached, writes go straight into the raster without re-rendering, and
            // renderRegion and afterUpdate are not called on this path.
            TypeConverter.cast(getDataSource(), PixelRaster.class).writePixels(rectangle.copy(), pixels);
        }
    }

    /**
     * Pushes the new palette into the cached raster before the base class reacts, so cache and
     * image agree; images without a cache only run the base handling.
     */
    @Override
    protected void onSourceChanged(final ColorPalette2 oldSource, final ColorPalette2 newSource) {
        if (TypeConverter.isInstanceOf(getDataSource(), PixelRaster.class)) {
            TypeConverter.cast(getDataSource(), PixelRaster.class).setPalette(newSource);
        }
        super.onSourceChanged(oldSource, newSource);
    }

    /**
     * The data source is set before the hooks run, so renderRegion and afterUpdate see the new
     * raster. A null argument clears the source, skips renderRegion and still calls afterUpdate.
     */
    protected void commitCache(PixelRaster cache) {
        setDataSource(cache);
        if (cache != null) {
            // the cache size may have changed; pass on the new dimensions
            renderRegion(cache.getWidth(), cache.getHeight());
        }
        afterUpdate();
    }

    /**
     * Copies a filled buffer into a new raster of the given size and commits it; PixelLoader.apply
     * runs for the rectangles TileRenderer produces from the full area, so the per-tile pixel
     * limit applies. The caller still owns and disposes the buffer.
     */
    private void applyTransform(final int width, final int height, PixelBuffer buffer) {
        final PixelRaster target = new PixelRaster(width, height);
        try {
            // propagate source
            target.setSource(getOutputOptions());
            // The loader reads the buffer with the target's width as row stride, which matches
            // because both are width pixels wide here.
            final PixelLoader loader = new PixelLoader(buffer, target);
            final Rectangle2 rect = new Rectangle2(0, 0, width, height);
            TileRenderer.render(rect, loader);
        } catch (final RuntimeException ex) {
            // Only the new raster is disposed on failure; the buffer is left to the caller.
            target.dispose();
            throw ex;
        }
        commitCache(target);
    }

    /**
     * Buffer for rotation by any angle. Unlike the right-angle buffers it does not scatter
     * incoming pixels. For each destination pixel it rotates the offset from the destination
     * center back by the angle and adds the source center. It then copies the nearest source
     * pixel, or the fill color when that point lies outside the source.
     */
    private static class ArbitraryRotation extends PixelBuffer {
        private final float angleRadians;
        private final int fillColor;

        private ArbitraryRotation(final int width, final int height, final double angle, final int color) {
            super(width, height);
            // Converted once to radians: 90 degrees becomes about 1.5708.
            angleRadians = (float)(angle * Math.PI / 180);
            fillColor = color;
        }

        /**
         * With expand the buffer takes the bounding size from computeBounds; otherwise it keeps
         * the source size, so rotated corners are clipped.
         */
        public static ArbitraryRotation create(final int srcWidth, final int srcHeight, final float angle, final boolean expand, final int color) {
            if (expand) {
                final Size2 newSize = computeBounds(srcWidth, srcHeight, angle);
                return new ArbitraryRotation(newSize.getWidth(), newSize.getHeight(), angle, color);
            }
            return new ArbitraryRotation(srcWidth, srcHeight, angle, color);
        }

        /**
         * Treats pixels as the complete source image, row-major with rect's width as stride, and
         * rewrites every destination pixel on each call; rect's left and top are not used.
         */
        @Override
        public void writeRegion(Rectangle2 rect, int[] pixels, ImageBounds offset, ImageBounds size) {
            final int dw = getWidth();
            final int dh = getHeight();
            final int sw = rect.getWidth();
            final int sh = rect.getHeight();
            final int[] dpx = getPixels();
            final byte[] dpx2 = getPixelBytes();
            // Start index of each source row, so source (x, y) is found at spr[y] + x.
            final int[] spr = buildRowOffsets(sw, sh);
            // Integer centers: for a width of 101 the center column is 50.
            final int xc0 = (dw / 2);
            final int yc0 = (dh / 2);
            final int xc1 = (sw / 2);
            final int yc1 = (sh / 2);
            // The negated angle gives the inverse rotation, mapping each destination pixel back to
            // the source so every destination pixel gets exactly one value and no gaps appear.
            final double sinTheta = MathUtils.sin(-angleRadians);
            final double cosTheta = MathUtils.cos(-angleRadians);
            if (dpx != null) {
                int p = 0;
                for (int y0 = 0; y0 < dh; y0++) {
                    final int y1 = (y0 - yc0);
                    for (int x0 = 0; x0 < dw; x0++) {
                        final int x1 = (x0 - xc0);
                        // Example with a 100x100 image at 90 degrees: sinTheta is -1 and cosTheta
                        // about 0, so destination (60, 50) gives x1 = 10, y1 = 0, x2 = 50 and y2 =
                        // 40, sampling source (50, 40).
                        final int x2 = TypeConverter.toInt32(MathUtils.roundToEven(cosTheta * x1 - sinTheta * y1 + xc1));
                        final int y2 = TypeConverter.toInt32(MathUtils.roundToEven(sinTheta * x1 + cosTheta * y1 + yc1));
                        // Points that rotate outside the source get the fill color, which paints
                        // the uncovered corners.
                        if (x2 < 0 || x2 >= sw || y2 < 0 || y2 >= sh) {
                            dpx[p++] = fillColor;
                        } else {
                            final int s = spr[y2] + x2;
                            dpx[p++] = pixels[s];
                        }
                    }
                }
            } else if (dpx2 != null) {
                int p = 0;
                // The fill color is encoded once, outside the loops.
                final byte[] fill = ByteConverter.intToBigEndianBytes(fillColor);
                for (int y0 = 0; y0 < dh; y0++) {
                    final int y1 = (y0 - yc0);
                    for (int x0 = 0; x0 < dw; x0++) {
                        final int x1 = (x0 - xc0);
                        final int x2 = TypeConverter.toInt32(MathUtils.roundToEven(cosTheta * x1 - sinTheta * y1 + xc1));
                        final int y2 = TypeConverter.toInt32(MathUtils.roundToEven(sinTheta * x1 + cosTheta * y1 + yc1));
                        if (x2 < 0 || x2 >= sw || y2 < 0 || y2 >= sh) {
                            IntArrayFactory.copyArray(fill, 0, dpx2, (p << 2), 4);
                        } else {
                            final int s = spr[y2] + x2;
                            ByteConverter.writeIntBigEndian(pixels[s], dpx2, (p << 2));
                        }
                        // p advances for every destination pixel, filled or copied, so it always
                        // equals y0 * dw + x0.
                        p++;
                    }
                }
            } else {
                // Stream storage seeks to each pixel's byte offset and writes four bytes from
                // BitConverter, the counterpart of BitConverter.readInt in PixelLoader.
                int p = 0;
                final byte[] fill = BitConverter.intToBytes(fillColor);
                for (int y0 = 0; y0 < dh; y0++) {
                    final int y1 = (y0 - yc0);
                    for (int x0 = 0; x0 < dw; x0++) {
                        final int x1 = (x0 - xc0);
                        final int x2 = TypeConverter.toInt32(MathUtils.roundToEven(cosTheta * x1 - sinTheta * y1 + xc1));
                        final int y2 = TypeConverter.toInt32(MathUtils.roundToEven(sinTheta * x1 + cosTheta * y1 + yc1));
                        byte[] buf;
                        if (x2 < 0 || x2 >= sw || y2 < 0 || y2 >= sh) {
                            buf = fill;
                        } else {
                            final int s = spr[y2] + x2;
                            buf = BitConverter.intToBytes(pixels[s]);
                        }
                        getPixelStream().seek((p << 2), 0);
                        getPixelStream().write(buf, 0, 4);
                        p++;
                    }
                }
            }
        }

        /**
         * Adds or subtracts whole turns until the angle lies in [0, 360): -450 becomes 270 and 725
         * becomes 5.
         */
        public static float normalizeAngle(float angle) {
            if (angle < 0) {
                do {
                    angle += 360;
                } while (angle < 0);
            } else {
                while (angle >= 360) {
                    angle -= 360;
                }
            }
            return angle;
        }

        /**
         * Folds an angle in [0, 360) into [0, 90] with the same absolute sine and cosine, which is
         * all computeBounds needs: 120 gives 60, 200 gives 160 then 20, and 300 gives 60.
         */
        private static float toAcuteAngle(final float angle) {
            float res = (angle <= 180 ? angle : (360 - angle));
            if (res > 90)
                res = (180 - res);
                
            return res;
        }

        /**
         * Box around the rotated source for the acute angle a: width W cos a + H sin a, height W
         * sin a + H cos a. Example: 100x50 at 90 degrees gives about 50x100, and at 45 degrees
         * both sides come to about 106.
         */
        private static Size2 computeBounds(final int srcWidth, final int srcHeight, final float angle) {
            final float acute = (float)(toAcuteAngle(angle) * Math.PI / 180);
            final int h = TypeConverter.toInt32(MathUtils.abs(srcWidth * MathUtils.sin(acute) + srcHeight * MathUtils.cos(acute)));
            final int w = TypeConverter.toInt32(MathUtils.abs(srcWidth * MathUtils.cos(acute) + srcHeight * MathUtils.sin(acute)));
            return new Size2(w, h);
        }

        /**
         * Entry y is y * stride; stride 10 gives 0, 10, 20 and so on.
         */
        private static int[] buildRowOffsets(final int stride, final int height) {
            final int[] result = new int[height];
            int offset = 0;
            for (int y = 0; y < result.length; y++) {
                result[y] = offset;
                offset += stride;
            }
            return result;
        }
    }

    /**
     * Keeps the image size and sends source (x, y) to (W - 1 - x, H - 1 - y).
     */
    private static class Rotate180 extends PixelBuffer {
        public Rotate180(final int width, final int height) {
            super(width, height);
        }

        @Override
        public void writeRegion(Rectangle2 rect, int[] pixels, ImageBounds offset, ImageBounds size) {
            final int srcHeight = getHeight();
            final int srcWidth = getWidth();
            final int rWidth = rect.getWidth();
            final int rHeight = rect.getHeight();
            int p = 0;
            final int rTop = rect.getTop();
            final int rLeft = rect.getLeft();
            final int[] pr = getPixels();
            final byte[] pr2 = getPixelBytes();
            if (pr != null) {
                for (int i = 0; i < rHeight; i++) {
                    for (int j = 0; j < rWidth; j++) {
                        // Example: W = 4, H = 3, source (0, 0) lands at index 3 + 2 * 4 = 11, the
                        // last pixel.
                        pr[srcWidth - (j + rLeft) - 1 + (srcHeight - (i + rTop) - 1) * srcWidth] = pixels[p++];
                    }
                }
            } else if (pr2 != null) {
                for (int i = 0; i < rHeight; i++) {
                    for (int j = 0; j < rWidth; j++) {
                        ByteConverter.writeIntBigEndian(pixels[p++], pr2, (srcWidth - (j + rLeft) - 1 + (srcHeight - (i + rTop) - 1) * srcWidth) * 4);
                    }
                }
            } else {
                for (int i = 0; i < rHeight; i++) {
                    for (int j = 0; j < rWidth; j++) {
                        getPixelStream().seek((srcWidth - (j + rLeft) - 1 + (srcHeight - (i + rTop) - 1) * srcWidth) * 4, 0);
                        getPixelStream().write(BitConverter.intToBytes(pixels[p++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Keeps the image size and sends (x, y) to (x, H - 1 - y), reversing the row order.
     */
    private static class FlipVertical extends PixelBuffer {
        public FlipVertical(final int width, final int height) {
            super(width, height);
        }

        @Override
        public void writeRegion(Rectangle2 rect, int[] pixels, ImageBounds offset, ImageBounds size) {
            final int srcHeight = getHeight();
            final int srcWidth = getWidth();
            final int rWidth = rect.getWidth();
            final int rHeight = rect.getHeight();
            int p = 0;
            final int rTop = rect.getTop();
            final int rLeft = rect.getLeft();
            final int[] pr = getPixels();
            final byte[] pr2 = getPixelBytes();
            if (pr != null) {
                for (int i = 0; i < rHeight; i++) {
                    for (int j = 0; j < rWidth; j++) {
                        // Example: W = 4, H = 3, source (1, 0) goes to 1 + 2 * 4 = 9, the second
                        // pixel of the last row.
                        pr[j + rLeft + (srcHeight - (i + rTop) - 1) * srcWidth] = pixels[p++];
                    }
                }
            } else if (pr2 != null) {
                for (int i = 0; i < rHeight; i++) {
                    for (int j = 0; j < rWidth; j++) {
                        ByteConverter.writeIntBigEndian(pixels[p++], pr2, (j + rLeft + (srcHeight - (i + rTop) - 1) * srcWidth) * 4);
                    }
                }
            } else {
                for (int i = 0; i < rHeight; i++) {
                    for (int j = 0; j < rWidth; j++) {
                        getPixelStream().seek((j + rLeft + (srcHeight - (i + rTop) - 1) * srcWidth) * 4, 0);
                        getPixelStream().write(BitConverter.intToBytes(pixels[p++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Keeps the image size and sends (x, y) to (W - 1 - x, y), reversing each row while rows keep
     * their order.
     */
    private static class Rotate270 extends PixelBuffer {
        public Rotate270(final int width, final int height) {
            super(width, height);
        }

        @Override
        public void writeRegion(Rectangle2 rect, int[] pixels, ImageBounds offset, ImageBounds size) {
            getHeight();
            final int srcWidth = getWidth();
            final int rWidth = rect.getWidth();
            final int rHeight = rect.getHeight();
            int p = 0;
            final int rTop = rect.getTop();
            final int rLeft = rect.getLeft();
            final int[] pr = getPixels();
            final byte[] pr2 = getPixelBytes();
            if (pr != null) {
                for (int i = 0; i < rHeight; i++) {
                    for (int j = 0; j < rWidth; j++) {
                        // Example: W = 4, source (0, 1) goes to 3 + 1 * 4 = 7, the end of the
                        // second row.
                        pr[srcWidth - (j + rLeft) - 1 + (i + rTop) * srcWidth] = pixels[p++];
                    }
                }
            } else if (pr2 != null) {
                for (int i = 0; i < rHeight; i++) {
                    for (int j = 0; j < rWidth; j++) {
                        ByteConverter.writeIntBigEndian(pixels[p++], pr2, (srcWidth - (j + rLeft) - 1 + (i + rTop) * srcWidth) * 4);
                    }
                }
            } else {
                for (int i = 0; i < rHeight; i++) {
                    for (int j = 0; j < rWidth; j++) {
                        getPixelStream().seek((srcWidth - (j + rLeft) - 1 + (i + rTop) * srcWidth) * 4, 0);
                        getPixelStream().write(BitConverter.intToBytes(pixels[p++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Built with the image height as width, so getWidth here is the image height H and getHeight
     * the image width W; source (x, y) goes to column y, row W - 1 - x.
     */
    private static class Rotate90 extends PixelBuffer {
        public Rotate90(final int width, final int height) {
            super(width, height);
        }

        @Override
        public void writeRegion(Rectangle2 rect, int[] pixels, ImageBounds offset, ImageBounds size) {
            final int srcHeight = getHeight();
            final int srcWidth = getWidth();
            final int rWidth = rect.getWidth();
            final int rHeight = rect.getHeight();
            int p = 0;
            final int rTop = rect.getTop();
            final int rLeft = rect.getLeft();
            final int[] pr = getPixels();
            final byte[] pb = getPixelBytes();
            if (pr != null) {
                for (int i = 0; i < rHeight; i++) {
                    for (int j = 0; j < rWidth; j++) {
                        // Example: a 4x3 image gives a buffer 3 wide and 4 tall; source (0, 0)
                        // goes to 0 + 3 * 3 = 9, column 0 of the last row.
                        pr[i + rTop + (srcHeight - (j + rLeft) - 1) * srcWidth] = pixels[p++];
                    }
                }
            } else if (pb != null) {
                for (int i = 0; i < rHeight; i++) {
                    for (int j = 0; j < rWidth; j++) {
                        ByteConverter.writeIntBigEndian(pixels[p++], pb, (i + rTop + (srcHeight - (j + rLeft) - 1) * srcWidth) * 4);
                    }
                }
            } else {
                for (int i = 0; i < rHeight; i++) {
                    for (int j = 0; j < rWidth; j++) {
                        getPixelStream().seek((i + rTop + (srcHeight - (j + rLeft) - 1) * srcWidth) * 4, 0);
                        getPixelStream().write(BitConverter.intToBytes(pixels[p++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Sizes swapped as in Rotate90; source (x, y) goes to column H - 1 - y, row W - 1 - x.
     */
    private static class AntiTranspose extends PixelBuffer {
        public AntiTranspose(final int width, final int height) {
            super(width, height);
        }

        @Override
        public void writeRegion(Rectangle2 rect, int[] pixels, ImageBounds offset, ImageBounds size) {
            final int srcHeight = getHeight();
            final int srcWidth = getWidth();
            final int rWidth = rect.getWidth();
            final int rHeight = rect.getHeight();
            int p = 0;
            final int rTop = rect.getTop();
            final int rLeft = rect.getLeft();
            final int[] pr = getPixels();
            final byte[] pr2 = getPixelBytes();
            if (pr != null) {
                for (int i = 0; i < rHeight; i++) {
                    for (int j = 0; j < rWidth; j++) {
                        // Example: for a 4x3 image, source (0, 0) goes to 2 + 3 * 3 = 11, the last
                        // pixel of the 3-wide buffer.
                        pr[srcWidth - (i + rTop) - 1 + (srcHeight - (j + rLeft) - 1) * srcWidth] = pixels[p++];
                    }
                }
            } else if (pr2 != null) {
                for (int i = 0; i < rHeight; i++) {
                    for (int j = 0; j < rWidth; j++) {
                        ByteConverter.writeIntBigEndian(pixels[p++], pr2, (srcWidth - (i + rTop) - 1 + (srcHeight - (j + rLeft) - 1) * srcWidth) * 4);
                    }
                }
            } else {
                for (int i = 0; i < rHeight; i++) {
                    for (int j = 0; j < rWidth; j++) {
                        getPixelStream().seek((srcWidth - (i + rTop) - 1 + (srcHeight - (j + rLeft) - 1) * srcWidth) * 4, 0);
                        getPixelStream().write(BitConverter.intToBytes(pixels[p++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Sizes swapped as in Rotate90; source (x, y) goes to column H - 1 - y, row x.
     */
    private static class FlipHorizontal extends PixelBuffer {
        public FlipHorizontal(final int width, final int height) {
            super(width, height);
        }

        @Override
        public void writeRegion(Rectangle2 rect, int[] pixels, ImageBounds offset, ImageBounds size) {
            // getWidth is the buffer width, equal to the image height, and serves as the row
            // stride below.
            final int srcHeight = getWidth();
            final int rWidth = rect.getWidth();
            final int rHeight = rect.getHeight();
            int ptr = 0;
            final int rTop = rect.getTop();
            final int rLeft = rect.getLeft();
            final int[] pr = getPixels();
            final byte[] pr2 = getPixelBytes();
            if (pr != null) {
                for (int i = 0; i < rHeight; i++) {
                    for (int j = 0; j < rWidth; j++) {
                        // Example: for a 4x3 image, source (0, 0) goes to 2 + 0 * 3 = 2, the end
                        // of the first row, and source (1, 0) goes to 5.
                        pr[srcHeight - (i + rTop) - 1 + (j + rLeft) * srcHeight] = pixels[ptr++];
                    }
                }
            } else if (pr2 != null) {
                for (int i = 0; i < rHeight; i++) {
                    for (int j = 0; j < rWidth; j++) {
                        ByteConverter.writeIntBigEndian(pixels[ptr++], pr2, (srcHeight - (i + rTop) - 1 + (j + rLeft) * srcHeight) * 4);
                    }
                }
            } else {
                for (int i = 0; i < rHeight; i++) {
                    for (int j = 0; j < rWidth; j++) {
                        getPixelStream().seek((srcHeight - (i + rTop) - 1 + (j + rLeft) * srcHeight) * 4, 0);
                        getPixelStream().write(BitConverter.intToBytes(pixels[ptr++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Sizes swapped as in Rotate90; source (x, y) goes to column y, row x.
     */
    private static class Transpose extends PixelBuffer {
        public Transpose(final int width, final int height) {
            super(width, height);
        }

        @Override
        public void writeRegion(Rectangle2 rect, int[] pixels, ImageBounds offset, ImageBounds size) {
            final int srcWidth = getWidth();
            final int rWidth = rect.getWidth();
            final int rHeight = rect.getHeight();
            int p = 0;
            final int rTop = rect.getTop();
            final int rLeft = rect.getLeft();
            final int[] pr = getPixels();
            final byte[] pr2 = getPixelBytes();
            if (pr != null) {
                for (int i = 0; i < rHeight; i++) {
                    final int i0 = i + rTop;
                    for (int j = 0; j < rWidth; j++) {
                        // Example: a 4x3 image gives a 3-wide buffer; source (1, 0) goes to 0 + 1
                        // * 3 = 3, the start of the second row.
                        pr[i0 + (j + rLeft) * srcWidth] = pixels[p++];
                    }
                }
            } else if (pr2 != null) {
                for (int i = 0; i < rHeight; i++) {
                    final int i0 = i + rTop;
                    for (int j = 0; j < rWidth; j++) {
                        ByteConverter.writeIntBigEndian(pixels[p++], pr2, (i0 + (j + rLeft) * srcWidth) * 4);
                    }
                }
            } else {
                for (int i = 0; i < rHeight; i++) {
                    final int i0 = i + rTop;
                    for (int j = 0; j < rWidth; j++) {
                        getPixelStream().seek((i0 + (j + rLeft) * srcWidth) * 4, 0);
                        getPixelStream().write(BitConverter.intToBytes(pixels[p++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Destination for readPixels whose subclasses decide where each incoming pixel lands. At most
     * one of the two arrays is set, and the stream is created only when both are null; writers and
     * PixelLoader test the int array first, then the bytes, then the stream.
     */
    private static abstract class PixelBuffer extends ImageBase implements PixelDataSink {
        private BlockConverter pixelStream = null;
        private int[] pixels = null;
        private byte[] pixelBytes = null;
        private final int width;
        private final int height;

        /**
         * Storage follows the static mode with fallbacks: RegularMode tries ints, then a stream;
         * ByteArrayMode tries bytes, then a stream; any other mode goes straight to a stream.
         */
        protected PixelBuffer(final int pnWidth, final int pnHeight) {
            width = pnWidth;
            height = pnHeight;
            // Pixel count; byte storage needs four bytes per pixel, so 1000x1000 takes 4,000,000
            // bytes.
            final int cnt = (width * height);
            if (RasterImage2.getStorageMode() == CacheMode.RegularMode) {
                // A failed allocation returns null and falls through to the checks below.
                pixels = allocateInts(cnt);
            }
            if (pixels == null) {
                final int byteCnt = (cnt << 2);
                // Bytes are only tried in ByteArrayMode, so a failed int allocation in RegularMode
                // goes straight to stream storage.
                if (RasterImage2.getStorageMode() == CacheMode.ByteArrayMode) {
                    pixelBytes = allocateBytes(byteCnt);
                }
                if (pixelBytes == null) {
                    // Sized for four bytes per pixel and reset before any pixel is written.
                    pixelStream = TempStorage.allocate((long)byteCnt);
                    pixelStream.reset();
                }
            }
        }

        public int[] getPixels() { return pixels; }

        public byte[] getPixelBytes() { return pixelBytes; }

        public BlockConverter getPixelStream() { return pixelStream; }

        public int getWidth() { return width; }

        public int getHeight() { return height; }

        /**
         * Each subclass maps rect, given in source image coordinates with its pixels row-major,
         * into its own storage.
         */
        @Override
        public abstract void writeRegion(Rectangle2 rect, int[] srcpixels, ImageBounds offset, ImageBounds repeat);

        /**
         * Only the stream needs releasing; the arrays are left to the garbage collector.
         */
        @Override
        protected void disposeResources() {
            if (pixelStream != null)
                pixelStream.dispose();
            super.disposeResources();
        }

        /**
         * Safe allocation of large memory blocks.
         * 
         * @param size Int array size.
         * @return Allocated array or null if the memory is not available.
         */
        private static int[] allocateInts(final int size) {
            int[] result = null;
            try {
                // An OutOfMemoryError is swallowed and null returned, which the constructor treats
                // as the signal to fall back.
                result = new int[size];
            } catch (final OutOfMemoryError e) {
            }
            return result;
        }

        /**
         * Safe allocation of large memory blocks.
         * 
         * @param size Byte array size.
         * @return Allocated array or null if the memory is not available.
         */
        private static byte[] allocateBytes(final int size) {
            byte[] result = null;
            try {
                // Same fallback signal as allocateInts, for byte storage.
                result = new byte[size];
            } catch (final OutOfMemoryError e) {
            }
            return result;
        }
    }

    /**
     * Region consumer that collects pixels into a cache and commits it to the owner image.
     */
    private static class TileSource extends ImageBase implements RegionConsumer {
        /**
         * Image that receives the raster when complete is called.
         */
        private final RasterImage2 owner;
        /**
         * Not final because complete clears it after handing the raster over.
         */
        private PixelRaster cache;

        /**
         * The raster is allocated at once, before any region arrives.
         */
        public TileSource(final RasterImage2 instance, final int width, final int height) {
            cache = new PixelRaster(width, height);
            owner = instance;
        }

        /**
         * Writes the pixels into the cache at the specified rectangular area.
         * 
         * @param pixels Pixel data.
         * @param area Target region.
         */
        @Override
        public void accept(final int[] pixels, final Rectangle2 area, final ImageBounds moduloRepeat, final ImageBounds modulusSize) {
            // Each region is written at its own area, so regions may arrive in any order; the
            // repeat arguments are not used.
            cache.writePixels(area.copy(), pixels);
        }

        @Override
        public void complete() {
            // Ownership moves to the image; clearing the field stops disposeResources from
            // disposing the raster now in use.
            owner.commitCache(cache);
            cache = null;
        }

        /**
         * Disposes the object and frees resources for the Garbage Collector.
         */
        @Override
        protected void disposeResources() {
            // Disposes the raster only if complete was never called.
            if (cache != null)
                cache.dispose();
            super.disposeResources();
        }
    }

    /**
     * Copies each rectangle of a PixelBuffer into the target raster at the same position, reading
     * whichever storage the buffer has.
     */
    private static class PixelLoader implements RectangleAction {
        private final PixelBuffer source;
        private final PixelRaster target;

        public PixelLoader(final PixelBuffer source, final PixelRaster target) {
            this.source = source;
            this.target = target;
        }

        @Override
        public void apply(final Rectangle2 rect) {
            // Checked before any allocation: with a limit of 1000, a 40x30 tile (1200 pixels)
            // throws while 40x25 (1000) passes.
            if (RasterImage2.getMaxPixels() > 0 && rect.getWidth() * rect.getHeight() > RasterImage2.getMaxPixels())
                throw new OutOfMemoryException();
                
            final int w = rect.getWidth();
            final int h = rect.getHeight();
            final int xx = rect.getLeft();
            final int yy = rect.getTop();
            // The target width is used as the buffer's row stride, which holds when both share a
            // width, as applyTransform creates them.
            final int sw = target.getWidth();
            final int sh = target.getHeight();
            if (source.getPixels() != null) {
                // Int version
                if (xx == 0 && yy == 0 && w == sw && h == sh) {
                    // A rectangle covering the whole target passes the buffer's array directly,
                    // with no intermediate copy.
                    target.writePixels(rect.copy(), source.getPixels());
                } else {
                    final int[] data = new int[w * h];
                    final int[] src = source.getPixels();
                    // Copies row by row: with sw = 10 and a 4-wide rectangle at (2, 3), the first
                    // row takes src[32..35] into data[0..3].
                    for (int i0 = 0; i0 < h; i0++) {
                        final int i = (i0 * w);
                        final int j0 = ((i0 + yy) * sw);
                        for (int j1 = 0; j1 < w; j1++) {
                            data[j1 + i] = src[j1 + xx + j0];
                        }
                    }
                    target.writePixels(rect.copy(), data);
                }
            } else if (source.getPixelBytes() != null) {
                // Int version with bytes
                final int[] pixels = new int[w * h];
                final byte[] source_src = source.getPixelBytes();
                for (int i0 = 0; i0 < h; i0++) {
                    final int i = (i0 * w);
                    final int j0 = ((i0 + yy) * sw);
                    for (int j1 = 0; j1 < w; j1++) {
                        // Byte offset is the pixel index times four, read big-endian to match how
                        // the buffers wrote it.
                        pixels[j1 + i] = ByteConverter.readIntBigEndian(source_src, ((j1 + xx + j0) * 4));
                    }
                }
                target.writePixels(rect.copy(), pixels);
            } else {
                // Int version with stream storage
                final byte[] buf = new byte[4];
                final int[] data = new int[w * h];
                final BlockConverter pxs = source.getPixelStream();
                // Reads through a new stream over the bytes from getBuffer, positioned
                // independently of the buffer's own stream.
                final BlockConverter stream = new BlockConverter(new MemoryStream(pxs.getBuffer()));
                try {
                    for (int i0 = 0; i0 < h; i0++) {
                        final int i = (i0 * w);
                        final int j0 = ((i0 + yy) * sw);
                        for (int j1 = 0; j1 < w; j1++) {
                            stream.seek((j1 + xx + j0) * 4, 0);
                            // A short read stops the copy with an ImageException.
                            if (stream.read(buf) != buf.length) {
                                throw new ImageException("Cannot read color data. Unable to continue execution.");
                            }
                            data[j1 + i] = BitConverter.readInt(buf, 0);
                        }
                    }
                } finally {
                    // The wrapper is disposed even when a read fails.
                    if (stream != null) {
                        stream.dispose();
                    }
                }
                target.writePixels(rect.copy(), data);
            }
        }
    }

    /**
     * Integer constants compared against storageMode; the static block registers each name with
     * its value.
     */
    public static final class CacheMode extends com.belvovio.metadata.internal.c.a.cd.system.Enum {
        public static final int RegularMode = 0;
        public static final int ByteArrayMode = 1;
        public static final int StreamMode = 2;

        static {
            com.belvovio.metadata.internal.c.a.cd.system.Enum.register(new com.belvovio.metadata.internal.c.a.cd.system.Enum.SimpleEnum(CacheMode.class, Integer.class) {
                {
                    addConstant("RegularMode", (long)CacheMode.RegularMode);
                    addConstant("ByteArrayMode", (long)CacheMode.ByteArrayMode);
                    addConstant("StreamMode", (long)CacheMode.StreamMode);
                }
            });
        }

        /**
         * Private so the class is only a holder of constants.
         */
        private CacheMode() {
        }
    }
}
