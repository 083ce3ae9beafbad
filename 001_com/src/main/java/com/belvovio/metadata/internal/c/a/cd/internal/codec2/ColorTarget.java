package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.CmykColor;
import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.DitheringMethod;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.ResolutionSetting;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.cd.internal.awt.BufferedImageConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.bitmap.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.TypeUtil;
import com.belvovio.metadata.internal.c.a.cd.internal.caching.BitmapCache;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.ImageConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.diagnostics.Assert;
import com.belvovio.metadata.internal.c.a.cd.internal.events.ProcessingEvents;
import com.belvovio.metadata.internal.c.a.cd.internal.fileio.FileDetails;
import com.belvovio.metadata.internal.c.a.cd.internal.fileio.FileValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.filtering.FilterRunner;
import com.belvovio.metadata.internal.c.a.cd.internal.filters.FilterFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.measurement.AreaMeasurer;
import com.belvovio.metadata.internal.c.a.cd.internal.observers.PixelObserverRegistry;
import com.belvovio.metadata.internal.c.a.cd.internal.pagerendering.PageRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.palettes.PaletteBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.palettetypes.PaletteClassifier;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.Page2;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.ColorTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.scoring.ImageScorer;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.xmpkeys.XmpBasicKeys;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpHeaderPi;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpMeta;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPackage;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPacketWrapper;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpTrailerPi;
import com.belvovio.metadata.internal.c.a.cd.xmp.schemas.xmpbaseschema.XmpBasicPackage;

import java.awt.image.BufferedImage;
import java.util.Date;

/**
 * Provides base implementation of pixel writing and reading functionality.
 * 
 */
public abstract class ColorTarget extends RasterImage2 implements PixelDataTarget, ImageDataSource {
    private PipelineHolder pipelineHolder;
    private boolean updateMetadata = false;
    protected XmpPacketWrapper xmpPacket;
    private boolean wrapCallbacks = false;
    private boolean cacheEnabled = true;
    private ImageSettings settings;
    private PageLayoutSettings pageLayout;
    private int pixelFormat;
    private PixelWriteStrategy writeStrategy;

    protected ColorTarget() {
        initialize();
    }

    protected ColorTarget(IColorPalette palette) {
        super(palette);
        initialize();
    }

    /**
     * Gets the flag indicating whether pixel callbacks are wrapped.
     * 
     * @return Result of flag
     */
    public boolean getWrapCallbacks() {
        return wrapCallbacks;
    }

    /**
     * Sets the flag indicating whether pixel callbacks are wrapped.
     * 
     * @param value Setting value of flag
     */
    public void setWrapCallbacks(boolean value) {
        wrapCallbacks = value;
    }

    /**
     * Gets the flag that enables the internal cache.
     * 
     * @return Result of flag
     */
    public boolean getCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * Sets the flag that enables the internal cache.
     * 
     * @param value Setting value of flag
     */
    public void setCacheEnabled(boolean value) {
        cacheEnabled = value;
    }

    /**
     * Returns a value indicating whether the XMP metadata will be updated by {@link #updateXmpMetadata()}.
     *
     * @return Returns a value indicating whether the XMP metadata will be updated.
     */
    public boolean isUpdateMetadata() {
        return updateMetadata;
    }

    /**
     * Sets a value indicating whether the XMP metadata will be updated by {@link #updateXmpMetadata()}.
     * @param value the updateMetadata
     */
    public void setUpdateMetadata(boolean value) {
        updateMetadata = value;
    }

    /**
     * Gets the XMP packet wrapper.
     */
    public com.belvovio.metadata.internal.c.a.cd.xmp.XmpPacketWrapper getXmpPacket() {
        return null;
    }

    /**
     * Sets the XMP packet wrapper.
     */
    public void setXmpPacket(com.belvovio.metadata.internal.c.a.cd.xmp.XmpPacketWrapper value) {
        return;
    }

    /**
     * Returns the common format-specific settings of image.
     */
    public ImageSettings getSettings() {
        return this.settings;
    }

    public void setSettings(ImageSettings value) {
        this.settings = value;
    }

    /**
     * Returns the page layout settings of image.
     */
    public PageLayoutSettings getPageLayout() {
        return this.pageLayout;
    }

    /**
     * Sets the page layout settings of image.
     */
    public void setPageLayout(PageLayoutSettings value) {
        this.pageLayout = value;
    }

    /**
     * Returns the pixel format.
     */
    public int getPixelFormat() {
        return this.pixelFormat;
    }

    /**
     * Sets the pixel format.
     */
    public void setPixelFormat(int value) {
        this.pixelFormat = value;
    }

    /**
     * Obtains a ImagePalette object describing the pixel data.
     * @return the ImagePalette object.
     */
    @Override
    public ImagePalette getRawDataSettings() {
        // This image's settings, pixel format and page layout are written onto the pipeline's
        // settings object on every call.
        ImagePalette renderingSettings = getPipeline().getRawDataSettings();
        renderingSettings.setSettings(this.settings);
        renderingSettings.setPixelFormat(this.pixelFormat);
        renderingSettings.setPageLayout(this.pageLayout);
        return renderingSettings;
    }

    /**
     * @return a value indicating whether the color type of the image uses a color palette.
     */
    @Override
    public boolean hasColorPalette() {
        return getEnvironment().isIndexed();
    }

    public final IColorPalette getActivePalette() {
        // When the color type is not indexed, this returns null even if a palette is stored. The
        // observer in ObservedStrategy receives this value.
        return (hasColorPalette()) ? getPalette() : null;
    }

    /**
     * Gets color type of the image.
     */
    public ColorType getEnvironment() {
        return ColorType.getDefaultType();
    }

    /**
     * Gets border size for decoder, needed for correct recognition of edges with neighbors.
     */
    public int getDefaultBorder() {
        return 0;
    }

