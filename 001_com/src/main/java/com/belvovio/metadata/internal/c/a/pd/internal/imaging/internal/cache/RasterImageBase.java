package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p729.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p729.ColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p729.FrameReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p729.IRegionConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p729.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p729.PixelDestination;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p729.PixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p729.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.Disposable;

/// <summary>
/// Represents base raster implementation containing common members for raster images.
/// </summary>
public abstract class RasterImageBase extends RasterImage3 implements FrameReader {
    /**
     * The default reader serves synthetic pixels from the owner image itself, and setFrameReader
     * replaces it and disposes it if it is Disposable.
     */
    private FrameReader frameReader = new SelfFrameReader(this);
    private ColorTransform colorTransform;
    private ColorConverter colorConverter;
    private int resolution;

    protected RasterImageBase() {
    }

    protected RasterImageBase(Palette palette) {
        super(palette);
    }

    public ColorTransform getColorTransform() {
        return colorTransform;
    }

    public void setColorTransform(ColorTransform value) {
        colorTransform = value;
    }

    public ColorConverter getColorConverter() {
        return colorConverter;
    }

    public void setColorConverter(ColorConverter value) {
        colorConverter = value;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int value) {
        resolution = value;
    }

    @Override
    public ImageHeader getHeader() {
        // The reader builds the header, and the image's own transform, resolution and converter
        // then overwrite the matching fields of that header. The header object that comes back is
        // the one the reader returned, so a reader that hands back a shared instance will have it
        // changed here.
        ImageHeader result = this.frameReader.getHeader();
        result.setColorTransform(this.colorTransform);
        result.setResolution(this.resolution);
        result.setColorConverter(this.colorConverter);
        return result;
    }

    public PixelFormat2 getDefaultPixelFormat() {
        return PixelFormat2.rgbIndexed1Bpp();
    }

