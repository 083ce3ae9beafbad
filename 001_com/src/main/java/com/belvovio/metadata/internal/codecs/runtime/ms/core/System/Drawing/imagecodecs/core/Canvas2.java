package com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.codecs.runtime.ms.System.IDisposable;
import com.belvovio.metadata.internal.codecs.runtime.ms.System.OutOfMemoryException2;
import com.belvovio.metadata.internal.codecs.runtime.ms.System.FormatException2;
import com.belvovio.metadata.internal.codecs.runtime.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core.exceptions.ImageException2;
import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.BlockHandler;
import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.CacheTarget;
import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorTable;
import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.DitherFilter;
import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.Palette;
import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.PixelMapper;
import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.RawBlockCallback;
import com.belvovio.metadata.internal.codecs.runtime.ms.lang.Operators;

/// <summary>
/// Base class for images carrying raw data.
/// </summary>
public abstract class Canvas2 extends RasterBase implements CacheTarget {
    /// <summary>
    /// The raw data source.
    /// </summary>
    private CacheTarget rawDataSource = new RasterSourceAdapter(this);
    /// <summary>
    /// The palette.
    /// </summary>
    private DitherFilter palette;
    /// <summary>
    /// The color table.
    /// </summary>
    private ColorTable colorTable;
    /// <summary>
    /// The fallback index.
    /// </summary>
    private int fallbackIndex;

    /**
     * The parameterless constructor keeps the default raw data source, an adapter over this
     * canvas. Pixel reads therefore come back as blank pixels, and raw reads as zero-filled
     * buffers, until setRawDataSource installs another source.
     */
    protected Canvas2() {
    }

    /// <summary>
    /// Initializes a new instance of the {@link Canvas2} class.
    /// </summary>
    /// <param name="colorModel">The color model.</param>
    protected Canvas2(Palette colorModel) {
        super(colorModel);
    }

    /// <summary>
    /// Gets the palette.
    /// </summary>
    /// <value>The palette.</value>
    public DitherFilter getPalette() {
        return this.palette;
    }

    /// <summary>
    /// Gets the color table.
    /// </summary>
    /// <value>The color table.</value>
    public ColorTable getColorTable() {
        return this.colorTable;
    }

    /// <summary>
    /// Gets the index used as fallback when converting colors.
    /// </summary>
    /// <value>The index for color conversion fallback.</value>
    public int getRawFallbackIndex() {
        return this.fallbackIndex;
    }

    /// <summary>
    /// Creates the raw data settings, if the native support raw data.
    /// </summary>
    /// <returns>The raw data settings.</returns>
    @Override
    public PointF2 createRawDataSettings() {
        // The source builds the base settings. This canvas's palette, fallback index and color
        // table are then always written over them, so values the source put there do not survive.
        PointF2 settings = this.rawDataSource.createRawDataSettings();
        settings.setPalette(this.palette);
        settings.setFallbackIndex(this.fallbackIndex);
        settings.setColorTable(this.colorTable);
        return settings;
    }

    /// <summary>
    /// Gets the format of the default pixel.
    /// </summary>
    /// <returns>The format of the default pixel.</returns>
    public PixelFormat3 getDefaultPixelFormat() {
        return PixelFormat3.createRgbIndexed1Bpp();
    }

    /// <summary>
    /// Gets a value indicating whether raw data is available. This property is read-only.
    /// </summary>
    /// <value>
    ///   <c>true</c> if raw data is available; otherwise, <c>false</c>.
    /// </value>
    @Override
    public boolean isRawDataAvailable() {
        // releaseManagedResources sets rawDataSource to null, so the disposed check must come
        // before the source is touched.
        verifyNotDisposed();
        return this.rawDataSource.isRawDataAvailable();
    }

    /// <summary>
    /// Gets a value indicating whether image has a transparent color. This property is read-only.
    /// </summary>
    /// <value><c>true</c> if image has a transparent color; otherwise, <c>false</c>.</value>
    public boolean hasTransparentColor() {
        return false;
    }

    public void setTransparentColor(boolean value) {
    }

