/*
 * Provides the shared pixel plumbing for raster images. Reads go through a raw-data loader that is
 * bound on first use, and writes go through a pluggable drawer under the image lock. ARGB and
 * raw-byte reads resolve the loader via getRawDataTarget. When nothing else is bound, it binds an
 * inner RawSource, which routes back into readPixels/readBytes; those run per-region decoders that
 * fill freshly allocated buffers. Writes take syncRoot, mark the image modified and pass the
 * pixels to the current drawer, which ends in the subclass's writePixels. initialize and
 * applyOptions choose a direct or a registered palette drawer, and releaseManagedResources undoes
 * that registration and unbinds the source.
 */
package com.belvovio.metadata.internal.c.a.psd;

import com.belvovio.metadata.internal.c.a.psd.coreexceptions.ImageSizeException;
import com.belvovio.metadata.internal.c.a.psd.coreexceptions.PixelAccessException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.NegativeSizeException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ReservedValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.UnsupportedPixelFormatException;
import com.belvovio.metadata.internal.c.a.psd.internal.diagnostics.Log;
import com.belvovio.metadata.internal.c.a.psd.internal.dither.DitherBuffer;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.DrawModeResolver;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.DrawerRegistry;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.RenderSource;
import com.belvovio.metadata.internal.c.a.psd.internal.layout.Layout;
import com.belvovio.metadata.internal.c.a.psd.internal.aZ.Page2;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.ArgbArraySink;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.ArgbPixelStore;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.BindableRawDataSource;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.ColorConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.DitherCache;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.ImageDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.PaletteSupport;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.ParallelRunner;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.PixelDrawer;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.PremultiplyingSink;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.RawDataBinder;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.RawDataHolder;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.RawDataLoader;
import com.belvovio.metadata.internal.c.a.psd.internal.rendering.PageRenderer;
import com.belvovio.metadata.internal.c.a.psd.internal.runtime.Clock;
import com.belvovio.metadata.internal.c.a.psd.internal.runtime.ExecutionContext;
import com.belvovio.metadata.internal.c.a.psd.internal.runtime.MessageFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.types.ByteRounder;
import com.belvovio.metadata.internal.c.a.psd.system.io.Stream2;
import com.belvovio.metadata.internal.c.a.psd.xmp.XmpHeader;
import com.belvovio.metadata.internal.c.a.psd.xmp.XmpMeta;
import com.belvovio.metadata.internal.c.a.psd.xmp.XmpPackage;
import com.belvovio.metadata.internal.c.a.psd.xmp.XmpPacket;
import com.belvovio.metadata.internal.c.a.psd.xmp.XmpTrailer;
import com.belvovio.metadata.internal.c.a.psd.xmp.schemas.xmpbaseschema.XmpBasicPackage;

import java.util.Arrays;

/**
 * Represents raster image.
 * 
 */
public abstract class RasterImage extends ImageBase implements ShapeFactory, ArgbPixelStore {

    protected XmpPacket xmpData;
    /**
     * Holds the raw-data loader binding; it is created in initialize, so it exists after either
     * constructor, and getRawDataTarget binds a RawSource into it whenever its loader is null.
     */
    private RawDataHolder dataHolder;
    /**
     * Gates updateMetadata, which does nothing while this is false; it starts false.
     */
    private boolean updateXmpData = false;
    /**
     * When true, ARGB reads through loadArgb32Pixels and getArgb32Array wrap their sink in a
     * PremultiplyingSink; it starts false.
     */
    private boolean premultiplyComponents = false;
    /**
     * Together with canvas and fallbackIndex, this is copied into every RawDataSettings built by
     * getRawDataSettings.
     */
    private RectangleF2 bounds;
    private Canvas2 canvas;
    private int fallbackIndex;
    private boolean useRawData = true;
    /**
     * Current write strategy: a DirectDrawer writes straight through, while a PaletteDrawer
     * processes pixels against the palette first and must stay registered with DrawerRegistry for
     * as long as it is in use.
     */
    private PixelDrawer drawer;
    /**
     * Stays the empty color; only copyBackgroundColorTo reads it.
     */
    private final Color2 backgroundColor = Color2.getEmpty();

    /**
     * Both constructors end in initialize, so the data holder and drawer exist before any read or
     * write.
     */
    protected RasterImage() {
        this.initialize();
    }

