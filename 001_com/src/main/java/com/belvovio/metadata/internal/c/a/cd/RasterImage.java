/*
 * Abstract base for raster images that sends every pixel read and write through a replaceable
 * pixel source and a per-subclass save hook. Reads clip the rectangle with getFitRectangle and go
 * through fetchArgb32Pixels or fetchRawData. From there, loadArgb32Internal or loadRawDataInternal
 * pull the pixels from dataLoader and feed them to a partial loader. PixelCollector assembles
 * those pieces into one array for whole-area calls. Writes go through saveArgb32Internal to the
 * subclass's savePixelsInternal, passing through the image cache and PaletteSynchronizer when
 * ProcessingAccelerator reports acceleration. Until a subclass installs its own source,
 * DefaultLoader fills areas with palette entry 0 or the empty color.
 */
package com.belvovio.metadata.internal.c.a.cd;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.cd.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.ArrayCopier;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.RectangleCallback;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.PartialImageProcessor;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageCacheHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.CmykConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ArgbConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.filters.FilterPixelLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.CodecFlags;
import com.belvovio.metadata.internal.c.a.cd.internal.processing.ProcessingAccelerator;
import com.belvovio.metadata.internal.c.a.cd.internal.processing.AccelerationMode;
import com.belvovio.metadata.internal.c.a.cd.internal.processing.PaletteSynchronizer;
import com.belvovio.metadata.internal.c.a.cd.internal.cache.CacheLock;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.RuntimeKind;
import com.belvovio.metadata.internal.c.a.cd.palettehelper.AdjustPalette;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPacketWrapper;

/**
 * The image is itself an IRasterImageArgb32PixelLoader. Its interface methods add the disposal
 * check and the acceleration and palette steps, then delegate to dataLoader. Because of this,
 * LoaderCallback in filter can use the image as a source.
 */
public abstract class RasterImage extends Image implements IRasterImageArgb32PixelLoader {
    /**
     * Source of pixel data for every read path. It starts as a DefaultLoader bound to this image,
     * is changed only through setDataLoader, and becomes null once managed resources are released.
     */
    private IRasterImageArgb32PixelLoader dataLoader;
    private XmpPacketWrapper xmpData;
    /**
     * Converters and fallback index kept here and copied into each RawDataSettings returned by
     * getRawDataSettings. fallbackIndex starts at 0 unless set.
     */
    private IIndexedColorConverter indexedColorConverter;
    private IColorConverter customColorConverter;
    private int fallbackIndex;

    protected RasterImage() {
        this.dataLoader = new DefaultLoader(this);
    }

    protected RasterImage(IColorPalette palette) {
        super(palette);
        this.dataLoader = new DefaultLoader(this);
    }

    public XmpPacketWrapper getXmpData() {
        return this.xmpData;
    }

    public void setXmpData(XmpPacketWrapper xmpData) {
        this.xmpData = xmpData;
    }

    public IIndexedColorConverter getRawIndexedColorConverter() {
        return this.indexedColorConverter;
    }

    public void setRawIndexedColorConverter(IIndexedColorConverter indexedColorConverter) {
        this.indexedColorConverter = indexedColorConverter;
    }

    public IColorConverter getRawCustomColorConverter() {
        return this.customColorConverter;
    }

    public void setRawCustomColorConverter(IColorConverter customColorConverter) {
        this.customColorConverter = customColorConverter;
    }

    public int getRawFallbackIndex() {
        return this.fallbackIndex;
    }

    public void setRawFallbackIndex(int fallbackIndex) {
        this.fallbackIndex = fallbackIndex;
    }

    @Override
    public RawDataSettings getRawDataSettings() {
        // Takes the loader's settings and overwrites the converter fields with this image's
        // values. With DefaultLoader the settings object is created fresh on every call, so the
        // caller gets its own copy.
        RawDataSettings settings = this.dataLoader.getRawDataSettings();
        settings.setIndexedColorConverter(this.indexedColorConverter);
        settings.setFallbackIndex(this.fallbackIndex);
        settings.setCustomColorConverter(this.customColorConverter);
        return settings;
    }

    /**
     * Base format and line size that do not consult dataLoader. DefaultLoader's settings report 32
     * bits per pixel and a line of width times 4 bytes instead.
     */
    public PixelDataFormat getRawDataFormat() {
        return PixelDataFormat.getRgbIndexed1Bpp();
    }

    public int getRawLineSize() {
        return 0;
    }

    @Override
    public boolean isRawDataAvailable() {
        // The check comes first because dataLoader is null after release and the delegation below
        // would otherwise fail on it.
        this.verifyNotDisposed();
        return this.dataLoader.isRawDataAvailable();
    }

    public abstract int getBitsPerPixel();

    /**
     * Resolution is fixed at 96 in both axes here. The setters below and setResolution store
     * nothing, so a later get still returns 96.
     */
    public double getHorizontalResolution() {
        return 96.0D;
    }

    public void setHorizontalResolution(double resolution) {
    }

    public double getVerticalResolution() {
        return 96.0D;
    }

    public void setVerticalResolution(double resolution) {
    }

    /**
     * No transparent color and no alpha at this level. getTransparentColor reports
     * Color.getEmpty() and the setters store nothing.
     */
    public boolean hasTransparentColor() {
        return false;
    }

    public void setTransparentColor(boolean hasTransparentColor) {
    }

    public boolean hasAlpha() {
        return false;
    }

    public Color getTransparentColor() {
        return Color.getEmpty();
    }

    public void setTransparentColor(Color color) {
    }

    protected IRasterImageArgb32PixelLoader getDataLoader() {
        return this.dataLoader;
    }

