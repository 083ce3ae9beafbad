package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions.ImageExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ImageProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LayerPixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.TransformLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ColorArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ImageStateHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LicenseChecker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LicenseSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LoaderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LoaderHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LoaderWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.NonTransparentColorReplacer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ColorReplacer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.PixelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.PremultiplyingLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.RegionBufferLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Argb32PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Argb64PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.WriterSelector;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Argb32PixelStore;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.ErrorReporter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filtering.FilterPass;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.writers.WriterHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.writers.ObjectTypeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.TypeSizeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.opacity.OpacityCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.PaletteReducer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.PixelGridFiller;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.skew.SkewAngleCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.DateParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.GuidGenerator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tracking.OperationTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PixelGrid;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileStreamFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FilePath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.writing.WriteContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmpschema.XmpKeys;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpHeaderPi;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpMeta;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpPackage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpPacketWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpTrailerPi;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.schemas.basic.XmpPackageDictionary;

import java.awt.image.BufferedImage;
import java.util.Date;

/**
 * Represents the base class for raster images.
 */
public abstract class RasterImage extends Image implements IRasterImageArgb32PixelLoader, Argb32PixelStore {
    protected XmpPacketWrapper xmpData;

    private LoaderHolder loaderHolder;
    private IIndexedColorConverter indexedColorConverter;
    private IColorConverter customColorConverter;
    private int fallbackIndex;
    private boolean updateXmpData = false;
    private boolean premultiplyComponents = false;
    private boolean useRawData = true;
    private PixelWriter pixelWriter;


    // <summary>Initializes a new instance of the <see cref="RasterImage" /> class.</summary>

    protected RasterImage() {
        initialize();
    }

    // <summary>Initializes a new instance of the <see cref="RasterImage" /> class.</summary>
    // <param name="palette">The image palette.</param>

    protected RasterImage(IColorPalette palette) {
        super(palette);
        initialize();
    }

    /**
     * Gets a value indicating whether colour components stored in pixel data in premultiplied form.
     */
    public boolean getPremultiplyComponents() {
        return premultiplyComponents;
    }

    /**
     * Sets a value indicating whether colour components stored in pixel data in premultiplied form.
     */
    public void setPremultiplyComponents(boolean value) {
        premultiplyComponents = value;
    }

    /**
     * Gets a value indicating whether try to use pixel data from loader instead of loading via pixels loader.
     */
    public boolean getUseRawData() {
        return useRawData;
    }

    /**
     * Sets a value indicating whether try to use pixel data from loader instead of loading via pixels loader.
     */
    public void setUseRawData(boolean value) {
        useRawData = value;
    }


    /**
     * Gets a value indicating whether XMP packet should be updated.
     */
    public boolean getUpdateXmpData() {
        return updateXmpData;
    }

    /**
     * Sets a value indicating whether XMP packet should be updated.
     */
    public void setUpdateXmpData(boolean value) {
        updateXmpData = value;
    }

    /**
     * Gets metadata in XMP format.
     */
    public XmpPacketWrapper getXmpData() {
        throw new NotImplementedException();
    }

    /**
     * Sets XMP metadata.
     */
    public void setXmpData(XmpPacketWrapper value) {
        throw new NotImplementedException();
    }

    /**
     * Gets the indexed color converter.
     */
    public IIndexedColorConverter getRawIndexedColorConverter() {
        return indexedColorConverter;
    }

    /**
     * Sets the indexed color converter.
     */
    public void setRawIndexedColorConverter(IIndexedColorConverter value) {
        indexedColorConverter = value;
    }

    /**
     * Gets the user-defined color converter
     */
    public IColorConverter getRawCustomColorConverter() {
        return customColorConverter;
    }

    /**
     * Sets the user-defined color converter
     */
    public void setRawCustomColorConverter(IColorConverter value) {
        customColorConverter = value;
    }

    /**
     * Gets the fallback palette index.
     */
    public int getRawFallbackIndex() {
        return fallbackIndex;
    }

    /**
     * Sets the fallback palette index.
     */
    public void setRawFallbackIndex(int value) {
        fallbackIndex = value;
    }

    @Override
    public RawDataSettings getRawDataSettings() {
        // The loader's settings are overlaid with this image's converters and fallback index, so
        // values set through setRaw* apply whichever loader is active.
        RawDataSettings rawDataSettings = ensureLoader().getRawDataSettings();
        rawDataSettings.setIndexedColorConverter(indexedColorConverter);
        rawDataSettings.setFallbackIndex(fallbackIndex);
        rawDataSettings.setCustomColorConverter(customColorConverter);
        return rawDataSettings;
    }

    public PixelDataFormat getRawDataFormat() {
        return PixelDataFormat.getRgbIndexed1Bpp();
    }

    public int getRawLineSize() {
        return 0;
    }

    /**
     * Return if the raw data are available
     */
    @Override
    public boolean isRawDataAvailable() {
        // The license is checked before the loader is created or queried.
        checkLicense();
        return ensureLoader().isRawDataAvailable();
    }

    /**
     * Gets the horizontal resolution, in pixels per inch, of the image.
     */
    public double getHorizontalResolution() {
        // The resolution is fixed at 96 in this class, and the setter ignores its argument.
        return 96;
    }

    /**
     * Sets the horizontal resolution, in pixels per inch, of the image.
     */
    public void setHorizontalResolution(double value) {
    }

    /**
     * Gets the vertical resolution, in pixels per inch, of the image.
     */
    public double getVerticalResolution() {
        // The resolution is fixed at 96 in this class, and the setter ignores its argument.
        return 96;
    }

    /**
     * Sets the vertical resolution, in pixels per inch, of the image.
     */
    public void setVerticalResolution(double value) {
    }

    /**
     * Gets a value indicating whether this image has transparent color.
     */
    public boolean hasTransparentColor() {
        return false;
    }

    /**
     * Sets a value indicating whether this image has transparent color.
     */
    public void setTransparentColor(boolean value) {
    }