    /**
     * Creates instance of RasterImage using the specified palette.
     *
     * @param palette The palette.
     */
    protected RasterImage(IndexedPalette palette) {
        super(palette);
        this.initialize();
    }

    /**
     * Specifies whether color components are premultiplied with transparent color.
     */
    public boolean getPremultiplyComponents() {
        return this.premultiplyComponents;
    }

    public boolean getUseRawData() {
        return useRawData;
    }
    public void setUseRawData(boolean value) {
        useRawData = value;
    }

    /**
     * Gets a value indicating whether to update xmp data.
     */
    public boolean getUpdateXmpData() {
        return this.updateXmpData;
    }

    /**
     * Gets the xmp data.
     */
    public XmpPacket getXmpData() {
        throw new UnsupportedPixelFormatException();
    }

    /**
     * Sets the xmp data.
     */
    public void setXmpData(XmpPacket value) {
        throw new UnsupportedPixelFormatException();
    }

    /**
     * Gets the image bounds in canvas.
     */
    public RectangleF2 getBounds() {
        return this.bounds;
    }

    /**
     * Gets the canvas.
     */
    public Canvas2 getCanvas() {
        return this.canvas;
    }

    public int getRawFallbackIndex() {
        return this.fallbackIndex;
    }

    @Override
    public RawDataSettings getRawDataSettings() {
        // Starts from the settings the bound loader creates, binding RawSource first if no loader
        // is bound, then overlays this image's bounds, fallback index and canvas.
        RawDataSettings rawDataSettings = this.getRawDataTarget().createRawDataSettings();
        rawDataSettings.setBounds(this.bounds);
        rawDataSettings.setFallbackIndex(this.fallbackIndex);
        rawDataSettings.setCanvas(this.canvas);
        return rawDataSettings;
    }

    /**
     * Gets a value indicating whether image is indexed.
     */
    @Override
    public boolean isUsePalette() {
        return this.getPixelFormat().isIndexed();
    }

    public final IndexedPalette getPalette() {
        // Returns null for non-indexed pixel formats even when a palette object is set.
        return this.isUsePalette() ? this.getImagePalette() : null;
    }

    public PixelDataFormat getPixelFormat() {
        return PixelDataFormat.getDefault();
    }

    @Override
    public boolean isRawDataAvailable() {
        this.verifyNotDisposed();
        // May bind RawSource as a side effect when no loader is bound yet, so asking can create
        // the binding.
        return this.getRawDataTarget().hasRawData();
    }

    /**
     * Gets the horizontal resolution, in pixels per inch, of this image.
     */
    public double getHorizontalResolution() {
        return 96;
    }

    /**
     * Sets the horizontal resolution.
     */
    public void setHorizontalResolution(double value) {
    }

    /**
     * Gets the vertical resolution, in pixels per inch, of this image.
     */
    public double getVerticalResolution() {
        return 96;
    }

    /**
     * Sets the vertical resolution.
     */
    public void setVerticalResolution(double value) {
    }

    /**
     * Gets a value indicating whether [image has transparent color].
     * @return True if image has transparent color; otherwise, false.
     */
    public boolean hasTransparentColor() {
        return false;
    }

    public boolean hasAlpha() {
        return false;
    }

    /**
     * The background color
     */
    public Color2 getBackgroundColor() {
        return Color2.getEmpty();
    }

    public void copyBackgroundColorTo(Color2 target) {
        // Copies the field's value into the caller's instance instead of handing out the field
        // itself.
        target.copyFrom(this.backgroundColor);
    }

    /**
     * Gets the raw data source.
     * @return The raw data source.
     */
    protected ShapeFactory getRawDataSource() {
        // Like every caller of getRawDataTarget, this may bind RawSource when no loader exists.
        return this.getRawDataTarget().getSource();
    }

    /**
     * Sets the raw data source.
     * @param value The raw data source.
     */
    protected void assignRawDataSource(ShapeFactory value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        this.setRawDataSource(value);
    }

