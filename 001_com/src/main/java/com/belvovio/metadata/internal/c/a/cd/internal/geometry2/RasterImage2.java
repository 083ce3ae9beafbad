package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.cd.internal.codecs.CodecException;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.ColorPalette2;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.IndexedConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.PixelDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.PixelSource;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.PixelWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.PixelTransform;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.RegionPixelLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.RegionCallback;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Represents image with explicit raster data access.
 */
public abstract class RasterImage2 extends Image2 implements PixelSource {
    /**
     * Until a source is set, pixel reads route back into this image's own read methods through
     * DefaultDataSource.
     */
    private PixelSource dataSource = new DefaultDataSource(this);
    private IndexedConverter palette;
    private PixelTransform transform;
    private int bitsPerPixel;

    protected RasterImage2() {
    }

    protected RasterImage2(ColorPalette2 colorsSource) {
        super(colorsSource);
    }

    /**
     * @return The palette passed on with the raw data settings.
     */
    public IndexedConverter getPalette() {
        return palette;
    }

    public void setPalette(IndexedConverter value) {
        this.palette = value;
    }

    /**
     * @return The transform passed on with the raw data settings.
     */
    public PixelTransform getTransform() {
        return transform;
    }

    public void setTransform(PixelTransform value) {
        this.transform = value;
    }

    /**
     * @return The bits per pixel value passed on with the raw data settings.
     */
    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * Sets the bits per pixel value passed on with the raw data settings.
     */
    public void setBitsPerPixel(int value) {
        this.bitsPerPixel = value;
    }

    @Override
    public ImageFormatSettings getFormatSettings() {
        // Settings come from the current data source, then the palette, bits per pixel and
        // transform held here overwrite the matching fields.
        ImageFormatSettings rdfs = this.dataSource.getFormatSettings();
        rdfs.setPalette(this.palette);
        rdfs.setCompression(this.bitsPerPixel);
        rdfs.setColorMap(this.transform);
        return rdfs;
    }

    /**
     * Always the shared default, whatever palette is set.
     */
    public Brush getDefaultPalette() {
        return Brush.getDefault();
    }

    public int getFlags() {
        return 0x0;
    }

    @Override
    public boolean isDataAvailable() {
        verifyNotDisposed();
        return this.dataSource.isDataAvailable();
    }

    public double getHorizontalResolution() {
        // Resolution is fixed at 96; the setters below ignore their value.
        return (double)96.0;
    }

    public void setHorizontalResolution(double value) {

    }

    public double getVerticalResolution() {
        return (double)96.0;
    }

    public void setVerticalResolution(double value) {

    }

    public boolean isLocked() {
        return false;
    }

    public void setLocked(boolean value) {

    }

    public int getFrameIndex() {
        return 0;
    }

    public void setFrameIndex(int value) {

    }

    /**
     * @return Returns source of image pixels.
     */
    public PixelSource getDataSource() {
        return this.dataSource;
    }

    /**
     * Null is rejected so the image always has a source to read from.
     */
    public void setDataSource(PixelSource value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // The old source is disposed only when it actually changes; setting the same object again
        // keeps it alive.
        if (value != this.dataSource) {
            Disposable d = TypeConverter.cast(this.dataSource, Disposable.class);
            if (d != null) {
                d.dispose();
            }
            this.dataSource = value;
        }
    }

    public void loadRegion(int width, int height) {
        loadRegionWith(width, height, null);
    }

    public abstract void loadRegionWith(int width, int height, ColorPalette2 callback);

    /**
     * Reads the specified rectangle pixels as 32bit <strong>ARGB</strong> non-indexed colors.
     *
     * @param area Rectangle to read pixels from.
     * @param sink Interface to store pixels.
     */
    public void readRegionInto(Rectangle2 area, PixelDataSink sink) {
        // The area is split by PartialProcessor and each piece is filled by readRawDefault, not by
        // the data source.
        PixelRowLoader rowCallback = new PixelRowLoader(this, sink);
        PartialProcessor.process(area.copy(), rowCallback);
    }