    /// <summary>
    /// Gets the index of the transparent color in the color table of an image. This property is read-only.
    /// </summary>
    /// <value>The index of the transparent color in the color table.</value>
    public int getTransparentIndex() {
        return 0;
    }

    /// <summary>
    /// Gets the raw data source.
    /// </summary>
    /// <value>The raw data source.</value>
    public CacheTarget getRawDataSource() {
        return this.rawDataSource;
    }

    /// <summary>
    /// Sets the raw data source and disposes the previous one if it's {@link IDisposable}.
    /// </summary>
    /// <param name="value">The raw data source.</param>
    public void setRawDataSource(CacheTarget value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        // Assigning the current source again is a no-op, so a source still in use is not disposed.
        // A different value disposes the old source, if it is IDisposable, and the canvas takes
        // ownership of the new one.
        if (value != this.rawDataSource) {
            IDisposable disposable = Operators.as(this.rawDataSource, IDisposable.class);
            if (disposable != null) {
                disposable.dispose();
            }

            this.rawDataSource = value;
        }
    }

    /// <summary>
    /// Fetches the pixels with the specified region.
    /// </summary>
    /// <param name="region">The region to be fetched.</param>
    /// <param name="pixelMapper">The handler.</param>
    public void fetchPixels(PixelSource region, PixelMapper pixelMapper) {
        // Each block of the region is handed to the mapper filled with blank pixels. The region is
        // cloned so the processor cannot change the caller's copy.
        PixelBlockReader callback = new PixelBlockReader(this, pixelMapper);
        RegionProcessor.processWhole(region.deepClone(), callback);
    }

    /**
     * The argument order (handler, then settings) is what separates this overload from the
     * override below. The adapter calls this one. If it called the override instead, the override
     * would go back through rawDataSource to the adapter and recurse without end.
     */
    public void fetchRawData(PixelSource region, RawBlockCallback handler, PointF2 rawDataSettings) {
        RawBlockWriter callback = new RawBlockWriter(this, handler, rawDataSettings);
        RegionProcessor.processWhole(region.deepClone(), callback);
    }