    /**
     * Initializes RasterImage with the specified options.
     *
     * @param options        The source individual options.
     */
    @Override
    public void applyOptions(Object options) {
        // Unwraps PixelOptions so that the base class and DrawModeResolver both see the inner
        // options object.
        if (ByteRounder.isInstanceOf(options, PixelOptions.class)) {
            options = ((PixelOptions) options).unwrap();
        }

        super.applyOptions(options);

        // With null options pixelType stays 0, which matches neither branch below, so the current
        // drawer is kept.
        int pixelType = 0;
        if (options != null) {
            pixelType = DrawModeResolver.resolve(options);
        }

        // Mode 2 switches to direct writes and mode 1 installs a fresh PaletteDrawer registered
        // with this image, which PaletteDrawer.draw later looks up. Each branch unregisters the
        // old drawer first so a replaced PaletteDrawer leaves no registry entry, and any other
        // value keeps the current drawer.
        if (pixelType == 2) {
            DrawerRegistry.unregister(this.drawer);
            this.drawer = new DirectDrawer();
        } else if (pixelType == 1) {
            DrawerRegistry.unregister(this.drawer);
            this.drawer = new PaletteDrawer();
            DrawerRegistry.register(this.drawer, this);
        }
    }

    /**
     * Gets the image palette, or null if there is none.
     */
    public IndexedPalette getIndexedPalette() {
        // Unlike getPalette, this ignores the pixel format and returns any palette that is set.
        if (this.getImagePalette() != null) {
            return this.getImagePalette();
        }
        return null;
    }

    /**
     * Sets the indexed palette, if possible.
     */
    public boolean setPaletteIfUsed(IndexedPalette paletted) {
        // Only replaces an existing palette; if the image has none, nothing changes and false is
        // returned.
        boolean isSet = this.getImagePalette() != null;
        if (isSet) {
            this.setImagePalette(paletted);
        }
        return isSet;
    }

    private RawDataLoader getRawDataTarget() {
        // The first access without a bound loader binds a RawSource over this image, so later
        // reads route through readPixels/readBytes.
        if (this.dataHolder.getLoader() == null) {
            this.setRawDataSource(new RawSource(this));
        }
        return this.dataHolder.getLoader();
    }

    private void setRawDataSource(ShapeFactory value) {
        RawDataBinder.bind(this.dataHolder, value);
    }

    /**
     * Saves image to specified stream.
     *
     * @param stream         The stream.
     * @param optionsBase    The save options.
     * @param clippingBounds The clipping bounds.
     */
    @Override
    public void save(Stream2 stream, LayoutHelper optionsBase, ImageCanvas clippingBounds) {
        this.verifyNotDisposed();
        if (optionsBase == null) {
            throw new ArgumentNullException2("optionsBase");
        }
        // Resolution is filled in only when the caller gave none and both values are positive;
        // with the defaults of 96 this yields ResolutionSetting(96, 96).
        if (optionsBase.getResolutionSetting() == null) {
            double dpiX = this.getHorizontalResolution();
            double dpiY = this.getVerticalResolution();
            if (dpiX > 0 && dpiY > 0) {
                optionsBase.setResolutionSetting(new ResolutionSetting(dpiX, dpiY));
            }
        }
        super.save(stream, optionsBase, clippingBounds);
    }

    public void readPixels(ImageCanvas boundsRect, IntImageSink sink) {
        // ParallelRunner splits boundsRect into regions, and IntDecoder hands each region a new
        // buffer from createArgbBuffer together with the sink.
        ParallelRunner.run(boundsRect, new IntDecoder(this, sink), this);
    }

    public void readBytes(ImageCanvas boundsRect, ByteImageSink sink, RawDataSettings settings) {
        ParallelRunner.run(boundsRect, new ByteDecoder(this, sink, settings), this);
    }

    public int[] createArgbBuffer(ImageCanvas boundsRect) {
        // Every pixel starts as palette entry 0 when a palette exists, otherwise as the empty
        // color's ARGB value.
        int fill = Color2.getEmpty().toArgb();
        if (this.getImagePalette() != null) {
            fill = this.getImagePalette().getArgb32Color(0);
        }
        int[] buffer;
        try {
            // Multiplies in long so an oversized area is caught by toIntExact instead of wrapping;
            // for example 70000 x 70000 = 4.9e9 exceeds the int range and is reported as
            // OutOfMemoryException.
            buffer = new int[Math.toIntExact((long) boundsRect.getWidth() * boundsRect.getHeight())];
        } catch (NegativeSizeException e) {
            throw new OutOfMemoryException();
        } catch (ArithmeticException e) {
            throw new OutOfMemoryException();
        }
        Arrays.fill(buffer, fill);

        return buffer;
    }