    /**
     * Reads the raw data from specified rectangle.
     *
     * @param area Rectangle to read raw data for.
     * @param sink Object to write raw data into.
     * @param options Object describing raw data format.
     */
    public void readRawInto(Rectangle2 area, PixelWriter sink, ImageFormatSettings options) {
        RawDataRowLoader rowCallback = new RawDataRowLoader(this, sink, options);
        PartialProcessor.process(area.copy(), rowCallback);
    }

    /**
     *
     * @param area Rectangle to create pixels for.
     * @return Returns an array of pixels for specified rectangle, each set to the first palette color or to zero when there is no palette.
     */
    public int[] readRawDefault(Rectangle2 area) {
        // Without a palette every pixel is 0; otherwise the first palette entry's ARGB value is
        // used.
        int defaultValue = 0;
        if (this.getColorPalette() != null) {
            defaultValue = this.getColorPalette().getArgbColor(0);
        }
        int[] data;

        try {
            // Width times height is computed in long so the product itself cannot wrap before the
            // cast, e.g. 50000 x 50000 = 2500000000.
            data = new int[Math.toIntExact((long) area.getWidth() * (long) area.getHeight())];
            for (int i = 0; i < data.length; i++) {
                data[i] = defaultValue;
            }

            return data;
        } catch (OverflowException ex) {
            // An overflowing size surfaces as OutOfMemoryException rather than OverflowException.
            throw new OutOfMemoryException();
        } catch (ArithmeticException ex) {
            throw new OutOfMemoryException();
        }


    }