    /// <summary>
    /// Creates the blank pixels.
    /// </summary>
    /// <param name="region">The region.</param>
    /// <returns>The blank pixels data.</returns>
    /// <exception cref="OutOfMemoryException">In the case of OutOfMemoryException.</exception>
    public int[] createBlankPixels(PixelSource region) {
        // Blank pixels take palette entry 0, or 0 when there is no palette.
        int argbValue = 0;
        if (getColorPalette() != null) {
            argbValue = getColorPalette().getArgb32Color(0);
        }

        int[] pixels = null;
        try {
            // Width times height is formed in long before it becomes the array length, so the
            // product itself does not overflow int. For example, 640 by 480 gives 307200 ints.
            pixels = new int[Math.toIntExact((long) region.getWidth() * region.getHeight())];
        } catch (FormatException2 overflow) {
            throw new OutOfMemoryException2();
        } catch (ArithmeticException overflow) {
            throw new OutOfMemoryException2();
        }

        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = argbValue;
        }
        return pixels;
    }

    /// <summary>
    /// Creates the raw data buffer.
    /// </summary>
    /// <param name="region">The region to be created.</param>
    /// <param name="rawDataSettings">The raw data settings.</param>
    /// <returns>Raw data buffer.</returns> <exception cref="OutOfMemoryException">In the case of OutOfMemoryException.</exception>
    public byte[] createRawBuffer(PixelSource region, PointF2 rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException2("rawDataSettings");
        }

        int left = region.getLeft();
        int right = region.getRight();

        // A full-width region uses the settings' line size, padding included. A partial width
        // takes the bytes spanning the bits from left to right, which is ceil(right*bpp/8) -
        // floor(left*bpp/8). At 4 bpp with left 3 and right 9, that is 5 - 1 = 4 bytes.
        long scanLineSize = region.getLeft() == 0 && region.getRight() == this.getWidth()
                ? rawDataSettings.getLineSize()
                : (right * rawDataSettings.getPixelFormat().getBitsPerPixel() + 8 - 1) / 8
                - (left * rawDataSettings.getPixelFormat().getBitsPerPixel() / 8);
        // The buffer holds one scan line per region row and is left zero-filled.
        long bufferSize = region.getHeight() * scanLineSize;

        byte[] rawBuffer = null;
        try {
            rawBuffer = new byte[Math.toIntExact(bufferSize)];
        } catch (FormatException2 overflow) {
            throw new OutOfMemoryException2();
        } catch (ArithmeticException overflow) {
            throw new OutOfMemoryException2();
        }

        return rawBuffer;
    }

    /// <summary>
    /// Reads the pixels of the specified region and passes them to the callback.
    /// </summary>
    /// <param name="region">The region to be readed.</param>
    /// <param name="pixelCallback">The callback receiving the pixels.</param>
    @Override
    public void readPixels(PixelSource region, PixelMapper pixelCallback) {
        verifyNotDisposed();
        this.collectPixelsInternal(region.deepClone(), true, pixelCallback);
    }

    /// <summary>
    /// Collects the pixels with the specified region. Extracts pixels color information, converts it to 32-bit ARGB color space and returns it.
    /// </summary>
    /// <param name="region">The region to be readed.</param>
    /// <returns>The pixels readed.</returns>
    public int[] collectPixels(PixelSource region) {
        verifyNotDisposed();
        // The collector keeps the unclipped region, while the read below is clipped to the image.
        // Pixels of the request that fall outside the image therefore stay 0. If no block overlaps
        // the request, the result is null.
        PixelCollector callback = new PixelCollector(region.deepClone());
        this.collectPixelsInternal(region.deepClone(), true, callback);
        return callback.getPixels();
    }

    public int[] getPixels(PixelSource region) {
        return collectPixels(region.deepClone());
    }

    /// <summary>
    /// Fetches the raw data of the specified region with the specified raw data settings.
    /// </summary>
    /// <param name="region">The region to be fetched.</param>
    /// <param name="rawDataSettings">The raw data settings.</param>
    /// <param name="callback">The callback.</param>
    @Override
    public void fetchRawData(PixelSource region, PointF2 rawDataSettings, RawBlockCallback callback) {
        verifyNotDisposed();
        this.buildRawData(region.deepClone(), true, rawDataSettings, callback);
    }

    /// <summary>
    /// Writes the pixels to the specified region.
    /// </summary>
    /// <param name="region">The region to be written.</param>
    /// <param name="pixels">The pixels to write.</param>
    public void writePixels(PixelSource region, int[] pixels) {
        verifyNotDisposed();
        this.writeRegionInternal(region.deepClone(), pixels, true);
    }

    /// <summary>
    /// Writes the pixels to the specified region.
    /// </summary>
    /// <param name="region">The region to be written.</param>
    /// <param name="pixels">The pixels to write.</param>
    public void writeRegion(PixelSource region, int[] pixels) {
        this.writePixels(region.deepClone(), pixels);
    }

    /// <summary>
    /// Reads the region block by block through the raw data source.
    /// </summary>
    protected void readRegion(PixelSource region, PixelMapper pixelMapper) {
        // With the default adapter this ends in fetchPixels, not readPixels. That keeps the read
        // from looping back into collectPixelsInternal.
        RawRegionFetcher rawCallback = new RawRegionFetcher(this.rawDataSource, pixelMapper);
        RegionProcessor.processWhole(region.deepClone(), rawCallback);
    }

    /// <summary>
    /// Writes the pixels to the specified region without any property check.
    /// </summary>
    /// <param name="region">The region to be written.</param>
    /// <param name="pixels">The pixels to write.</param>
    protected abstract void writePixelsRaw(PixelSource region, int[] pixels);

    /// <summary>
    /// Releases the managed resources used by this instance.
    /// </summary>
    @Override
    protected void releaseManagedResources() {
        // The source is disposed and cleared before the base class releases its own resources.
        // Later calls guarded by verifyNotDisposed fail rather than reach a null source.
        IDisposable disposable = Operators.as(this.rawDataSource, IDisposable.class);
        if (disposable != null) {
            disposable.dispose();
        }
        this.rawDataSource = null;
        super.releaseManagedResources();
    }

    private int[] collectPixelsInternal(PixelSource region, boolean requestPixels, PixelMapper pixelCallback) {
        verifyNotDisposed();

        // The clipped bounds are copied into the clone the caller passed in, so the following read
        // uses the clipped area and the caller's region stays untouched.
        this.clipToBounds(region.deepClone()).copyTo(region);

        int[] pixels = new int[1];
        return this.readPixelsInternal(region.deepClone(), pixels, requestPixels, pixelCallback);
    }

    private void writeRegionInternal(PixelSource region, int[] pixels, boolean createUndo) {
        verifyNotDisposed();

        // Writes happen only when this flag is set. writePixels always passes true.
        if (createUndo) {
            this.writePixelsRaw(region.deepClone(), pixels);
        }
    }

    private int[] readPixelsInternal(PixelSource region, int[] pixels, boolean requestPixels, PixelMapper pixelCallback) {
        int[] originalPixels = null;
        this.readRegion(region.deepClone(), pixelCallback);

        return originalPixels;
    }

    private byte[] buildRawData(PixelSource region, boolean requestRawData, PointF2 rawDataSettings, RawBlockCallback callback) {
        verifyNotDisposed();

        // The clip is applied as in collectPixelsInternal, before the source sees the region.
        this.clipToBounds(region.deepClone()).copyTo(region);

        byte[] success = new byte[4];
        byte[] rawData = new byte[8];
        this.fetchRawDataInternal(region.deepClone(), success, requestRawData, rawDataSettings, callback);
        return success;
    }

    private byte[] fetchRawDataInternal(PixelSource region, byte[] rawBuffer, boolean requestRawData, PointF2 rawDataSettings, RawBlockCallback callback) {
        byte[] originalRawBuffer = null;
        // With the default adapter this reaches the (handler, settings) overload, which emits one
        // fresh buffer per block.
        this.rawDataSource.fetchRawData(region.deepClone(), rawDataSettings, callback);

        return originalRawBuffer;
    }

    /**
     * Gathers ARGB blocks into one array laid out row by row over the requested region, with a
     * stride equal to the region width.
     */
    private static class PixelCollector implements PixelMapper {
        private int[] pixels;
        private PixelSource region = new PixelSource();

        /**
         * The region is copied so later changes to the argument do not move the target area.
         */
        public PixelCollector(PixelSource region) {
            region.copyTo(this.region);
        }

        public int[] getPixels() {
            return this.pixels;
        }

        @Override
        public void onPixelBlock(PixelSource region, int[] argb32Pixels, PixelFormat2 sourceRawFormat, PixelFormat2 targetRawFormat) {
            // A block matching the whole region is adopted as is, without a copy. Any later
            // overlapping block is written into that same array.
            if (region.equals(Operators.boxing(this.region))) {
                this.pixels = argb32Pixels;
            } else {
                PixelSource intersection = PixelSource.intersect(this.region.deepClone(), region.deepClone()).deepClone();

                // Blocks that do not overlap the region contribute nothing.
                if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                    if (this.pixels == null) {
                        try {
                            // The buffer is allocated lazily, on the first overlapping block, and
                            // sized to the full request. Both overflow and out-of-memory are
                            // reported as ImageException2.
                            this.pixels = new int[Math.toIntExact((long) this.region.getWidth() * this.region.getHeight())];
                        } catch (OutOfMemoryError outOfMemory) {

                            throw new ImageException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (FormatException2 overflow) {

                            throw new ImageException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (ArithmeticException overflow) {

                            throw new ImageException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        }
                    }

                    // When left and right edges match, rows are contiguous in both arrays, so one
                    // copy is enough. If the block starts above the region, dest is negative and
                    // becomes a source offset. With region top 10, block top 6 and width 100, src
                    // is 400 and dest is 0.
                    if (region.getLeft() == this.region.getLeft() && region.getRight() == this.region.getRight()) {
                        int src = 0;
                        int dest = (region.getTop() - this.region.getTop()) * this.region.getWidth();

                        if (dest < 0) {
                            src = -1 * dest;
                            dest = 0;
                        }

                        System.arraycopy(argb32Pixels, src, this.pixels, dest, intersection.getWidth() * intersection.getHeight());
                    } else {
                        int src = 0;
                        int destY = region.getTop() - this.region.getTop();

                        if (destY < 0) {
                            // Block rows above the region are skipped using the block's own width
                            // as the stride.
                            src += (this.region.getTop() - region.getTop()) * region.getWidth();
                            destY = 0;
                        }

                        int destX = region.getLeft() - this.region.getLeft();

                        // With block left 5 and region left 8, destX is -3, so the source skips 3
                        // pixels and the copy starts at column 0.
                        if (destX < 0) {
                            src += -1 * destX;
                            destX = 0;
                        }

                        for (int y = 0; y < intersection.getHeight(); y++) {
                            // The source stride is the block width, and the destination stride is
                            // the region width.
                            int index = src + y * region.getWidth();
                            int destIndex = destY++ * this.region.getWidth() + destX;

                            System.arraycopy(argb32Pixels, index, this.pixels, destIndex, intersection.getWidth());
                        }
                    }
                }
            }
        }
    }

    private static class RawBlockWriter implements BlockHandler {
        private final RawBlockCallback rawBlockCallback;
        private final Canvas2 owner;
        private final PointF2 settings;

        public RawBlockWriter(Canvas2 owner, RawBlockCallback callback, PointF2 settings) {
            this.owner = owner;
            this.rawBlockCallback = callback;
            this.settings = settings;
        }

        @Override
        public void handle(PixelSource block) {
            // Every block gets its own buffer from createRawBuffer with the shared settings.
            byte[] buffer = this.owner.createRawBuffer(block.deepClone(), this.settings);
            this.rawBlockCallback.onRawBlock(block.deepClone(), buffer, block.getLocation().copy(),
                    new PixelFormat2(block.getRight(), block.getBottom()));
        }
    }

    private static class PixelBlockReader implements BlockHandler {
        private final PixelMapper pixelCallback;
        private final Canvas2 owner;

        public PixelBlockReader(Canvas2 owner, PixelMapper pixelCallback) {
            this.owner = owner;
            this.pixelCallback = pixelCallback;
        }

        @Override
        public void handle(PixelSource block) {
            int[] pixels = this.owner.createBlankPixels(block.deepClone());
            this.pixelCallback.onPixelBlock(block.deepClone(), pixels, block.getLocation().copy(), new PixelFormat2(block.getRight(), block.getBottom()));
        }
    }

    /**
     * This is the default raw data source. It always reports raw data as available and routes
     * reads back to the owner's block-splitting methods.
     */
    private static class RasterSourceAdapter implements CacheTarget {
        private final Canvas2 owner;

        public RasterSourceAdapter(Canvas2 owner) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            return true;
        }

        @Override
        public PointF2 createRawDataSettings() {
            PointF2 settings = new PointF2();
            settings.setPixelFormat(PixelFormat3.createRgb32Bpp());
            // 32 bpp means 4 bytes per pixel with no row padding, so a width of 100 gives a line
            // size of 400 bytes.
            settings.setLineSize(this.owner.getWidth() * 4);
            return settings;
        }

        @Override
        public void readPixels(PixelSource region, PixelMapper pixelCallback) {
            this.owner.fetchPixels(region.deepClone(), pixelCallback);
        }

        @Override
        public void fetchRawData(PixelSource region, PointF2 rawDataSettings, RawBlockCallback callback) {
            this.owner.fetchRawData(region.deepClone(), callback, rawDataSettings);
        }
    }

    private static class RawRegionFetcher implements BlockHandler {
        private final CacheTarget rawDataSource;
        private final PixelMapper pixelCallback;

        public RawRegionFetcher(CacheTarget rawDataSource, PixelMapper pixelCallback) {
            this.rawDataSource = rawDataSource;
            this.pixelCallback = pixelCallback;
        }

        @Override
        public void handle(PixelSource block) {
            // The source captured at construction is used even if the owner's source is replaced
            // later.
            rawDataSource.readPixels(block.deepClone(), pixelCallback);
        }
    }
}