    /**
     * Gets whether the pipeline provides raw data.
     */
    @Override
    public boolean isRawDataAvailable() {
        verifyNotDisposed();
        return getPipeline().isRawDataAvailable();
    }

    /**
     * Gets the horizontal resolution; 96 by default.
     */
    public double getHorizontalResolution3() {
        return horizontalResolution;
    }

    /**
     * Sets the stored horizontal resolution.
     */
    private double horizontalResolution = 96.0;
    public void setHorizontalResolution(double value) {
        horizontalResolution = value;
    }

    /**
     * Gets the vertical resolution; 96 by default.
     */
    public double getVerticalResolution3() {
        return verticalResolution;
    }

    /**
     * Sets the stored vertical resolution.
     */
    private double verticalResolution = 96.0;
    public void setVerticalResolution(double value) {
        verticalResolution = value;
    }

    /**
     * Indicates whether image have an alpha channel.
     */
    private boolean hasTransparency = false;
    public boolean isHasTransparency() {
        return false;
    }

    public void setHasTransparency(boolean value) {
        hasTransparency = value;
    }

    public boolean isTiled() {
        return false;
    }

    public Color getDefaultColor() {
        return Color.getEmpty();
    }

    private final Color backgroundColor = Color.getEmpty();
    public void setBackgroundColor(Color value) {
        // The value is copied into the existing final field rather than replacing it, so a null
        // argument fails here.
        value.CloneTo(backgroundColor);
    }

    public float computeScore() {
        ImageScorer scorer = new ImageScorer(this);
        RegionProcessor.process(getRectangle(), scorer, this);
        return scorer.getScore();
    }

    protected ImageDataSource getRowSource() {
        return getPipeline().getSource();
    }

    protected void setRowSource(ImageDataSource value) {
        // A null source is refused here. Use clearRowSource-style unbinding instead.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        assignSource(value);
    }

    @Override
    public void setPalette(Object value) {
        // A ColorMap is unwrapped to its palette before the base class stores it, and
        // classification runs on the unwrapped value. A null palette classifies as 0 and leaves
        // the write strategy unchanged.
        if (TypeConverter.isInstanceOf(value, ColorMap.class)) {
            value = ((ColorMap) value).getPalette();
        }

        super.setPalette(value);
        int paletteType = 0;
        if (value != null) {
            paletteType = PaletteClassifier.classify(value);
        }

        // Classification 2 selects DirectStrategy and 1 selects ObservedStrategy. Any other value
        // keeps the current strategy. The old strategy is released from the registry before it is
        // replaced.
        if (paletteType == 2) {
            PixelObserverRegistry.release(this.writeStrategy);
            this.writeStrategy = new DirectStrategy();
        }
        else if (paletteType == 1) {
            PixelObserverRegistry.release(this.writeStrategy);
            this.writeStrategy = new ObservedStrategy();
            // ObservedStrategy.write looks itself up in PixelObserverRegistry, so every
            // ObservedStrategy must be registered against this image when it is created.
            PixelObserverRegistry.register(this.writeStrategy, this);
        }
    }

    public IColorPalette getPalette2() {
        return (getPalette() != null) ? getPalette() : null;
    }

    public boolean trySetPalette(IColorPalette value) {
        // The palette is replaced only when one is already set. With no current palette nothing
        // changes and false is returned.
        boolean paletteSet = getPalette() != null;
        if (paletteSet) {
            setPalette(value);
        }
        return paletteSet;
    }


    /**
     * Returns pixel data processing pipeline for current raster image.
     */
    private PixelPipeline getPipeline() {
        // binds the default row source when no source is assigned yet
        if (this.pipelineHolder.getPipeline() == null) {
            // The first read binds a DefaultRowSource. That source routes back through processRows
            // to readArgbPixels, so until another source is assigned, reads return filler pixels
            // rather than decoded data.
            assignSource(new DefaultRowSource(this));
        }

        return this.pipelineHolder.getPipeline();
    }

    /**
     * Assigns new source of pixel data processing pipeline.
     */
    private void assignSource(ImageDataSource value) {
        BindingRegistry.bind(this.pipelineHolder, value);
    }

    /**
     * Save the image to the specified stream.
     * 
     * @param stream The stream where the image will be saved.
     * @param options The extra format specific options.
     * @param shape The bounds to save.
     */
    @Override
    public void save(Stream stream, ImageOptionsBase2 options, Rectangle shape) {
        verifyNotDisposed();

        if (options == null) {
            throw new ArgumentNullException("optionsBase");
        }

        // Resolution is filled from the image only when the options carry none and both values are
        // positive. Options that already carry a resolution are left untouched.
        if (options.getResolution() == null) {
            double horizontalResolution = getHorizontalResolution3();
            double verticalResolution = getVerticalResolution3();
            if ((horizontalResolution > 0) && (verticalResolution > 0)) {
                options.setResolution(new ResolutionSetting(horizontalResolution, verticalResolution));
            }
        }

        super.save(stream, options, shape);
    }

    public Date getLastModifiedDate(boolean checkHeader)
    {
        return ColorTable.toDate(resolveLastModified(checkHeader));
    }