    public byte[] createRawBuffer(ImageCanvas boundsRect, RawDataSettings settings) {
        if (settings == null) {
            throw new ArgumentNullException2("rawDataSettings");
        }

        int startX = boundsRect.getLeft();
        int endX = boundsRect.getRight();

        // A full-width row uses the settings' line size as given, while a partial row is sized
        // from the bit range it covers.
        long lineSize;
        if (startX == 0 && endX == this.getWidth()) {
            lineSize = settings.getLineSize();
        } else {
            int bitsPerPixel = settings.getPixelFormat().getBitsPerPixel();
            // offset rounds the start bit down to a byte and width rounds the end bit up, so
            // partly covered bytes at both ends are included; for example, 4 bits per pixel with x
            // from 3 to 10 gives offset 12/8 = 1 and width (40+7)/8 = 5, so 4 bytes per row.
            int offset = (bitsPerPixel * startX) / 8;
            int width = ((bitsPerPixel * endX) + 7) / 8;

            lineSize = width - offset;
        }

        // The total is row bytes times row count.
        long rawDataLength = lineSize * boundsRect.getHeight();
        byte[] rawData;
        try {
            rawData = new byte[(int) rawDataLength];
        } catch (NegativeSizeException e) {
            throw new OutOfMemoryException();
        }
        return rawData;
    }

    /**
     * Gets the pixel in the 8-8-8-8 ARGB format.
     */
    public int getArgb32Pixel(int x, int y) {
        this.verifyNotDisposed();

        // Reads a single 1x1 region, so the result array is expected to hold just that pixel.
        ImageCanvas imageBounds = new ImageCanvas(x, y, 1, 1);
        ArgbArraySink dataSink = new ArgbArraySink(imageBounds);
        readIntoSink(imageBounds, dataSink);
        int[] data = dataSink.getPixels();
        // A null or empty result is reported as PixelAccessException rather than returned.
        if (data != null && data.length != 0) {
            return data[0];
        } else {
            throw new PixelAccessException("Cannot get pixel in evaluation mode. Please set license first.");
        }
    }

    /**
     * Gets the color of the pixel at the specified point.
     */
    public Color2 getPixelColor(int x, int y) {
        return Color2.fromArgb(this.getArgb32Pixel(x, y));
    }

    /**
     * Loads the 32-bit ARGB pixels into the sink.
     */
    @Override
    public void loadArgb32Pixels(ImageCanvas imageRect, IntImageSink dataSink) {
        this.verifyNotDisposed();

        // The premultiplying wrapper converts pixels on their way to the caller's sink; the loader
        // itself reads unchanged.
        IntImageSink sink = this.getPremultiplyComponents() ? new PremultiplyingSink(dataSink) : dataSink;

        readIntoSink(imageRect, sink);
    }

    /**
     * Creates the 32-bit ARGB pixels array.
     */
    public int[] getArgb32Array(ImageCanvas imageRect) {
        this.verifyNotDisposed();
        // Rejects regions over Integer.MAX_VALUE pixels before the array sink allocates its
        // buffer.
        checkRegionSize(imageRect);

        ArgbArraySink buffer = new ArgbArraySink(imageRect);
        readIntoSink(imageRect, this.getPremultiplyComponents() ? new PremultiplyingSink(buffer) : buffer);
        return buffer.getPixels();
    }

    /**
     * Gets the pixels.
     */
    public Color2[] getPixelColors(ImageCanvas imageRect) {
        checkRegionSize(imageRect);
        // Converts each ARGB value of the region into a Color2, keeping the same order.
        return ColorConverter.toColors(this.getArgb32Array(imageRect));
    }

    /**
     * Reads raw data into the sink using the specified settings.
     */
    @Override
    public void loadRawData(ImageCanvas imageRect, RawDataSettings settings, ByteImageSink rawDataSink) {
        this.verifyNotDisposed();

        // Zero or negative width or height is rejected before the size check.
        if (imageRect.getWidth() <= 0 || imageRect.getHeight() <= 0) {
            throw new InvalidParameterException2("The rectangle is empty or width and height is negative. Cannot proceed.");
        } else {
            checkRegionSize(imageRect);
            this.getRawDataTarget().readRawData(imageRect, settings, rawDataSink);
        }
    }