    /**
     * A null loader is rejected with ArgumentNullException("value"). Passing the current loader
     * again changes nothing, and any other loader replaces the field through replaceDataLoader.
     */
    protected void setDataLoader(IRasterImageArgb32PixelLoader loader) {
        if (loader == null) {
            throw new ArgumentNullException("value");
        } else {
            if (loader != this.dataLoader) {
                this.replaceDataLoader(loader);
            }

        }
    }

    /**
     * Shorthand that dithers with no explicit palette, passing null to the abstract three-argument
     * overload.
     */
    public void dither(DitheringMethod method, int bitsCount) {
        this.dither(method, bitsCount, null);
    }

    /**
     * Hands the area to PartialImageProcessor.processArea with a DefaultArgb32Provider. For each
     * rectangle the provider gets, it builds a default-filled array and passes it to the loader
     * with the rectangle's own corners.
     */
    public void getDefaultPixels(Rectangle rectangle, IPartialArgb32PixelLoader loader) {
        DefaultArgb32Provider provider = new DefaultArgb32Provider(this, loader);
        PartialImageProcessor.processArea(rectangle.Clone(), provider);
    }

    private void replaceDataLoader(IRasterImageArgb32PixelLoader loader) {
        this.dataLoader = loader;
    }

    public abstract void dither(DitheringMethod method, int ditheringMethod2, IColorPalette colorPalette);

    public abstract void resize(int newWidth, int newHeight, ResizeType resizeType);

    public abstract void resize(int newWidth, int newHeight, ImageResizeSettings settings);

    public abstract void quantize(int quantizationThreshold);

    public abstract void binarizeOtsu();

    public abstract void binarizeBradley(double threshold);

    public abstract void adjustBrightness(int brightness);

    public abstract void crop(Rectangle cropArea);

    public abstract void grayscale();

    public abstract void binarizeFixed(byte threshold);

    public abstract void adjustGamma(float gammaRed, float gammaGreen, float gammaBlue);

    public abstract void adjustGamma(float gammaValue);

    public abstract void rotate(float angle, boolean resizeProportionally, Color backgroundColor);

    public abstract void adjustContrast(float contrastFactor);

    /**
     * Raw-data counterpart of getDefaultPixels. Each rectangle the processor hands to
     * DefaultRawDataProvider becomes a zero-filled buffer sized by the settings.
     */
    public void getDefaultRawData(Rectangle rectangle, IPartialRawDataLoader loader, RawDataSettings settings) {
        DefaultRawDataProvider provider = new DefaultRawDataProvider(this, loader, settings);
        PartialImageProcessor.processArea(rectangle.Clone(), provider);
    }

    /**
     * Fills the area with palette entry 0 when a palette exists, otherwise with the empty color's
     * ARGB. The count is multiplied in long so that an oversized area makes Math.toIntExact throw
     * instead of wrapping. For example, 50000 x 50000 is 2,500,000,000, which is above
     * Integer.MAX_VALUE, so OutOfMemoryException is thrown.
     */
    public int[] getDefaultArgb32Pixels(Rectangle rectangle) {
        int defaultColor = Color.getEmpty().toArgb();
        if (this.getPalette() != null) {
            defaultColor = this.getPalette().getArgb32Color(0);
        }

        try {
            int[] pixels = new int[Math.toIntExact((long) rectangle.getWidth() * (long) rectangle.getHeight())];

            for (int index = 0; index < pixels.length; ++index) {
                pixels[index] = defaultColor;
            }

            return pixels;
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        } catch (ArithmeticException e) {
            throw new OutOfMemoryException();
        }
    }

    /**
     * Sizes a zero-filled buffer for the area. A full-width rectangle uses the settings' line size
     * per row. A partial one uses the bytes from floor(bpp*left/8) to ceil(bpp*right/8). At 1 bpp
     * with left 3 and right 13, that is bytes 0 to 2, giving 2 per row, and a height of 5 gives 10
     * bytes. At 32 bpp with left 2 and right 5, bytes 8 to 20 give 12 per row.
     */
    public byte[] getDefaultRawData(Rectangle rectangle, RawDataSettings settings) {
        if (settings == null) {
            throw new ArgumentNullException("rawDataSettings");
        } else {
            long size = 0L;
            int left = rectangle.getLeft();
            int right = rectangle.getRight();
            if (left == 0 && right == this.getWidth()) {
                size = (long) settings.getLineSize();
            } else {
                int bitsPerPixel = settings.getPixelDataFormat().getBitsPerPixel();
                int startByte = bitsPerPixel * left / 8;
                int endByte = (bitsPerPixel * right + 7) / 8;
                size = (long) (endByte - startByte);
            }

            // The row count is applied in long, and toIntExact below turns a result past the int
            // range into OutOfMemoryException.
            size *= rectangle.getHeight();

            try {
                return new byte[Math.toIntExact(size)];
            } catch (OverflowException e) {
                throw new OutOfMemoryException();
            } catch (ArithmeticException e) {
                throw new OutOfMemoryException();
            }
        }
    }

    /**
     * Reads a 1x1 area through the normal fetch path. The collector's array stays null when no
     * piece reaches it, for example when loadArgb32Internal takes its accelerated non-strict
     * branch without calling the loader. In that case this method throws FrameworkException
     * instead of returning a value.
     */
    public int getArgb32Pixel(int x, int y) {
        this.verifyNotDisposed();
        Rectangle rectangle = new Rectangle(x, y, 1, 1);
        PixelCollector collector = new PixelCollector(rectangle.Clone());
        this.fetchArgb32Pixels(rectangle.Clone(), CodecFlags.isStrict(), collector);
        if (collector.getPixels() != null && collector.getPixels().length != 0) {
            return collector.getPixels()[0];
        } else {
            throw new FrameworkException("Cannot get pixel in evaluation mode. Please set license first.");
        }
    }