    /**
     * Gets a value indicating whether this image has an alpha channel.
     */
    public boolean hasAlpha() {
        return false;
    }

    /**
     * Gets color which considered as transparent in this image.
     */
    public Color getTransparentColor() {
        return Color.getEmpty();
    }

    /**
     * Sets color which considered as transparent in this image.
     */
    public void setTransparentColor(Color value) {
    }

    /**
     * Gets the default opacity of an image. The returned value is fraction (percentage/100) value
     */
    public float getImageOpacity() {
        OpacityCalculator calculator = new OpacityCalculator(this);
        // Opacity is measured over the full bounds, so the cost grows with image size. The result
        // is a fraction between 0 and 1.
        TransformLoader.run(getBounds(), calculator, this);
        return calculator.getOpacity();
    }

    /**
     * Gets a loader object.
     */
    protected IRasterImageArgb32PixelLoader getArgb32Loader() {
        return ensureLoader().asArgb32Loader();
    }

    /**
     * Sets specific image loader
     */
    protected void setArgb32Loader(IRasterImageArgb32PixelLoader value) {
        // Null is rejected here. Clearing the loader is done only through resetLoader.
        if (value == null) throw new ArgumentNullException("value");
        applyLoader(value);
    }

    /**
     * Sets the user data and selects the pixel writer that matches it.
     */
    @Override
    public void setUserData(Object value) {
        // LoadOptions is unwrapped, so the stored user data is its payload rather than the options
        // object itself.
        if (TypeHelper.isInstance(value, LoadOptions.class))
            value = ((LoadOptions) value).getUserData();
        super.setUserData(value);
        // A null value resolves to type 0. Any type other than 1 or 2 keeps the current writer
        // unchanged.
        int type = 0;
        if (value != null)
            type = ObjectTypeResolver.resolve(value);
        if (type == 2) {
            // The previous writer is released before being replaced, so only one writer is ever
            // attached at a time.
            WriterHelper.release(pixelWriter);
            pixelWriter = new SimplePixelWriter();
        } else if (type == 1) {
            WriterHelper.release(pixelWriter);
            pixelWriter = new PaletteAwarePixelWriter();
            WriterHelper.attach(pixelWriter, this);
        }
    }

    /**
     * Gets the color palette
     */
    public IColorPalette getColorPalette() {
        if (getPalette() != null)
            return getPalette();
        return null;
    }

    /**
     * Try to set the specified color palette. Returns false if the image has no palette.
     */
    public boolean trySetPalette(IColorPalette palette) {
        // Only an existing palette is replaced. An image without one stays without one and returns
        // false.
        boolean result = getPalette() != null;
        if (result)
            setPalette(palette);
        return result;
    }

    /**
     * The loader is created lazily. A DefaultPixelLoader is installed on first use and again after
     * resetLoader, so callers never receive a null loader.
     */
    private LoaderWrapper ensureLoader() {
        if (loaderHolder.getLoader() == null)
            applyLoader(new DefaultPixelLoader(this));
        return loaderHolder.getLoader();
    }

    private void applyLoader(IRasterImageArgb32PixelLoader value) {
        // Every loader change, including clearing it, goes through LicenseSupport.setLoader.
        LicenseSupport.setLoader(loaderHolder, value);
    }

    /**
     * Gets the date and time the image was last modified.
     *
     * @param metadataOnly if set to <c>true</c> the file system date is returned when available; otherwise the XMP metadata is checked first.
     * @return The date and time the image was last modified.
     */
    public Date getModifyDate(boolean metadataOnly) {
        return DateParser.toDate(getModifyDateValue(metadataOnly));
    }

    /**
     * Gets the date and time the image was last modified.
     *
     * @param metadataOnly if set to <c>true</c> the file system date is returned when available; otherwise the XMP metadata is checked first.
     * @return The date and time the image was last modified.
     */
    public DateParser getModifyDateValue(boolean metadataOnly) {
        String lastModified = StringUtils.EMPTY;
        boolean success = false;
        // The file system date is read first. Its failures are only reported, so a bad path never
        // stops the XMP lookup.
        try {
            // try to get date from filesystem
            try {
                String filePath = getFilePath();
                if (!StringUtils.isNullOrEmpty(filePath) && FileStreamFactory.isValidPath(filePath)) {
                    final FilePath parser = new FilePath(filePath);
                    parser.parse();
                    lastModified = parser.getRoot().getValue("G");
                    success = true;
                }
            } catch (RuntimeException ex) {
                ErrorReporter.report(StringUtils.concat(new String[]{"Exception on RasterImage.GetModifyDate: ", ex.toString()}));
            }

            // With metadataOnly set and a readable file date, the XMP packets are never consulted.
            if (metadataOnly && success) {
                return DateParser.parse(lastModified);
            }

            // get date value from image metadata
            XmpPackage[] xmpPackages;
            XmpPacketWrapper wrapper = getXmpData();

            if (wrapper != null) {

                xmpPackages = wrapper.getPackages();

                // The first dictionary package holding MODIFY_DATE wins. Later packages are not
                // examined.
                for (XmpPackage xmpPackage : xmpPackages) {

                    final XmpPackageDictionary xmpDictionary = TypeHelper.as(xmpPackage, XmpPackageDictionary.class);
                    if (xmpDictionary != null && xmpDictionary.containsKey(XmpKeys.MODIFY_DATE)) {
                        // The stored value may be a parsed date object or a raw string. The cast
                        // failure routes the string case to DateParser.parse.
                        try {
                            return TypeHelper.cast(xmpDictionary.get_Item(XmpKeys.MODIFY_DATE), DateParser.class).getDateValue();
                        } catch (ClassCastException e) {
                            return DateParser.parse((String) xmpDictionary.get_Item(XmpKeys.MODIFY_DATE));
                        }
                    }
                }
            }
        } catch (RuntimeException ex) {
            throw new FrameworkException("Couldn't get the last modified date for the image", ex);
        }

        // fall back to the file system date
        if (!StringUtils.isNullOrEmpty(lastModified))
            return DateParser.parse(lastModified);

        throw new FrameworkException("Couldn't get the last modified date for the image");
    }