    /**
     * Gets the intersection between two rectangles and reads raw data of it into the sink using the specified settings.
     */
    public void readIntersection(ImageCanvas area1, ImageCanvas area2, RawDataSettings settings, ByteImageSink rawDataSink) {
        this.verifyNotDisposed();

        // Only the overlap of the two rectangles is read; if they do not overlap, the result has
        // no positive width and height and an exception is thrown.
        ImageCanvas resultRect = ImageCanvas.intersect(area1, area2);
        if (resultRect.getWidth() <= 0 || resultRect.getHeight() <= 0) {
            throw new InvalidParameterException2("The rectangle has no common processing area. Cannot proceed.");
        } else {
            checkRegionSize(area1);
            this.getRawDataTarget().readRawData(resultRect, settings, rawDataSink);
        }
    }

    /**
     * Saves the 32-bit ARGB pixels.
     */
    @Override
    public void saveArgb32Pixels(ImageCanvas imageRect, int[] data) {
        // Writes pass through the current drawer under the image lock; see writePixelsLocked.
        this.writePixelsLocked(imageRect, data);
    }

    /**
     * Sets the pixels.
     */
    public void setColors(ImageCanvas imageRect, Color2[] colors) {
        // Colors are converted to ARGB ints first and then written the same way as
        // saveArgb32Pixels.
        this.writePixelsLocked(imageRect, ColorConverter.toArgb32(colors));
    }

    /**
     * Sets the resolution.
     */
    public void setResolution(double dpiX, double dpiY) {
    }

    /**
     * Resizes the image to the specified size.
     */
    @Override
    public void resize(int newWidth, int newHeight, int interpolationType) {
        throw new UnsupportedPixelFormatException();
    }

    public void prepareRegion(ImageCanvas imageRect) {
        throw new UnsupportedPixelFormatException();
    }

    /**
     * Adjusts brigtness.
     */
    public void adjustBrightness(int value) {
        throw new UnsupportedPixelFormatException();
    }

    /**
     * Adjusts contrast.
     */
    public void adjustContrast(float value) {
        throw new UnsupportedPixelFormatException();
    }

    /**
     * Renders the specified page.
     */
    @Override
    public Page2 renderPage(LayoutHelper options, int pageIndex, ImageCanvas boundsRect) {
        // When the options ask for a render source and this image implements RenderSource, the
        // separate image it creates is rendered; otherwise this image itself is rendered.
        RasterImage imageToRender = options.isRenderSourceUsed() && ByteRounder.isInstanceOf(this, RenderSource.class)
                ? ((RenderSource)this)
                .createRenderImage()
                : this;

        Page2 page = PageRenderer.render(imageToRender,
                options.getRenderSettings(), pageIndex, BoundsConverter.convert(boundsRect.toBounds()));

        // The temporary image created for rendering is released here
        if (imageToRender != this) {
            imageToRender.close();
        }

        return page;
    }

    /**
     * Sets the raw data source, if needed.
     */
    public void setRawDataSourceFor(ShapeFactory rawDataSource) {
        ShapeFactory sourceToSet = rawDataSource;
        // A bindable source is first turned into a per-image instance via bindTo; any other source
        // is bound as given.
        if (sourceToSet instanceof BindableRawDataSource) {
            sourceToSet = ((BindableRawDataSource) sourceToSet).bindTo(this);
        }

        this.setRawDataSource(sourceToSet);
    }

    @Override
    protected boolean doUseRecursion(int lockLevel) {
        // Lock level 3 always answers true here and other levels defer to the base class;
        // writePixelsLocked asks with level 5, so it gets the base class's answer.
        if (lockLevel == 3) {
            return true;
        } else {
            return super.doUseRecursion(lockLevel);
        }
    }

    /**
     * Updates the document metadata.
     */
    protected void updateMetadata() {
        if (this.updateXmpData) {
            try {
                XmpPacket meta = this.getXmpData();
                // Without existing metadata, a fresh packet is built from a header, a trailer and
                // an empty meta.
                if (meta == null) {
                    XmpHeader protocol = new XmpHeader(ExecutionContext.current().toString());
                    XmpTrailer parameters = new XmpTrailer(true);
                    XmpMeta serialized = new XmpMeta();
                    meta = new XmpPacket(protocol, parameters, serialized);
                }

                XmpBasicPackage baseSchema = null;
                XmpPackage[] nodes = meta.getPackages();
                // The first basic-schema package found is used, and one is added when none exists,
                // so there is always a package to stamp.
                for (XmpPackage node : nodes) {
                    baseSchema = ByteRounder.castOrNull(node, XmpBasicPackage.class);
                    if (baseSchema != null) {
                        break;
                    }
                }

                if (baseSchema == null) {
                    baseSchema = new XmpBasicPackage();
                    meta.addPackage(baseSchema);
                }

                // Stamps the current time and writes the packet back through setXmpData.
                baseSchema.setModifyDate(Clock.now());

                this.setXmpData(meta);
            } catch (RuntimeException e) {
                Log.write(MessageFormatter.concat(
                        new String[] {"Exception on RasterImage.UpdateMetadata: ", e.toString()}));
            }
        }
    }