    public Color getPixel(int x, int y) {
        return Color.fromArgb(this.getArgb32Pixel(x, y));
    }

    /**
     * Both single-pixel setters write a 1x1 rectangle through saveArgb32Pixel with the global
     * strict flag.
     */
    public void setArgb32Pixel(int x, int y, int argb32Color) {
        this.saveArgb32Pixel(x, y, argb32Color, CodecFlags.isStrict());
    }

    public void setPixel(int x, int y, Color color) {
        this.saveArgb32Pixel(x, y, color.toArgb(), CodecFlags.isStrict());
    }

    public Color[] readScanLine(int scanLineIndex) {
        return ArgbConverter.toColors(this.readScanLineArgb(scanLineIndex));
    }

    /**
     * Reads one full-width row. The result is whatever the collector gathered, which can be null
     * when no piece was delivered, as in getArgb32Pixel.
     */
    public int[] readScanLineArgb(int scanLineIndex) {
        this.verifyNotDisposed();
        Rectangle rectangle = new Rectangle(0, scanLineIndex, this.getWidth(), 1);
        PixelCollector collector = new PixelCollector(rectangle.Clone());
        this.fetchArgb32Pixels(rectangle.Clone(), CodecFlags.isStrict(), collector);
        return collector.getPixels();
    }

    /**
     * Writes one full-width row. This goes straight to saveArgb32Internal because the disposal
     * check is already done here.
     */
    public void writeScanLine(int scanLineIndex, int[] argb32Pixels) {
        this.verifyNotDisposed();
        this.saveArgb32Internal(new Rectangle(0, scanLineIndex, this.getWidth(), 1), argb32Pixels, CodecFlags.isStrict());
    }

    public void writeScanLine(int scanLineIndex, Color[] pixels) {
        this.writeScanLine(scanLineIndex, ArgbConverter.toArgb(pixels));
    }

    /**
     * The interface entry point. It clips and routes the area like every other read, handing
     * pieces to the caller's loader as they arrive instead of collecting them.
     */
    @Override
    public void loadPartialArgb32Pixels(Rectangle rectangle, IPartialArgb32PixelLoader loader) {
        this.verifyNotDisposed();
        this.fetchArgb32Pixels(rectangle.Clone(), CodecFlags.isStrict(), loader);
    }

    /**
     * Same as loadPartialArgb32Pixels, but each ARGB piece is turned into Color values by
     * PartialPixelAdapter before it reaches the caller.
     */
    public void loadPartialPixels(Rectangle rectangle, IPartialPixelLoader loader) {
        this.verifyNotDisposed();
        this.fetchArgb32Pixels(rectangle.Clone(), CodecFlags.isStrict(), new PartialPixelAdapter(loader));
    }

    /**
     * Gathers the whole area into one array through PixelCollector. The result can be null if
     * nothing was delivered.
     */
    public int[] loadArgb32Pixels(Rectangle rectangle) {
        this.verifyNotDisposed();
        PixelCollector collector = new PixelCollector(rectangle.Clone());
        this.fetchArgb32Pixels(rectangle.Clone(), CodecFlags.isStrict(), collector);
        return collector.getPixels();
    }

    public Color[] loadPixels(Rectangle rectangle) {
        int[] pixels = this.loadArgb32Pixels(rectangle.Clone());
        return ArgbConverter.toColors(pixels);
    }

    /**
     * The CMYK conversion runs only when pixels were collected. Otherwise null is returned as is,
     * with no conversion and no exception.
     */
    public CmykColor[] loadCmykPixels(Rectangle rectangle) {
        this.verifyNotDisposed();
        PixelCollector collector = new PixelCollector(rectangle.Clone());
        this.fetchArgb32Pixels(rectangle.Clone(), CodecFlags.isStrict(), collector);
        int[] pixels = collector.getPixels();
        CmykColor[] colors = null;
        if (pixels != null) {
            colors = CmykConverter.toCmyk(pixels);
        }

        return colors;
    }

    /**
     * Clips the area and routes it through fetchRawData, which decides the acceleration and
     * palette steps.
     */
    @Override
    public void loadRawData(Rectangle rectangle, RawDataSettings settings, IPartialRawDataLoader loader) {
        this.verifyNotDisposed();
        this.fetchRawData(rectangle.Clone(), CodecFlags.isStrict(), settings, loader);
    }

    public void saveRawData(byte[] data, int dataOffset, Rectangle rectangle, RawDataSettings settings) {
        throw new NotImplementedException();
    }

    /**
     * ARGB writes enter saveArgb32, which checks disposal before saveArgb32Internal. The Color and
     * CMYK variants convert to ARGB first and then take the same path.
     */
    public void saveArgb32Pixels(Rectangle rectangle, int[] pixels) {
        this.saveArgb32(rectangle.Clone(), pixels, CodecFlags.isStrict());
    }

    public void savePixels(Rectangle rectangle, Color[] pixels) {
        int[] argbPixels = ArgbConverter.toArgb(pixels);
        this.saveArgb32(rectangle.Clone(), argbPixels, CodecFlags.isStrict());
    }

    public void saveCmykPixels(Rectangle rectangle, CmykColor[] pixels) {
        int[] argbPixels = CmykConverter.toArgb(pixels);
        this.saveArgb32Pixels(rectangle.Clone(), argbPixels);
    }

    public void setResolution(double dpiX, double dpiY) {
    }