    public ColorTable resolveLastModified(boolean checkHeader)
    {
        String fileDate = StringHelper.empty;
        boolean isUpdated = false;
        // Lookup order: file timestamp first, then an XMP ModifyDate, then the file timestamp
        // again as a fallback. Any runtime failure outside the inner file block becomes a
        // FrameworkException.
        try
        {
            try
            {
                String imageFile = getSourcePath();
                if (!StringHelper.isNullOrEmpty(imageFile) && FileValidator.exists(imageFile))
                {
                    FileDetails fileInfo = new FileDetails(imageFile);
                    fileInfo.refresh();
                    fileDate = fileInfo.getLastWriteTime().format("G");
                    isUpdated = true;
                }
            }
            catch (RuntimeException e)
            {
                Assert.trace(StringHelper.concat(new String[]{"Exception on RasterImage.GetModifyDate: ", e.toString()}));
            }

            // With checkHeader set, a file timestamp that was read wins over any XMP date.
            if (checkHeader && isUpdated)
            {
                return ColorTable.parse(fileDate);
            }

            // In this class getXmpPacket always returns null, so the XMP branch takes effect only
            // when a subclass overrides it.
            XmpPacketWrapper mainPacket = getXmpPacket();
            if (mainPacket != null)
            {
                for (XmpPackage basicPackage : mainPacket.getPackages()) {
                    XmpBasicPackage basicXmpPackage = TypeConverter.asType(basicPackage, XmpBasicPackage.class);

                    // Only the first basic package that holds ModifyDate is used. Its value may be
                    // stored as a date object or as a string.
                    if (basicXmpPackage != null && basicXmpPackage.containsKey(XmpBasicKeys.MODIFY_DATE))
                    {
                        try
                        {
                            return TypeConverter.cast(basicXmpPackage.get_Item(XmpBasicKeys.MODIFY_DATE), ColorTable.class).getDateTime();
                        }
                        catch (ClassCastException ex) {
                            return ColorTable.parse((String) basicXmpPackage.get_Item(XmpBasicKeys.MODIFY_DATE));
                        }
                    }
                }
            }
        }
        catch (RuntimeException e)
        {
            throw new FrameworkException("Couldn't get the last modified date for the image", e);
        }

        // This is reached when no XMP date was found. An empty file date means there is no source
        // at all, so an exception is thrown.
        if (!StringHelper.isNullOrEmpty(fileDate))
        {
            return ColorTable.parse( fileDate);
        }

        throw new FrameworkException("Couldn't get the last modified date for the image");
    }

    /**
     * Applies dithering to the given data.
     * 
     * @param method Dithering method.
     * @param bitsPerPixel Bits per pixel.
     */
    public void applyDithering(DitheringMethod method, int bitsPerPixel) {
        applyDithering(method, bitsPerPixel, null);
    }

    /**
     * Applies dithering to the current data.
     * 
     * @param method Dithering method.
     * @param bitsPerPixel Bits per pixel.
     * @param palette The palette to be used.
     */
    public abstract void applyDithering(DitheringMethod method, int bitsPerPixel, IColorPalette palette);

    /**
     * Processes pixel data by coordinates of source object.
     * 
     * @param drawRectangle Drawing area coordinates of source object.
     * @param action Pixel handler of source container.
     */
    public void processRows(Rectangle drawRectangle, ImageDataSink action) {
        RegionProcessor.process(drawRectangle, new IntArrayTileProcessor(this, action), this);
    }

    /**
     * Processes pixel data by coordinates of source object.
     * 
     * @param drawRectangle Drawing area coordinates of source object.
     * @param action Pixel handler of source container.
     * @param rawSettings Color information variable.
     */
    public void processRawRows(Rectangle drawRectangle, ImageDecodeOptions action, ImagePalette rawSettings) {
        RegionProcessor.process(drawRectangle, new RawBytesTileProcessor(this, action, rawSettings), this);
    }

    /**
     * Creates an ARGB array for the rectangle filled with the first palette color,
     * or with the empty color when there is no palette.
     * 
     * @param rectangle Rectangle to fill.
     * @return ARGB values.
     */
    public int[] readArgbPixels(Rectangle rectangle) {
        // This does not read image data. Every entry is palette entry 0, or the empty color's ARGB
        // when there is no palette. Width times height is multiplied as long before the cast.
        int emptyArgb = Color.getEmpty().toArgb();
        if (getPalette() != null) {
            emptyArgb = getPalette().getArgb32Color(0);
        }

        int[] result = null;
        try {
            result = new int[((int) ((long) rectangle.getWidth() * rectangle.getHeight()))];
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        }

        for (int k = 0; k < result.length; ++k) {
            result[k] = emptyArgb;
        }

        return result;
    }

    /**
     * Allocates the raw pixel buffer for the rectangle.
     * 
     * @param drawRectangle The draw rectangle.
     * @param rawDataSettings The raw data settings.
     * @return Raw bytes array.
     */
    public byte[] allocateRawBuffer(Rectangle drawRectangle, ImagePalette rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        long offsetLength = 0;
        long scanLineLength = 0;
        int left = drawRectangle.getLeft();
        int right = drawRectangle.getRight();

        // A full-width row uses the stored line size, which can differ from the bit count worked
        // out below. Only rows that do not span the whole width are computed from bits per pixel.
        if ((left == 0) && (right == getWidth())) {
            scanLineLength = rawDataSettings.getLineSize();
        } else {
            int bpp = rawDataSettings.getColorType().getBitsPerPixel();

            // Partial rows start at the byte holding the left pixel and end after the byte holding
            // the last pixel. For example, at 4 bits per pixel with left 3 and right 10, the
            // offset is 12 / 8 = 1 and the length is (40 + 7) / 8 - 1 = 4 bytes.
            offsetLength = ((bpp * left / 8));

            scanLineLength = ((((bpp * right + 7)) / 8) - offsetLength);
        }

        long totalBufferSize = ((scanLineLength * drawRectangle.getHeight()));

        byte[] result = null;
        try {
            result = new byte[((int) totalBufferSize)];
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        }

        return result;
    }

    /**
     * Returns ARGB value located at the specified point.
     * 
     * @param x A zero-based integer that specifies the x-coordinate of the point that is to be read.
     * @param y A zero-based integer that specifies the y-coordinate of the point that is to be read.
     * @return An ARGB-color value representing the color of the pixel at the specified point.
     */
    public int getArgbAt(int x, int y) {
            verifyNotDisposed();
    
            Rectangle rectangle = new Rectangle(x, y, 1, 1);
            Int32PixelLoader callback = new Int32PixelLoader(rectangle);
            processRowsInternal(rectangle, callback);

        int[] pixels = callback.getPixels();
        // An empty or null result from the loader is reported as an exception rather than returned
        // as a color.
        if (pixels == null || pixels.length == 0) {
                throw new FrameworkException("Cannot get pixel in evaluation mode. Please set license first.");
            }

            return pixels[0];
    }