    // <summary>Dithers this <see cref="RasterImage" /> instance.</summary>
    // <param name="ditheringMethod">The dithering method.</param>
    // <param name="bitsPerPixel">The bits per pixel count of the resulting image..</param>

    public void dither(int ditheringMethod, int bitsPerPixel) {
        dither(ditheringMethod, bitsPerPixel, null);
    }

    // <summary>Dithers this <see cref="RasterImage" /> instance.</summary>
    // <param name="ditheringMethod">The dithering method.</param>
    // <param name="bitsPerPixel">The bits per pixel count of the resulting image..</param>
    // <param name="customPalette">The custom palette.</param>

    public abstract void dither(int ditheringMethod, int bitsPerPixel, IColorPalette customPalette);

    /**
     * Converts default pixels
     *
     * @param area   The area.
     * @param loader The loader.
     */
    public void getDefaultPixels(Rectangle area, IPartialArgb32PixelLoader loader) {
        RegionBufferLoader m_buffer = new DefaultArgb32RegionLoader(this, loader);
        TransformLoader.run(area, m_buffer, this);
    }

    /**
     * Converts default pixels
     *
     * @param area            The area.
     * @param loader          The loader.
     * @param rawDataSettings The raw data settings
     */
    public void getDefaultRawData(Rectangle area, IPartialRawDataLoader loader, RawDataSettings rawDataSettings) {
        RegionBufferLoader m_buffer = new RawDataRegionLoader(this, loader, rawDataSettings);
        TransformLoader.run(area, m_buffer, this);
    }

    // <summary>Returns emulated values filled with the first palette color, or the empty color without a palette.</summary>
    // <param name="area">The area.</param>
    // <returns>Emulated pixels</returns>

    public int[] getDefaultArgb32Pixels(Rectangle area) {
        int index;
        // Every pixel gets palette entry 0, or the empty colour when there is no palette. For
        // example, a 3x2 area yields 6 identical values.
        int color = Color.getEmpty().toArgb();
        if (getPalette() != null)
            color = getPalette().getArgb32Color(0);

        long size;
        try {
            // The area is multiplied in long before the int array size is taken.
            size = ((long) area.getWidth()) * area.getHeight();
            int[] result = new int[Math.toIntExact(size)];
            for (index = 0; index < result.length; index++)
                result[index] = color;
            return result;
        } catch (OverflowException overflowExc) {
            throw new OutOfMemoryException();
        } catch (ArithmeticException overflowExc) {
            throw new OutOfMemoryException();
        }
    }

    // <summary>Emulates raw data as a zero-filled buffer</summary>
    // <param name="area">The area.</param>
    // <param name="rawDataSettings">The raw data settings</param>

    public byte[] getDefaultRawData(Rectangle area, RawDataSettings rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }
        long size;
        long lineSize;
        int startX = area.getLeft();
        int endX = area.getRight();