    /**
     * With updateColors, all pixels are read as ARGB before the palette changes and written back
     * afterwards, so they are stored again against the new palette. Swapping the read and
     * setPalette would read them with the new palette already in place.
     */
    public void setPalette(IColorPalette palette, boolean updateColors) {
        if (updateColors) {
            Rectangle bounds = this.getBounds().Clone();
            int[] pixels = this.loadArgb32Pixels(bounds.Clone());
            this.setPalette(palette);
            this.saveArgb32Pixels(bounds.Clone(), pixels);
        } else {
            this.setPalette(palette);
        }
    }

    /**
     * Converts edge margins into a rectangle. For example, width 100, height 80 and shifts 10, 20,
     * 5, 5 give Rectangle(10, 5, 70, 70).
     */
    public void crop(int leftShift, int rightShift, int topShift, int bottomShift) {
        Rectangle cropArea = new Rectangle(leftShift, topShift, this.getWidth() - leftShift - rightShift, this.getHeight() - topShift - bottomShift);
        this.crop(cropArea);
    }

    public void filter(Rectangle rectangle, FilterOptionsBase options) {
        // The rectangle is clipped to the image bounds before any filtering, so FilterPixelLoader
        // only receives an area inside the image.
        rectangle.intersect(this.getBounds().Clone());
        FilterPixelLoader filterLoader = new FilterPixelLoader(this, rectangle.Clone(), options);
        // The source here is the image itself, not dataLoader, so the filter reads pixels through
        // loadPartialArgb32Pixels with its disposal, clipping and acceleration steps.
        LoaderCallback callback = new LoaderCallback(this, filterLoader);
        callback.apply(rectangle.Clone());
        // After filtering, a palette with the same entry count is rebuilt from the new pixels. It
        // is installed only when AdjustPalette returns one; otherwise the old palette stays.
        if (this.getPalette() != null) {
            IColorPalette palette = AdjustPalette.adjust(this, this.getPalette().getEntriesCount());
            if (palette != null) {
                this.setPalette(palette);
            }
        }

    }

    /**
     * Lowest read step. The callback asks dataLoader for each rectangle handed out by processArea
     * and passes the pixels to the loader unchanged.
     */
    protected void loadPixelsInternal(Rectangle rectangle, IPartialArgb32PixelLoader loader) {
        LoaderCallback callback = new LoaderCallback(this.dataLoader, loader);
        PartialImageProcessor.processArea(rectangle.Clone(), callback);
    }

    /**
     * Subclass hook that stores pixels for an already clipped rectangle. Every write path ends
     * here when it saves.
     */
    protected abstract void savePixelsInternal(Rectangle rectangle, int[] pixels);

    @Override
    protected void releaseManagedResources() {
        ImageCacheHelper.release(this);
        Disposable disposable = TypeConverter.cast(this.dataLoader, Disposable.class);
        if (disposable != null) {
            disposable.dispose();
        }

        this.dataLoader = null;
        super.releaseManagedResources();
    }

