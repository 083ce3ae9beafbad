/*
 * Keeps images backed by a pixel cache and rewrites that cache in place for rotation, flips,
 * cropping and dithering; each operation builds a new RasterCache and hands it to commitBitmap,
 * which swaps the frame, resizes the subclass and calls onCacheChanged. Rotations and flips first
 * stream the current pixels into a PixelBuffer subclass, whose transform maps every source pixel
 * to a target position; RegionCopier then copies that buffer region by region into the new cache.
 * A PixelBuffer stores its pixels as an int array, a 4-byte-per-pixel byte array or a cache
 * stream, chosen from the static cacheMode. The static maxPixels caps how many pixels one copied
 * region may hold. Both statics are shared by every instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays4.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dithering.Ditherer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.FormatException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.FrameReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.IPixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.IRegionConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.PixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.RasterCache;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Base class for images that use a pixel cache for their underlying storage.
 */
public abstract class CachedRasterImage extends RasterImage2
{
    /**
     * Storage choice for PixelBuffer, read only inside the PixelBuffer constructor, so changing it
     * affects buffers created afterwards and never ones already allocated. Holds one of the
     * CacheMode constants.
     */
    private static int cacheMode = CacheMode.regularMode;
    /**
     * Per-region pixel cap enforced in RegionCopier.copyRegion; the default 0 disables the check.
     */
    private static int maxPixels;

    /**
     * Initializes a new instance of the CachedRasterImage class.
     */
    protected CachedRasterImage()
    {
    }

    /**
     * Initializes a new instance of the CachedRasterImage class.
     *
     * @param palette The palette.
     */
    protected CachedRasterImage(Palette palette)
    {
        super(palette);
    }

    public static int getCacheMode()
    {
        return CachedRasterImage.cacheMode;
    }

    /**
     * No range check: any value other than regularMode or byteArrayMode makes new PixelBuffers
     * fall through to stream storage.
     */
    public static void setCacheMode(int value)
    {
        CachedRasterImage.cacheMode = value;
    }

    /**
     * Gets the maximum pixel count to process in a single call or zero for no limit.
     *
     * @return The maximum pixel count.
     */
    public static int getMaxPixels()
    {
        return CachedRasterImage.maxPixels;
    }

    /**
     * Sets the maximum pixel count to process in a single call or zero for no limit.
     *
     * @param value The value.
     */
    public static void setMaxPixels(int value)
    {
        CachedRasterImage.maxPixels = value;
    }

    /**
     * Gets a value indicating whether the image can be saved to the same stream it was loaded from.
     *
     * @return Returns {@code true} if instance can be saved in place.
     */
    @Override
    public final boolean canSaveInPlace()
    {
        // True only once the cache has been materialized as a RasterCache; writeToStream and
        // writePixels perform that conversion.
        return ValueConverter.isInstanceOf(this.getCache(), RasterCache.class);
    }

    /**
     * Allows to write cache to the stream.
     */
    @Override
    public final void writeToStream()
    {
        // An empty rectangle with null pixels never equals the bounds, so writePixels takes its
        // render branch, converting a non-RasterCache cache into a RasterCache holding the current
        // image with nothing overlaid; if the cache is already a RasterCache, nothing is written.
        this.writePixels(Rectangle2.getEmpty().copy(), (int[])null);
    }

    /**
     * Dithers palette image to any pixel format.
     *
     * @param targetFormat Specified target format to dither the image.
     * @param fixedPalette Specified fixed palette that will be used for color quantization.
     * @param palette      Specified existing palette that will be used for color quantization.
     */
    @Override
    public final void ditherPalette(int targetFormat, int fixedPalette, int palette)
    {
        // Delegates the whole conversion to ImageResizer, passing this image and the three
        // arguments unchanged.
        ImageResizer.applyTransform(this, targetFormat, fixedPalette, palette);
    }

    /**
     * Rotates, flips, or rotates and flips the image.
     *
     * @param rotateFlip The type of rotation and flip to apply to the image.
     */
    @Override
    public final void rotateFlip(int rotateFlip)
    {
        // These two codes leave the image untouched, so no buffer is allocated and the cache is
        // not replaced.
        if (rotateFlip == 14 || rotateFlip == 0)
        {
            return;
        }

        // Starts as null so the finally block can skip disposal when the switch throws before any
        // buffer exists.
        PixelBuffer transformer = null;
        try
        {
            // Codes are handled in pairs that share one transformer; a transformer constructed
            // with (height, width) produces an output whose dimensions are swapped relative to the
            // source, for example a 4×3 image becomes 3×4.
            switch (rotateFlip)
            {
                case 1:
                case 15:
                    transformer = new Rotate90(this.getHeight(), this.getWidth());
                    break;
                case 2:
                case 12:
                    // Dimensions are kept, since this mapping reverses both axes without
                    // transposing.
                    transformer = new FlipX(this.getWidth(), this.getHeight());
                    break;
                case 3:
                case 13:
                    transformer = new Rotate90FlipX(this.getHeight(), this.getWidth());
                    break;
                case 4:
                case 10:
                    transformer = new Rotate90FlipY(this.getWidth(), this.getHeight());
                    break;
                case 5:
                case 11:
                    transformer = new Rotate270(this.getHeight(), this.getWidth());
                    break;
                case 6:
                case 8:
                    transformer = new FlipY(this.getWidth(), this.getHeight());
                    break;

                case 7:
                case 9:
                    transformer = new Rotate270FlipX(this.getHeight(), this.getWidth());
                    break;
                default:
                    // Thrown before replaceRegion runs, so an unsupported code leaves the cache as
                    // it was.
                    throw new FormatException2("Unsupported rotate flip operation.");
            }

            // The order matters: replaceRegion first pushes the current pixels into the
            // transformer's buffer, then applyTransform copies that buffer into a new cache of the
            // transformer's size and commits it.
            this.replaceRegion(this.getBounds().copy(), transformer);
            this.applyTransform(transformer.getWidth(), transformer.getHeight(), transformer);
        }
        finally
        {
            // Runs on success and failure alike, releasing the transformer's stream storage when
            // stream mode was used; the committed RasterCache is separate and survives.
            if (transformer != null)
            {
                transformer.dispose();
            }
        }
    }