    /**
     * Subclass hook that stores the pixels; both drawers call it after any palette processing,
     * while writePixelsLocked holds the lock.
     */
    protected abstract void writePixels(ImageCanvas imageRect, int[] values);

    @Override
    protected void releaseManagedResources() {
        // Releases in order: the dither cache entries, then the drawer's registry entry, then the
        // raw-data binding and the base resources.
        DitherCache.release(this);

        DrawerRegistry.unregister(this.drawer);
        this.releaseRawData();
    }

    private void initialize() {
        this.dataHolder = new RawDataHolder(this);
        this.useRawData = true;
        // Images that need a palette start with a registered PaletteDrawer; all others write
        // directly.
        if (PaletteSupport.requiresPalette(this)) {
            this.drawer = new PaletteDrawer();
            DrawerRegistry.register(this.drawer, this);
        } else {
            this.drawer = new DirectDrawer();
        }
    }

    private void releaseRawData() {
        // Unbinds only when a loader exists, but the base release runs in either case.
        if (this.dataHolder.getLoader() != null) {
            this.clearDataSource();
        }
        super.releaseManagedResources();
    }

    /**
     * Checks that the region has no more than Integer.MAX_VALUE pixels, otherwise many operations will not work.
     */
    private static void checkRegionSize(ImageCanvas imageRect) {
        // Multiplies in long; for example 50000 x 50000 = 2.5e9 exceeds Integer.MAX_VALUE (about
        // 2.147e9) and is rejected, where an int product would wrap.
        if ((long) imageRect.getWidth() * imageRect.getHeight() > Integer.MAX_VALUE) {
            throw new ImageSizeException("Too large rectangle! So large array does not support by Java!");
        }
    }

    private void clearDataSource() {
        RawDataBinder.bind(this.dataHolder, null);
    }

    private void readIntoSink(ImageCanvas maskRect, IntImageSink dataSink) {
        this.verifyNotDisposed();

        // adjustBounds maps the requested rectangle before the loader reads it.
        ImageCanvas fullRect = adjustBounds(maskRect);
        this.getRawDataTarget().readArgb32Pixels(fullRect, dataSink);
    }

    private void writePixelsLocked(ImageCanvas imageRect, int[] pixels) {
        // syncRoot serializes writers, and beginLock/endLock bracket the work so the lock is
        // released even if the drawer throws.
        synchronized (this.syncRoot) {
            boolean lockWasTaken = this.doUseRecursion(5);
            try {
                this.beginLock(lockWasTaken);
                this.verifyNotDisposed();

                // The image is marked modified before drawing, so a draw that fails still leaves
                // the flag set.
                this.setModified(true);

                this.drawer.draw(this, imageRect, pixels);
            } finally {
                this.endLock(lockWasTaken);
            }
        }
    }

    /**
     * Decoder for raw byte reads driven by ParallelRunner; each region gets a buffer from
     * createRawBuffer, sized by the given settings.
     */
    private static class ByteDecoder implements ImageDecoder {
        private final RasterImage owner;
        private final ByteImageSink sink;
        private final RawDataSettings settings;

        ByteDecoder(RasterImage owner, ByteImageSink sink, RawDataSettings settings) {
            this.owner = owner;
            this.sink = sink;
            this.settings = settings;
        }

        @Override
        public final Layout getProcessingLayout() {
            return owner.getLayout();
        }

        @Override
        public final void setProcessingLayout(Layout layout) {
            // The layout is always the owner's, so setting it is rejected.
            throw new ReservedValueException();
        }

        @Override
        public void processRegion(ImageCanvas imageRect) {
            byte[] data = owner.createRawBuffer(imageRect, settings);
            // Passes the region, its buffer, its top-left location and its right/bottom corner as
            // an ImageRegion.
            sink.processRawData(imageRect, data, imageRect.getLocation(),
                    new ImageRegion(imageRect.getRight(), imageRect.getBottom()));
        }