    /**
     * Allocates a buffer for the raw data of specified rectangle.
     *
     * @param area             Rectangle to allocate raw data for.
     * @param rawDataSettings Object describing raw data format.
     * @return Returns an array sized for the raw data of specified rectangle.
     */
    public byte[] readRawData(Rectangle2 area, ImageFormatSettings rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");

        } else {

            int left = area.getLeft();
            int right = area.getRight();
            long pixelsCount;
            // A partial-width row is sized from the pixel bits it spans; a full-width row uses the
            // settings' stored line size.
            if (left != 0 || right != this.getWidth()) {
                int bpp = rawDataSettings.getTint().getBitsPerPixel();
                // Byte where the row starts, e.g. 4 bits per pixel and left 3 give 12 / 8 = 1.
                int rowShift = bpp * left / 8;
                // Row end rounded up to a whole byte minus the start, e.g. 4 bpp, right 7: (28 +
                // 7) / 8 - 1 = 3 bytes.
                pixelsCount = (long) (((bpp * right + 7) / 8) - rowShift);

            } else {
              pixelsCount = (long) rawDataSettings.getQuality();
            }

            // Bytes per row times rows, kept in long so large areas do not wrap before the cast.
            long bytesCount = pixelsCount * (long) area.getHeight();

            try {
                return new byte[Math.toIntExact(bytesCount)];

            } catch (OverflowException ex) {
                throw new OutOfMemoryException();
            } catch (ArithmeticException ex) {
                throw new OutOfMemoryException();
            }
        }
    }

    /**
     * Gets the specified pixel as 32bit <strong>ARGB</strong> non-indexed color.
     *
     * @param startX X coordinate of the pixel.
     * @param startY Y coordinate of the pixel.
     * @return Returns the pixel as 32bit <strong>ARGB</strong> non-indexed color.
     */
    public int getPixel(int startX, int startY) {
      verifyNotDisposed();
        // A 1x1 area; the collector receives exactly this rectangle.
        Rectangle2 area = new Rectangle2(startX, startY, 1, 1);
        PixelCollector sink = new PixelCollector(area.copy());
        this.readPixelsInternal(area.copy(), true, sink);
        // An empty or missing result means nothing was delivered for the pixel, and that is
        // reported as a codec failure.
        if (sink.getPixels() != null && sink.getPixels().length != 0) {
            return sink.getPixels()[0];
        } else {
            throw new CodecException("Cannot get pixel in evaluation mode. Please set license first.");
        }
    }

    /**
     * Same as {@link #getPixel(int, int)}.
     */
    public int getPixelValue(int xPos, int yPos) {
        return getPixel(xPos, yPos);
    }

    /**
     * Sets the specified pixel.
     *
     * @param xPos  X coordinate of the pixel to set.
     * @param yPos  Y coordinate of the pixel to set.
     * @param value Pixel value to set as 32bit <strong>ARGB</strong> color.
     */
    public void setPixel(int xPos, int yPos, int value) {
        verifyNotDisposed();
        // The single value is wrapped in a one-element array for the region writer.
        writePixelsInternal(new Rectangle2(xPos, yPos, 1, 1), new int[]{value}, true);
    }

    /**
     * Same as {@link #setPixel(int, int, int)}.
     */
    public void setPixelValue(int xPos, int yPos, int value) {
        setPixel(xPos, yPos, value);
    }

    /**
     * Gets pixels representing specified row.
     *
     * @param row Index of row to get colors for.
     * @return Returns array of pixels representing specified row.
     */
    public int[] getRowPixels(int row) {
      verifyNotDisposed();
        // Full-width row starting at column 0; the row index is not range-checked here.
        Rectangle2 area = new Rectangle2(0, row, this.getWidth(), 1);
        PixelCollector sink = new PixelCollector(area.copy());
        this.readPixelsInternal(area.copy(), true, sink);
        return sink.getPixels();
    }

    /**
     * Sets pixels representing the specified row.
     *
     * @param row    Index of row to set colors for.
     * @param colors Array of pixels
     */
    public void setRowPixels(int row, int[] colors) {
        verifyNotDisposed();
        writePixelsInternal(new Rectangle2(0, row, this.getWidth(), 1), colors, true);
    }

    /**
     * Reads specified region pixels into supplied interface using 32bit <strong>ARGB</strong> non-indexed colors.
     *
     * @param area Rectangle to read pixels from.
     * @param sink Interface to store pixels.
     */
    @Override
    public void readPixels(Rectangle2 area, PixelDataSink sink) {
        verifyNotDisposed();
        // Copies of the area are passed on because the internal read clips its argument in place.
        this.readPixelsInternal(area.copy(), true, sink);
    }

    /**
     * Reads specified region pixels into supplied callback.
     *
     * @param area     Rectangle to read pixels from.
     * @param callback Callback which receives the loaded pixels.
     */
    public void readPixelsWith(Rectangle2 area, RegionPixelLoader callback) {
      verifyNotDisposed();
        this.readPixelsInternal(area.copy(), true, new RegionPixelsAdapter(callback));
    }

    /**
     * Gets array of pixels representing specified region.
     *
     * @param area Bounding rectangle to get colors for.
     * @return Returns array of pixels representing specified region.
     */
    public int[] getPixelBlock(Rectangle2 area) {
      verifyNotDisposed();
        PixelCollector sink = new PixelCollector(area.copy());
        this.readPixelsInternal(area.copy(), true, sink);
        return sink.getPixels();
    }

    /**
     * Gets array of pixels representing specified region.
     *
     * @param area Bounding rectangle to get colors for.
     * @return Returns array of pixels representing specified region.
     */
    public int[] getPixelBlockCopy(Rectangle2 area) {
        return getPixelBlock(area.copy());
    }

    /**
     * Gets the pixels of specified region converted to {@link CmykColor} values.
     *
     * @param area Bounding rectangle to get colors for.
     * @return Returns the converted pixels, or {@code null} when no pixels were loaded.
     */
    public CmykColor[] getPalettedPixels(Rectangle2 area) {
      verifyNotDisposed();
        PixelCollector sink = new PixelCollector(area.copy());
        this.readPixelsInternal(area.copy(), true, sink);
        int[] pixels = sink.getPixels();
        // Stays null if the collector received no pixels.
        CmykColor[] palPixels = null;
        if (pixels != null) {
            palPixels = CmykConverter.fromArgb(pixels);
        }

        return palPixels;
    }

    /**
     * Reads the raw data from specified rectangle.
     *
     * @param area     Rectangle to read raw data for.
     * @param tint      Object describing raw data format.
     * @param callback Callback which receives the raw data.
     */
    @Override
    public void writeRawData(Rectangle2 area, ImageFormatSettings tint, PixelWriter callback) {
        verifyNotDisposed();
        this.readRawInternal(area.copy(), true, tint, callback);
    }

    public void writeRawRegion(byte[] data, int dataOffset, Rectangle2 area, ImageFormatSettings rawDataSettings) {
        throw new NotImplementedException();
    }

    /**
     * Sets array of pixels representing specified region.
     *
     * @param area     Bounding rectangle to set colors for.
     * @param pixels Array of pixels representing specified region.
     */
    public void setPixelBlock(Rectangle2 area, int[] pixels) {
        verifyNotDisposed();
        this.writePixelsInternal(area.copy(), pixels, true);
    }

    /**
     * Sets array of pixels representing specified region.
     *
     * @param area     Bounding rectangle to set colors for.
     * @param pixels Array of pixels representing specified region.
     */
    public void setPixelBlockCopy(Rectangle2 area, int[] pixels) {
        setPixelBlock(area.copy(), pixels);
    }

    /**
     * Sets array of pixels representing specified region.
     *
     * @param area     Bounding rectangle to set colors for.
     * @param pixels Array of pixels representing specified region.
     */
    public void setPalettedPixels(Rectangle2 area, CmykColor[] pixels) {
        setPixelBlock(area.copy(), CmykConverter.toArgb(pixels));
    }

    /**
     * Has no effect for this image.
     *
     * @param horizontalDpi Horizontal resolution.
     * @param verticalDpi   Vertical resolution.
     */
    public void setResolution(double horizontalDpi, double verticalDpi) {
    }

    /**
     * Sets the color palette, optionally keeping the current pixels.
     *
     * @param source        The color palette to set.
     * @param convertPixels {@code true} to read the pixels before and write them back after setting the palette.
     */
    @Override
    public void setDataSourceAndFlush(ColorPalette2 source, boolean convertPixels) {
        if (convertPixels) {
            // Pixels are read before the palette changes and written back afterwards, so they keep
            // their ARGB colors under the new palette.
            Rectangle2 area = getBounds();
            int[] oldColors = this.getPixelBlock(area);
            setColorPalette(source);
            this.setPixelBlock(area, oldColors);
        } else {
            setColorPalette(source);
        }

    }

    @Override
    public void setPixelColor(int x, int y, int color) {
        throw new NotImplementedException();
    }

    public void setRegionData(Rectangle2 area) {
        throw new NotImplementedException();
    }

    public void setByte(byte data) {
        throw new NotImplementedException();
    }

    public void clearPixels() {
        throw new NotImplementedException();
    }

    public void resetPixels() {
        throw new NotImplementedException();
    }

    public void setFlags(int flags) {
        throw new NotImplementedException();
    }

    public void setFloat(float color) {
        throw new NotImplementedException();
    }

    public void setFloatRgb(float red, float green, float blue) {
        throw new NotImplementedException();
    }

    public void setFloatValue(float color) {
        throw new NotImplementedException();
    }

    /**
     * Passes the area inside the given margins to {@link #setRegionData(Rectangle2)}.
     *
     * @param left    The left margin.
     * @param right   The right margin.
     * @param top     The top margin.
     * @param bottom  The bottom margin.
     */
    public void setCropRegion(int left, int right, int top, int bottom) {
        // Margins shrink the bounds, e.g. width 100, left 10, right 5 gives width 85.
        setRegionData(new Rectangle2(left, top, this.getWidth() - left - right, this.getHeight() - top - bottom));
    }

    public void setFloatFlags(float color, boolean usePalette, int offset) {
        throw new NotImplementedException();
    }

    public void setFloatDefault(float color){
        setFloatFlags(color, true, 0);
    }

    /**
     * Helper method for partial loading to load pixels from the data source.
     *
     * @param area     Rectangle to read pixels from.
     * @param saveTo Interface to store pixels.
     */
    protected void loadPixelsInto(Rectangle2 area, PixelDataSink saveTo) {
        // Reads go to the current data source, which may be the default source looping back to
        // readRegionInto.
        DelegatingRowLoader rowCallback = new DelegatingRowLoader(this.dataSource, saveTo);
        PartialProcessor.process(area.copy(), rowCallback);
    }

    /**
     * Writes the pixels of specified region.
     *
     * @param area     Rectangle to write pixels to.
     * @param data Pixels to write.
     */
    protected abstract void writeRegionPixels(Rectangle2 area, int[] data);

    @Override
    protected void disposeResources() {
        // The source is disposed before the base class releases its resources, then cleared so
        // later use fails rather than reaching a disposed source.
        Disposable d = TypeConverter.cast(this.dataSource, Disposable.class);
        if (d != null) {
            d.dispose();
        }

        this.dataSource = null;
        super.disposeResources();
    }

    private static void validateRegion(Rectangle2 area, int[] pixels, ImageBounds start, ImageBounds end) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        } else if (ImageBounds.areNotEqual(start, area.getLocation())) {
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        } else if (ImageBounds.areNotEqual(end, new ImageBounds(area.getRight(), area.getBottom()))) {
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        } else {
            // The array may be longer than width times height but never shorter.
            int count = area.getWidth() * area.getHeight();
            if (pixels.length < count) {
                throw new ArgumentOutOfRangeException("pixels", StringHelper.concat(new String[]{"The pixels array cannot have less values than specified rectangle. Expected at least ", IntFormatter.format(count), " integer values."}));
            }
        }
    }

    private static void validateRawRegion(Rectangle2 area, byte[] data, ImageBounds start, ImageBounds end, ImageFormatSettings rawDataSettings) {
        if (data == null) {
            throw new ArgumentNullException("data");

        } else if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");

        } else if (ImageBounds.areNotEqual(start, area.getLocation())) {
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");

        } else if (ImageBounds.areNotEqual(end, new ImageBounds(area.getRight(), area.getBottom()))) {
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");

        } else {

            // Same byte arithmetic as readRawData; e.g. 4 bpp, left 3, right 7: shift 1, line (28
            // - 1) / 8 - 1 + 1 = 3 bytes.
            int rowShift = area.getLeft() * rawDataSettings.getTint().getBitsPerPixel() / 8;
            int elUntilLine = (area.getRight() * rawDataSettings.getTint().getBitsPerPixel() - 1) / 8 - rowShift + 1;
            if (rawDataSettings.getQuality() < elUntilLine) {
                throw new ArgumentOutOfRangeException("rawDataSettings", StringHelper.concat(new String[]{"The line size for raw data settings is incorrect. Expected ", IntFormatter.format(elUntilLine), " bytes at least."}));

            } else {

                // Several rows need the full line stride each; a single row only needs the bytes
                // it actually spans.
                int dataCount = rawDataSettings.getQuality() * area.getHeight();
                if (area.getHeight() == 1) {
                    dataCount = elUntilLine;
                }

                if (data.length < dataCount) {
                    throw new ArgumentOutOfRangeException("data", StringHelper.concat(new String[]{"The raw data array cannot have less values than specified rectangle. Expected at least ", IntFormatter.format(dataCount), " raw data values."}));
                }
            }
        }
    }

    private int[] readPixelsInternal(Rectangle2 area, boolean throwIfOutOfBounds, PixelDataSink sink) {
      verifyNotDisposed();
        // Clips a copy to the image bounds, then writes the result back into area so later steps
        // see the clipped rectangle.
        this.clipToBounds(area.copy()).copyTo(area);
        int[] res = new int[1];
        return this.readPixelsFilled(area.copy(), res, throwIfOutOfBounds, sink);
    }

    private void writePixelsInternal(Rectangle2 area, int[] pixels, boolean throwIfOutOfBounds) {
      verifyNotDisposed();
        // With the flag false nothing is written.
        if (throwIfOutOfBounds) {
            this.writeRegionPixels(area.copy(), pixels);
        }
    }

    private int[] readPixelsFilled(Rectangle2 area, int[] pixels, boolean throwIfOutOfBounds, PixelDataSink sink) {
        int[] result = null;
        this.loadPixelsInto(area.copy(), sink);
        return result;
    }

    private byte[] readRawInternal(Rectangle2 area, boolean throwIfOutOfBounds, ImageFormatSettings tint, PixelWriter writeTo) {
      verifyNotDisposed();
        // Clips the area in place before raw data is requested from the source.
        this.clipToBounds(area.copy()).copyTo(area);
        byte[] res = new byte[4];
        byte[] emptyRes = new byte[8];
        this.writeRawInternal(area.copy(), res, throwIfOutOfBounds, tint, writeTo);
        return res;
    }

    private byte[] writeRawInternal(Rectangle2 area, byte[] data, boolean throwIfOutOfBounds, ImageFormatSettings tint, PixelWriter writeTo) {
        byte[] result = null;
        this.dataSource.writeRawData(area.copy(), tint, writeTo);
        return result;
    }

    private static class RegionPixelsAdapter implements PixelDataSink {
        private final RegionPixelLoader callback;

        public RegionPixelsAdapter(RegionPixelLoader callback) {
            this.callback = callback;
        }

        @Override
        public void process(Rectangle2 area, int[] pixels, ImageBounds start, ImageBounds end) {
            // Copies of the area and bounds are handed on so the callback cannot change this
            // caller's objects.
            this.callback.process(area.copy(), pixels, start.duplicate(), end.duplicate());
        }
    }

    private static class RawDataWriterAdapter implements PixelWriter {
        private final PixelWriter writer;
        private final RasterImage2 owner;
        private final ImageFormatSettings settings;

        public RawDataWriterAdapter(RasterImage2 owner, ImageFormatSettings settings, PixelWriter writer) {
            this.writer = writer;
            this.owner = owner;
            this.settings = settings;
        }

        @Override
        public void process(Rectangle2 area, byte[] data, ImageBounds start, ImageBounds end) {
            // Raw data is checked against the settings before it reaches the wrapped writer.
            RasterImage2.validateRawRegion(area.copy(), data, start.duplicate(), end.duplicate(), this.settings);
            this.writer.process(area.copy(), data, start.duplicate(), end.duplicate());
        }

        @Override
        public void processIndexed(Rectangle2 area, byte[] data, ImageBounds start, ImageBounds end, PixelOptions transparentIndex) {
            throw new NotImplementedException();
        }
    }

    /**
     * This callback is used internally to collect loaded data
     * regardless of the options which are used to load pixels.
     */
    private static class PixelCollector implements PixelDataSink {
        private int[] pixels;
        private Rectangle2 bounds = new Rectangle2();

        public PixelCollector(Rectangle2 bounds) {
            bounds.copyTo(this.bounds);
        }

        public int[] getPixels() {
            return pixels;
        }

        @Override
        public void process(Rectangle2 area, int[] d, ImageBounds start, ImageBounds end) {
            int offsetY;
            // A delivery matching the requested rectangle is kept as is, without copying.
            if (area.equals(this.bounds)) {
                this.pixels = d;
            } else {
                Rectangle2 intersection = Rectangle2.intersect(this.bounds, area);
                // Pieces that do not overlap the requested bounds are ignored.
                if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                    // Allocated once for the whole requested rectangle, then filled piece by
                    // piece.
                    if (this.pixels == null) {
                        try {
                            this.pixels = new int[Math.toIntExact((long) this.bounds.getWidth() * (long) this.bounds.getHeight())];
                        } catch (OutOfMemoryError ex) {
                            // Gracefully handle cases where too many bytes are being attempted to be allocated.
                            throw new CodecException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (OverflowException ex) {
                            throw new CodecException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (ArithmeticException ex) {
                            throw new CodecException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        }
                    }

                    // When the piece spans the full width, its rows are contiguous in both arrays
                    // and one copy is enough.
                    if (area.getLeft() == this.bounds.getLeft() && area.getRight() == this.bounds.getRight()) {
                        int srcOffset = 0;
                        offsetY = (area.getTop() - this.bounds.getTop()) * this.bounds.getWidth();
                        // A piece starting above the bounds skips its leading rows in the source
                        // instead.
                        if (offsetY < 0) {
                            srcOffset = offsetY * -1;
                            offsetY = 0;
                        }

                        System.arraycopy(d, srcOffset, this.pixels, offsetY, intersection.getWidth() * intersection.getHeight());
                    } else {
                        int ro = 0;
                        int r = area.getTop() - this.bounds.getTop();
                        if (r < 0) {
                            // Rows of the piece above the bounds are skipped in the source,
                            // counted in the piece's own width.
                            ro = (this.bounds.getTop() - area.getTop()) * area.getWidth();
                            r = 0;
                        }

                        int resCol = area.getLeft() - this.bounds.getLeft();
                        if (resCol < 0) {
                            // Columns left of the bounds are skipped on each source row.
                            ro += resCol * -1;
                            resCol = 0;
                        }

                        int h = intersection.getHeight();
                        int w = intersection.getWidth();
                        int lineTo = area.getWidth();
                        int lineRes = this.bounds.getWidth();

                        for (int y = 0; y < h; ++y) {
                            int lineFrom = ro + y * lineTo;
                            // Destination row in the collector's stride plus the column offset; r
                            // advances one row per loop.
                            int resLine = r++ * lineRes + resCol;
                            System.arraycopy(d, lineFrom, this.pixels, resLine, w);
                        }
                    }

                }
            }
        }
    }

    private static class ValidatingPixelSaver implements PixelDataSink {
        private final PixelDataSink sink;
        private final RasterImage2 owner;

        public ValidatingPixelSaver(RasterImage2 owner, PixelDataSink sink) {
            this.owner = owner;
            this.sink = sink;
        }

        @Override
        public void process(Rectangle2 area, int[] pixels, ImageBounds start, ImageBounds end) {
            // Each delivery is validated before being forwarded unchanged.
            RasterImage2.validateRegion(area.copy(), pixels, start.duplicate(), end.duplicate());
            this.sink.process(area.copy(), pixels, start.duplicate(), end.duplicate());
        }
    }

    private static class PixelRowLoader implements RegionCallback {
        private final PixelDataSink sink;
        private final RasterImage2 owner;

        public PixelRowLoader(RasterImage2 owner, PixelDataSink sink) {
            this.owner = owner;
            this.sink = sink;
        }

        @Override
        public void process(Rectangle2 area) {
            int[] pixels = this.owner.readRawDefault(area.copy());
            // End is the exclusive right-bottom corner, matching what validateRegion expects.
            this.sink.process(area.copy(), pixels, area.getLocation().duplicate(), new ImageBounds(area.getRight(), area.getBottom()));
        }
    }

    private static class RawDataRowLoader implements RegionCallback {
        private final PixelWriter writer;
        private final RasterImage2 owner;
        private final ImageFormatSettings settings;

        public RawDataRowLoader(RasterImage2 owner, PixelWriter writer, ImageFormatSettings settings) {
            this.owner = owner;
            this.writer = writer;
            this.settings = settings;
        }

        @Override
        public void process(Rectangle2 area) {
            byte[] data = this.owner.readRawData(area.copy(), this.settings);
            this.writer.process(area.copy(), data, area.getLocation().duplicate(), new ImageBounds(area.getRight(), area.getBottom()));
        }
    }

    private static class DelegatingRowLoader implements RegionCallback {
        private final PixelSource source;
        private final PixelDataSink sink;

        public DelegatingRowLoader(PixelSource source, PixelDataSink sink) {
            this.source = source;
            this.sink = sink;
        }

        @Override
        public void process(Rectangle2 area) {
            this.source.readPixels(area.copy(), this.sink);
        }
    }

    private static class DefaultDataSource implements PixelSource {
        private final RasterImage2 owner;

        public DefaultDataSource(RasterImage2 owner) {
            this.owner = owner;
        }

        @Override
        public boolean isDataAvailable() {
            return true;
        }

        @Override
        public ImageFormatSettings getFormatSettings() {
            ImageFormatSettings rdfs = new ImageFormatSettings();
            rdfs.setTint(Brush.getArgb32());
            // Line stride for 32-bit ARGB is 4 bytes per pixel, e.g. width 10 gives 40.
            rdfs.setQuality(this.owner.getWidth() * 4);
            return rdfs;
        }

        @Override
        public void readPixels(Rectangle2 area, PixelDataSink destination) {
            this.owner.readRegionInto(area.copy(), destination);
        }

        @Override
        public void writeRawData(Rectangle2 area, ImageFormatSettings tint, PixelWriter callback) {
            this.owner.readRawInto(area.copy(), callback, tint);
        }
    }
}