    /**
     * Returns Color structure located at the specified point.
     * 
     * @param x A zero-based integer that specifies the x-coordinate of the point that is to be read.
     * @param y A zero-based integer that specifies the y-coordinate of the point that is to be read.
     * @return The color of the pixel at the specified point.
     */
    public Color getColorAt(int x, int y) {
        return Color.fromArgb(getArgbAt(x, y));
    }

    /**
     * Sets the ARGB pixel at the specified point.
     * 
     * @param x A zero-based integer that specifies the x-coordinate of the point that is to be written.
     * @param y A zero-based integer that specifies the y-coordinate of the point that is to be written.
     * @param argb The ARGB-value to be set.
     */
    public void setArgbAt(int x, int y, int argb) {
        writeArgbInternal(new Rectangle(x, y, 1, 1), new int[] { argb });
    }

    /**
     * Sets the RGB pixel at the specified point.
     * 
     * @param x A zero-based integer that specifies the x-coordinate of the point that is to be written.
     * @param y A zero-based integer that specifies the y-coordinate of the point that is to be written.
     * @param color The color value to be set.
     */
    public void setColorAt(int x, int y, Color color) {
        writeArgbInternal(new Rectangle(x, y, 1, 1), new int[] { color.toArgb() });
    }

    /**
     * Returns the color array from Y-th raster row.
     * 
     * @param rowNumber The row number.
     * @return the color array from defined row.
     */
    public Color[] getRowColors(int rowNumber) {
        return DecodeDefaults.toColors(getRowArgb(rowNumber));
    }

    /**
     * Returns the ARGB32-pixels array from Y-th raster row.
     * 
     * @param rowNumber The row number.
     * @return the ARGB32-pixels array from defined row.
     */
    public int[] getRowArgb(int rowNumber) {
        verifyNotDisposed();

        Rectangle rowRectangle = new Rectangle(0, rowNumber, getWidth(), 1);
        Int32PixelLoader callback = new Int32PixelLoader(rowRectangle);
        processRowsInternal(rowRectangle, callback);

        return callback.getPixels();
    }

    /**
     * Sets the color values of Y-th raster row.
     * 
     * @param rowNumber The row number.
     * @param colors The color array to be set.
     */
    public void setRowColors(int rowNumber, Color[] colors) {
        setRowArgb(rowNumber, DecodeDefaults.toArgb(colors));
    }

    /**
     * Sets the ARGB32-pixels array of Y-th raster row.
     * 
     * @param rowNumber The row number.
     * @param argbPixels The ARGB pixels array to be set.
     */
    public void setRowArgb(int rowNumber, int[] argbPixels) {
        verifyNotDisposed();
        writeArgbInternal(new Rectangle(0, rowNumber, getWidth(), 1), argbPixels);
    }

    /**
     * Processes the specified rectangle pixels of the image by callback interface.
     * 
     * @param rectangle The rectangle to process.
     * @param action The callback action
     */
    @Override
    public void process(Rectangle rectangle, ImageDataSink action) {
        verifyNotDisposed();
        ImageDataSink processor = getWrapCallbacks() ? new WrappingDataSink(action) : action;
        processRowsInternal(rectangle, processor);
    }

    /**
     * Processes the specified rectangle pixels of the image by callback interface.
     * 
     * @param rectangle The rectangle to process.
     * @param callback The callback interface
     */
    public void processRegion(Rectangle rectangle, ColorDataSink callback) {
        verifyNotDisposed();
        ColorArrayCallbackAdapter adapter = new ColorArrayCallbackAdapter(callback);
        ImageDataSink processor = getWrapCallbacks() ? new WrappingDataSink(adapter) : adapter;
        processRowsInternal(rectangle, processor);
    }

    /**
     * Returns the array of ARGB32-pixels in the specified rectangle.
     * 
     * @param rectangle The rectangle.
     * @return the ARGB32-pixels array of specified rectangle.
     */
    public int[] readRegionArgb(Rectangle rectangle) {
        verifyNotDisposed();
        validateRectangle(rectangle);

        Int32PixelLoader callback = createRegionBuffer(rectangle);
        ImageDataSink processor = getWrapCallbacks() ? new WrappingDataSink(callback) : callback;
        processRowsInternal(rectangle, processor);

        return callback.getPixels();
    }

    /**
     * Returns the array of ARGB64-pixels in the specified rectangle.
     * 
     * @param rectangle The rectangle.
     * @return the ARGB64-pixels array of specified rectangle.
     */
    public long[] readRegionLongs(Rectangle rectangle) {
        verifyNotDisposed();
        validateRectangle(rectangle);

        // Unlike readRegionArgb, this loader is never wrapped, whatever getWrapCallbacks returns.
        Int64PixelLoader callback = new Int64PixelLoader(rectangle);
        ImageDataSink processor = callback;
        processRowsInternal(rectangle, processor);

        return callback.getPixels();
    }

    /**
     * Returns the array of color values in the specified rectangle.
     * 
     * @param rectangle The rectangle.
     * @return the array of color values of specified rectangle.
     */
    public Color[] readRegionColors(Rectangle rectangle) {
        validateRectangle(rectangle);
        return DecodeDefaults.toColors(readRegionArgb(rectangle));
    }

    /**
     * Returns the array of CMYK values in the specified rectangle.
     * 
     * @param rectangle The rectangle.
     * @return the array of CMYK values of specified rectangle.
     */
    @Deprecated
    public CmykColor[] readRegionCmyk(Rectangle rectangle) {
        verifyNotDisposed();
        validateRectangle(rectangle);

        Int32PixelLoader callback = new Int32PixelLoader(rectangle);
        ImageDataSink processor = getWrapCallbacks() ? new WrappingDataSink(callback) : callback;
        processRowsInternal(rectangle, processor);

        int[] pixels = callback.getPixels();
        CmykColor[] result = null;
        // When the loader produced no pixels, the method returns null rather than an empty array.
        if (pixels != null) {
            result = CmykColor.toCmyk(pixels);
        }

        return result;
    }