    /**
     * Rotates the image by the specified angle.
     *
     * @param angle      The angle, in degrees, to rotate the image.
     * @param resize     A flag indicating whether dimensions should change after rotation.
     * @param background The background color.
     */
    @Override
    public void rotate(float angle, boolean resize, int background)
    {
        this.checkNotDisposed();
        PixelBuffer transformer = null;
        try
        {
            // Brings the angle into [0, 360), for example -30 becomes 330 and 725 becomes 5.
            angle = ArbitraryRotate.normalizeAngle(angle);
            // Float.MIN_VALUE is the smallest positive float, so after normalization only a zero
            // angle (including 360 and its multiples) returns early without touching the cache.
            if (angle < Float.MIN_VALUE)
            {
                return;
            }

            // With resize set, the buffer takes the bounding-box size of the rotated image;
            // otherwise it keeps the original size and the corners are clipped.
            transformer = ArbitraryRotate.create(this.getWidth(), this.getHeight(), angle, resize, background);
            this.replaceRegion(this.getBounds().copy(), transformer);
            this.applyTransform(transformer.getWidth(), transformer.getHeight(), transformer);
        }
        finally
        {
            if (transformer != null)
            {
                transformer.dispose();
            }
        }
    }

    /**
     * Cuts a rectangular portion out of the image.
     *
     * @param rectangle The portion of the image to keep.
     */
    @Override
    public void cropTo(Rectangle2 rectangle)
    {
        this.checkNotDisposed();

        // Rejects empty rectangles and any negative coordinate or size before the bounds test.
        if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0)
        {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }

        // Containment is checked after the sign checks, so a rectangle hanging off the right or
        // bottom edge is rejected here rather than by readPixels.
        if (!(getBounds().containsRectangle(rectangle.copy())))
        {
            throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
        }

        RasterCache bitmap = null;
        try
        {
            // The new bitmap takes the crop size, for example cropping (10, 20, 30, 40) yields a
            // 30×40 cache.
            bitmap = new RasterCache(rectangle.getWidth(), rectangle.getHeight());
            int[] pixels = this.readPixels(rectangle.copy());
            // Pixels read from the source rectangle are written at origin (0, 0), so the cropped
            // region becomes the whole new image.
            bitmap.writePixels(new Rectangle2(Point2.getEmpty().copy(), rectangle.getSize().copy()), pixels);
        }
        catch (RuntimeException e)
        {
            if (bitmap != null)
            {
                bitmap.dispose();
            }

            throw new FormatException2("Can't clone cache image.", e);
        }