    public int getActiveFrame() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        // Throws once the image is disposed. This check comes first because the frame reader is
        // set to null on release.
        this.checkNotDisposed();
        return this.frameReader.isEnabled();
    }

    /// <summary>
    /// Gets or sets the horizontal resolution, in dots per inch, of the image.
    /// </summary>
    public double getHorizontalResolution() {
        return 96;
    }

    public void setHorizontalResolution(double value) {
    }

    /// <summary>
    /// Gets or sets the vertical resolution, in dots per inch of the image.
    /// </summary>
    public double getVerticalResolution() {
        return 96;
    }

    public void setVerticalResolution(double value) {
    }

    /// <summary>
    /// Gets a value indicating whether image uses indexed pixel format.
    /// </summary>
    public boolean isIndexed() {
        return false;
    }

    public void setIndexed(boolean value) {
    }

    /// <summary>
    /// Gets or sets value of pixel alignment during image drawing.
    /// </summary>
    public int getPixelAlignment() {
        return 0;
    }

    public void setPixelAlignment(int value) {
    }

    public FrameReader getFrameReader() {
        return this.frameReader;
    }

    /**
     * Null is rejected, so frameReader stays non-null until the image releases its resources.
     */
    public void setFrameReader(FrameReader value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // Setting the same reader again must not dispose it, or the image would keep a disposed
        // reader. A different old reader is disposed before the new one is stored, so the image
        // takes ownership of any Disposable reader passed in.
        if (value != this.frameReader) {
            Disposable instance = ValueConverter.tryCast(this.frameReader, Disposable.class);
            if (instance != null) {
                instance.dispose();
            }

            this.frameReader = value;
        }
    }

    /// <summary>
    /// Initializes the image with the specified size.
    /// </summary>
    /// <param name="width">The width of the image in pixels.</param>
    /// <param name="height">The height of the image in pixels.</param>
    public void initialize(int width, int height) {
        initialize(width, height, null);
    }

    /// <summary>
    /// Initializes the image with the specified size and palette.
    /// </summary>
    /// <param name="width">The width of the image in pixels.</param>
    /// <param name="height">The height of the image in pixels.</param>
    /// <param name="palette">The palette of the image. Can be null.</param>
    public abstract void initialize(int width, int height, Palette palette);

    /// <summary>
    /// Passes default pixels of the specified rectangle to the pixel sink, region by region.
    /// </summary>
    public void readDefaultPixels(Rectangle2 rectangle, PixelSink pixelSink) {
        FrameReaderConsumer consumer = new FrameReaderConsumer(this, pixelSink);
        // Pixels come from createDefaultPixels, one region at a time, so a large rectangle never
        // needs a single buffer for the whole area.
        ImageAreaProcessor.processPartial(rectangle.copy(), consumer);
    }

    /// <summary>
    /// Passes default raw data of the specified rectangle to the pixel sink, region by region.
    /// </summary>
    public void readDefaultRawPixels(Rectangle2 rectangle, PixelSink2 pixelSink, ImageHeader rawDataSettings) {
        RegionReaderSink consumer = new RegionReaderSink(this, pixelSink, rawDataSettings);
        ImageAreaProcessor.processPartial(rectangle.copy(), consumer);
    }

    /// <summary>
    /// Creates a pixel array for the specified rectangle filled with the first palette color,
    /// or with zero when there is no palette.
    /// </summary>
    public int[] createDefaultPixels(Rectangle2 rectangle) {
        // With no palette the fill value is 0. With a palette it is the ARGB value of palette
        // entry 0.
        int fillColor = 0;
        if (getPalette() != null) {
            fillColor = getPalette().getArgbColor(0);
        }

        int[] pixels;
        try {
            // The product is taken in long so that width times height cannot wrap before the cast.
            // For example, 50000 by 50000 is 2,500,000,000, which does not fit in an int. An
            // OverflowException is reported as OutOfMemoryException.
            pixels = new int[Math.toIntExact((long) rectangle.getWidth() * rectangle.getHeight())];
        } catch (OverflowException ex) {
            throw new OutOfMemoryException();
        } catch (ArithmeticException ex) {
            throw new OutOfMemoryException();
        }

        for (int index = 0; index < pixels.length; index++) {
            pixels[index] = fillColor;
        }

        return pixels;
    }

    /// <summary>
    /// Reads all pixels of the specified rectangle.
    /// </summary>
    /// <param name="rectangle">The rectangle from which pixels should be read.</param>
    /// <returns>The pixels array.</returns>
    public int[] readPixels(Rectangle2 rectangle) {
        this.checkNotDisposed();
        // The collector is sized to the requested rectangle. The pixels that come back may be null
        // if no region crossed that rectangle.
        IntPixelCollector collector = new IntPixelCollector(rectangle.copy());
        readPixels(rectangle.copy(), true, collector);
        return collector.getPixels();
    }

    /// <summary>
    /// Reads all pixels of the specified rectangle.
    /// </summary>
    /// <param name="rectangle">The rectangle from which pixels should be read.</param>
    /// <returns>The pixels array.</returns>
    public int[] loadPixels(Rectangle2 rectangle) {
        return readPixels(rectangle.copy());
    }

    /// <summary>
    /// Reads the CMYK array of specified rectangle from the image.
    /// </summary>
    /// <param name="rectangle">The rectangle from which pixels should be read.</param>
    /// <returns>CMYK array of specified rectangle from the image.</returns>
    public CmykColor[] readColors(Rectangle2 rectangle) {
        this.checkNotDisposed();
        IntPixelCollector collector = new IntPixelCollector(rectangle.copy());
        readPixels(rectangle.copy(), true, collector);
        int[] pixels = collector.getPixels();
        // A null pixel array gives a null result, not an empty array.
        return (pixels != null) ? CmykConverter.toCmykArray(pixels) : null;
    }

    /// <summary>
    /// Allocates the raw data buffer for the specified rectangle.
    /// </summary>
    /// <param name="rectangle">The rectangle from which pixels should be read.</param>
    /// <param name="rawDataSettings">The data format settings (bits per pixel, line size, etc.).</param>
    /// <returns>A zeroed byte array large enough for the rectangle's raw data.</returns>
    public byte[] readBytes(Rectangle2 rectangle, ImageHeader rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        long lineSize;
        int left = rectangle.getLeft();
        int right = rectangle.getRight();
        // A full-width rectangle uses the header's stride as its line size, including any row
        // padding. A partial width uses only the bytes that the pixel span touches.
        if (left == 0 && right == getWidth()) {
            lineSize = rawDataSettings.getStride();
        } else {
            int bitsPerPixel = rawDataSettings.getPixelFormat().getBitsPerPixel();
            // The span is rounded outward to whole bytes. At 1 bpp with left=3 and right=10, the
            // start byte is 3/8=0 and the end is (7+10)/8=2, so the line size is 2 bytes.
            int bytesBegMargin = bitsPerPixel * left / 8;
            int bytesEndMargin = 7 + bitsPerPixel * right;
            bytesEndMargin /= 8;
            lineSize = bytesEndMargin - bytesBegMargin;
        }

        // The line size is a long, but height is an int, so the result is still cast down to int.
        // The array comes back zeroed and is not filled from the image.
        long requiredBytes = lineSize * rectangle.getHeight();
        try {
            return new byte[Math.toIntExact(requiredBytes)];
        } catch (OverflowException ex) {
            throw new OutOfMemoryException();
        } catch (ArithmeticException ex) {
            throw new OutOfMemoryException();
        }
    }

    /// <summary>
    /// Gets the pixel with the specified x and y coordinates.
    /// </summary>
    /// <param name="x">The x-coordinate of the pixel to get.</param>
    /// <param name="y">The y-coordinate of the pixel to get.</param>
    /// <returns>The pixel value.</returns>
    /// <remarks>Important: Set the license before performing this operation.</remarks>
    public int getPixel(int x, int y) {
        this.checkNotDisposed();
        Rectangle2 rectangle = new Rectangle2(x, y, 1, 1);
        IntPixelCollector collector = new IntPixelCollector(rectangle.copy());
        readPixels(rectangle.copy(), true, collector);
        // An empty or missing result is reported as the evaluation-mode licensing error and not as
        // an out-of-range coordinate. Coordinates outside the image can therefore end up with this
        // same message.
        if ((collector.getPixels() == null) || (collector.getPixels().length == 0)){
            throw new ImageException2("Cannot get pixel in evaluation mode. Please set license first.");
        }

        return collector.getPixels()[0];
    }

    public int getPixelValue(int x, int y) {
        return getPixel(x, y);
    }

    /// <summary>
    /// Sets the pixel with the specified x and y coordinates to the specified value.
    /// </summary>
    /// <param name="x">The x-coordinate of the pixel to set.</param>
    /// <param name="y">The y-coordinate of the pixel to set.</param>
    /// <param name="pixel">The pixel value.</param>
    public void setPixel(int x, int y, int pixel) {
        this.checkNotDisposed();
        writePixels(new Rectangle2(x, y, 1, 1), new int[]{pixel}, true);
    }

    public void setPixelValue(int x, int y, int pixel) {
        setPixel(x, y, pixel);
    }

    /// <summary>
    /// Gets the all pixels from specified row number.
    /// </summary>
    /// <param name="y">The y-coordinate of the row to get pixels for.</param>
    /// <returns>The colors array from specified row.</returns>
    public int[] getRow(int y) {
        this.checkNotDisposed();
        // The row always spans the full current width, starting at x=0.
        Rectangle2 rectangle = new Rectangle2(0, y, getWidth(), 1);
        IntPixelCollector collector = new IntPixelCollector(rectangle.copy());
        readPixels(rectangle.copy(), true, collector);
        return collector.getPixels();
    }

    /// <summary>
    /// Sets the specified row pixels to the specified colors.
    /// </summary>
    /// <param name="y">The y-coordinate of the row to set pixels for.</param>
    /// <param name="pixels">The colors array to set to the specified row.</param>
    public void setRow(int y, int[] pixels) {
        this.checkNotDisposed();
        writePixels(new Rectangle2(0, y, getWidth(), 1), pixels, true);
    }

    /// <summary>
    /// Reads the all pixels of the specified rectangle by passing the data to specified <see cref="PixelSink"/>.
    /// </summary>
    /// <param name="rectangle">The rectangle from which pixels should be read.</param>
    /// <param name="pixelSink">The <see cref="PixelSink"/> that will receive pixels data from the image.</param>
    @Override
    public void readPixels(Rectangle2 rectangle, PixelSink pixelSink) {
        this.checkNotDisposed();
        readPixels(rectangle.copy(), true, pixelSink);
    }

    /// <summary>
    /// Reads the all pixels of the specified rectangle by passing the data to specified <see cref="PixelDestination"/>.
    /// </summary>
    /// <param name="rectangle">The rectangle from which pixels should be read.</param>
    /// <param name="pixelDestination">The <see cref="PixelDestination"/> that will receive pixels data from the image.</param>
    public void readPixels(Rectangle2 rectangle, PixelDestination pixelDestination) {
        this.checkNotDisposed();
        readPixels(rectangle.copy(), true, new PixelDestinationSink(pixelDestination));
    }

    /// <summary>
    /// Reads the all pixels of the specified rectangle by passing the data to specified <see cref="PixelSink2"/>.
    /// </summary>
    /// <param name="rectangle">The rectangle from which pixels should be read.</param>
    /// <param name="rawDataSettings">The data format settings (bits per pixel, line size, etc.).</param>
    /// <param name="pixelSink">The <see cref="PixelSink2"/> that will receive pixels data from the image.</param>
    @Override
    public void readPixels(Rectangle2 rectangle, ImageHeader rawDataSettings, PixelSink2 pixelSink) {
        this.checkNotDisposed();
        readPixels(rectangle.copy(), true, rawDataSettings, pixelSink);
    }

    public void readRawPixels(byte[] data, int startIndex, Rectangle2 rectangle,
							  ImageHeader rawDataSettings) {
        throw new NotImplementedException();
    }

    /// <summary>
    /// Writes all pixels to the specified rectangle.
    /// </summary>
    /// <param name="rectangle">The rectangle to which the pixels will be written.</param>
    /// <param name="pixels">Content of the rectangle to be written.</param>
    public void writePixels(Rectangle2 rectangle, int[] pixels) {
        this.checkNotDisposed();
        writePixels(rectangle.copy(), pixels, true);
    }

    /// <summary>
    /// Writes all pixels to the specified rectangle.
    /// </summary>
    /// <param name="rectangle">The rectangle to which the pixels will be written.</param>
    /// <param name="pixels">Content of the rectangle to be written.</param>
    public void savePixels(Rectangle2 rectangle, int[] pixels) {
        writePixels(rectangle.copy(), pixels);
    }

    /// <summary>
    /// Writes the CMYK array of specified rectangle to the image.
    /// </summary>
    /// <param name="rectangle">The rectangle to which the pixels will be written.</param>
    /// <param name="pixels">CMYK array to be written.</param>
    public void writePixels(Rectangle2 rectangle, CmykColor[] pixels) {
        writePixels(rectangle.copy(), CmykConverter.toArgbInts(pixels));
    }

    public void setPixelsWithPalette(double x, double y) {
    }

    @Override
    public void setColorModel(Palette newPalette, boolean updatePixels) {
        if (updatePixels) {
            // To keep the current colours, all pixels are read before the palette changes and
            // written back afterwards. If the order is reversed, the old pixel data would be read
            // through the new palette.
            Rectangle2 rect = getBounds();
            int[] pixels = readPixels(rect.copy());
            setColorModel(newPalette);
            writePixels(rect.copy(), pixels);
        } else {
            setColorModel(newPalette);
        }
    }

    @Override
    public void writeRaw(int val, int x, int y) {
        throw new NotImplementedException();
    }

    public void writeRawRegion(Rectangle2 region) {
        throw new NotImplementedException();
    }

    public void writeByte(byte val) {
        throw new NotImplementedException();
    }

    public void writeBytesRegion() {
        throw new NotImplementedException();
    }

    public void writeBits() {
        throw new NotImplementedException();
    }

    public void writeRawValue(int value) {
        throw new NotImplementedException();
    }

    public void writeFloat(float v) {
        throw new NotImplementedException();
    }

    public void writeFloatRgb(float r, float g, float b) {
        throw new NotImplementedException();
    }

    public void writeFloatValue(float val) {
        throw new NotImplementedException();
    }

    // The arguments are the left, right, top and bottom margins of the region.
    public void initialize(int i, int j, int k, int l) {
        // The region runs from left margin i and top margin k, and its width and height are
        // reduced by both margins. For example, on a 100 by 50 image with margins (10,20,5,5), the
        // region is (10,5) with size 70 by 40.
        writeRawRegion(new Rectangle2(i, k, getWidth() - i - j, getHeight() - k - l));
    }

    public void writeFloatOptions(float f, boolean flag, int i) {
        throw new NotImplementedException();
    }

    public void fillFloat(float val) {
        writeFloatOptions(val, true, 0);
    }

    protected void readPixelsRegion(Rectangle2 rectangle, PixelSink pixelSink) {
        // This reads through the current frameReader, not the default pixels. The call fails with
        // a null reader once resources have been released.
        FrameRegionConsumer consumer = new FrameRegionConsumer(this.frameReader, pixelSink);
        ImageAreaProcessor.processPartial(rectangle.copy(), consumer);
    }

    /// <summary>
    /// Writes all pixels to the specified rectangle.
    /// </summary>
    /// <param name="rectangle">The rectangle to which the pixels will be written.</param>
    /// <param name="pixels">Content of the rectangle to be written.</param>
    protected abstract void writePixelsRaw(Rectangle2 rectangle, int[] pixels);

    /**
     * Disposes the frame reader and releases the resources held by the base class.
     */
    @Override
    protected void releaseManagedResources() {
        // The reader is disposed and then set to null before the base class releases its own
        // resources.
        Disposable instance = ValueConverter.tryCast(frameReader, Disposable.class);
        if (instance != null) {
            instance.dispose();
        }
        frameReader = null;
        super.releaseManagedResources();
    }

    /**
     * Area validation for public PixelSink interfaces.
     */
    private static void validateRectangle(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        if (Point2.isNotEqual(start, rectangle.getLocation())) {
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }

        Point2 expectedEnd = new Point2(rectangle.getRight(), rectangle.getBottom());
        if (Point2.isNotEqual(end, expectedEnd)) {
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        // This check allows an array longer than width times height. The product is computed in
        // int here, unlike in createDefaultPixels.
        int requiredArrayLength = rectangle.getWidth() * rectangle.getHeight();
        if (pixels.length < requiredArrayLength) {
            throw new ArgumentOutOfRangeException("pixels", StringHelper.concatAll(new String[]{"The pixels array cannot have less values than specified rectangle. Expected at least ", IntFormatter.toStringValue(requiredArrayLength), " integer values."}));
        }
    }

    /**
     * Area validation for public PixelSink2 interfaces.
     */
    private static void validateRawData(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end, ImageHeader rawDataSettings) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        if (Point2.isNotEqual(start, rectangle.getLocation())) {
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }

        Point2 expectedEnd = new Point2(rectangle.getRight(), rectangle.getBottom());
        if (Point2.isNotEqual(end, expectedEnd)) {
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        // This is an inclusive byte range. At 4 bpp with left=1 and right=5, the start is 4/8=0,
        // the end is (20-1)/8=2, and the line size is 3. Right=0 would give -1/8=0 through Java's
        // truncation toward zero.
        int bytesBegMargin = rectangle.getLeft() * rawDataSettings.getPixelFormat().getBitsPerPixel() / 8;
        int bytesEndMargin = rectangle.getRight() * rawDataSettings.getPixelFormat().getBitsPerPixel() - 1;
        bytesEndMargin /= 8;
        int lineSize = bytesEndMargin - bytesBegMargin + 1;
        if (rawDataSettings.getStride() < lineSize) {
            throw new ArgumentOutOfRangeException("rawDataSettings", StringHelper.concatAll(new String[]{"The line size for raw data settings is incorrect. Expected ", IntFormatter.toStringValue(lineSize), " bytes at least."}));
        }

        // For a single row only the bytes actually used are required, so the data for the last
        // line need not include stride padding.
        int requiredArrayLength = rawDataSettings.getStride() * rectangle.getHeight();
        if (rectangle.getHeight() == 1) {
            requiredArrayLength = lineSize;
        }

        if (data.length < requiredArrayLength) {
            throw new ArgumentOutOfRangeException("data", StringHelper.concatAll(new String[]{"The raw data array cannot have less values than specified rectangle. Expected at least ", IntFormatter.toStringValue(requiredArrayLength), " raw data values."}));
        }
    }

    /**
     * Writes all pixels to the specified rectangle when notify is set.
     */
    private void writePixels(Rectangle2 rectangle, int[] pixels, boolean notify) {
        this.checkNotDisposed();
        // The write happens only when notify is true. Every caller shown passes true.
        if (notify) {
            int[] array = pixels;
            writePixelsRaw(rectangle.copy(), array);
        }
    }

    /**
     * Reads the all pixels of the specified rectangle passing them to the pixel sink.
     */
    private int[] readPixels(Rectangle2 rectangle, boolean notify, PixelSink pixelSink) {
        this.checkNotDisposed();
        // The rectangle is clipped in place through adjustRectangle before reading, so callers
        // should pass a copy.
        adjustRectangle(rectangle.copy()).copyTo(rectangle);
        int[] pixels = new int[1];
        return readPixelsInto(rectangle.copy(), pixels, notify, pixelSink);
    }

    /**
     * Reads all raw pixels of the specified rectangle passing them to the pixel sink.
     */
    private byte[] readPixels(Rectangle2 rectangle, boolean notify, ImageHeader rawDataSettings, PixelSink2 pixelSink) {
        this.checkNotDisposed();
        adjustRectangle(rectangle.copy()).copyTo(rectangle);
        byte[] pixels = new byte[4];
        byte[] rawDataSettingsTuple = new byte[8];
        readPixels(rectangle.copy(), pixels, notify, rawDataSettings, pixelSink);
        return pixels;
    }

    private byte[] readPixels(Rectangle2 rectangle, byte[] pixels, boolean notify, ImageHeader rawDataSettings, PixelSink2 pixelSink) {
        byte[] array = null;
        // The raw path goes straight to the frame reader without splitting into regions. The
        // returned array is always null.
        frameReader.readPixels(rectangle.copy(), rawDataSettings, pixelSink);
        return array;
    }

    private int[] readPixelsInto(Rectangle2 rectangle, int[] pixels, boolean notify, PixelSink pixelSink) {
        int[] array = null;
        // The pixels come to the sink. The returned value is always null.
        readPixelsRegion(rectangle.copy(), pixelSink);
        return array;
    }

    /**
     * Wraps the specified data sink into instance of pixel sink that validates the data
     * for correctness before passing data to the wrapped sink.
     */
    private static class ValidatingIntSink implements PixelSink {
        private final RasterImageBase owner;

        private final PixelSink sink;

        public ValidatingIntSink(RasterImageBase owner, PixelSink sink) {
            this.sink = sink;
            this.owner = owner;
        }

        /// <summary>
        /// Reads the specified region.
        /// </summary>
        /// <param name="rectangle">The region.</param>
        /// <param name="pixels">The data.</param>
        /// <param name="start">The start coordinates.</param>
        /// <param name="end">The end coordinates.</param>
        @Override
        public void readPixels(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end) {
            validateRectangle(rectangle.copy(), pixels, start.copy(), end.copy());
            this.sink.readPixels(rectangle.copy(), pixels, start.copy(), end.copy());
        }
    }

    /// <summary>
    /// Pixel sink adapter that validates raw data before passing it to the wrapped PixelSink2.
    /// </summary>
    private static class HeaderSinkAdapter implements PixelSink2 {
        private final RasterImageBase owner;

        private final PixelSink2 sink;

        private final ImageHeader header;

        public HeaderSinkAdapter(RasterImageBase owner, ImageHeader imageHeader, PixelSink2 pixelSink) {
            this.sink = pixelSink;
            this.owner = owner;
            this.header = imageHeader;
        }

        /// <summary>
        /// Reads the specified region.
        /// </summary>
        /// <param name="rectangle">The region.</param>
        /// <param name="data">The data.</param>
        /// <param name="start">The start coordinates.</param>
        /// <param name="end">The end coordinates.</param>
        @Override
        public void readPixels(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end) {
            validateRawData(rectangle.copy(), data, start.copy(), end.copy(), this.header);
            this.sink.readPixels(rectangle.copy(), data, start.copy(), end.copy());
        }

        @Override
        public void readPixels(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end, PixelHandler handler) {
            throw new NotImplementedException();
        }
    }

    /// <summary>
    /// Pixel sink that forwards the data to a <see cref="PixelDestination"/>.
    /// </summary>
    private static class PixelDestinationSink implements PixelSink {
        private final PixelDestination destination;

        public PixelDestinationSink(PixelDestination destination) {
            this.destination = destination;
        }

        /// <summary>
        /// Reads the specified region.
        /// </summary>
        /// <param name="rectangle">The region.</param>
        /// <param name="pixels">The data.</param>
        /// <param name="start">The start coordinates.</param>
        /// <param name="end">The end coordinates.</param>
        @Override
        public void readPixels(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end) {
            this.destination.readPixels(rectangle.copy(), pixels, start.copy(), end.copy());
        }
    }

    /// <summary>
    /// Pixel sink that copies the data from temporary buffer into its internal property.
    /// </summary>
    private static class IntPixelCollector implements PixelSink {
        private Rectangle2 target = new Rectangle2();

        private int[] pixels;

        public IntPixelCollector(Rectangle2 rectangle) {
            rectangle.copyTo(target);
        }

        public int[] getPixels() {
            return pixels;
        }

        /// <summary>
        /// Reads the specified region.
        /// </summary>
        /// <param name="rectangle">The region.</param>
        /// <param name="pixels">The data.</param>
        /// <param name="start">The start coordinates.</param>
        /// <param name="end">The end coordinates.</param>
        @Override
        public void readPixels(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end) {
            // When the region matches the target exactly, the sink's array is kept without
            // copying, so a sink that reuses its buffer would alias the result.
            if (rectangle.equals(target)) {
                this.pixels = pixels;
                return;
            }

            Rectangle2 area = Rectangle2.intersect(target.copy(), rectangle.copy());
            if ((area.getWidth() > 0) && (area.getHeight() > 0)) {
                if (this.pixels == null) {
                    try {
                        // The buffer is allocated lazily, only when the first partial region
                        // overlaps the target.
                        this.pixels = new int[Math.toIntExact((long)target.getWidth() * target.getHeight())];
                    } catch (OutOfMemoryError ex) {
                        throw new ImageException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    } catch (OverflowException ex) {
                        throw new ImageException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    } catch (ArithmeticException ex) {
                        throw new ImageException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    }
                }

                // When the edges match, the rows are contiguous in both arrays, so a single copy
                // of area width times height elements covers the whole overlap.
                if (rectangle.getLeft() == target.getLeft() && rectangle.getRight() == target.getRight()){
                    int sourceStart = 0;
                    int targetStart = (rectangle.getTop() - target.getTop()) * target.getWidth();
                    if (targetStart < 0) {
                        // A region that starts above the target skips those rows in the source.
                        // The target offset is rows multiplied by the target width, and because
                        // the widths are equal it is also valid as a source offset.
                        sourceStart = targetStart * -1;
                        targetStart = 0;
                    }
                    System.arraycopy(pixels, sourceStart, this.pixels, targetStart, area.getWidth() * area.getHeight());
                } else {
                    int sourceStart = 0;
                    int targetStart = rectangle.getTop() - target.getTop();
                    if (targetStart < 0) {
                        // Rows above the target are skipped using the source stride. Columns to
                        // the left are skipped by the extra offset that follows.
                        sourceStart = (target.getTop() - rectangle.getTop()) * rectangle.getWidth();
                        targetStart = 0;
                    }
                    int targetStartColumn = rectangle.getLeft() - target.getLeft();
                    if (targetStartColumn < 0) {
                        sourceStart += targetStartColumn * -1;
                        targetStartColumn = 0;
                    }

                    int rows = area.getHeight();
                    int columns = area.getWidth();
                    int sourceStride = rectangle.getWidth();
                    int targetStride = target.getWidth();
                    for (int i = 0; i < rows; i++) {
                        int srcOffset = sourceStart + i * sourceStride;
                        // Each row advances the target row by one, and columns are offset by
                        // targetStartColumn.
                        int dstOffset = targetStart++ * targetStride + targetStartColumn;
                        System.arraycopy(pixels, srcOffset, this.pixels, dstOffset, columns);
                    }
                }


            }
        }
    }

    /**
     * Default frame reader that takes headers and pixel data from the owner image.
     */
    private static class SelfFrameReader implements FrameReader {
        private final RasterImageBase owner;

        public SelfFrameReader(RasterImageBase owner) {
            this.owner = owner;
        }

        /**
         * Returns a value indicating whether current image frame is enabled.
         */
        @Override
        public boolean isEnabled() {
            return true;
        }

        /**
         * Gets the header of current image frame.
         */
        @Override
        public ImageHeader getHeader() {
            ImageHeader header = new ImageHeader();
            header.setPixelFormat(PixelFormat2.rgb32Bpp());
            // The stride assumes 4 bytes per pixel with no padding, which matches the rgb32 format
            // set just above.
            header.setStride(this.owner.getWidth() * 4);
            return header;
        }

    /// <summary>
    /// Reads the pixels of specified region passing them to the specified PixelSink.
    /// </summary>
    /// <param name="rectangle">The area.</param>
    /// <param name="pixelSink">Pixels handler.</param>
    @Override
    public void readPixels(Rectangle2 rectangle, PixelSink pixelSink) {
            this.owner.readDefaultPixels(rectangle.copy(), pixelSink);
        }

        @Override
        public void readPixels(Rectangle2 rectangle, ImageHeader imageHeader, PixelSink2 pixelSink) {
            this.owner.readDefaultRawPixels(rectangle.copy(), pixelSink, imageHeader);
        }
    }

    /// <summary>
    /// This class is an adapter between public PixelSink interfance and the internal IRegionConsumer interface.
    /// </summary>
    private static class FrameReaderConsumer implements IRegionConsumer {
        private final PixelSink sink;

        private final RasterImageBase owner;

        public FrameReaderConsumer(RasterImageBase owner, PixelSink sink) {
            this.owner = owner;
            this.sink = sink;
        }

        @Override
        public void consume(Rectangle2 region) {
            int[] pixels = this.owner.createDefaultPixels(region.copy());
            // The start and end passed on are the region's own corners. This is the only form that
            // validateRectangle accepts.
            this.sink.readPixels(region.copy(), pixels, region.getLocation().copy(), new Point2(region.getRight(), region.getBottom()));
        }
    }

    /// <summary>
    /// This class is an adapter between public PixelSink interfance and the internal IRegionConsumer interface.
    /// </summary>
    private static class FrameRegionConsumer implements IRegionConsumer {
        private final FrameReader frameReader;

        private final PixelSink sink;

        public FrameRegionConsumer(FrameReader frameReader, PixelSink sink) {
            this.frameReader = frameReader;
            this.sink = sink;
        }

        @Override
        public void consume(Rectangle2 region) {
            this.frameReader.readPixels(region.copy(), this.sink);
        }
    }

    /// <summary>
    /// This class is an adapter between public PixelSink2 interfance and the internal IRegionConsumer interface.
    /// </summary>
    private static class RegionReaderSink implements IRegionConsumer {
        private final RasterImageBase owner;

        private final PixelSink2 sink;

        private final ImageHeader header;

        public RegionReaderSink(RasterImageBase owner, PixelSink2 pixelSink, ImageHeader imageHeader) {
            this.owner = owner;
            this.sink = pixelSink;
            this.header = imageHeader;
        }

        @Override
        public void consume(Rectangle2 region) {
            byte[] data = this.owner.readBytes(region.copy(), this.header);
            // The buffer is sized by readBytes but left zeroed. The sink gets the region's corners
            // as start and end.
            this.sink.readPixels(region.copy(), data, region.getLocation().copy(), new Point2(region.getRight(), region.getBottom()));
        }
    }
}