    /**
     * Returns the array of RGB values in the specified rectangle.
     * 
     * @param rectangle The rectangle.
     * @return the array of RGB values of specified rectangle.
     */
    public int[] readRegionRgb(Rectangle rectangle) {
        verifyNotDisposed();

        Int32PixelLoader callback = new Int32PixelLoader(rectangle);
        ImageDataSink processor = getWrapCallbacks() ? new WrappingDataSink(callback) : callback;
        processRowsInternal(rectangle, processor);

        int[] pixels = callback.getPixels();
        int[] result = null;
        if (pixels != null) {
            result = PixelConverter.argbToRgb(pixels);
        }

        return result;
    }

    /**
     * Processes pixel data by coordinates of source object.
     * 
     * @param drawRectangle Drawing area coordinates of source object.
     * @param rawSettings Color information variable.
     * @param action Pixel handler of source container.
     */
    @Override
    public void processRaw(Rectangle drawRectangle, ImagePalette rawSettings, ImageDecodeOptions action) {
        verifyNotDisposed();
        // Zero or negative width or height is rejected before the size check and before any
        // pipeline call.
        if (drawRectangle.getWidth() > 0 && drawRectangle.getHeight() > 0) {
            validateRectangle(drawRectangle);
            getPipeline().processRaw(drawRectangle, rawSettings, action);
        }
        else {
            throw new ArgumentException("The rectangle is empty or width and height is negative. Cannot proceed.");
        }
    }