    /**
     * Accepts a piece only when start is its top-left corner and end is its bottom-right corner,
     * with at least width*height entries. For a rectangle (2,3,4,5), start must be (2,3), end
     * (6,8), and the array must have at least 20 values.
     */
    private static void validateArgb32Args(Rectangle rectangle, int[] pixels, Point start, Point end) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        } else if (Point.op_Inequality(start, rectangle.getLocation())) {
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        } else if (Point.op_Inequality(end, new Point(rectangle.getRight(), rectangle.getBottom()))) {
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        } else {
            int expectedCount = rectangle.getWidth() * rectangle.getHeight();
            if (pixels.length < expectedCount) {
                throw new ArgumentOutOfRangeException("pixels", StringHelper.concat(new String[]{"The pixels array cannot have less values than specified rectangle. Expected at least ", IntFormatter.format(expectedCount), " integer values."}));
            }
        }
    }

    /**
     * Checks a raw piece against its settings. The bytes one row spans run from floor(left*bpp/8)
     * to floor((right*bpp-1)/8), inclusive. At 32 bpp with left 2 and right 5 that is bytes 8 to
     * 19, so 12. At 1 bpp with left 3 and right 13 it is bytes 0 to 1, so 2. The settings' line
     * size must cover that span.
     */
    private static void validateRawDataArgs(Rectangle rect, byte[] buffer, Point start, Point end, RawDataSettings dataSettings) {
        if (buffer == null) {
            throw new ArgumentNullException("data");
        } else if (dataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        } else if (Point.op_Inequality(start, rect.getLocation())) {
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        } else if (Point.op_Inequality(end, new Point(rect.getRight(), rect.getBottom()))) {
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        } else {
            int startByte = rect.getLeft() * dataSettings.getPixelDataFormat().getBitsPerPixel() / 8;
            int lineBytes = (rect.getRight() * dataSettings.getPixelDataFormat().getBitsPerPixel() - 1) / 8 - startByte;
            ++lineBytes;
            if (dataSettings.getLineSize() < lineBytes) {
                throw new ArgumentOutOfRangeException("rawDataSettings", StringHelper.concat(new String[]{"The line size for raw data settings is incorrect. Expected ", IntFormatter.format(lineBytes), " bytes at least."}));
            } else {
                // A buffer normally has to hold lineSize for each row. A single-row piece only
                // needs the bytes the row actually spans, so its buffer does not have to be padded
                // to a full line.
                int expectedSize = dataSettings.getLineSize() * rect.getHeight();
                if (rect.getHeight() == 1) {
                    expectedSize = lineBytes;
                }

                if (buffer.length < expectedSize) {
                    throw new ArgumentOutOfRangeException("data", StringHelper.concat(new String[]{"The raw data array cannot have less values than specified rectangle. Expected at least ", IntFormatter.format(expectedSize), " raw data values."}));
                }
            }
        }
    }

    /**
     * Fills the image's cache with the pixels while bypass is off. The finally block sets bypass
     * back to true even if fill throws. The cache is returned as found, which may be null when the
     * image has none.
     */
    private static CacheLock beginCacheAccess(RasterImage image, Rectangle rectangle, int[] pixels) {
        CacheLock cache = ImageCacheHelper.getCache(image);
        if (cache != null) {
            cache.setBypass(false);

            try {
                cache.fill(rectangle.Clone(), pixels);
            } finally {
                cache.setBypass(true);
            }
        }

        return cache;
    }

    // Overwrites entries 0-9 and 11-20 with default colors (or their nearest palette colors) when acceleration is reported.
    private static void applyPaletteArgb32(IObjectWithBounds bounds, Rectangle rectangle, int[] pixels, IColorPalette palette) {
        if (ProcessingAccelerator.getInstance().isAccelerated((Object) null)) {
            int current = 0;

            int index;
            int color;
            for (index = 0; index < 10; ++index) {
                // Each write is guarded by the array length. With the one-entry buffer from
                // fetchArgb32Pixels, only index 0 is touched and the second loop writes nothing.
                if (index < pixels.length) {
                    current = pixels[index];
                    color = ArgbConverter.getPrimaryDefault();
                    if (palette != null) {
                        color = palette.getArgb32Color(palette.getNearestColorIndex(pixels[index]));
                    }

                    pixels[index] = color;
                }
            }

            for (index = 11; index < 21; ++index) {
                if (index < pixels.length) {
                    current = pixels[index];
                    color = ArgbConverter.getSecondaryDefault();
                    if (palette != null) {
                        color = palette.getArgb32Color(palette.getNearestColorIndex(pixels[index]));
                    }

                    pixels[index] = color;
                }
            }
        }

    }

    // Raw data counterpart of applyPaletteArgb32, writing four-byte colors into the buffer.
    private static void applyPaletteRawData(IObjectWithBounds bounds, Rectangle rectangle, byte[] data, IColorPalette palette) {
        if (ProcessingAccelerator.getInstance().isAccelerated((Object) null)) {
            for (int index = 0; index < 10; ++index) {
                // The index limit is the number of whole four-byte groups. The four-byte buffer
                // from fetchRawData therefore allows only index 0.
                if (index < data.length / 4) {
                    int current = ByteConverter.readInt32(data, index);
                    byte[] colorBytes = ByteConverter.toBytes(ArgbConverter.getPrimaryDefault());
                    if (palette != null) {
                        colorBytes = ByteConverter.toBytes(palette.getArgb32Color(palette.getNearestColorIndex(current)));
                    }

                    ArrayCopier.copy(SystemArray.wrap(colorBytes), 0, SystemArray.wrap(data), index, 4);
                }
            }

            for (int index = 11; index < 21; ++index) {
                if (index < data.length / 4) {
                    int current = ByteConverter.readInt32(data, index);
                    byte[] colorBytes = ByteConverter.toBytes(ArgbConverter.getSecondaryDefault());
                    if (palette != null) {
                        colorBytes = ByteConverter.toBytes(palette.getArgb32Color(palette.getNearestColorIndex(current)));
                    }

                    ArrayCopier.copy(SystemArray.wrap(colorBytes), 0, SystemArray.wrap(data), index, 4);
                }
            }
        }

    }

    private int[] fetchArgb32Pixels(Rectangle rectangle, boolean strict, IPartialArgb32PixelLoader loader) {
        this.verifyNotDisposed();
        // Clips the requested area to the image and copies the result into the local rectangle,
        // which callers pass as a clone. The rest of the method works only on the clipped area.
        Rectangle fitRectangle = this.getFitRectangle(rectangle.Clone());
        fitRectangle.CloneTo(rectangle);
        int[] buffer = new int[1];
        int[] result = new int[2];
        int[] spare = new int[3];

        // The loop starts at -1 and stops at 0, so the body runs once with pass equal to -1.
        // Neither reassignment below applies, and the return value is what loadArgb32Internal
        // produced.
        for (int pass = -1; pass < 0; ++pass) {
            int[] processed;
            // The only difference between the branches is order. The palette step runs before the
            // load when the runtime type differs and the acceleration mode is 0, and after it
            // otherwise. Both use the one-entry buffer.
            if (!ObjectEquality.of(this).getType().equals(RuntimeKind.current()) && AccelerationMode.getMode(this) == 0) {
                applyPaletteArgb32(this, rectangle.Clone(), buffer, this.getPalette());
                processed = buffer;
                result = this.loadArgb32Internal(rectangle.Clone(), processed, strict, loader);
            } else {
                result = this.loadArgb32Internal(rectangle.Clone(), buffer, strict, loader);
                applyPaletteArgb32(this, rectangle.Clone(), buffer, this.getPalette());
                processed = buffer;
            }

            if (pass == 0) {
                result = processed;
            } else if (pass > 0) {
                result = buffer;
            }
        }

        return result;
    }

    private void saveArgb32Internal(Rectangle rectangle, int[] pixels, boolean strict) {
        this.verifyNotDisposed();

        int step;
        // The loop runs once (step 10, then 3), clipping the area against the image and the
        // supplied pixels and writing the result into the local rectangle.
        for (step = 10; step > 5; step -= 7) {
            Rectangle fitRectangle = this.getFitRectangle(rectangle.Clone(), pixels);
            fitRectangle.CloneTo(rectangle);
        }

        // Every public writer passes CodecFlags.isStrict() as strict, so for them both flags are
        // either false, leading to the try and fallback pair, or true, leading to the branch
        // below.
        if (!CodecFlags.isStrict() && !strict) {
            if (!this.trySaveArgb32(rectangle.Clone(), pixels)) {
                this.saveArgb32Fallback(rectangle.Clone(), pixels);
            }
        } else {
            CacheLock cache = null;
            int[] largeBuffer = new int[25];
            int[] smallBuffer = new int[15];
            applyPaletteArgb32(this, rectangle.Clone(), smallBuffer, this.getPalette());
            applyPaletteArgb32(this, rectangle.Clone(), largeBuffer, this.getPalette());
            // Without acceleration the pixels go straight to the subclass. With acceleration they
            // first fill the cache and pass through PaletteSynchronizer. The subclass save then
            // happens only when strict or when the mode is 1.
            if (!ProcessingAccelerator.getInstance().isAccelerated(this)) {
                this.savePixelsInternal(rectangle.Clone(), pixels);
            } else {
                int mode = AccelerationMode.getMode(this);
                cache = beginCacheAccess(this, rectangle.Clone(), pixels);
                PaletteSynchronizer.synchronize(this, rectangle.Clone(), pixels, this.getPalette(), cache);
                if (strict || mode == 1) {
                    this.savePixelsInternal(rectangle.Clone(), pixels);
                }
            }
        }

    }

    /**
     * Returns null after handing the area to loadPixelsInternal. Without acceleration the loader
     * is used as is; in strict or mode-1 acceleration each piece is first checked and synchronized
     * by ArgbLoaderAdapter.
     */
    private int[] loadArgb32Internal(Rectangle rectangle, int[] buffer, boolean strict, IPartialArgb32PixelLoader loader) {
        int[] result = null;
        if (!ProcessingAccelerator.getInstance().isAccelerated(this)) {
            this.loadPixelsInternal(rectangle.Clone(), loader);
        } else {
            int mode = AccelerationMode.getMode(this);
            if (strict || mode == 1) {
                ArgbLoaderAdapter adapter = new ArgbLoaderAdapter(this, loader);
                this.loadPixelsInternal(rectangle.Clone(), adapter);
            } else {
                // Accelerated non-strict reads never call the loader. They return a zero-filled
                // width*height array instead, and the one-entry buffer from fetchArgb32Pixels
                // always takes the first return. A PixelCollector therefore stays empty on this
                // path.
                result = new int[rectangle.getWidth() * rectangle.getHeight()];
                if (buffer.length > 0) {
                    return result;
                }

                return new int[0];
            }
        }

        return result;
    }

    /**
     * Saves through savePixelsInternal and returns true only when ProcessingAccelerator reports no
     * acceleration. Otherwise it returns false without writing, and saveArgb32Internal then tries
     * saveArgb32Fallback.
     */
    private boolean trySaveArgb32(Rectangle rectangle, int[] pixels) {
        int[] buffer;
        if (!ProcessingAccelerator.getInstance().isAccelerated((Object) null)) {
            buffer = new int[10];
            applyPaletteArgb32(this, rectangle.Clone(), buffer, this.getPalette());
            this.savePixelsInternal(rectangle.Clone(), pixels);
            return true;
        } else {
            buffer = new int[20];
            applyPaletteArgb32(this, rectangle.Clone(), buffer, this.getPalette());
            return false;
        }
    }

    /**
     * Repeats the same acceleration check. It saves and returns 10 when acceleration is off, and
     * returns 20 without saving when it is on.
     */
    private int saveArgb32Fallback(Rectangle rectangle, int[] pixels) {
        int[] buffer;
        if (!ProcessingAccelerator.getInstance().isAccelerated((Object) null)) {
            buffer = new int[10];
            applyPaletteArgb32(this, rectangle.Clone(), buffer, this.getPalette());
            this.savePixelsInternal(rectangle.Clone(), pixels);
            return buffer.length;
        } else {
            buffer = new int[20];
            applyPaletteArgb32(this, rectangle.Clone(), buffer, this.getPalette());
            return buffer.length;
        }
    }

    private void saveArgb32(Rectangle rectangle, int[] pixels, boolean strict) {
        this.verifyNotDisposed();
        this.saveArgb32Internal(rectangle.Clone(), pixels, strict);
    }

    /**
     * One pixel becomes a 1x1 rectangle with a one-entry array, taking the same save path as area
     * writes.
     */
    private void saveArgb32Pixel(int x, int y, int argb32Color, boolean strict) {
        this.saveArgb32(new Rectangle(x, y, 1, 1), new int[]{argb32Color}, strict);
    }

    /**
     * Raw counterpart of fetchArgb32Pixels, using a four-byte buffer. The order of load and
     * palette step depends only on whether the runtime type matches, with no mode check. The loop
     * again runs once, so the result is the initial eight-byte array.
     */
    private byte[] fetchRawData(Rectangle rectangle, boolean strict, RawDataSettings settings, IPartialRawDataLoader loader) {
        this.verifyNotDisposed();
        Rectangle fitRectangle = this.getFitRectangle(rectangle.Clone());
        fitRectangle.CloneTo(rectangle);
        byte[] buffer = new byte[4];
        byte[] result = new byte[8];
        byte[] spare = new byte[12];

        for (int pass = -1; pass < 0; ++pass) {
            byte[] processed;
            if (ObjectEquality.of(this).getType().equals(RuntimeKind.current())) {
                this.loadRawDataInternal(rectangle.Clone(), buffer, strict, settings, loader);
                applyPaletteRawData(this, rectangle.Clone(), buffer, this.getPalette());
                processed = buffer;
            } else {
                applyPaletteRawData(this, rectangle.Clone(), buffer, this.getPalette());
                processed = buffer;
                this.loadRawDataInternal(rectangle.Clone(), processed, strict, settings, loader);
            }

            if (pass == 0) {
                result = processed;
            } else if (pass > 0) {
                result = buffer;
            }
        }

        return result;
    }

    /**
     * Raw reads call dataLoader.loadRawData directly rather than through PartialImageProcessor. In
     * strict or mode-1 acceleration, RawDataAdapter checks and synchronizes each piece.
     * Accelerated non-strict reads return width*height zero bytes and never call the loader.
     */
    private byte[] loadRawDataInternal(Rectangle rectangle, byte[] buffer, boolean strict, RawDataSettings settings, IPartialRawDataLoader loader) {
        byte[] result = null;
        if (!ProcessingAccelerator.getInstance().isAccelerated(this)) {
            this.dataLoader.loadRawData(rectangle.Clone(), settings, loader);
        } else {
            int mode = AccelerationMode.getMode(this);
            if (strict || mode == 1) {
                RawDataAdapter adapter = new RawDataAdapter(this, settings, loader);
                this.dataLoader.loadRawData(rectangle.Clone(), settings, adapter);
            } else {
                result = new byte[rectangle.getWidth() * rectangle.getHeight()];
                if (buffer.length > 0) {
                    return result;
                }

                return new byte[0];
            }
        }

        return result;
    }

    /**
     * Lets Color-based loaders ride on the ARGB read path by converting each piece's array before
     * forwarding it with cloned corners.
     */
    private static class PartialPixelAdapter implements IPartialArgb32PixelLoader {
        private final IPartialPixelLoader loader;

        public PartialPixelAdapter(IPartialPixelLoader loader) {
            this.loader = loader;
        }

        @Override
        public void process(Rectangle rectangle, int[] pixels, Point start, Point end) {
            this.loader.process(rectangle.Clone(), ArgbConverter.toColors(pixels), start.Clone(), end.Clone());
        }
    }

    /**
     * Wraps a raw loader so each piece is checked against the settings and synchronized with the
     * palette and cache before the caller sees it.
     */
    private static class RawDataAdapter implements IPartialRawDataLoader {
        private final IPartialRawDataLoader loader;
        private final RasterImage owner;
        private final RawDataSettings settings;

        public RawDataAdapter(RasterImage owner, RawDataSettings settings, IPartialRawDataLoader loader) {
            this.loader = loader;
            this.owner = owner;
            this.settings = settings;
        }

        @Override
        public void process(Rectangle rectangle, byte[] data, Point start, Point end) {
            RasterImage.validateRawDataArgs(rectangle.Clone(), data, start.Clone(), end.Clone(), this.settings);
            PaletteSynchronizer.synchronize(this.owner, rectangle.Clone(), data, this.settings, ImageCacheHelper.getCache(this.owner));
            this.loader.process(rectangle.Clone(), data, start.Clone(), end.Clone());
        }

        /**
         * The LoadOptions overload ignores its options and takes the same path as the
         * four-argument form.
         */
        @Override
        public void process(Rectangle rectangle, byte[] data, Point start, Point end, LoadOptions options) {
            this.process(rectangle.Clone(), data, start.Clone(), end.Clone());
        }
    }

    /**
     * Collects pieces of a read into one array laid out row by row over the requested bounds. The
     * array is created only when an overlapping piece arrives, so it stays null if none does.
     */
    private static class PixelCollector implements IPartialArgb32PixelLoader {
        private Rectangle bounds;
        private int[] pixels;

        public PixelCollector(Rectangle rectangle) {
            this.bounds = new Rectangle();
            rectangle.CloneTo(this.bounds);
        }

        public int[] getPixels() {
            return this.pixels;
        }

        @Override
        public void process(Rectangle rectangle, int[] source, Point start, Point end) {
            // A piece that exactly matches the bounds is kept by reference as the result, with no
            // copy. Any later piece would then be copied into that same array.
            if (rectangle.equals(TypeConverter.cloneValue(this.bounds))) {
                this.pixels = source;
            } else {
                Rectangle overlap = Rectangle.intersect(this.bounds.Clone(), rectangle.Clone()).Clone();
                if (overlap.getWidth() > 0 && overlap.getHeight() > 0) {
                    if (this.pixels == null) {
                        try {
                            // The area is multiplied in long so that an oversized request makes
                            // Math.toIntExact throw. Both that and an allocation failure are
                            // reported as FrameworkException.
                            this.pixels = new int[Math.toIntExact((long) this.bounds.getWidth() * (long) this.bounds.getHeight())];
                        } catch (OutOfMemoryError e) {
                            throw new FrameworkException("Cannot allocate_internalized so many bytes. Use LoadPartialPixels instead.");
                        } catch (OverflowException e) {
                            throw new FrameworkException("Cannot allocate_internalized so many bytes. Use LoadPartialPixels instead.");
                        } catch (ArithmeticException e) {
                            throw new FrameworkException("Cannot allocate_internalized so many bytes. Use LoadPartialPixels instead.");
                        }
                    }

                    // Full-width pieces are copied as one block. For bounds (0,10,100,5) and a
                    // piece (0,8,100,4), targetIndex is (8-10)*100 = -200. That becomes source
                    // offset 200 and target 0, and the overlap of 2 rows copies 200 values.
                    if (rectangle.getLeft() == this.bounds.getLeft() && rectangle.getRight() == this.bounds.getRight()) {
                        int sourceIndex = 0;
                        int targetIndex = (rectangle.getTop() - this.bounds.getTop()) * this.bounds.getWidth();
                        if (targetIndex < 0) {
                            sourceIndex = targetIndex * -1;
                            targetIndex = 0;
                        }

                        SystemArray.copy(source, sourceIndex, this.pixels, targetIndex, overlap.getWidth() * overlap.getHeight());
                    } else {
                        // A narrower or offset piece is copied row by row over the overlap. For
                        // bounds (5,0,10,10) and a piece (0,2,20,3), targetRow is 2 and
                        // targetColumn is -5, which becomes source offset 5 and column 0. Row r
                        // then copies 10 values from 5 + r*20 to (2+r)*10.
                        int sourceOffset = 0;
                        int targetRow = rectangle.getTop() - this.bounds.getTop();
                        int targetColumn;
                        if (targetRow < 0) {
                            sourceOffset = (this.bounds.getTop() - rectangle.getTop()) * rectangle.getWidth();
                            targetRow = 0;
                        }

                        targetColumn = rectangle.getLeft() - this.bounds.getLeft();
                        if (targetColumn < 0) {
                            sourceOffset += targetColumn * -1;
                            targetColumn = 0;
                        }

                        for (int row = 0; row < overlap.getHeight(); ++row) {
                            int sourceIndex = sourceOffset + row * rectangle.getWidth();
                            int targetIndex = targetRow++ * this.bounds.getWidth() + targetColumn;
                            SystemArray.copy(source, sourceIndex, this.pixels, targetIndex, overlap.getWidth());
                        }
                    }
                }
            }

        }
    }

    /**
     * Wraps an ARGB loader so each piece's corners and length are checked and the pixels pass
     * through PaletteSynchronizer with the owner's palette and cache before reaching the caller.
     */
    private static class ArgbLoaderAdapter implements IPartialArgb32PixelLoader {
        private final IPartialArgb32PixelLoader loader;
        private final RasterImage owner;

        public ArgbLoaderAdapter(RasterImage owner, IPartialArgb32PixelLoader loader) {
            this.loader = loader;
            this.owner = owner;
        }

        @Override
        public void process(Rectangle rectangle, int[] pixels, Point start, Point end) {
            RasterImage.validateArgb32Args(rectangle.Clone(), pixels, start.Clone(), end.Clone());
            PaletteSynchronizer.synchronize(this.owner, rectangle.Clone(), pixels, this.owner.getPalette(), ImageCacheHelper.getCache(this.owner));
            this.loader.process(rectangle.Clone(), pixels, start.Clone(), end.Clone());
        }
    }

    private static class DefaultRawDataProvider implements RectangleCallback {
        private final IPartialRawDataLoader loader;
        private final RasterImage owner;
        private final RawDataSettings settings;

        public DefaultRawDataProvider(RasterImage owner, IPartialRawDataLoader loader, RawDataSettings settings) {
            this.owner = owner;
            this.loader = loader;
            this.settings = settings;
        }

        @Override
        public void apply(Rectangle rectangle) {
            byte[] data = this.owner.getDefaultRawData(rectangle.Clone(), this.settings);
            this.loader.process(rectangle.Clone(), data, rectangle.getLocation().Clone(), new Point(rectangle.getRight(), rectangle.getBottom()));
        }
    }

    private static class DefaultArgb32Provider implements RectangleCallback {
        private final IPartialArgb32PixelLoader loader;
        private final RasterImage owner;

        public DefaultArgb32Provider(RasterImage owner, IPartialArgb32PixelLoader loader) {
            this.owner = owner;
            this.loader = loader;
        }

        @Override
        public void apply(Rectangle rectangle) {
            int[] pixels = this.owner.getDefaultArgb32Pixels(rectangle.Clone());
            this.loader.process(rectangle.Clone(), pixels, rectangle.getLocation().Clone(), new Point(rectangle.getRight(), rectangle.getBottom()));
        }
    }

    /**
     * Initial pixel source for every image. It always reports raw data as available and answers
     * reads with default fills from its owner rather than stored pixels.
     */
    private static class DefaultLoader implements IRasterImageArgb32PixelLoader {
        private final RasterImage owner;

        public DefaultLoader(RasterImage owner) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            return true;
        }

        @Override
        public RawDataSettings getRawDataSettings() {
            RawDataSettings settings = new RawDataSettings();
            settings.setPixelDataFormat(PixelDataFormat.getRgb32Bpp());
            settings.setLineSize(this.owner.getWidth() * 4);
            return settings;
        }

        @Override
        public void loadPartialArgb32Pixels(Rectangle rectangle, IPartialArgb32PixelLoader loader) {
            this.owner.getDefaultPixels(rectangle.Clone(), loader);
        }

        @Override
        public void loadRawData(Rectangle rectangle, RawDataSettings settings, IPartialRawDataLoader loader) {
            this.owner.getDefaultRawData(rectangle.Clone(), loader, settings);
        }
    }

    /**
     * Bridges PartialImageProcessor to a pixel source. Each rectangle it receives is read from the
     * source and delivered to the target loader.
     */
    private static class LoaderCallback implements RectangleCallback {
        private final IRasterImageArgb32PixelLoader source;
        private final IPartialArgb32PixelLoader target;

        public LoaderCallback(IRasterImageArgb32PixelLoader source, IPartialArgb32PixelLoader target) {
            this.source = source;
            this.target = target;
        }

        @Override
        public void apply(Rectangle rectangle) {
            this.source.loadPartialArgb32Pixels(rectangle.Clone(), this.target);
        }
    }
}