        // A full-width row uses the settings line size, which may include row padding. A partial
        // row counts only the bytes its bits touch. For example, at 4 bpp with left 3 and right 7,
        // start = 12/8 = 1 and lineSize = (28+7)/8 - 1 = 3 bytes.
        if (startX == 0 && endX == getWidth()) {
            lineSize = rawDataSettings.getLineSize();
        } else {
            int bitsPerPixel = rawDataSettings.getPixelDataFormat().getBitsPerPixel();
            int start = bitsPerPixel * startX / 8;
            lineSize = (bitsPerPixel * endX + 7) / 8 - start;
        }
        size = lineSize * area.getHeight();
        try {
            // A new Java byte array is zero-filled, so the emulated raw data is all zero bytes.
            return new byte[Math.toIntExact(size)];
        } catch (OverflowException overflowExc) {
            throw new OutOfMemoryException();
        } catch (ArithmeticException overflowExc) {
            throw new OutOfMemoryException();
        }
    }

    // <summary>Get pixel argb32 value.</summary>
    // <param name="x">The x-coordinate of pixel to return.</param>
    // <param name="y">The y-coordinate of pixel to return.</param>
    // <returns>Pixel argb32 value.</returns>

    public int getArgb32Pixel(int x, int y) {
        checkLicense();

        // A 1x1 read goes through the same partial-load path as larger areas.
        Rectangle rect = new Rectangle(x, y, 1, 1);
        int[] pixels = null;
        Argb32PixelBuffer argb32PixelBuffer = new Argb32PixelBuffer(rect);
        loadArgb32Partial(rect, argb32PixelBuffer);
        pixels = argb32PixelBuffer.getPixels();
        // An empty or null result is treated as an unlicensed read and raised as an error rather
        // than returning a value.
        if (null == pixels || 0 == pixels.length)
            throw new FrameworkException("Cannot get pixel in evaluation mode. Please set license first.");

        return pixels[0];
    }

    /**
     * Gets the pixel color.
     *
     * @param x The x-coordinate of pixel to return.
     * @param y The y-coordinate of pixel to return.
     * @return Pixel color.
     */
    public Color getPixel(int x, int y) {
        return Color.fromArgb(getArgb32Pixel(x, y));
    }

    // <summary>Set pixel argb32 value.</summary>
    // <param name="x">The x-coordinate of the pixel to set.</param>
    // <param name="y">The y-coordinate of the pixel to set.</param>
    // <param name="pix">The pixel value.</param>

    public void setArgb32Pixel(int x, int y, int pix) {
        writePixelsLocked(new Rectangle(x, y, 1, 1), new int[]{pix});
    }

    /**
     * Set pixel.
     *
     * @param x The x-coordinate of the pixel to set.
     * @param y The y-coordinate of the pixel to set.
     * @param c Color value.
     */
    public void setPixel(int x, int y, Color c) {
        writePixelsLocked(new Rectangle(x, y, 1, 1), new int[]{c.toArgb()});
    }

    /**
     * Read specified scanline from the pixel image.
     *
     * @param y Scanline number.
     * @return Scanline color array.
     */
    public Color[] readScanLine(int y) {
        return ColorArrayConverter.toColors(readArgb32ScanLine(y));
    }

    /**
     * Read specified scanline from the pixel image.
     *
     * @param y Scanline number.
     * @return Scanline color array represented with Argb32 integers.
     */
    public int[] readArgb32ScanLine(int y) {
        checkLicense();
        // The rectangle spans the full image width starting at x = 0.
        final Rectangle rect = new Rectangle(0, y, getWidth(), 1);
        Argb32PixelBuffer argb32PixelBuffer = new Argb32PixelBuffer(rect);
        loadArgb32Partial(rect, argb32PixelBuffer);
        return argb32PixelBuffer.getPixels();
    }

    /**
     * Write specified scanline back to the pixel image.
     *
     * @param y       Scanline number.
     * @param scanLine Scanline color array.
     */
    public void writeScanLine(int y, Color[] scanLine) {
        writeArgb32ScanLine(y, ColorArrayConverter.toArgb32(scanLine));
    }

    /**
     * Write specified scanline back to the pixel image.
     *
     * @param y        Scanline number.
     * @param scanLine Scanline color array represented with Argb32 integers.
     */
    public void writeArgb32ScanLine(int y, int[] scanLine) {
        checkLicense();
        // The pixels are written to a full-width row, so scanLine is paired with a row of
        // getWidth() pixels.
        writePixelsLocked(new Rectangle(0, y, getWidth(), 1), scanLine);
    }

    /*
     * Loads argb32 pixels partially
     *
     * @param area Rectangle to read.
     * @param loader The argb32 pixels loader.
     */
    @Override
    public final void loadPartialArgb32Pixels(Rectangle area, IPartialArgb32PixelLoader loader) {
        checkLicense();
        IPartialArgb32PixelLoader loaderN = getPremultiplyComponents() ? new PremultiplyingLoader(loader) : loader;
        loadArgb32Partial(area, loaderN);
    }

    /*
     * Loads pixels partially
     *
     * @param area Rectangle to read.
     * @param loader The pixels loader.
     */
    public void loadPartialPixels(Rectangle area, IPartialPixelLoader loader) {
        checkLicense();
        IPartialArgb32PixelLoader argb32Loader = new PartialPixelLoaderAdapter(loader);
        // The premultiplying wrapper sits outside the adapter, so components are premultiplied as
        // ARGB32 ints before conversion to Color.
        IPartialArgb32PixelLoader loaderN = getPremultiplyComponents()
                ? new PremultiplyingLoader(argb32Loader) : argb32Loader;
        loadArgb32Partial(area, loaderN);
    }

    // <summary>Load pixels from the image in ARGB32 format.</summary>
    // <param name="area">Rectangle to select.</param>
    // <returns>Pixels loaded.</returns>

    public int[] loadArgb32Pixels(Rectangle area) {
        checkLicense();
        checkRectangleSize(area);
        Argb32PixelBuffer buffer = new Argb32PixelBuffer(area);
        IPartialArgb32PixelLoader loaderN = getPremultiplyComponents() ? new PremultiplyingLoader(buffer) : buffer;
        loadArgb32Partial(area, loaderN);
        return buffer.getPixels();
    }

    public long[] loadArgb64Pixels(Rectangle area) {
        checkLicense();
        checkRectangleSize(area);
        Argb64PixelBuffer buffer = new Argb64PixelBuffer(area);
        // Unlike the ARGB32 loads, no premultiplying wrapper is applied here, whatever
        // premultiplyComponents says.
        loadArgb32Partial(area, buffer);
        return buffer.getPixels();
    }

    /**
     * Load pixels from the image.
     *
     * @param area Rectangle to select.
     * @return An array of loaded pixels.
     */
    public Color[] loadPixels(Rectangle area) {
        checkRectangleSize(area);
        // The license check happens inside loadArgb32Pixels.
        return ColorArrayConverter.toColors(loadArgb32Pixels(area));

    }

    // <summary>Load cmyk pixels from the image.</summary>
    // <param name="area">Rectangle to select.</param>
    // <returns>An array of loaded pixels.</returns>
    @Deprecated
    public CmykColor[] loadCmykPixels(Rectangle area) {

        checkLicense();
        checkRectangleSize(area);
        Argb32PixelBuffer buffer = new Argb32PixelBuffer(area);
        IPartialArgb32PixelLoader loaderN = getPremultiplyComponents() ? new PremultiplyingLoader(buffer) : buffer;
        loadArgb32Partial(area, loaderN);
        int[] pixels = buffer.getPixels();
        CmykColor[] result = null;
        // A null pixel buffer gives a null result instead of an exception.
        if (pixels != null) {
            result = CmykColor.toCmyk(pixels);
        }
        return result;
    }

    // <summary>Load cmyk pixels from the image.</summary>
    // <param name="area">Rectangle to select.</param>
    // <returns>An array of loaded pixels.</returns>

    public int[] loadCmyk32Pixels(Rectangle area) {
        checkLicense();

        Argb32PixelBuffer buffer = new Argb32PixelBuffer(area);
        IPartialArgb32PixelLoader loaderN = getPremultiplyComponents() ? new PremultiplyingLoader(buffer) : buffer;
        loadArgb32Partial(area, loaderN);
        int[] pixels = buffer.getPixels();
        int[] result = null;
        // A null pixel buffer gives a null result.
        if (pixels != null) {
            result = CmykColorHelper.toCmyk(pixels);
        }
        return result;
    }

    // <summary>Loads the raw data of the image.</summary>
    // <param name="area">The area.</param>
    // <param name="rawDataSettings">The raw data settings</param>
    // <param name="loader">The loader.</param>

    @Override
    public void loadRawData(Rectangle area, RawDataSettings rawDataSettings, IPartialRawDataLoader loader) {
        checkLicense();

        // A zero or negative width or height is rejected before the size check.
        if (!(area.getWidth() > 0) || !(area.getHeight() > 0)) {
            throw new ArgumentException("The rectangle is empty or width and height is negative. Cannot proceed.");
        }

        checkRectangleSize(area);
        ensureLoader().loadRawData(area, rawDataSettings, loader);
    }

    // <summary>Loads the raw data of the image.</summary>
    // <param name="area">The area.</param>
    // <param name="scanArea">The scan area</param>
    // <param name="rawDataSettings">The raw data settings</param>
    // <param name="loader">The loader</param>

    public void loadRawData(Rectangle area, Rectangle scanArea, RawDataSettings rawDataSettings,
                            IPartialRawDataLoader loader) {
        checkLicense();

        Rectangle intersectionArea = Rectangle.intersect(area, scanArea);

        // Only the intersection of area and scanArea is loaded, and it must be non-empty.
        if (!(intersectionArea.getWidth() > 0) || !(intersectionArea.getHeight() > 0)) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }

        // The size limit is checked against the whole area, not just the intersection.
        checkRectangleSize(area);
        ensureLoader().loadRawData(intersectionArea, rawDataSettings, loader);
    }

    // <summary>Saves the raw data of the image.</summary>
    // <param name="rawData">The raw data bytes.</param>
    // <param name="rawDataSize">Size of the raw data.</param>
    // <param name="area">The area.</param>
    // <param name="rawDataSettings">The raw data settings.</param>

    public void saveRawData(byte[] rawData, int rawDataSize, Rectangle area, RawDataSettings rawDataSettings) {
        throw new NotImplementedException();
    }

    /**
     * Saves the ARGB32 pixels.
     *
     * @param area The area.
     * @param argb32Pixels The ARGB32 pixels.
     */
    @Override
    public void saveArgb32Pixels(Rectangle area, int[] argb32Pixels) {
        writePixelsLocked(area, argb32Pixels);
    }

    // <summary>Save pixels to image.</summary>
    // <param name="area">Area to save pixels. Area must be in image bounds.</param>
    // <param name="pixels">Pixels array to save.</param>

    public void savePixels(Rectangle area, Color[] pixels) {
        writePixelsLocked(area, ColorArrayConverter.toArgb32(pixels));
    }

    public BufferedImage toBitmap() {
        return ImageExtensions.toJava(this);
    }

    public PixelGrid toPixelGrid() {
        final PixelGrid result = new PixelGrid(getWidth(), getHeight());
        // The whole image is loaded into one array, so this is bound by the checkRectangleSize
        // limit.
        PixelGridFiller.fill(result, loadArgb32Pixels(getBounds()), getBounds(), getPalette());
        return result;
    }

    // <summary>Save cmyk pixels to the image.</summary>
    // <param name="area">Rectangle to select.</param>
    // <param name="pixels">The pixels.</param>
    @Deprecated
    public void saveCmykPixels(Rectangle area, CmykColor[] pixels) {
        saveArgb32Pixels(area, CmykColor.toArgb32(pixels));
    }

    // <summary>Save cmyk pixels to image.</summary>
    // <param name="area">Area to save pixels. Area must be in image bounds.</param>
    // <param name="pixels">Pixels array to save.</param>

    public void saveCmyk32Pixels(Rectangle area, int[] pixels) {
        saveArgb32Pixels(area, CmykColorHelper.toArgb32(pixels));
    }

    // <summary>Sets the resolution for the image.</summary>
    // <param name="xDpi">resolution in the X direction, in dots per inch.</param>
    // <param name="yDpi">resolution in the Y direction, in dots per inch.</param>

    public void setResolution(final double xDpi, final double yDpi) {
    }

    // <summary>Transforms  the image to the specified palette.</summary>
    // <param name="palette">The palette.</param>
    // <param name="drawInCurrentPalette">if set to <c>true</c> the current pixels are redrawn in the new palette.</param>

    @Override
    public void setPalette(IColorPalette palette, boolean drawInCurrentPalette) {
        // The pixels are read before the palette is swapped, so they are decoded through the old
        // palette. Writing them back afterwards maps them onto the new one. Swapping first would
        // reinterpret the stored indices in the new palette.
        if (drawInCurrentPalette) {
            synchronized (this.syncRoot) {
                try {
                    beginOperation(true);
                    Rectangle area = getBounds();
                    int[] pixelData = loadArgb32Pixels(area);
                    setPalette(palette);
                    saveArgb32Pixels(area, pixelData);
                } finally {
                    endOperation(true);
                }
            }
        } else
            setPalette(palette);
    }

    // <summary>Resizes the image so that the new width and height are not larger than the specified width and height.</summary>
    // <param name="maxWidth">Maximum width of a new size.</param>
    // <param name="maxHeight">Maximum height of a new size.</param>
    // <param name="resizeType">Type of resize</param>

    @Override
    public void resize(int maxWidth, int maxHeight, int resizeType) {
        throw new NotImplementedException();
    }

    // <summary>Resizes the image using the specified settings.</summary>
    // <param name="newWidth">The new width.</param>
    // <param name="newHeight">The new height.</param>
    // <param name="settings">The resize settings.</param>

    @Override
    public void resize(int newWidth, int newHeight, ImageResizeSettings settings) {
        throw new NotImplementedException();
    }

    // <summary>Crop an image according to the specified rectangle.</summary>
    // <param name="cropArea">The rectangle to crop.</param>

    public void crop(Rectangle cropArea) {
        throw new NotImplementedException();
    }

    // <summary>Binarizes using a fixed threshold.</summary>
    // <param name="threshold">Binarization threshold.</param>

    public void binarizeFixed(byte threshold) {
        throw new NotImplementedException();
    }

    // <summary>Otsu binarization.</summary>

    public void binarizeOtsu() {
        throw new NotImplementedException();
    }

    // <summary>Binarizes using Bradley adaptive threshold.</summary>
    // <param name="brightness">Brightness difference (percents)</param>

    public void binarizeBradley(double brightness) {
        binarizeBradley(brightness, -1);
    }

    // <summary>Binarizes using Bradley adaptive threshold.</summary>
    // <param name="brightness">Brightness difference (percents)</param>
    // <param name="windowSize">size of integrating window (pixels)</param>

    public void binarizeBradley(double brightness, int windowSize) {
        throw new NotImplementedException();
    }

    // <summary>Grayscaling</summary>

    public void grayscale() {
        throw new NotImplementedException();
    }

    // <summary>Adjusts brightness.</summary>
    // <param name="shift">numerical value (-255,255) to add to brightness value.</param>

    public void adjustBrightness(int shift) {
        throw new NotImplementedException();
    }

    // <summary>Adjusts contrast</summary>
    // <param name="factor">multiplier for contrast</param>

    public void adjustContrast(float factor) {
        throw new NotImplementedException();
    }

    // <summary>Adjusts Gamma.</summary>
    // <param name="gammaR">Gamma for 'R' channel.</param>
    // <param name="gammaG">Gamma for 'G' channel.</param>
    // <param name="gammaB">Gamma for 'B' channel.</param>

    public void adjustGamma(float gammaR, float gammaG, float gammaB) {
        throw new NotImplementedException();
    }

    // <summary>Adapts gamma.</summary>
    // <param name="gamma">Gamma multiplier.</param>

    public void adjustGamma(float gamma) {
        throw new NotImplementedException();
    }

    // <summary>Crops the image by shifting its bounds inwards.</summary>
    // <param name="leftShift">The left shift.</param>
    // <param name="rightShift">The right shift.</param>
    // <param name="topShift">The top shift.</param>
    // <param name="bottomShift">The bottom shift.</param>

    public void crop(int leftShift, int rightShift, int topShift, int bottomShift) {
        // The lock covers reading the dimensions and cropping, so the size cannot change in
        // between. For example, width 100 with leftShift 10 and rightShift 5 gives a crop 85 wide
        // starting at x = 10.
        synchronized (syncRoot) {
            crop(new Rectangle(leftShift, topShift, getWidth() - leftShift - rightShift, getHeight() - topShift - bottomShift));
        }
    }

    // <summary>Rotates this <see cref="RasterImage" /> instance by specified angle</summary>
    // <param name="angle">The angle to rotate.</param>
    // <param name="resize">if set to <c>true</c> resize source image to fill all the background</param>
    // <param name="background">Color used to fill the background of the rotated image fragment, if it overlaps the image bounds.</param>

    public void rotate(float angle, boolean resize, Color background) {
        throw new NotImplementedException();
    }

    // <summary>Rotates this <see cref="RasterImage" /> instance by specified angle</summary>
    // <param name="angle">The angle to rotate.</param>

    public void rotate(float angle) {
        // This uses resize = true and the empty colour as the background.
        rotate(angle, true, Color.getEmpty());
    }

    // <summary>Gets the angle for which this image is skewed.</summary>
    // <returns>The skew angle.</returns>

    public final float getSkewAngle() {
        SkewAngleCalculator angleCalculator = new SkewAngleCalculator(this);
        // The calculator is closed in finally even if processing throws.
        try {
            ImageProcessor.process(this, getBounds(), angleCalculator);
            return (float) angleCalculator.getAngle();
        } finally {
            angleCalculator.close();
        }
    }

    /**
     * Normalized image angle. The method rotates the image to angle -GetSkewAngle().
     */
    public final void normalizeAngle() {
        normalizeAngle(true, Color.getEmpty());
    }

    /**
     * Normalized image angle. The method rotates the image to angle -GetSkewAngle().
     *
     * @param resize     The resize.
     * @param background The background.
     */
    public void normalizeAngle(boolean resize, Color background) {
        // The image is rotated by the negated skew. For example, a skew of 2.5 gives a rotation of
        // -2.5.
        rotate(-getSkewAngle(), resize, background);
    }

    /**
     * Filters the image using continuous filter (not just fixed parameters).
     *
     * @param rectangle A selected rectangle.
     * @param options   Options for the filtering.
     */
    public void filter(Rectangle rectangle, FilterOptionsBase options) {
        synchronized (syncRoot) {
            // In this class operation 3 is always allowed, so beginOperation and endOperation
            // receive true unless a subclass overrides isOperationAllowed.
            boolean bWasLocked = isOperationAllowed(3);
            try {
                beginOperation(bWasLocked);
                OperationTracker.enter(this, 3);
                OperationTracker.advance(this, 2);
                Rectangle adjustedRectangle = Rectangle.intersect(rectangle, getBounds());

                // The filter pass is disposed in the finally block even if reading fails. Disposal
                // happens before the palette step below.
                FilterPass filterPass = new FilterPass(this, adjustedRectangle, options);
                try {
                    LayerPixelReader reader = new LayerPixelReader(this, filterPass);
                    rectangle.intersect(getBounds());
                    OperationTracker.advance(this, 4);
                    reader.read(adjustedRectangle);
                } finally {
                    filterPass.dispose();
                }
                OperationTracker.advance(this, 5);

                // A palette image is re-reduced to the same entry count after filtering. The
                // palette is replaced only when the reducer returns one.
                if (this.getPalette() != null) {
                    IColorPalette newPalette = PaletteReducer.reduce(this, this.getPalette().getEntriesCount());
                    if (newPalette != null)
                        this.setPalette(newPalette);
                }
            } finally {
                endOperation(bWasLocked);
            }
        }
    }

    /**
     * Replaces the specified color by given one.
     *
     * @param fromColor  Color to be replaced.
     * @param tolerance  The tolerance.
     * @param toColor    The color to replace.
     */
    public void replaceColor(Color fromColor, byte tolerance, Color toColor) {
        // The colours are compared as ARGB32 ints on the overload below.
        replaceColor(fromColor.toArgb(), tolerance, toColor.toArgb());
    }

    /**
     * Replaces the specified color by given one.
     *
     * @param fromColor  Color to be replaced.
     * @param tolerance  The tolerance.
     * @param toColor    The color to replace.
     */
    public void replaceColor(int fromColor, byte tolerance, int toColor) {
        checkLicense();
        ColorReplacer colorReplacer = new ColorReplacer(fromColor, tolerance, toColor, this, false);
        // The replacement runs over the whole image bounds.
        TransformLoader.run(getBounds(), colorReplacer, this);
    }

    /**
     * Replaces the pixels that aren't transparent by the specified color.
     *
     * @param color The color.
     */
    public void replaceNonTransparentColors(Color color) {
        replaceNonTransparentColors(color.toArgb());
    }

    /**
     * Replaces the pixels that aren't transparent by the specified color.
     *
     * @param color The color.
     */
    public void replaceNonTransparentColors(int color) {
        checkLicense();
        NonTransparentColorReplacer colorReplacer = new NonTransparentColorReplacer(color, this, false);
        // The replacement runs over the whole image bounds.
        TransformLoader.run(getBounds(), colorReplacer, this);
    }

    /**
     * Set specified loader to this instance.
     *
     * @param loader The loader to set.
     */
    public void assignLoader(IRasterImageArgb32PixelLoader loader) {
        // A LoaderFactory is not installed itself. The loader it creates for this image is
        // installed instead.
        if (TypeHelper.isInstance(loader, LoaderFactory.class))
            loader = TypeHelper.as(loader, LoaderFactory.class).create(this);
        applyLoader(loader);
    }

    /**
     * Checks if specified operation is permitted.
     *
     * @param operation  The operation.
     * @return <c>true</c> if the specified operation is permitted; otherwise, <c>false</c>.
     */
    @Override
    protected boolean isOperationAllowed(int operation) {
        // operation 3 is always permitted for raster images
        if (operation == 3)
            return true;

        return super.isOperationAllowed(operation);
    }

    protected void updateMetadata() {
        // This does nothing unless updateXmpData is set.
        if (updateXmpData) {
            try {
                XmpPacketWrapper wrapper = getXmpData();
                // Without existing XMP, a new packet is built with a fresh GUID header.
                if (wrapper == null) {
                    XmpHeaderPi header = new XmpHeaderPi(GuidGenerator.newGuid().toString());
                    XmpTrailerPi trailer = new XmpTrailerPi(true);
                    XmpMeta meta = new XmpMeta();
                    wrapper = new XmpPacketWrapper(header, trailer, meta);
                }

                // search for an existing dictionary package
                XmpPackageDictionary dictionary = null;
                XmpPackage[] xmpPackages = wrapper.getPackages();

                // The first dictionary package is reused. One is added only if none exists, so
                // repeated updates never stack dictionaries.
                for (XmpPackage xmpPackage : xmpPackages) {
                    dictionary = TypeHelper.as(xmpPackage, XmpPackageDictionary.class);
                    if (dictionary != null) {
                        break;
                    }
                }
                // create dictionary if missing
                if (dictionary == null) {
                    dictionary = new XmpPackageDictionary();
                    wrapper.addPackage(dictionary);
                }
                // update metadata values for package
                dictionary.setDate(DateParser.now());

                // set xmp metadata to image
                setXmpData(wrapper);
            } catch (RuntimeException ex) {
                ErrorReporter.report(StringUtils.concat(new String[]{"Exception on RasterImage.UpdateMetadata: ", ex.toString()}));
            }
        }
    }

    /**
     * Writes the pixels into image without any validate actions.
     *
     * @param area The area.
     * @param argb32Pixels The pixels.
     *
     */
    protected abstract void writePixelsRaw(Rectangle area, int[] argb32Pixels);

    /**
     * Releases managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // Order matters here. Image state and the pixel writer go first, then the loader is reset,
        // and the base class releases last.
        ImageStateHelper.clearState(this);
        WriterHelper.release(pixelWriter);
        this.disposeResources();
    }

    private void initialize() {
        // The loader holder must exist before anything calls ensureLoader. Both constructors run
        // this after the superclass constructor.
        this.loaderHolder = new LoaderHolder(this);
        this.useRawData = true;
        // Only the palette-aware writer is attached to the image. The simple writer needs no
        // attachment.
        if (WriterSelector.shouldUsePaletteWriter(this)) {
            pixelWriter = new PaletteAwarePixelWriter();
            WriterHelper.attach(pixelWriter, this);
        } else {
            pixelWriter = new SimplePixelWriter();
        }
    }

    private void disposeResources() {
        // The loader is cleared only if one was created, so disposal never instantiates the
        // default loader.
        if (this.loaderHolder.getLoader() != null) {
            this.resetLoader();
        }
        super.releaseManagedResources();
    }

    private static class PaletteAwarePixelWriter extends PixelWriter {

        @Override
        public void write(RasterImage image, Rectangle area, int[] pixels) {
            // Without a license the write is skipped silently, and no exception is raised.
            if (LicenseChecker.isLicensed()) {
                final WriteContext context = ImageStateHelper.createWriteContext(image, area, pixels);
                // The helper sees the pixels and current palette before the raw write stores them.
                WriterHelper.forWriter(this).write(image, area, pixels, image.getPalette(), context);
                image.writePixelsRaw(area, pixels);
            }
        }
    }

    private static class SimplePixelWriter extends PixelWriter {

        @Override
        public void write(RasterImage image, Rectangle area, int[] pixels) {
            image.writePixelsRaw(area, pixels);
        }
    }

    // Throws if the rectangle is too large to be loaded into a single array.
    // Java arrays have a maximum size of approx. Integer.MAX_VALUE elements.
    private void checkRectangleSize(Rectangle rect) {
        // The product is taken in long so it cannot wrap. For example, 50000 x 50000 =
        // 2,500,000,000, which exceeds 2,147,483,647 and throws. An int multiply would have
        // wrapped to a negative number and passed.
        if (((long) rect.getWidth()) * rect.getHeight() > Integer.MAX_VALUE)
            throw new ImageException("Too large rectangle! So large array does not support by Java!");
    }

    private void resetLoader() {
        LicenseSupport.setLoader(this.loaderHolder, null);
    }

    /**
     * All ARGB reads pass through this point: license check, rectangle normalisation, then the
     * lazily created loader.
     */
    private void loadArgb32Partial(Rectangle area, IPartialArgb32PixelLoader loader) {
        checkLicense();
        Rectangle adjustedArea = normalizeRectangle(area);
        ensureLoader().loadPartialArgb32Pixels(adjustedArea, loader);
    }

    /**
     * All pixel writes funnel through here. It holds the lock, marks the image modified before
     * writing, and runs the license check inside the operation, so endOperation still runs if the
     * check throws.
     */
    private void writePixelsLocked(Rectangle area, int[] argb32Pixels) {
        synchronized (syncRoot) {
            // Single-pixel setters also come through here, so a per-pixel loop takes this lock
            // once per pixel.
            boolean bWasLocked = isOperationAllowed(5);
            try {
                beginOperation(bWasLocked);
                checkLicense();
                setModified(true);
                pixelWriter.write(this, area, argb32Pixels);
            } finally {
                endOperation(bWasLocked);
            }
        }
    }

    private static class DefaultPixelLoader implements IRasterImageArgb32PixelLoader {
        private final RasterImage owner;

        public DefaultPixelLoader(RasterImage owner) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            // The default loader always reports raw data as available. Its reads are served by the
            // owner's emulated fill methods.
            return true;
        }

        @Override
        public RawDataSettings getRawDataSettings() {
            RawDataSettings rawSettings = new RawDataSettings();
            rawSettings.setPixelDataFormat(PixelDataFormat.getRgb32Bpp());
            // Each 32 bpp row takes 4 bytes per pixel. For example, width 10 gives a 40-byte line.
            rawSettings.setLineSize(this.owner.getWidth() * 4);

            return rawSettings;
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle area, IPartialArgb32PixelLoader loader) {
            this.owner.getDefaultPixels(area, loader);
        }

        @Override
        public void loadRawData(Rectangle area, RawDataSettings rawDataSettings, IPartialRawDataLoader loader) {
            this.owner.getDefaultRawData(area, loader, rawDataSettings);
        }
    }

    private static class RawDataRegionLoader implements RegionBufferLoader {
        private final IPartialRawDataLoader rawLoader;
        private final RasterImage owner;
        private final RawDataSettings settings;

        public RawDataRegionLoader(RasterImage owner, IPartialRawDataLoader rawLoader, RawDataSettings rawDataSettings) {
            this.owner = owner;
            this.rawLoader = rawLoader;
            this.settings = rawDataSettings;
        }

        /**
         * Gets the buffer settings.
         */
        @Override
        public final BufferSettings getBufferSettings() {
            return this.owner.getBufferSettings();
        }

        @Override
        public final void setBufferSettings(BufferSettings value) {
            // Buffer settings always come from the owner and cannot be overridden per loader.
            throw new NotSupportedException();
        }

        /**
         * Loads the region.
         *
         * @param area The area.
         */
        @Override
        public void loadRegion(Rectangle area) {
            byte[] data = this.owner.getDefaultRawData(area, this.settings);
            // The end point passed is the region's right and bottom edge.
            rawLoader.process(area, data, area.getLocation(), new Point(area.getRight(), area.getBottom()));
        }

        @Override
        public final long getBufferSize(Rectangle area) {
            return getLineSize(area) * area.getHeight();
        }

        @Override
        public final long getLineSize(Rectangle area) {
            long count;
            int start = area.getLeft();
            int end = area.getRight();
            // This must stay in step with getDefaultRawData(Rectangle, RawDataSettings). Otherwise
            // the buffer size reported here and the array actually produced for a region disagree.
            // For example, at 1 bpp with left 3 and right 10, count = 17/8 - 0 = 2.
            if ((start == 0) && (end == this.owner.getWidth())) {
                count = this.settings.getLineSize();
            } else {
                int bitsPerPixel = this.settings.getPixelDataFormat().getBitsPerPixel();
                int byteStart = bitsPerPixel * start / 8;
                count = (bitsPerPixel * end + 7) / 8 - byteStart;
            }

            return count;
        }

        /**
         * Gets the size of the element.
         */
        @Override
        public final long getElementSize() {
            return TypeSizeHelper.sizeOf(Byte.class, 4);
        }
    }

    private static class PartialPixelLoaderAdapter implements IPartialArgb32PixelLoader {

        private final IPartialPixelLoader pixelLoader;

        PartialPixelLoaderAdapter(IPartialPixelLoader pixelLoader) {
            this.pixelLoader = pixelLoader;
        }

        @Override
        public void process(Rectangle area, int[] argb32PixelData, Point startPoint, Point endPoint) {
            // Each chunk is converted to a Color array before it reaches the wrapped loader.
            pixelLoader.process(area, ColorArrayConverter.toColors(argb32PixelData), startPoint, endPoint);
        }
    }

    // Default ARGB32 buffer region loader
    private static class DefaultArgb32RegionLoader implements RegionBufferLoader {
        private final IPartialArgb32PixelLoader argbLoader;
        private final RasterImage owner;

        public DefaultArgb32RegionLoader(RasterImage owner, IPartialArgb32PixelLoader argbLoader) {
            this.owner = owner;
            this.argbLoader = argbLoader;
        }

        @Override
        public final BufferSettings getBufferSettings() {
            return this.owner.getBufferSettings();
        }

        @Override
        public final void setBufferSettings(BufferSettings value) {
            // Buffer settings always come from the owner and cannot be overridden per loader.
            throw new NotSupportedException();
        }

        @Override
        public void loadRegion(Rectangle area) {
            final int[] data = this.owner.getDefaultArgb32Pixels(area);
            this.argbLoader.process(area, data, area.getLocation(), new Point(area.getRight(), area.getBottom()));
        }

        @Override
        public final long getBufferSize(Rectangle area) {
            return getLineSize(area) * area.getHeight();
        }

        @Override
        public final long getLineSize(Rectangle area) {
            // The line size is element size times width. No row padding applies to ARGB32 buffers
            // here.
            return getElementSize() * area.getWidth();
        }

        @Override
        public final long getElementSize() {
            return TypeSizeHelper.sizeOf(Integer.class, 1);
        }
    }
}