    /**
     * Processes pixel data by coordinates of source object.
     * 
     * @param targetRect Destination render rectangle.
     * @param drawRectangle Drawing area coordinates of source object.
     * @param rawSettings Color information variable.
     * @param action Pixel handler of source container.
     */
    public void processIntersection(Rectangle targetRect, Rectangle drawRectangle, ImagePalette rawSettings, ImageDecodeOptions action) {
        verifyNotDisposed();
        // Only the overlap of the two rectangles is processed. An empty overlap throws. The size
        // check is applied to targetRect.
        Rectangle intersection = Rectangle.intersect(targetRect, drawRectangle);
        if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
            validateRectangle(targetRect);
            getPipeline().processRaw(intersection, rawSettings, action);
        } else {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }
    }

    public void writeRawBytes(byte[] bufferData, int offset, Rectangle drawRectangle, ImagePalette rawDataSettings) {
        throw new NotImplementedException();
    }

    /**
     * Writes the pixel data from buffer to the containing object.
     * 
     * @param drawRectangle Draw region area.
     * @param values Pixel data.
     */
    @Override
    public void writeArgb(Rectangle drawRectangle, int[] values) {
        writeArgbInternal(drawRectangle, values);
    }

    /**
     * Writes the color values to the containing object.
     * 
     * @param valuesRect Target render region.
     * @param pixelValues Pixel data.
     */
    public void writeRegionColors(Rectangle valuesRect, Color[] pixelValues) {
        writeArgbInternal(valuesRect, DecodeDefaults.toArgb(pixelValues));
    }

    /**
     * The conversion to BufferedImage object.
     * 
     * @return BufferedImage instance.
     */
    public BufferedImage toBufferedImage() {
        return BufferedImageConverter.toBufferedImage(this);
    }

    public BitmapImage2 createSnapshot() {
        BitmapImage2 bitmap = new BitmapImage2(getWidth(), getHeight());
        ImageConverter.writePixels(bitmap, readRegionArgb(getRectangle()), getRectangle(), getPalette());
        return bitmap;
    }

    /**
     * Writes the array of CMYK values in the specified rectangle.
     * 
     * @param rectangle The rectangle.
     * @param values The values array.
     */
    @Deprecated
    public void writeRegionCmyk(Rectangle rectangle, CmykColor[] values) {
        writeArgb(rectangle, CmykColor.toArgb32(values));
    }

    /**
     * Converts the values to ARGB and writes them to the specified rectangle.
     * 
     * @param rectangle The rectangle.
     * @param values The color values array.
     */
    public void writeRegionArgb(Rectangle rectangle, int[] values) {
        writeArgb(rectangle, PixelConverter.rgbToArgb(values));
    }

    public void setResolution(double xValue, double yValue) {
    }

    /**
     * Sets the palette indexation.
     * 
     * @param newPalette New palette of the image.
     * @param fixStoredIndexes Specifies whether indexes in the image must be fixed.
     */
    @Override
    public void setPalette(IColorPalette newPalette, boolean fixStoredIndexes) {
        if (fixStoredIndexes) {
            // The read, palette swap and write run under syncRoot inside one save-process bracket,
            // so no other write can land between them.
            synchronized (syncRoot) {
                try {
                    beginSaveProcess(true);
                    Rectangle rectangle = getRectangle();
                    // The order matters. The pixels are read as ARGB under the old palette, then
                    // written back after the switch so they are re-indexed against the new one.
                    // Reading after setPalette would decode them with the wrong palette.
                    int[] values = readRegionArgb(rectangle);
                    setPalette(newPalette);
                    writeArgb(rectangle, values);
                }
                finally {
                    endSaveProcess(true);
                }
            }
        } else {
            setPalette(newPalette);
        }
    }

    @Override
    public void resize(int width, int height, int filterType) {
        throw new NotImplementedException();
    }

    @Override
    public void resize(int width, int height, FilterOptions options) {
        throw new NotImplementedException();
    }

    public void fillRegion(Rectangle rect) {
        throw new NotImplementedException();
    }

    public void applyByteFilter(byte pattern) {
        throw new NotImplementedException();
    }

    public void flushBuffers() {
        throw new NotImplementedException();
    }

    /// <summary>
    /// Sets the specified image resolution.
    /// </summary>
    /// <param name="dpi">The required image resolution</param>
    public void setDpi(double dpi) {
        setDpiWithFlags(dpi, -1);
    }

    public void setDpiWithFlags(double dpi, int flags) {
        throw new NotImplementedException();
    }

    public void normalize() {
        throw new NotImplementedException();
    }

    public void setCompressionLevel(int level) {
        throw new NotImplementedException();
    }

    public void applyBlur(float radius) {
        throw new NotImplementedException();
    }

    public void applyColorMatrix(float type, float size, float saturation) {
        throw new NotImplementedException();
    }

    public void applySharpen(float sharpen) {
        throw new NotImplementedException();
    }

    /// <summary>
    /// Crops borders of image.
    /// </summary>
    /// <param name="left">Size of left margin.</param>
    /// <param name="right">Size of right margin.</param>
    /// <param name="top">Size of top margin.</param>
    /// <param name="bottom">Size of bottom margin.</param>
    public void cropBorders(int left, int right, int top, int bottom) {
        synchronized (syncRoot) {
            // The kept area is the image minus the margins. For example, width 100 with left 10
            // and right 5 gives a width of 85 starting at x 10.
            fillRegion(new Rectangle(left, top, getWidth() - left - right, getHeight() - top - bottom));
        }
    }

    public void fillWithColor(float shiftRatio, boolean outerFilling, Color clearColor) {
        throw new NotImplementedException();
    }

    public void fillWithDefault(float shiftRatio) {
        fillWithColor(shiftRatio, true, Color.getEmpty());
    }

    public final float measureArea() {
        AreaMeasurer recorder = new AreaMeasurer(this);
        try {
            WmfRecord record = WmfRecord.getInstance();
            // The recorder is closed in the finally block even when attach or measure throws.
            record.attach(this, ((record.hashCode() ^ hashCode())));
            WmfRecord.measure(this, getRectangle(), recorder);
            return ((float) recorder.getResult());
        }
        finally
            {
            recorder.close();
        }
    }

    public final void resetCanvas() {
        fillWithBackground(true, Color.getEmpty());
    }

    public void fillWithBackground(boolean outerFilling, Color clearColor) {
        // The measured area is passed negated as the shift ratio.
        fillWithColor(-measureArea(), outerFilling, clearColor);
    }

    /// <summary>
    /// Applies the filter produced by the factory to the image region.
    /// </summary>
    /// <param name="region">Region that will be processed.</param>
    /// <param name="filterFactory">Factory that designs filter to chain.</param>
    public void applyEffect(Rectangle region, FilterFactory filterFactory) {
        synchronized (syncRoot) {
            // In this class, save mode 3 always reports true, so applyEffect always runs inside a
            // save bracket.
            boolean isSaveProcess = isSaveProcess(3);
            try {
                beginSaveProcess(isSaveProcess);

                ProcessingEvents.begin(this, 3);
                ProcessingEvents.step(this, 2);
                // The region is clipped to the image bounds before the filter runs, so an
                // out-of-range region processes only its overlap.
                Rectangle rectangle = Rectangle.intersect(region, getRectangle());
                FilterRunner target = new FilterRunner(this, rectangle, filterFactory);
                try {
                    RegionActionRunner actionRun = new RegionActionRunner(this, target);
                    Rectangle area = Rectangle.intersect(rectangle, getRectangle());
                    ProcessingEvents.step(this, 4);
                    actionRun.run(area);
                }
                finally {
                    // The filter runner is disposed even when the run throws, before the palette
                    // step.
                    target.dispose();
                }

                ProcessingEvents.step(this, 5);
                // For palette images a new palette is built with the same entry count. It replaces
                // the current one only when the builder returns one.
                if (getPalette() != null) {
                    IColorPalette pal = PaletteBuilder.build(this, getPalette().getEntriesCount());
                    if (pal != null) {
                        setPalette(pal);
                    }
                }
            }
            finally {
                endSaveProcess(isSaveProcess);
            }
        }
    }

    /// <summary>
    /// Draws border.
    /// </summary>
    /// <param name="color">Target color.</param>
    /// <param name="alpha">Alpha value.</param>
    /// <param name="borderColor">Border color.</param>
    public void drawBorder(Color color, byte alpha, Color borderColor) {
        drawBorderInt(color.toArgb(), alpha, borderColor.toArgb());
    }

    /// <summary>
    /// Draws border.
    /// </summary>
    /// <param name="argb">ARGB value of target color.</param>
    /// <param name="alpha">Alpha value.</param>
    /// <param name="borderArgb">ARGB value of border color.</param>
    public void drawBorderInt(int argb, byte alpha, int borderArgb) {
        verifyNotDisposed();
        ToleranceColorMatcher processor = new ToleranceColorMatcher(argb, alpha, borderArgb, this, false);
        RegionProcessor.process(getRectangle(), processor, this);
    }

    /// <summary>
    /// Fills the image with the specified color.
    /// </summary>
    /// <param name="color">Target color.</param>
    public void fillColor(Color color) {
        fillArgb(color.toArgb());
    }

    @Override
    public Page2 renderPage(ImageOptionsBase2 options, int pageIndex, Rectangle boundsRectangle) {
        // When the options are owned and this is an ImageWrapper, the inner image is rendered and
        // then closed, since it is not this object.
        ColorTarget target = options.isOwned() && TypeConverter.isInstanceOf(this, ImageWrapper.class) ? ((ImageWrapper) this).getInnerImage() : this;
        Page2 page = PageRenderer.render(target, options.getFormatSettings(), pageIndex, Size.to_SizeF(boundsRectangle.getSize()));
        if (target != this) {
            target.close();
        }

        return page;
    }

    /// <summary>
    /// Fills the image with the specified color.
    /// </summary>
    /// <param name="argb">ARGB value of target color.</param>
    public void fillArgb(int argb) {
        verifyNotDisposed();

        FillColorProcessor processor = new FillColorProcessor(argb, this, false);
        RegionProcessor.process(getRectangle(), processor, this);
    }

    public void setRowSourceWrapped(ImageDataSource value) {
        // A factory is replaced by the source it creates for this image. Unlike setRowSource, a
        // null value is passed straight to the binding.
        if (TypeConverter.isInstanceOf(value, ImageDataSourceFactory.class)) {
            value = TypeConverter.asType(value, ImageDataSourceFactory.class).create(this);
        }

        assignSource(value);
    }

    @Override
    protected boolean isSaveProcess(int saveMode) {
        // Mode 3 is forced to true here. Every other mode defers to the base class.
        if (saveMode == 3) {
            return true;
        } else {
            return super.isSaveProcess(saveMode);
        }
    }

    /**
     * Sets the XMP modify date when {@link ColorTarget#isUpdateMetadata isUpdateMetadata() == true}.
     */
    protected void updateXmpMetadata()
    {
        // Nothing happens unless updateMetadata is set. Any failure while building the packet is
        // traced and never thrown to the caller.
        if (!updateMetadata) return;
        try
        {
            XmpPacketWrapper xmpPacket = getXmpPacket();

            // With no existing packet, a new one is built with a fresh header, trailer and empty
            // meta.
            if (xmpPacket == null)
            {
                XmpHeaderPi headerPi = new XmpHeaderPi(ByteBuffer2.newInstance().toString());
                XmpTrailerPi trailerPi = new XmpTrailerPi(true);
                XmpMeta xmpMeta = new XmpMeta();

                xmpPacket = new XmpPacketWrapper(headerPi, trailerPi, xmpMeta);
            }

            XmpBasicPackage basicPackage = null;
            // The first basic package found is reused. A new one is added only when none exists,
            // so repeated calls do not pile up packages.
            for (XmpPackage pack : xmpPacket.getPackages()) {
                basicPackage = TypeConverter.asType(pack, XmpBasicPackage.class);
                if (basicPackage != null) {
                    break;
                }
            }

            if (basicPackage == null)
            {
                basicPackage = new XmpBasicPackage();
                xmpPacket.addPackage(basicPackage);
            }

            basicPackage.setModifyDate(ColorTable.now());

            setXmpPacket(xmpPacket);
        }
        catch (RuntimeException e)
        {
            Assert.trace(StringHelper.concat(new String[]{"Exception on RasterImage.UpdateMetadata: ", e.toString()}));
        }
    }

    /**
     * Writes ARGB32-values to the specified area of the image.
     *
     * @param rectangle   The rectangle.
     * @param argbValues The ARGB-values array to write.
     */
    protected abstract void writeArgbRegion(Rectangle rectangle, int[] argbValues);

    /**
     * Releases the managed resources of the object.
     */
    @Override
    protected void releaseManagedResources() {
        // The cache entry and the strategy's registration are dropped before the pipeline source
        // is unbound and the base resources are released.
        SurfaceCache.remove(this);
        PixelObserverRegistry.release(this.writeStrategy);
        disposeResources();
    }

    /**
     * Creates the pixel loader used by {@link #readRegionArgb}.
     *
     * @param rectangle The drawing rectangle.
     * @return The buffer object.
     */
    public Int32PixelLoader createRegionBuffer(Rectangle rectangle) {
        return new Int32PixelLoader(rectangle.Clone());
    }

    private void initialize() {
        pipelineHolder = new PipelineHolder(this);
        cacheEnabled = true;

        // Both constructors run this, so writeStrategy is never null after construction. An
        // observed strategy is registered at once, as setPalette also does.
        if (ImageBufferPolicy.shouldObserve(this)) {
            writeStrategy = new ObservedStrategy();
            PixelObserverRegistry.register(this.writeStrategy, this);
        } else {
            writeStrategy = new DirectStrategy();
        }
    }

    /**
     * This checks the holder directly rather than calling getPipeline(). getPipeline() would bind
     * a new DefaultRowSource during disposal.
     */
    private void disposeResources() {
        if (pipelineHolder.getPipeline() != null) {
            clearRowSource();
        }

        super.releaseManagedResources();
    }

    private void validateRectangle(Rectangle rectangle) {
        // The area is multiplied as long so the check itself cannot overflow. For example, 50000 x
        // 50000 = 2,500,000,000, which exceeds Integer.MAX_VALUE and is rejected.
        if (((long) rectangle.getWidth() * rectangle.getHeight()) > Integer.MAX_VALUE) {
            throw new ImageException("Too large rectangle! So large array does not support by Java!");
        }
    }

    private void clearRowSource() {
        BindingRegistry.bind(pipelineHolder, null);
    }

    private void processRowsInternal(Rectangle rect, ImageDataSink action) {
        verifyNotDisposed();

        // The pipeline receives the clipped rectangle, not the caller's rectangle.
        Rectangle targetRect = clipRectangle(rect);

        getPipeline().process(targetRect, action);
    }

    /**
     * Every ARGB write path comes through here, so all writes are serialized on syncRoot and
     * bracketed by beginSaveProcess and endSaveProcess.
     */
    private void writeArgbInternal(Rectangle rectangle, int[] values) {
        synchronized (syncRoot) {
            boolean imageBuffer = isSaveProcess(5);
            try {
                beginSaveProcess(imageBuffer);

                verifyNotDisposed();
                // The cached flag is set before the strategy writes, inside the same lock and save
                // bracket.
                setPixelsCached(true);
                this.writeStrategy.write(this, rectangle, values);
            } finally {
                endSaveProcess(imageBuffer);
            }
        }
    }

    private static class DefaultRowSource implements ImageDataSource {
        private final ColorTarget owner;

        public DefaultRowSource(ColorTarget owner) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            return true;
        }

        @Override
        public ImagePalette getRawDataSettings() {
            ImagePalette rawSettings = new ImagePalette();
            rawSettings.setColorType(ColorType.getArgb32());
            // The default source always describes ARGB32 at 4 bytes per pixel. For example, a
            // 100-pixel-wide image gives a 400-byte line.
            rawSettings.setLineSize(owner.getWidth() * 4);
            return rawSettings;
        }

        @Override
        public final void process(Rectangle drawRectangle, ImageDataSink action) {
            owner.processRows(drawRectangle, action);
        }

        @Override
        public void processRaw(Rectangle drawRectangle, ImagePalette rawSettings, ImageDecodeOptions action) {
            owner.processRawRows(drawRectangle, action, rawSettings);
        }
    }

    private static class RawBytesTileProcessor implements PixelSource {
        private final ColorTarget owner;
        private final ImageDecodeOptions handler;
        private final ImagePalette settings;

        /**
         * Initializes a new instance of the {@link RawBytesTileProcessor} class.
         * 
         * @param owner The owner.
         * @param handler The handler.
         * @param settings The settings.
         */
        RawBytesTileProcessor(ColorTarget owner, ImageDecodeOptions handler, ImagePalette settings) {
            this.owner = owner;
            this.handler = handler;
            this.settings = settings;
        }

        /**
         * Gets the recycled buffers.
         */
        @Override
        public final ArrayPool getBuffers() {
            return this.owner.getRasterData();
        }

        @Override
        public final void setBuffers(ArrayPool value) {
            throw new NotSupportedException();
        }

        /**
         * Passes a newly allocated raw byte buffer for the tile to the handler.
         * 
         * @param tile The tile rectangle.
         */
        @Override
        public void processTile(Rectangle tile) {
            byte[] buffer = this.owner.allocateRawBuffer(tile, this.settings);
            // Each tile gets a freshly allocated buffer sized by allocateRawBuffer. The end point
            // is the tile's right and bottom edges.
            this.handler.handle(tile, buffer, tile.getLocation(), new Point(tile.getRight(), tile.getBottom()));
        }

        /**
         * Computes number of bytes needed to represent the rectangular area of pixels.
         * 
         * @param tile The tile rectangle.
         * @return the buffer size.
         */
        @Override
        public final long getTileSize(Rectangle tile) {
            return this.getScanLineSize(tile) * tile.getHeight();
        }

        /**
         * Computes number of bytes needed to represent the scan line.
         * 
         * @param tile The area coordinates of source object.
         * @return the buffer size.
         */
        @Override
        public final long getScanLineSize(Rectangle tile) {
            long result = 0;
            int left = tile.getLeft();
            int right = tile.getRight();

            // This uses the same rule as allocateRawBuffer, so the reported size matches the
            // buffer handed to the handler. Change both together.
            if ((left == 0) && (right == this.owner.getWidth())) {
                result = this.settings.getLineSize();
            } else {
                int bitPerPixel = this.settings.getColorType().getBitsPerPixel();
                int scanLineOffset = bitPerPixel * left / 8;
                result = (bitPerPixel * right + 7) / 8 - scanLineOffset;
            }

            return result;
        }

        @Override
        public final long getElementSize() {
            return TypeUtil.sizeOf(Byte.class, 4);
        }
    }

    private static class IntArrayTileProcessor implements PixelSource {
        private final ColorTarget owner;
        private final ImageDataSink callback;

        IntArrayTileProcessor(ColorTarget owner, ImageDataSink callback) {
            this.owner = owner;
            this.callback = callback;
        }

        /**
         * Gets the recycled buffers.
         */
        @Override
        public final ArrayPool getBuffers() {
            return this.owner.getRasterData();
        }

        @Override
        public final void setBuffers(ArrayPool value) {
            throw new NotSupportedException();
        }

        /**
         * Passes the 32-bit ARGB pixels of the tile to the callback.
         * 
         * @param tile The tile rectangle.
         */
        @Override
        public void processTile(Rectangle tile) {
            int[] pixels = this.owner.readArgbPixels(tile);
            this.callback.handle(tile, pixels, tile.getLocation(), new Point(tile.getRight(), tile.getBottom()));
        }

        /**
         * Computes number of bytes needed to represent the rectangular area of pixels.
         * 
         * @param tile The tile rectangle.
         * @return the buffer size.
         */
        @Override
        public final long getTileSize(Rectangle tile) {
            return getScanLineSize(tile) * tile.getHeight();
        }

        /**
         * Computes number of bytes needed to represent the scan line.
         * 
         * @param tile The tile rectangle.
         * @return the buffer size.
         */
        @Override
        public final long getScanLineSize(Rectangle tile) {
            // Each pixel is one int element, so the line size is the element size times the tile
            // width.
            return getElementSize() * tile.getWidth();
        }

        @Override
        public final long getElementSize() {
            return TypeUtil.sizeOf(Integer.class, 1);
        }
    }

    private static class ObservedStrategy extends PixelWriteStrategy {
        @Override
        public void write(ColorTarget owner, Rectangle shape, int[] values) {
            // Pixels are painted into the surface cache first, so the observer receives the cache
            // that already holds this write. The image itself is written last.
            BitmapCache cache = SurfaceCache.paint(owner, shape, values, owner.hashCode() ^ SurfaceCache.lock.hashCode());

            PixelObserverRegistry.get(this).onPixelsWritten(owner, shape, values, owner.getActivePalette(), cache);
            owner.writeArgbRegion(shape, values);
        }
    }

    private static class DirectStrategy extends PixelWriteStrategy {
        @Override
        public void write(ColorTarget owner, Rectangle shape, int[] values) {
            owner.writeArgbRegion(shape, values);
        }
    }

    private static class ColorArrayCallbackAdapter implements ImageDataSink {
        private final ColorDataSink callback;

        ColorArrayCallbackAdapter(ColorDataSink callback) {
            this.callback = callback;
        }

        @Override
        public void handle(Rectangle shape, int[] values, Point start, Point end) {
            this.callback.handle(shape, DecodeDefaults.toColors(values), start, end);
        }
    }
}