        this.commitBitmap(bitmap);
    }

    /**
     * Dithers the image to a specific pixel format.
     *
     * @param colorDepth      Specifies the color depth (if applicable) for the new image.
     * @param dithering       Specifies the dithering algorithm to use (if applicable).
     * @param palette         The palette.
     */
    @Override
    public void dither(int colorDepth, int dithering, Palette palette)
    {
        this.checkNotDisposed();
        RasterCache bitmap = null;
        try
        {
            // The target has the current dimensions, so dithering never changes the image size.
            bitmap = new RasterCache(this.getWidth(), this.getHeight());
            PixelStreamAdapter adapter = new PixelStreamAdapter(bitmap);
            // The ditherer receives the adapter as its output, so every pixel it produces lands in
            // the new bitmap rather than in the current cache.
            Ditherer ditherer = Ditherer.create(colorDepth, dithering, palette, this.getWidth(), this.getHeight(), this.getBounds().copy(), adapter);
            // Feeds the current pixels into the ditherer; only after this completes does the fully
            // written bitmap get committed.
            this.replaceRegion(this.getBounds().copy(), ditherer);
        }
        catch (RuntimeException e)
        {
            if (bitmap != null)
            {
                bitmap.dispose();
            }

            throw new FormatException2("Can't perform dithering.", e);
        }

        this.commitBitmap(bitmap);
    }

    /**
     * The returned sink buffers written regions in its own RasterCache and replaces this image's
     * cache only when commit is called.
     */
    IPixelSink createSink(int width, int height)
    {
        return new BitmapSink(this, width, height);
    }

    /**
     * Updates the size-related fields of this instance after the cache has been replaced.
     *
     * @param width  The new width.
     * @param height The new height.
     */
    protected abstract void updateSize(int width, int height);

    /**
     * Called after the cache of this instance has been replaced.
     */
    protected void onCacheChanged()
    {
    }

    /**
     * Converts a non-RasterCache cache into a RasterCache on first write, then writes directly
     * into the RasterCache on later calls; with null pixels on an existing RasterCache nothing
     * happens.
     */
    @Override
    protected final void writePixels(Rectangle2 rectangle, int[] pixels)
    {
        if (!ValueConverter.isInstanceOf(this.getCache(), RasterCache.class))
        {
            RasterCache bitmap = null;
            try
            {
                bitmap = new RasterCache(this.getWidth(), this.getHeight());
                // The color model is copied first so the new cache interprets the pixels the same
                // way as the current one.
                bitmap.setColorModel(this.getColorModel());
                // When the write covers the full bounds, rendering the old contents would be
                // wasted work, so the pixels are written straight in.
                if (Rectangle2.areEqual(rectangle, this.getBounds()) && pixels != null)
                {
                    bitmap.writePixels(rectangle.copy(), pixels);
                }
                else
                {
                    PixelStreamAdapter adapter = new PixelStreamAdapter(bitmap);
                    // Otherwise the current image is rendered in full first, so that a partial
                    // write, or none at all, keeps the pixels outside the rectangle.
                    this.renderRegion(this.getBounds().copy(), adapter);
                    if (pixels != null)
                    {
                        bitmap.writePixels(rectangle.copy(), pixels);
                    }
                }
            }
            catch (RuntimeException ex)
            {
                if (bitmap != null)
                {
                    bitmap.dispose();
                }

                // The bitmap is disposed and the original exception is rethrown unchanged, unlike
                // cropTo and dither, which wrap theirs.
                throw ex;
            }

            this.commitBitmap(bitmap);
        }
        else if (pixels != null)
        {
            // The cache is already a RasterCache here, so the cast cannot yield a different type.
            ValueConverter.tryCast(this.getCache(), RasterCache.class).writePixels(rectangle.copy(), pixels);
        }
    }

    @Override
    protected void onColorModelChanging(Palette oldColorModel, Palette newColorModel)
    {
        // Only a RasterCache receives the new palette here; the base class is notified afterwards
        // in every case.
        if (ValueConverter.isInstanceOf(this.getCache(), RasterCache.class))
        {
            ValueConverter.tryCast(this.getCache(), RasterCache.class).setColorModel(newColorModel);
        }

        super.onColorModelChanging(oldColorModel, newColorModel);
    }

    /**
     * Single point where a new cache takes effect: the frame is swapped, then the subclass learns
     * the new size, then onCacheChanged runs.
     */
    protected void commitBitmap(RasterCache bitmap)
    {
        this.commitFrame((FrameReader) bitmap);
        // A null bitmap is still passed to commitFrame, but the size is left unchanged, because
        // there are no dimensions to read.
        if (bitmap != null)
        {
            // For example, after a transpose of a 100×50 image this reports 50×100, so subclass
            // size fields match the committed cache.
            this.updateSize(bitmap.getWidth(), bitmap.getHeight());
        }

        this.onCacheChanged();
    }

    /**
     * Width and height come from the transformer, so swapped dimensions from a 90-degree
     * transformer carry through to the new cache.
     */
    private void applyTransform(int width, int height, PixelBuffer transformer)
    {
        RasterCache bitmap = new RasterCache(width, height);
        try
        {
            bitmap.setColorModel(this.getColorModel());
            RegionCopier copier = new RegionCopier(transformer, bitmap);
            // The processor splits the full target area into regions and calls copier.copyRegion
            // for each, which is where maxPixels can abort the copy.
            ImageAreaProcessor.processPartial(new Rectangle2(0, 0, width, height), copier);
        }
        catch (RuntimeException ex)
        {
            // Only failures inside the copy dispose the bitmap; after a successful copy, ownership
            // passes to commitBitmap.
            bitmap.dispose();
            throw ex;
        }

        this.commitBitmap(bitmap);
    }

    /**
     * Target buffer for a geometric transform: the image's pixels are pushed in through transform,
     * and RegionCopier later reads them back. Exactly one of intPixels, bytePixels or stream is
     * non-null after construction.
     */
    private abstract static class PixelBuffer extends DisposableBase implements PixelSink
    {
        /**
         * Set only when neither array could be used; each pixel then occupies 4 bytes at offset 4
         * × index.
         */
        private OffsetStream stream;
        private int[] intPixels;
        private byte[] bytePixels;
        private final int width;
        private final int height;

        /**
         * Initializes a new instance of the PixelBuffer class.
         *
         * @param width  The width.
         * @param height The height.
         */
        protected PixelBuffer(int width, int height)
        {
            this.stream = null;
            this.intPixels = null;
            this.bytePixels = null;
            this.width = width;
            this.height = height;
            // Counted in pixels, for example 100×50 gives 5000 ints, or 20000 bytes in the byte
            // and stream forms after the ×4 below.
            int pxCount = width * height;
            // Only regular mode tries an int array; an allocation failure returns null here and
            // falls through to the stream, because the byte-array branch also requires
            // byteArrayMode.
            if (CachedRasterImage.cacheMode == CacheMode.regularMode)
            {
                this.intPixels = allocIntBuffer(pxCount);
            }

            if (this.intPixels == null)
            {
                final int Bpp = 4;
                pxCount = Bpp * pxCount;
                // Only byte-array mode tries a byte array; a failed allocation again falls back to
                // the stream.
                if (CachedRasterImage.cacheMode == CacheMode.byteArrayMode)
                {
                    this.bytePixels = allocByteBuffer(pxCount);
                }

                if (this.bytePixels == null)
                {
                    // The stream is sized for every pixel up front and rewound so writes start
                    // from the beginning.
                    this.stream = StreamCache.allocate((long)pxCount);
                    this.stream.rewind();
                }
            }
        }

        public int[] getIntPixels()
        {
            return intPixels;
        }

        public byte[] getBytePixels()
        {
            return bytePixels;
        }

        public OffsetStream getStream()
        {
            return stream;
        }

        public int getWidth()
        {
            return width;
        }

        public int getHeight()
        {
            return height;
        }

        @Override
        public abstract void transform(Rectangle2 rectangle, int[] pixels, Point2 srcLoc, Point2 destLoc);

        @Override
        protected void releaseManagedResources()
        {
            // Only the stream holds a resource needing disposal; the arrays are left to garbage
            // collection.
            if (this.stream != null)
            {
                this.stream.dispose();
            }

            super.releaseManagedResources();
        }

        /**
         * Swallowing OutOfMemoryError and returning null is what lets the constructor fall back to
         * the next storage form.
         */
        private static int[] allocIntBuffer(int pxCount)
        {
            int[] buff = null;
            try
            {
                buff = new int[pxCount];
            }
            catch (OutOfMemoryError ignored)
            {
            }
            return buff;
        }

        private static byte[] allocByteBuffer(int pxCount)
        {
            byte[] buff = null;
            try
            {
                buff = new byte[pxCount];
            }
            catch (OutOfMemoryError ignored)
            {
            }
            return buff;
        }
    }

    /**
     * This class copies pixels from temporary bitmap into image cache.
     */
    private static class BitmapSink extends DisposableBase implements IPixelSink
    {
        private final CachedRasterImage owner;
        /**
         * Non-null until commit hands it to the owner; after that it is cleared so disposal does
         * not release a cache the image now uses.
         */
        private RasterCache bitmap;

        /**
         * Initializes a new instance of the BitmapSink class.
         *
         * @param owner  The owner.
         * @param width  The width.
         * @param height The height.
         */
        public BitmapSink(CachedRasterImage owner, int width, int height)
        {
            this.bitmap = new RasterCache(width, height);
            this.owner = owner;
        }

        /**
         * Writes the pixels into the temporary bitmap.
         *
         * @param pixels         The pixels.
         * @param rectangle      The rectangle.
         * @param srcLoc         The source location.
         * @param destLoc        The dest location.
         */
        @Override
        public void writeRegion(int[] pixels, Rectangle2 rectangle, Point2 srcLoc, Point2 destLoc)
        {
            // Writes at the rectangle's own coordinates in the temporary bitmap.
            this.bitmap.writePixels(rectangle.copy(), pixels);
        }

        /**
         * Commits this instance.
         */
        @Override
        public void commit()
        {
            // Ownership moves to the owner; clearing the field right after prevents
            // releaseManagedResources from disposing the committed cache.
            this.owner.commitBitmap(this.bitmap);
            this.bitmap = null;
        }

        /**
         * Releases the managed resources.
         */
        @Override
        protected void releaseManagedResources()
        {
            // Disposes only an uncommitted bitmap, so a sink released without commit discards its
            // pixels.
            if (this.bitmap != null)
            {
                this.bitmap.dispose();
            }

            super.releaseManagedResources();
        }
    }

    /**
     * This class copying pixels to dest using PixelBuffer.
     */
    private static class RegionCopier implements IRegionConsumer
    {
        /**
         * The source buffer's width and height must equal the target's, since offsets into the
         * source use the target width as the stride.
         */
        private final PixelBuffer source;
        private final RasterCache target;

        /**
         * Initializes a new instance of the RegionCopier class.
         *
         * @param source The source.
         * @param target The target.
         */
        public RegionCopier(PixelBuffer source, RasterCache target)
        {
            this.source = source;
            this.target = target;
        }

        /**
         * Processes the region.
         *
         * @param region The region.
         */
        @Override
        public void copyRegion(Rectangle2 region)
        {
            // With a limit of 1,000,000, a 2000×600 region (1,200,000 pixels) throws
            // OutOfMemoryException before any pixel is copied; a limit of 0 skips the test.
            if (CachedRasterImage.getMaxPixels() > 0 && region.getWidth() * region.getHeight() > CachedRasterImage.getMaxPixels())
            {
                throw new OutOfMemoryException();
            }

            int width = region.getWidth();
            int height = region.getHeight();
            int left = region.getLeft();
            int top = region.getTop();
            int pixdx = this.target.getWidth();
            int pixdy = this.target.getHeight();
            // When the region is the whole target and the buffer is an int array, the array
            // already has the target layout and is written without copying.
            if (left == 0 && top == 0 && width == pixdx && height == pixdy && this.source.getIntPixels() != null)
            {
                this.target.writePixels(region.copy(), this.source.getIntPixels());
            }
            else if (this.source.getIntPixels() != null)
            {
                // Otherwise the region is gathered into a tightly packed array whose stride is the
                // region width.
                int[] pixels = new int[width * height];
                int[] srcPixels = this.source.getIntPixels();
                for (int y = 0; y < height; ++y)
                {
                    int outpos = y * width;
                    // Source rows are target-width long; for example with width 10, a region at
                    // left 2, top 3 reads row 0 from source indices 32 to 35.
                    int inpos = (y + top) * pixdx;
                    for (int x = 0; x < width; ++x)
                    {
                        pixels[x + outpos] = srcPixels[x + left + inpos];
                    }
                }

                this.target.writePixels(region.copy(), pixels);
            }
            else if (this.source.getBytePixels() != null)
            {
                int[] pixels = new int[width * height];
                byte[] srcPixels = this.source.getBytePixels();
                for (int y = 0; y < height; ++y)
                {
                    int outpos = y * width;
                    int inpos = (y + top) * pixdx;
                    for (int x = 0; x < width; ++x)
                    {
                        // Read with BigEndianConverter at byte offset 4 × pixel index, matching
                        // how every transform writes the byte-array form.
                        pixels[x + outpos] = BigEndianConverter.readInt32(srcPixels, 4 * (x + left + inpos));
                    }
                }

                this.target.writePixels(region.copy(), pixels);
            }
            else
            {
                byte[] buffer = new byte[4];
                int[] pixels = new int[width * height];
                OffsetStream stream = null;
                try
                {
                    // Copies the whole cache stream into a memory stream for this region, which is
                    // then read pixel by pixel.
                    stream = new OffsetStream(new MemoryStream2(this.source.getStream().toArray()));
                    for (int y = 0; y < height; ++y)
                    {
                        int outpos = y * width;
                        int inpos = (y + top) * pixdx;
                        for (int x = 0; x < width; ++x)
                        {
                            int offset = 4 * (x + left + inpos);
                            int index = x + outpos;
                            stream.seek(offset, 0);
                            // A short read means the stream ended before this pixel's 4 bytes, so
                            // copying stops with FormatException2.
                            if (stream.read(buffer) != buffer.length)
                            {
                                throw new FormatException2("Cannot read color data. Unable to continue execution.");
                            }

                            // Decoded with ByteConverter, the same converter the transforms use
                            // when writing the stream form; the two must stay paired.
                            pixels[index] = ByteConverter.readInt32(buffer, 0);
                        }
                    }
                }
                finally
                {
                    if (stream != null)
                    {
                        stream.dispose();
                    }
                }

                this.target.writePixels(region.copy(), pixels);
            }
        }
    }

    /**
     * Nearest-neighbour rotation by an arbitrary angle about the image center; the buffer has the
     * output size and positions outside the rotated source receive fillColor.
     */
    private static class ArbitraryRotate extends PixelBuffer
    {
        private final float radians;
        private final int fillColor;

        private ArbitraryRotate(int width, int height, double radians, int background)
        {
            super(width, height);
            // The incoming value is treated as degrees and converted here, for example 90 becomes
            // about 1.5708.
            this.radians = (float)(radians * 3.141592653589793D / 180.0D);
            this.fillColor = background;
        }

        public static ArbitraryRotate create(int width, int height, float radians, boolean resize, int background)
        {
            if (resize)
            {
                // The buffer takes the bounding box of the rotated rectangle, so the output may be
                // larger than the input.
                Size2 newSize = rotatePoint(width, height, radians);
                return new ArbitraryRotate(newSize.getWidth(), newSize.getHeight(), radians, background);
            }

            return new ArbitraryRotate(width, height, radians, background);
        }

        /**
         * Processes the region.
         *
         * @param rectangle The rectangle.
         * @param pixels    The pixels.
         * @param srcLoc The source location.
         * @param destLoc The destination location.
         */
        @Override
        public void transform(Rectangle2 rectangle, int[] pixels, Point2 srcLoc, Point2 destLoc)
        {
            // The output is walked in full on each call, and the rectangle's pixels are treated as
            // the complete source image; its left and top are not used.
            int instride = this.getWidth();
            int inmaxy = this.getHeight();
            int pixwidth = rectangle.getWidth();
            int pixheight = rectangle.getHeight();
            int[] destInts = this.getIntPixels();
            byte[] destBytes = this.getBytePixels();
            // Start index of each source row, so pixels[pxrows[iny] + inx] picks source pixel
            // (inx, iny).
            int[] pxrows = buildRowOffsets(pixwidth, pixheight);
            // Output and source centers; coordinates are taken relative to the output center and
            // mapped to offsets around the source center.
            int halfWidth = instride / 2;
            int halfHeight = inmaxy / 2;
            int pixhalfWidth = pixwidth / 2;
            int pixhalfHeight = pixheight / 2;
            // Inverse mapping: each output pixel is rotated by the negated angle to find the
            // source pixel, so every output pixel gets exactly one value and no holes appear.
            double costheta = MathUtils.cos(-this.radians);
            double sintheta = MathUtils.sin(-this.radians);
            int i;
            int outx;
            int outy;
            int inx;
            int iny;
            int dy;
            int dx;
            if (destInts != null)
            {
                i = 0;
                for (outy = 0; outy < inmaxy; ++outy)
                {
                    for (outx = 0; outx < instride; ++outx)
                    {
                        dx = outx - halfWidth;
                        dy = outy - halfHeight;
                        // Floor picks the source pixel; for example with a 112×93 output from a
                        // 100×50 source at 30 degrees, output (56, 46) maps to source (50, 25),
                        // while output (0, 0) maps to about (-22, …) and takes the fill color.
                        inx = ValueConverter.doubleToInt(MathUtils.floor(costheta * dx - sintheta * dy + pixhalfWidth));
                        iny = ValueConverter.doubleToInt(MathUtils.floor(sintheta * dx + costheta * dy + pixhalfHeight));
                        if (inx >= 0 && inx < pixwidth && iny >= 0 && iny < pixheight)
                        {
                            destInts[i++] = pixels[pxrows[iny] + inx];
                        }
                        else
                        {
                            destInts[i++] = this.fillColor;
                        }
                    }
                }
            }
            else if (destBytes != null)
            {
                i = 0;
                // Fill bytes are encoded once with the same big-endian converter used for pixels,
                // so both cases read back identically.
                byte[] fillColBuff = BigEndianConverter.toBytes(this.fillColor);
                for (outy = 0; outy < inmaxy; ++outy)
                {
                    for (outx = 0; outx < instride; ++outx)
                    {
                        dx = outx - halfWidth;
                        dy = outy - halfHeight;
                        inx = ValueConverter.doubleToInt(MathUtils.floor(costheta * dx - sintheta * dy + pixhalfWidth));
                        iny = ValueConverter.doubleToInt(MathUtils.floor(sintheta * dx + costheta * dy + pixhalfHeight));
                        if (inx >= 0 && inx < pixwidth && iny >= 0 && iny < pixheight)
                        {
                            // The shift by 2 turns the pixel index into its byte offset (index ×
                            // 4).
                            BigEndianConverter.writeBytes(pixels[pxrows[iny] + inx], destBytes, i << 2);
                        }
                        else
                        {
                            ArrayHelper.copyBytes(fillColBuff, 0, destBytes, i << 2, 4);
                        }

                        ++i;
                    }
                }
            }
            else
            {
                i = 0;
                // The stream form uses ByteConverter, matching the decoder in RegionCopier's
                // stream branch.
                byte[] fillColBuff = ByteConverter.toBytes(this.fillColor);
                for (outy = 0; outy < inmaxy; ++outy)
                {
                    for (outx = 0; outx < instride; ++outx)
                    {
                        dx = outx - halfWidth;
                        dy = outy - halfHeight;
                        inx = ValueConverter.doubleToInt(MathUtils.floor(costheta * dx - sintheta * dy + pixhalfWidth));
                        iny = ValueConverter.doubleToInt(MathUtils.floor(sintheta * dx + costheta * dy + pixhalfHeight));
                        byte[] colbytes;
                        if (inx >= 0 && inx < pixwidth && iny >= 0 && iny < pixheight)
                        {
                            colbytes = ByteConverter.toBytes(pixels[pxrows[iny] + inx]);
                        }
                        else
                        {
                            colbytes = fillColBuff;
                        }

                        // Seeking on every pixel keeps the write position tied to the index
                        // regardless of where the previous write ended.
                        this.getStream().seek(i << 2, 0);
                        this.getStream().writeRange(colbytes, 0, 4);
                        ++i;
                    }
                }
            }
        }

        /**
         * Repeated add or subtract gives a result in [0, 360) for finite input; large magnitudes
         * take one loop step per full turn.
         */
        public static float normalizeAngle(float angle)
        {
            if (angle < 0.0F)
            {
                do
                {
                    angle += 360.0F;
                } while (angle < 0.0F);
            }
            else
            {
                while (angle >= 360.0F)
                {
                    angle -= 360.0F;
                }
            }

            return angle;
        }

        /**
         * Folds any angle in [0, 360) into [0, 90] with the same bounding box, for example 200
         * becomes 20, 120 becomes 60 and 300 becomes 60.
         */
        private static float reduceAngle(float angle)
        {
            float retval;
            if (angle <= 180.0F)
            {
                retval = angle;
            }
            else
            {
                retval = 360.0F - angle;
            }

            if (retval > 90.0F)
            {
                retval = 180.0F - retval;
            }

            return retval;
        }

        private static Size2 rotatePoint(int width, int height, float theta)
        {
            theta = (float)(ArbitraryRotate.reduceAngle(theta) * 3.141592653589793D / 180.0D);
            // Bounding box of the rotated rectangle, rounded to whole pixels; for 100×50 at 30
            // degrees the height is round(50 + 43.3) = 93 and the width is round(86.6 + 25) = 112.
            int newHeight = ValueConverter.doubleToInt(MathUtils.round((double)width * MathUtils.sin(theta) + (double)height * MathUtils.cos(theta)));
            int newWidth = ValueConverter.doubleToInt(MathUtils.round((double)width * MathUtils.cos(theta) + (double)height * MathUtils.sin(theta)));
            return new Size2(newWidth, newHeight);
        }

        /**
         * Row r starts at r × instride, for example a stride of 4 gives offsets 0, 4, 8.
         */
        private static int[] buildRowOffsets(int instride, int inmaxy)
        {
            int pos = 0;
            int[] rowOffsets = new int[inmaxy];

            for (int row = 0; row < rowOffsets.length; ++row)
            {
                rowOffsets[row] = pos;
                pos += instride;
            }

            return rowOffsets;
        }
    }

    /**
     * Keeps the source size and sends each source pixel (x, y) to column W-1-x, row H-1-y,
     * reversing both axes.
     */
    private static class FlipX extends PixelBuffer
    {
        public FlipX(int width, int height)
        {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rectangle, int[] pixels, Point2 srcLoc, Point2 destLoc)
        {
            int baseStride = this.getHeight();
            int stride = this.getWidth();
            int pixwidth = rectangle.getWidth();
            int pixheight = rectangle.getHeight();
            int pos = 0;
            int maxy = rectangle.getTop();
            int maxx = rectangle.getLeft();
            int[] destInts = this.getIntPixels();
            byte[] destBytes = this.getBytePixels();
            if (destInts != null)
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        // For a 4×3 source, pixel (0, 0) lands at index 3 + 2 × 4 = 11, the last
                        // pixel; pos walks the rectangle's pixels row by row.
                        destInts[stride - (x + maxx) - 1 + (baseStride - (y + maxy) - 1) * stride] = pixels[pos++];
                    }
                }
            }
            else if (destBytes != null)
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        BigEndianConverter.writeBytes(pixels[pos++], destBytes, 4 * (stride - (x + maxx) - 1 + (baseStride - (y + maxy) - 1) * stride));
                    }
                }
            }
            else
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        this.getStream().seek(4 * (stride - (x + maxx) - 1 + (baseStride - (y + maxy) - 1) * stride), 0);
                        byte[] colbytes = ByteConverter.toBytes(pixels[pos++]);
                        this.getStream().writeRange(colbytes, 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Keeps the source size and reverses the row order only: column x is kept and row y goes to
     * H-1-y.
     */
    private static class FlipY extends PixelBuffer
    {
        public FlipY(int width, int height)
        {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rectangle, int[] pixels, Point2 srcLoc, Point2 destLoc)
        {
            int baseStride = this.getHeight();
            int stride = this.getWidth();
            int pixwidth = rectangle.getWidth();
            int pixheight = rectangle.getHeight();
            int pos = 0;
            int maxy = rectangle.getTop();
            int maxx = rectangle.getLeft();
            int[] destInts = this.getIntPixels();
            byte[] destBytes = this.getBytePixels();
            if (destInts != null)
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        // For a 4×3 source, pixel (1, 0) lands at index 1 + 2 × 4 = 9, which is
                        // row 2, column 1.
                        destInts[x + maxx + (baseStride - (y + maxy) - 1) * stride] = pixels[pos++];
                    }
                }
            }
            else if (destBytes != null)
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        BigEndianConverter.writeBytes(pixels[pos++], destBytes, 4 * (x + maxx + (baseStride - (y + maxy) - 1) * stride));
                    }
                }
            }
            else
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        this.getStream().seek(4 * (x + maxx + (baseStride - (y + maxy) - 1) * stride), 0);
                        byte[] colbytes = ByteConverter.toBytes(pixels[pos++]);
                        this.getStream().writeRange(colbytes, 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Built with the source width and height, so nothing is transposed; each row is mirrored,
     * sending (x, y) to column W-1-x of the same row.
     */
    private static class Rotate90FlipY extends PixelBuffer
    {
        public Rotate90FlipY(int width, int height)
        {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rectangle, int[] pixels, Point2 srcLoc, Point2 destLoc)
        {
            int baseStride = this.getHeight();
            int stride = this.getWidth();
            int pixwidth = rectangle.getWidth();
            int pixheight = rectangle.getHeight();
            int pos = 0;
            int maxy = rectangle.getTop();
            int maxx = rectangle.getLeft();
            int[] destInts = this.getIntPixels();
            byte[] destBytes = this.getBytePixels();
            if (destInts != null)
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        // For a 4×3 source, pixel (0, 0) lands at index 3, the end of row 0.
                        destInts[stride - (x + maxx) - 1 + (y + maxy) * stride] = pixels[pos++];
                    }
                }
            }
            else if (destBytes != null)
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        BigEndianConverter.writeBytes(pixels[pos++], destBytes, 4 * (stride - (x + maxx) - 1 + (y + maxy) * stride));
                    }
                }
            }
            else
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        this.getStream().seek(4 * (stride - (x + maxx) - 1 + (y + maxy) * stride), 0);
                        byte[] colbytes = ByteConverter.toBytes(pixels[pos++]);
                        this.getStream().writeRange(colbytes, 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Built with swapped dimensions, so the output is H wide and W tall; source (x, y) goes to
     * column y, row W-1-x.
     */
    private static class Rotate90FlipX extends PixelBuffer
    {
        public Rotate90FlipX(int width, int height)
        {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rectangle, int[] pixels, Point2 srcLoc, Point2 destLoc)
        {
            int baseStride = this.getHeight();
            int stride = this.getWidth();
            int pixwidth = rectangle.getWidth();
            int pixheight = rectangle.getHeight();
            int pos = 0;
            int maxy = rectangle.getTop();
            int maxx = rectangle.getLeft();
            int[] destInts = this.getIntPixels();
            byte[] destBytes = this.getBytePixels();
            if (destInts != null)
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        // Here stride is the source height and baseStride the source width; for a
                        // 4×3 source, pixel (0, 0) lands at 0 + 3 × 3 = 9, which is row 3, column
                        // 0.
                        destInts[y + maxy + (baseStride - (x + maxx) - 1) * stride] = pixels[pos++];
                    }
                }
            }
            else if (destBytes != null)
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        BigEndianConverter.writeBytes(pixels[pos++], destBytes, 4 * (y + maxy + (baseStride - (x + maxx) - 1) * stride));
                    }
                }
            }
            else
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        this.getStream().seek(4 * (y + maxy + (baseStride - (x + maxx) - 1) * stride), 0);
                        byte[] colbytes = ByteConverter.toBytes(pixels[pos++]);
                        this.getStream().writeRange(colbytes, 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Built with swapped dimensions; source (x, y) goes to column H-1-y, row W-1-x, transposing
     * and reversing both axes.
     */
    private static class Rotate270FlipX extends PixelBuffer
    {
        public Rotate270FlipX(int width, int height)
        {
            super(width, height);
        }

        /**
         * Processes the region.
         *
         * @param rectangle The rectangle.
         * @param pixels    The pixels.
         * @param srcLoc The source location.
         * @param destLoc The destination location.
         */
        @Override
        public void transform(Rectangle2 rectangle, int[] pixels, Point2 srcLoc, Point2 destLoc)
        {
            int baseStride = this.getHeight();
            int stride = this.getWidth();
            int pixwidth = rectangle.getWidth();
            int pixheight = rectangle.getHeight();
            int pos = 0;
            int maxy = rectangle.getTop();
            int maxx = rectangle.getLeft();
            int[] destInts = this.getIntPixels();
            byte[] destBytes = this.getBytePixels();
            if (destInts != null)
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        // For a 4×3 source, pixel (0, 0) lands at 2 + 3 × 3 = 11, the last pixel
                        // of the 3×4 output.
                        destInts[stride - (y + maxy) - 1 + (baseStride - (x + maxx) - 1) * stride] = pixels[pos++];
                    }
                }
            }
            else if (destBytes != null)
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        BigEndianConverter.writeBytes(pixels[pos++], destBytes, 4 * (stride - (y + maxy) - 1 + (baseStride - (x + maxx) - 1) * stride));
                    }
                }
            }
            else
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        this.getStream().seek(4 * (stride - (y + maxy) - 1 + (baseStride - (x + maxx) - 1) * stride), 0);
                        byte[] colbytes = ByteConverter.toBytes(pixels[pos++]);
                        this.getStream().writeRange(colbytes, 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Built with swapped dimensions; source (x, y) goes to column H-1-y, row x, so the top row of
     * the source becomes the right column.
     */
    private static class Rotate90 extends PixelBuffer
    {
        public Rotate90(int width, int height)
        {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rectangle, int[] pixels, Point2 srcLoc, Point2 destLoc)
        {
            int stride = this.getWidth();
            int pixwidth = rectangle.getWidth();
            int pixheight = rectangle.getHeight();
            int pos = 0;
            int maxy = rectangle.getTop();
            int maxx = rectangle.getLeft();
            int[] destInts = this.getIntPixels();
            byte[] destBytes = this.getBytePixels();
            if (destInts != null)
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        // For a 4×3 source (stride 3), pixel (0, 0) lands at index 2 (row 0,
                        // column 2) and pixel (3, 2) at 0 + 3 × 3 = 9 (row 3, column 0).
                        destInts[stride - (y + maxy) - 1 + (x + maxx) * stride] = pixels[pos++];
                    }
                }
            }
            else if (destBytes != null)
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        BigEndianConverter.writeBytes(pixels[pos++], destBytes, 4 * (stride - (y + maxy) - 1 + (x + maxx) * stride));
                    }
                }
            }
            else
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        this.getStream().seek(4 * (stride - (y + maxy) - 1 + (x + maxx) * stride), 0);
                        byte[] colbytes = ByteConverter.toBytes(pixels[pos++]);
                        this.getStream().writeRange(colbytes, 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Built with swapped dimensions; source (x, y) goes to column y, row x, a plain transpose.
     */
    private static class Rotate270 extends PixelBuffer
    {
        public Rotate270(int width, int height)
        {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rectangle, int[] pixels, Point2 srcLoc, Point2 destLoc)
        {
            int stride = this.getWidth();
            int pixwidth = rectangle.getWidth();
            int pixheight = rectangle.getHeight();
            int pos = 0;
            int maxy = rectangle.getTop();
            int maxx = rectangle.getLeft();
            int[] destInts = this.getIntPixels();
            byte[] destBytes = this.getBytePixels();
            int pixcol;
            if (destInts != null)
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    pixcol = y + maxy;
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        // For a 4×3 source (stride 3), pixel (1, 0) lands at index 3, which is row
                        // 1, column 0.
                        destInts[pixcol + (x + maxx) * stride] = pixels[pos++];
                    }
                }
            }
            else if (destBytes != null)
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    pixcol = y + maxy;
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        BigEndianConverter.writeBytes(pixels[pos++], destBytes, 4 * (pixcol + (x + maxx) * stride));
                    }
                }
            }
            else
            {
                for (int y = 0; y < pixheight; ++y)
                {
                    pixcol = y + maxy;
                    for (int x = 0; x < pixwidth; ++x)
                    {
                        this.getStream().seek(4 * (pixcol + (x + maxx) * stride), 0);
                        byte[] colbytes = ByteConverter.toBytes(pixels[pos++]);
                        this.getStream().writeRange(colbytes, 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Defines the storage modes used for pixel buffers.
     */
    public static final class CacheMode extends EnumBase
    {
        /**
         * Used by default.
         */
        public static final int regularMode = 0;

        /**
         * Bitmap caching represented as plain arrays.
         */
        public static final int byteArrayMode = 1;

        /**
         * Bitmap caching represented as streams.
         */
        public static final int streamMode = 2;

        /**
         * Registers the names with EnumBase so the int constants can be handled as a named
         * enumeration; the registered values must stay equal to the constants above.
         */
        static
        {
            EnumBase.register(new EnumBase.EnumTypeBuilder(CacheMode.class, Integer.class)
            {
                {
                    this.addConstant("RegularMode", 0L);
                    this.addConstant("ByteArrayMode", 1L);
                    this.addConstant("StreamMode", 2L);
                }
            });
        }

        /**
         * Private so the type only serves as a holder of constants and is never instantiated.
         */
        private CacheMode()
        {
        }
    }

}
