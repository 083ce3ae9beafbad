/*
 * Abstract raster image that reads pixels and raw bytes through a replaceable IFrameSource
 * surface, and passes pixel writes to subclasses through writeRegion. Reads go from the public
 * getters into loadRegion, which clips the area and may wrap the sink with an effect loader. It
 * then sends the tiles from TileProcessor to the surface. The default SurfaceAdapter answers each
 * tile with an ARGB buffer filled with palette entry 0, or with zero when there is no palette.
 * PixelCollector joins the tile callbacks into one array for the requested rectangle, and the
 * image disposes its surface when the surface is replaced or released.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.effects.EffectLoaders;
import com.belvovio.metadata.internal.c.a.pd.internal.effects.EffectSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ImageSizeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OverflowException2;
import com.belvovio.metadata.internal.c.a.pd.internal.rawdata.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.rawdata.ConversionOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.rawdata.FallbackPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.rawdata.IFrameSource;
import com.belvovio.metadata.internal.c.a.pd.internal.rawdata.PaletteBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.rawdata.PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.rawdata.PixelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.rawdata.TileHandler;

public abstract class RasterImage2 extends ImageBase implements IFrameSource {
    /**
     * Source that serves every tile read. The constructors start it as a SurfaceAdapter bound to
     * this image, setSurface replaces it, and releaseManagedResources sets it to null.
     */
    private IFrameSource surface;
    /**
     * The fields from here to effectSettings are stored as given, and the ones read by
     * getRawDataSettings overlay the surface's raw settings.
     */
    private ConversionOptions colorModel;
    private int rowPadding;
    private FallbackPalette palette;
    private int colorDepth;
    /**
     * When non-null, loadRegion wraps each pixel sink with the effect loader built from these
     * settings.
     */
    private EffectSettings effectSettings;

    protected RasterImage2(ColorPalette2 palette) {
        super(palette);
        this.surface = new SurfaceAdapter(this);
    }

    @Deprecated
    public int getColorDepth() {
        return colorDepth;
    }

    @Deprecated
    public void setColorDepth(int value) {
        colorDepth = value;
    }

    public ConversionOptions getColorModel() {
        return colorModel;
    }

    public void setColorModel(ConversionOptions value) {
        colorModel = value;
    }

    public FallbackPalette getPalette() {
        return palette;
    }

    public void setPalette(FallbackPalette value) {
        palette = value;
    }

    public int getRowPadding() {
        return rowPadding;
    }

    public void setRowPadding(int value) {
        rowPadding = value;
    }

    @Override
    public PixelRowSource getRawDataSettings() {
        PixelRowSource s = surface.getRawDataSettings();
        s.setColorModel(colorModel);
        s.setRowPadding(rowPadding);
        s.setColorDepth(colorDepth);
        s.setFallbackPalette(palette);
        return s;
    }

    protected RasterImage2() {
        this.surface = new SurfaceAdapter(this);
    }

    public ColorModel2 getDefaultColorSpace() {
        return ColorModel2.getDefault();
    }

    public int getOffset() {
        return 0;
    }

    @Override
    public boolean isRawDataAvailable() {
        verifyNotDisposed();
        return this.surface.isRawDataAvailable();
    }

    /**
     * Resolution is fixed at 96 on both axes, and the matching setters store nothing.
     */
    public double getHorizontalResolution() {
        return 96.0;
    }

    public void setHorizontalResolution(double value) {
    }

    public double getVerticalResolution() {
        return 96.0;
    }

    public void setVerticalResolution(double value) {
    }

    @Deprecated
    public EffectSettings getEffectSettings() {
        return effectSettings;
    }

    @Deprecated
    public void setEffectSettings(EffectSettings value) {
        effectSettings = value;
    }

    public boolean isTransparent() {
        return false;
    }

    public void setTransparent(boolean value) {
        // do nothing
    }

    public int getCompressionType() {
        return 0;
    }

    public void setCompressionType(int value) {
        //do nothing
    }

    public IFrameSource getSurface() {
        return surface;
    }

    public void setSurface(IFrameSource value) {
        // A null surface is rejected before anything is disposed, so the current surface stays
        // usable.
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        // Setting the same instance again is a no-op, which keeps the surface from disposing
        // itself while it is still installed.
        if (value != this.surface) {
            // The old surface is disposed only when it implements Disposable, and this happens
            // before the field is replaced.
            Disposable disableSurface = ValueConverter.castTo(this.surface, Disposable.class);
            if (disableSurface != null) {
                disableSurface.dispose();
            }
            this.surface = value;
        }
    }

    /**
     * Sends each tile that TileProcessor produces to IntReadCallback, which builds a filled ARGB
     * array for that tile and gives it to the callback.
     */
    public void readRegion(ImageRectangle area, PixelLoader callback) {
        IntReadCallback wrapper = new IntReadCallback(this, callback);
        TileProcessor.processTiles(area.copy(), wrapper);
    }

    /**
     * Byte counterpart of readRegion. Each tile gets a buffer sized by createRawBuffer for the
     * given settings.
     */
    public void readRegionRaw(ImageRectangle region, PixelWriter callback, PixelRowSource rawDataSettings) {
        ByteReadCallback wrapper = new ByteReadCallback(this, callback, rawDataSettings);
        TileProcessor.processTiles(region.copy(), wrapper);
    }

    public int[] createFilledPixelArray(ImageRectangle area) {
        // The fill value is the ARGB of palette entry 0 when a palette exists, and 0 otherwise.
        int value = 0;
        if (getColorPalette() != null) {
            value = getColorPalette().getArgbColor(0);
        }
        int[] pixelBuffer = null;
        try {
            // The area is computed as a long before the int array is allocated, and an
            // OverflowException2 from the conversion is reported as ImageSizeException.
            pixelBuffer = new int [(int) (ValueConverter.toLong(area.getWidth(), 9) * area.getHeight())];
            for (int i = 0; i < pixelBuffer.length; i++) {
                pixelBuffer[i] = value;
            }
        } catch (OverflowException2 e) {
            throw new ImageSizeException();
        }
        return pixelBuffer;
    }

    public byte[] createRawBuffer(ImageRectangle area, PixelRowSource rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException3("rawDataSettings");
        }
        long bufferLength;
        int leftPadding = area.getLeft();
        int rightPadding = area.getRight();
        // A row spanning the full image width uses the settings' line size, which can include
        // padding.
        if (leftPadding == 0 && rightPadding == this.getWidth()) {
            bufferLength = rawDataSettings.getLineSize();
        } else {
            // Otherwise the per-row byte count runs from the byte holding the first pixel to the
            // byte holding the end of the last one. For example, at 4 bits per pixel with left 3
            // and right 10, 12/8 gives 1 and (40+7)/8 gives 5, so each row takes 4 bytes.
            int bitsPerPixels = rawDataSettings.getPixelFormat().getBitsPerPixel();
            int bitsOffset = bitsPerPixels * leftPadding / 8;
            int neededBits = (bitsPerPixels * rightPadding + 7) / 8;
            bufferLength = neededBits - bitsOffset;
        }

        byte[] pixelBuffer = null;
        try {
            // Math.toIntExact throws ArithmeticException when rows times height exceeds int range,
            // and that becomes ImageSizeException like the overflow case.
            pixelBuffer = new byte[Math.toIntExact(bufferLength * area.getHeight())];
        } catch (OverflowException2 e) {
            throw new ImageSizeException();
        } catch (ArithmeticException e) {
            throw new ImageSizeException();
        }
        return pixelBuffer;
    }

    public int getPixel(int x, int y) {
        // Reads a 1x1 rectangle through the normal load path. If the collector receives no data,
        // it throws instead of returning a default color.
        verifyNotDisposed();
        ImageRectangle rect = new ImageRectangle(x, y, 1, 1);
        PixelCollector collector = new PixelCollector(rect.copy());
        loadRegion(rect.copy(), true, collector);
        if (collector.getData() != null && collector.getData().length != 0) {
            return collector.getData()[0];
        } else {
            throw new ImageException2("Cannot get pixel in evaluation mode. Please set license first.");
        }
    }

    public int getPixelAt(int x, int y) {
        return getPixel(x, y);
    }

    public void setPixel(int x, int y, int value) {
        verifyNotDisposed();
        storeRegion(new ImageRectangle(x, y, 1, 1), new int[]{value}, true);
    }

    public void setPixelAt(int x, int y, int value) {
        setPixel(x, y, value);
    }

    public int[] getRow(int y) {
        verifyNotDisposed();
        // Covers the full image width at row y. The result is whatever the collector gathered,
        // which is null if no tile arrived.
        ImageRectangle rect = new ImageRectangle(0, y, getWidth(), 1);
        PixelCollector collector = new PixelCollector(rect.copy());
        loadRegion(rect.copy(), true, collector);
        return collector.getData();
    }


    public void setRow(int y, int[] values) {
        verifyNotDisposed();
        storeRegion(new ImageRectangle(0, y, getWidth(), 1), values, true);
    }

    @Override
    public void loadPixels(ImageRectangle roi, PixelLoader callback) {
        verifyNotDisposed();
        // A copy is passed so that loadRegion's normalization writes into its own rectangle and
        // not into the caller's.
        loadRegion(roi.copy(), true, callback);
    }

    public void readRegionPixels(ImageRectangle roi, PaletteBuilder pixelDataHandler) {
        verifyNotDisposed();
        // Adapts the PaletteBuilder to the PixelLoader interface, so palette handlers use the same
        // tiled load path.
        loadRegion(roi.copy(), true, new PixelCallbackAdapter(pixelDataHandler));
    }

    public int[] getPixels(ImageRectangle area) {
        verifyNotDisposed();
        PixelCollector collector = new PixelCollector(area.copy());
        loadRegion(area.copy(), true, collector);
        return collector.getData();
    }

    public int[] getPixelRegion(ImageRectangle area) {
        return getPixels(area.copy());
    }

    /**
     * Same load as getPixels, then converted to Color objects. Returns null when no pixel data was
     * collected.
     */
    public Color[] getColors(ImageRectangle area) {
        verifyNotDisposed();
        PixelCollector collector = new PixelCollector(area.copy());
        loadRegion(area.copy(), true, collector);
        int[] argb = collector.getData();
        Color[] colors = null;
        if (argb != null) {
            colors = ColorConversion.fromArgb(argb);
        }
        return colors;
    }

    @Override
    public void loadRawData(ImageRectangle area, PixelRowSource conversionOptions, PixelWriter handler) {
        verifyNotDisposed();
        // Raw path: after normalization, the request goes directly to the surface's loadRawData
        // with the caller's conversion settings and handler.
        loadRawRegion(area.copy(), true, conversionOptions, handler);
    }

    public void readBytes(byte[] pixelBuffer, int pixelBufferSize, ImageRectangle area, PixelRowSource conversionOptions) {
        throw new NotSupportedException3();
    }

    public void setRegionPixels(ImageRectangle area, int[] pixels) {
        verifyNotDisposed();
        storeRegion(area.copy(), pixels, true);
    }

    public void writeRegionPixels(ImageRectangle bounds, int[] argb) {
        setRegionPixels(bounds.copy(), argb);
    }

    public void setColors(ImageRectangle area, Color[] pixels) {
        // The colors are converted to ARGB ints first, then written through the same path as
        // setRegionPixels.
        setRegionPixels(area.copy(), ColorConversion.toArgb(pixels));
    }

    public void setResolution(double xResolution, double yResolution) {
        // do nothing
    }

    @Override
    public void applyColorPalette(ColorPalette2 colorPalette, boolean updateColors) {
        // Order matters here: all pixels are read as ARGB under the old palette before the swap,
        // and written back only after setColorPalette. Without updateColors, only the palette
        // reference changes.
        if (updateColors) {
            // keep the current pixels by writing them back after the palette change
            ImageRectangle bounds = getBounds().copy();
            int[] pixels = getPixels(bounds.copy());
            setColorPalette(colorPalette);
            setRegionPixels(bounds.copy(), pixels);
        } else {
            setColorPalette(colorPalette);
        }
    }

    private void storeRegion(ImageRectangle area, int[] inputPixels, boolean usePalette) {
        verifyNotDisposed();
        // The normalized area is copied back into area, so writeRegion receives the adjusted
        // rectangle together with the same input array.
        normalizePixelArea(area.copy(), inputPixels).copyTo(area);
        this.writeRegion(area.copy(), inputPixels);
    }

    protected void streamRegion(ImageRectangle area, PixelLoader sink) {
        // Each tile from TileProcessor is fetched from the current surface with the given sink, so
        // a replaced surface changes what every read delivers.
        RegionWriteCallback wrapper = new RegionWriteCallback(this.surface, sink);
        TileProcessor.processTiles(area.copy(), wrapper);
    }

    /**
     * Subclasses store the ARGB pixels for the rectangle. Every store path in this class ends
     * here.
     */
    protected abstract void writeRegion(ImageRectangle roi, int[] pixels);

    private int[] loadRegion(ImageRectangle roi, boolean useCache, PixelLoader sink) {
        verifyNotDisposed();
        // normalizeArea returns the adjusted rectangle, and copyTo writes it into roi so that the
        // later steps use it.
        normalizeArea(roi.copy()).copyTo(roi);
        if (this.effectSettings != null) {
            // The effect loader is built from the image size and the requested roi, and roi is
            // then widened to the full image bounds, so the load covers the whole image while the
            // wrapped sink gets the effect's output.
            sink = EffectLoaders.wrap(this.effectSettings.getEffectType(), this.effectSettings.getEffectValue(), this.effectSettings.getEffectOption(),
                    this.getWidth(), this.getHeight(), roi.copy(), sink);
            getBounds().copyTo(roi);
        }
        return loadRegionInto(roi.copy(), (int[]) null, useCache, sink);
    }

    private int[] loadRegionInto(ImageRectangle roi, int[] inputPixels, boolean useCache, PixelLoader callback) {
        int[] pixels = null;
        // Pixels reach the caller only through the callback, and the returned value stays null.
        streamRegion(roi.copy(), callback);
        return pixels;
    }

    private byte[] loadRawRegion(ImageRectangle roi, boolean useCache, PixelRowSource rawDataSettings, PixelWriter callback) {
        verifyNotDisposed();
        // Same normalization as loadRegion, without effect wrapping, and the raw data is then
        // requested through storeRawRegion.
        normalizeArea(roi.copy()).copyTo(roi);
        byte[] pixelBuffer = new byte[8];
        storeRawRegion(roi.copy(), pixelBuffer, useCache, rawDataSettings, callback);
        return pixelBuffer;
    }

    private byte[] storeRawRegion(ImageRectangle roi, byte[] inputPixels, boolean useCache,
                                  PixelRowSource rawDataSettings, PixelWriter callback) {
        byte[] pixels = null;
        // Hands the rectangle, the settings and the callback to the surface, and the surface
        // delivers the bytes through the callback.
        surface.loadRawData(roi.copy(), rawDataSettings, callback);
        return pixels;
    }

    public void setBitDepth(int bitDepth) {
        throw new NotSupportedException3();
    }

    public void setScale(float scale) {
        throw new NotSupportedException3();
    }

    public void setColorKeyRgb(float r, float g, float b) {
        throw new NotSupportedException3();
    }

    public void setGamma(float gamma) {
        throw new NotSupportedException3();
    }

    public void clearRegion(ImageRectangle area) {
        throw new NotSupportedException3();
    }

    public void setByte(byte value) {
        throw new NotSupportedException3();
    }

    public void flushBuffer() {
        throw new NotSupportedException3();
    }

    public void clearBuffer() {
        throw new NotSupportedException3();
    }

    public void cropTo(int left, int right, int top, int bottom) {
        // Turns edge margins into a rectangle. For example, width 100 with left 10 and right 5
        // gives x 10 and width 85, and height is reduced by top and bottom in the same way. The
        // rectangle is then passed to clearRegion, which throws NotSupportedException3 in this
        // class.
        clearRegion(new ImageRectangle(left, top, this.getWidth() - left - right, this.getHeight() - top - bottom));
    }

    public void applyTransform(float value, boolean transpose, int flip) {
        throw new NotSupportedException3();
    }

    public void rotate(float angle) {
        // Forwards to applyTransform with transpose true and flip 0, which also throws
        // NotSupportedException3 here.
        applyTransform(angle, true, 0);
    }

    @Override
    protected void releaseManagedResources() {
        // The image owns its surface, so it disposes the surface when that is Disposable, then
        // clears the field before base cleanup runs.
        Disposable disableSurface = ValueConverter.castTo(this.surface, Disposable.class);
        if (disableSurface != null) {
            disableSurface.dispose();
        }
        this.surface = null;
        super.releaseManagedResources();
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        throw new NotSupportedException3();
    }

    /**
     * Default surface, which routes reads back into its owner's readRegion and readRegionRaw and
     * always reports raw data as available.
     */
    private static class SurfaceAdapter implements IFrameSource {
        private final RasterImage2 owner;

        public SurfaceAdapter(RasterImage2 owner) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            return true;
        }

        @Override
        public PixelRowSource getRawDataSettings() {
            PixelRowSource settings = new PixelRowSource();
            settings.setPixelFormat(ColorModel2.getArgb32Bpp());
            // Four bytes per ARGB pixel, so a 100-pixel-wide image gets a line size of 400 bytes.
            settings.setLineSize(this.owner.getWidth() * 4);
            return settings;
        }

        @Override
        public void loadPixels(ImageRectangle area, PixelLoader sink) {
            this.owner.readRegion(area.copy(), sink);
        }

        @Override
        public void loadRawData(ImageRectangle area, PixelRowSource conversionOptions, PixelWriter sink) {
            this.owner.readRegionRaw(area.copy(), sink, conversionOptions);
        }
    }

    /**
     * Joins one or more tile callbacks into a single row-major ARGB array covering the requested
     * region.
     */
    private static class PixelCollector implements PixelLoader {
        private int[] pixels;
        private ImageRectangle region = new ImageRectangle();

        public PixelCollector(ImageRectangle region) {
            region.copyTo(this.region);
        }

        public int[] getData() {
            return this.pixels;
        }

        @Override
        public void process(ImageRectangle area, int[] pixels, ImageRegion xRegion, ImageRegion yRegion) {
            // When a tile exactly matches the region, the tile array itself is kept as the result
            // without copying.
            if (area.equals(ValueConverter.cloneIfCloneable(this.region))) {
                this.pixels = pixels;
            } else {
                ImageRectangle intersection = ImageRectangle.intersect(this.region.copy(), area.copy()).copy();
                if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                    if (this.pixels == null) {
                        try {
                            // The full-region buffer is allocated on the first partial tile. Every
                            // allocation failure, including running out of memory or int overflow,
                            // becomes an ImageException2.
                            this.pixels = new int[Math.toIntExact(ValueConverter.toLong(this.region.getWidth(), 9)
                                    * this.region.getHeight())];
                        } catch (OutOfMemoryError e) {
                            throw new ImageException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (OverflowException2 e) {
                            throw new ImageException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (ArithmeticException e) {
                            throw new ImageException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        }
                    }
                    // Tile rows span the same columns, so one bulk copy works. For example, with
                    // region (0,0,4,3) and tile (0,1,4,2), the copy starts at destination index 4
                    // and moves 8 pixels.
                    if (area.getLeft() == this.region.getLeft() && area.getRight() == this.region.getRight()) {
                        int srcIndex = 0;
                        int destIndex = (area.getTop() - this.region.getTop()) * this.region.getWidth();
                        // If the tile starts above the region, the negative offset becomes a skip
                        // in the source. For example, region top 2 and tile top 1 at width 4 gives
                        // source index 4 and destination index 0.
                        if (destIndex < 0) {
                            srcIndex = destIndex * -1;
                            destIndex = 0;
                        }
                        System.arraycopy(pixels, srcIndex, this.pixels, destIndex, intersection.getWidth() *
                                intersection.getHeight());
                    } else {
                        int srcIndex = 0;
                        // Copies one intersection row at a time, skipping tile rows above the
                        // region and tile columns left of it. For example, region (2,2,4,4) and
                        // tile (0,3,3,2) give a 1x2 intersection with source offsets 2 and 5 and
                        // destination offsets 4 and 8.
                        int startY = area.getTop() - this.region.getTop();
                        if (startY < 0) {
                            srcIndex = (this.region.getTop() - area.getTop()) * area.getWidth();
                            startY = 0;
                        }
                        int startX = area.getLeft() - this.region.getLeft();
                        if (startX < 0) {
                            srcIndex += startX * -1;
                            startX = 0;
                        }
                        for (int y = 0; y < intersection.getHeight(); y++) {
                            int srcOffset = srcIndex + y * area.getWidth();
                            int destOffset = startY++ * this.region.getWidth() + startX;
                            System.arraycopy(pixels, srcOffset, this.pixels, destOffset, intersection.getWidth());
                        }
                    }
                }
            }
        }
    }

    private static class ByteCallbackWrapper implements PixelWriter {
        private PixelWriter byteHandler;
        private RasterImage2 owner;
        private PixelRowSource settings;

        public ByteCallbackWrapper(RasterImage2 owner,
                                   PixelRowSource settings,
                                   PixelWriter byteHandler) {
            this.byteHandler = byteHandler;
            this.owner = owner;
            this.settings = settings;
        }

        @Override
        public void processBytes(ImageRectangle area, byte[] pixels, ImageRegion xRegion, ImageRegion yRegion) {
            // Forwards each byte tile to the wrapped handler, giving it a copied rectangle and
            // duplicated regions.
            this.byteHandler.processBytes(area.copy(), pixels, xRegion.duplicate(), yRegion.duplicate());
        }

        @Override
        public void processBytesWithInfo(ImageRectangle bounds, byte[] data, ImageRegion xRegion,
                       ImageRegion yRegion,
                       ColorInfo colorInfo) {
            // The variant that carries color information is not supported.
            throw new NotSupportedException3();
        }
    }

    private static class PixelCallbackAdapter implements PixelLoader {
        private final PaletteBuilder handler;

        public PixelCallbackAdapter(PaletteBuilder handler) {
            this.handler = handler;
        }

        @Override
        public void process(ImageRectangle bounds, int[] pixels, ImageRegion xRegion, ImageRegion yRegion) {
            // Passes each tile to the PaletteBuilder with a copied rectangle and duplicated
            // regions, so the handler cannot change the loader's objects.
            handler.handle(bounds.copy(), pixels, xRegion.duplicate(), yRegion.duplicate());
        }
    }

    private static class ForwardingPixelCallback implements PixelLoader {
        private PixelLoader handler;
        private RasterImage2 owner;

        public ForwardingPixelCallback(RasterImage2 owner, PixelLoader handler) {
            this.handler = handler;
            this.owner = owner;
        }

        @Override
        public void process(ImageRectangle bounds, int[] pixels, ImageRegion xRegion, ImageRegion yRegion) {
            this.handler.process(bounds.copy(), pixels, xRegion.duplicate(), yRegion.duplicate());
        }
    }

    private static class PixelWriteCallback implements PixelLoader {
        private final RasterImage2 owner;

        public PixelWriteCallback(RasterImage2 owner) {
            this.owner = owner;
        }

        @Override
        public void process(ImageRectangle bounds, int[] pixels, ImageRegion xRegion, ImageRegion yRegion) {
            // Writes each received tile back into the owner through writeRegion.
            this.owner.writeRegion(bounds.copy(), pixels);
        }
    }

    private static class RegionWriteCallback implements TileHandler {
        private final IFrameSource surface;
        private final PixelLoader handler;

        public RegionWriteCallback(IFrameSource surface, PixelLoader handler) {
            this.surface = surface;
            this.handler = handler;
        }

        @Override
        public void processTile(ImageRectangle bounds) {
            // A TileHandler that turns each tile rectangle into a surface pixel load for the
            // stored sink.
            this.surface.loadPixels(bounds.copy(), this.handler);
        }
    }

    private static class ByteReadCallback implements TileHandler {
        private final PixelWriter byteHandler;
        private final RasterImage2 owner;
        private final PixelRowSource settings;

        public ByteReadCallback(RasterImage2 owner, PixelWriter byteHandler, PixelRowSource settings) {
            this.owner = owner;
            this.byteHandler = byteHandler;
            this.settings = settings;
        }

        @Override
        public void processTile(ImageRectangle bounds) {
            // Each tile gets a new buffer sized for the settings. Its position is passed as the
            // tile location, and the end point is passed as (right, bottom).
            byte[] pixels = this.owner.createRawBuffer(bounds.copy(), settings);
            this.byteHandler.processBytes(bounds.copy(), pixels, bounds.getLocation().duplicate(), new ImageRegion(bounds.getRight(),
                    bounds.getBottom()));
        }
    }

    private static class IntReadCallback implements TileHandler {
        private final PixelLoader handler;
        private final RasterImage2 owner;

        public IntReadCallback(RasterImage2 owner, PixelLoader handler) {
            this.owner = owner;
            this.handler = handler;
        }

        @Override
        public void processTile(ImageRectangle bounds) {
            // Each tile gets a new array filled with the owner's default value, passed with the
            // same location and end-point regions as the byte path.
            int[] pixels = this.owner.createFilledPixelArray(bounds.copy());
            handler.process(bounds.copy(), pixels, bounds.getLocation().duplicate(), new ImageRegion(bounds.getRight(),
                    bounds.getBottom()));
        }
    }
}