        @Override
        public final long getRegionSize(ImageCanvas rect) {
            return this.getRowSize(rect) * rect.getHeight();
        }

        @Override
        public final long getRowSize(ImageCanvas rect) {
            // Uses the same row sizing as createRawBuffer, so the size estimates match the buffers
            // actually allocated.
            int startX = rect.getLeft();
            int endX = rect.getRight();

            long lineSize;
            if (startX == 0 && endX == this.owner.getWidth()) {
                lineSize = this.settings.getLineSize();
            } else {
                int bitsPerPixel = this.settings.getPixelFormat().getBitsPerPixel();
                int offset = (bitsPerPixel * startX) / 8;
                int width = ((bitsPerPixel * endX) + 7) / 8;

                lineSize = width - offset;
            }

            return lineSize;
        }

        @Override
        public final long getPixelSize() {
            // Reports 4 bytes per pixel whatever the settings' pixel format is.
            return 4;
        }
    }

    /**
     * Decoder for ARGB reads; each region gets a buffer prefilled by createArgbBuffer.
     */
    private static class IntDecoder implements ImageDecoder {
        private final RasterImage owner;
        private final IntImageSink sink;

        IntDecoder(RasterImage owner, IntImageSink sink) {
            this.owner = owner;
            this.sink = sink;
        }

        @Override
        public final Layout getProcessingLayout() {
            return owner.getLayout();
        }

        @Override
        public final void setProcessingLayout(Layout layout) {
            throw new ReservedValueException();
        }

        @Override
        public void processRegion(ImageCanvas imageRect) {
            int[] data = owner.createArgbBuffer(imageRect);
            sink.processPixels(imageRect, data, imageRect.getLocation(), new ImageRegion(imageRect.getRight(), imageRect.getBottom()));
        }

        @Override
        public final long getRegionSize(ImageCanvas rect) {
            return this.getRowSize(rect) * rect.getHeight();
        }

        @Override
        public final long getRowSize(ImageCanvas rect) {
            // Uses 4 bytes per ARGB pixel, so for example a row 100 pixels wide is 400 bytes.
            return this.getPixelSize() * rect.getWidth();
        }

        @Override
        public final long getPixelSize() {
            return 4;
        }
    }

    private class DirectDrawer extends PixelDrawer {
        @Override
        public void draw(RasterImage owner, ImageCanvas boundsRect, int[] pixels) {
            owner.writePixels(boundsRect, pixels);
        }
    }

    /**
     * Processes pixels against the owner's palette before storing them; DrawerRegistry.get(this)
     * supplies the processor, so this drawer must have been registered beforehand.
     */
    private static class PaletteDrawer extends PixelDrawer {
        @Override
        public void draw(RasterImage owner, ImageCanvas boundsRect, int[] pixels) {
            // The dither buffer is looked up per owner, with a key that mixes the owner's hash
            // with the cache seed's hash.
            DitherBuffer ditheredPixels = DitherCache.acquire(owner, boundsRect, pixels,
                    owner.hashCode() ^ DitherCache.keySeed.hashCode());
            DrawerRegistry
                    .get(this)
                    .apply(owner, boundsRect, pixels, owner.getPalette(), ditheredPixels);

            // The same pixels array given to apply is then written, so any changes apply makes in
            // place reach writePixels.
            owner.writePixels(boundsRect, pixels);
        }
    }

    /**
     * Default source bound by getRawDataTarget; it reports raw data as available and routes pixel
     * and byte reads back to the owner's readPixels and readBytes.
     */
    private static class RawSource implements ShapeFactory {
        private final RasterImage owner;

        public RawSource(RasterImage owner) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            return true;
        }

        @Override
        public RawDataSettings getRawDataSettings() {
            RawDataSettings rawDataSettings = new RawDataSettings();
            rawDataSettings.setPixelFormat(PixelDataFormat.getArgb32());
            // Describes rows as 32-bit ARGB with 4 bytes per pixel and no padding; for example,
            // width 640 gives 2560 bytes per row.
            rawDataSettings.setLineSize(owner.getWidth() * 4);
            return rawDataSettings;
        }

        @Override
        public final void loadArgb32Pixels(ImageCanvas fullRect, IntImageSink sink) {
            owner.readPixels(fullRect, sink);
        }

        @Override
        public void loadRawData(ImageCanvas boundsRect, RawDataSettings settings, ByteImageSink sink) {
            owner.readBytes(boundsRect, sink, settings);
        }
    }
}
