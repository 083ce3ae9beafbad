package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.c.a.n.internal.lifecycle.Disposable;
import com.belvovio.metadata.internal.c.a.n.internal.imaging.ColorConverter;
import com.belvovio.metadata.internal.c.a.n.internal.imaging.ColorMapper;
import com.belvovio.metadata.internal.c.a.n.internal.imaging.DataType;
import com.belvovio.metadata.internal.c.a.n.internal.imaging.PixelSink;
import com.belvovio.metadata.internal.c.a.n.internal.imaging.PixelSource;
import com.belvovio.metadata.internal.c.a.n.internal.imaging.PixelWriter;
import com.belvovio.metadata.internal.c.a.n.internal.imaging.RawDataSink;
import com.belvovio.metadata.internal.c.a.n.internal.imaging.RegionAction;
import com.belvovio.metadata.internal.c.a.n.internal.dithering.Ditherer;
import com.belvovio.metadata.internal.c.a.n.internal.dithering.DitheringSettings;
import com.belvovio.metadata.internal.c.a.n.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.n.internal.util.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.OverflowException;

/**
 * Base class for raster images.
 */
public abstract class ImageSession extends ImageBase implements PixelSource {
    /**
     * The default source reads back through this image. The image owns its source: setSource and
     * disposal both dispose it when it implements Disposable.
     */
    private PixelSource source = new RasterSettingsProvider(this);
    private DitheringSettings transform;
    private int bitsPerPixel;
    private ColorMapper colorType;
    private DataType dataType;
    private int channelCount;

    /**
     * Initializes a new instance of the {@link ImageSession} class.
     */
    protected ImageSession() {
    }

    /**
     * Initializes a new instance of the {@link ImageSession} class.
     *
     * @param converter Color converter.
     */
    protected ImageSession(ColorConverter converter) {
        super(converter);
    }

    /**
     * Gets the number of bits per pixel.
     */
    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * Sets the number of bits per pixel.
     */
    public void setBitsPerPixel(int value) {
        bitsPerPixel = value;
    }

    /**
     * Gets the image color type.
     */
    public ColorMapper getColorType() {
        return colorType;
    }

    /**
     * Sets the image color type.
     */
    public void setColorType(ColorMapper value) {
        colorType = value;
    }

    /**
     * Gets the image data type.
     */
    public DataType getDataType() {
        return dataType;
    }

    /**
     * Sets the image data type.
     */
    public void setDataType(DataType value) {
        dataType = value;
    }

    /**
     * Gets the image channel count.
     */
    public int getChannelCount() {
        return channelCount;
    }

    /**
     * Sets the image channel count.
     */
    public void setChannelCount(int value) {
        channelCount = value;
    }

    @Override
    public FrameHeader getFrameHeader() {
        // The source supplies the stride and pixel format. The four properties below always come
        // from this image and overwrite whatever the source set.
        FrameHeader settings = source.getFrameHeader();

        settings.setColorType(colorType);
        settings.setChannelCount(channelCount);
        settings.setBitsPerPixel(bitsPerPixel);
        settings.setDataType(dataType);

        return settings;
    }

    /**
     * Gets the default pixel format.
     */
    public ColorFormat getDefaultPixelFormat() {
        return ColorFormat.getDefaultFormat();
    }

    /**
     * Gets the bitmap pixel alignment.
     */
    public int getAlignment() {
        return 0;
    }

    @Override
    public boolean isReadable() {
        // The disposal check comes before source is used, because source is null after disposal.
        throwIfDisposed();
        return source.isReadable();
    }

    /**
     * Gets the horizontal resolution DPI.
     */
    public double getHorizontalResolution() {
        // Always returns 96. setHorizontalResolution and setResolution store nothing.
        return 96.0;
    }

    /**
     * Sets the horizontal resolution DPI.
     */
    public void setHorizontalResolution(double value) {
    }

    /**
     * Gets the vertical resolution DPI.
     */
    public double getVerticalResolution() {
        return 96.0;
    }

    /**
     * Sets the vertical resolution DPI.
     */
    public void setVerticalResolution(double value) {
    }

    /**
     * Gets the dithering settings.
     */
    public DitheringSettings getTransform() {
        return transform;
    }

    /**
     * Sets the dithering settings.
     */
    public void setTransform(DitheringSettings value) {
        transform = value;
    }

    /**
     * Gets a value indicating whether this image is tiled.
     */
    public boolean isTiled() {
        return false;
    }

    /**
     * Sets a value indicating whether this image is tiled.
     */
    public void setTiled(boolean value) {
    }

    /**
     * Gets the image compression type.
     */
    public int getCompressionType() {
        return 0;
    }

    /**
     * Sets the image compression type.
     */
    public void setCompressionType(int value) {
    }

    /**
     * Gets the raw image data source.
     */
    public PixelSource getSource() {
        return source;
    }

    /**
     * Sets the raw image data source.
     */
    public void setSource(PixelSource value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // Replacing a source disposes the old one when it is Disposable, so the image owns every
        // source it is given. Setting the same instance again is ignored; otherwise the new source
        // would be disposed as it is assigned.
        if (value != source) {
            Disposable disposable = Arithmetic.castAs(source, Disposable.class);
            if (disposable != null) {
                disposable.dispose();
            }

            source = value;
        }
    }

    /**
     * Performs the specified action on each region of the image pixel data.
     *
     * @param region The source region.
     * @param callback The callback.
     */
    public void forEachRegion(ByteSink region, PixelSink callback) {
        PixelRegionAction action = new PixelRegionAction(this, callback);
        RegionProcessor.process(region.duplicate(), action);
    }

    /**
     * Performs the specified action on each region of the image raw data.
     *
     * @param region The source region.
     * @param callback The callback.
     * @param settings The raw data settings.
     */
    public void forEachRawRegion(ByteSink region, RawDataSink callback, FrameHeader settings) {
        RawRegionAction action = new RawRegionAction(this, callback, settings);
        RegionProcessor.process(region.duplicate(), action);
    }

    /**
     * Creates the RGB pixels buffer.
     *
     * @param region The region.
     */
    public int[] createPixelBuffer(ByteSink region) {
        int background = 0;
        // The background is the converter's color for 0, or 0 when there is no converter. Every
        // pixel of a new buffer starts with this value.
        if (getConverter() != null) {
            background = getConverter().getColor(0);
        }

        try {
            // The buffer holds width * height ints of the region; for example, 10 x 3 gives 30.
            int[] pixels = new int[Math.toIntExact(Arithmetic.convert(region.getWidth(), 9) * region.getHeight())];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = background;
            }

            return pixels;
        } catch (OverflowException ex) {
            throw new OutOfMemoryException();
        } catch (ArithmeticException ex) {
            throw new OutOfMemoryException();
        }
    }

    /**
     * Creates the raw data buffer for the specified region.
     *
     * @param region The source region.
     * @param settings The data reading settings.
     * @return The raw data buffer.
     */
    public byte[] readRawBytes(ByteSink region, FrameHeader settings) {
        // settings is required even for whole-row regions, because both branches read from it.
        if (settings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        long stride;
        int left = region.getLeft(), right = region.getRight();
        // A region spanning whole rows uses the stride from settings. A partial row takes only the
        // bytes its pixels touch, rounding the start down and the end up to whole bytes. Example:
        // 4 bits per pixel, left 3, right 5 gives start 1, end 3, stride 2.
        if (left == 0 && right == getWidth()) {
            stride = settings.getStride();
        } else {
            int bits = settings.getPixelFormat().getBitsPerPixel();
            int start = bits * left / 8;
            stride = ((bits * right + 7) / 8) - start;
        }

        // The buffer holds height rows of stride bytes and is left zero-filled.
        long length = region.getHeight() * stride;
        try {
            return new byte[Math.toIntExact(length)];
        } catch (OverflowException ex) {
            throw new OutOfMemoryException();
        } catch (ArithmeticException ex) {
            throw new OutOfMemoryException();
        }
    }

    /**
     * Gets the pixel ARGB value from the specified position.
     *
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @return The ARGB value.
     * @throws ImageDecodeException If no pixel data was returned.
     */
    public int getPixel(int x, int y) {
        throwIfDisposed();

        // A single pixel is read as a 1 x 1 region through the same path as bulk reads, including
        // dithering when it is set.
        ByteSink region = new ByteSink(x, y, 1, 1);
        PixelCollector collector = new PixelCollector(region.duplicate());
        renderPixels(region.duplicate(), true, collector);

        // An empty or missing result means no fragment reached the collector. This case throws
        // ImageDecodeException instead of returning a default color.
        if (collector.getPixels() == null || collector.getPixels().length == 0) {
            throw new ImageDecodeException("Cannot get pixel in evaluation mode. Please set license first.");
        }

        return collector.getPixels()[0];
    }

    public int getPixelAt(int x, int y) {
        return getPixel(x, y);
    }

    /**
     * Sets the pixel ARGB value from the specified position.
     *
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @param value The ARGB value.
     */
    public void setPixel(int x, int y, int value) {
        throwIfDisposed();
        storePixels(new ByteSink(x, y, 1, 1), new int[]{value}, true);
    }

    public void setPixelValue(int x, int y, int value) {
        setPixel(x, y, value);
    }

    /**
     * Gets the pixel row ARGB color values for the specified position.
     *
     * @param y The y coordinate.
     * @return Reads pixels for the entire row from left to right.
     */
    public int[] getRow(int y) {
        throwIfDisposed();

        ByteSink region = new ByteSink(0, y, getWidth(), 1);
        PixelCollector collector = new PixelCollector(region.duplicate());
        renderPixels(region.duplicate(), true, collector);
        // The result may be null when no fragment overlapped the row.
        return collector.getPixels();
    }

    /**
     * Sets the pixel row ARGB color values for the specified position.
     *
     * @param y The y coordinate.
     * @param value The ARGB value.
     */
    public void setRow(int y, int[] value) {
        throwIfDisposed();
        storePixels(new ByteSink(0, y, getWidth(), 1), value, true);
    }

    @Override
    public void renderTo(ByteSink region, PixelSink callback) {
        throwIfDisposed();
        renderPixels(region.duplicate(), true, callback);
    }

    /**
     * Passes the image pixel data of the region to the specified writer.
     *
     * @param region The region.
     * @param writer The pixel writer.
     */
    public void loadPixels(ByteSink region, PixelWriter writer) {
        throwIfDisposed();
        renderPixels(region.duplicate(), true, new ColorCallbackAdapter(writer));
    }

    /**
     * Reads the image ARGB pixel data from the specified region.
     *
     * @param region The region.
     * @return Reads ARGB pixels.
     */
    public int[] readPixels(ByteSink region) {
        throwIfDisposed();

        PixelCollector collector = new PixelCollector(region.duplicate());
        renderPixels(region.duplicate(), true, collector);
        return collector.getPixels();
    }

    /**
     * Reads ARGB pixel data from the specified region.
     *
     * @param region The region. Use the <b>Location</b> property to specify the left and top pixel location.
     * Use the <b>Size</b> property to specify the image region width and height.
     * @return Reads ARGB pixels.
     */
    public int[] readPixelData(ByteSink region) {
        return readPixels(region.duplicate());
    }

    /**
     * Reads the colors of the specified region.
     *
     * @param region The region. Use the <b>Location</b> property to specify the left and top pixel location.
     * Use the <b>Size</b> property to specify the image region width and height.
     * @return The colors, or {@code null} if no pixels were read.
     */
    public Color[] readColors(ByteSink region) {
        throwIfDisposed();

        PixelCollector collector = new PixelCollector(region.duplicate());
        renderPixels(region.duplicate(), true, collector);

        Color[] colors = null;
        int[] pixels = collector.getPixels();
        if (pixels != null) {
            colors = ColorArrays.fromRgbArray(pixels);
        }

        return colors;
    }

    /**
     * Copies the image raw pixel data to the specified callback.
     *
     * @param region The region.
     * @param settings The data reading settings.
     * @param callback The callback.
     */
    @Override
    public void loadRawBytes(ByteSink region, FrameHeader settings, RawDataSink callback) {
        throwIfDisposed();
        requestRawBytes(region.duplicate(), true, settings, callback);
    }

    /**
     * Copies the specified byte array to the image raw pixel data from the specified region.
     *
     * @param value The value.
     * @param offset The offset.
     * @param region The region.
     * @param settings The data reading settings.
     */
    public void writeBytes(byte[] value, int offset, ByteSink region, FrameHeader settings) {
        throw new NotImplementedException();
    }

    /**
     * Stores image ARGB pixel data to the specified region.
     *
     * @param region The region.
     * @param values The values.
     */
    public void writePixels(ByteSink region, int[] values) {
        throwIfDisposed();
        storePixels(region.duplicate(), values, true);
    }

    /**
     * Stores image pixels data to the specified region.
     *
     * @param region The region.
     * @param values The values.
     */
    public void writePixelArray(ByteSink region, int[] values) {
        writePixels(region.duplicate(), values);
    }

    /**
     * Stores image pixels data to the specified region.
     *
     * @param region The region.
     * @param values The values.
     */
    public void writeColors(ByteSink region, Color[] values) {
        // Colors are converted to ARGB ints first, so they go through the same write path as
        // writePixels.
        writePixels(region.duplicate(), ColorArrays.toRgbArray(values));
    }

    /**
     * Sets image bitmap resolution.
     *
     * @param horizontalResolution The horizontal resolution.
     * @param verticalResolution The vertical resolution.
     */
    public void setResolution(double horizontalResolution, double verticalResolution) {
    }

    /**
     * Sets the color converter.
     *
     * @param converter The converter.
     * @param convertNow Value indicating whether the current pixels are read before and written back after the change.
     */
    @Override
    public void setConverter(ColorConverter converter, boolean convertNow) {
        // Order matters here. Pixels are read through the old converter, the converter is swapped,
        // and the same ARGB values are then written back through the new one. Without convertNow
        // only the converter changes.
        if (convertNow) {
            ByteSink region = getBounds().duplicate();
            int[] pixels = readPixels(region.duplicate());
            setConverter(converter);
            writePixels(region.duplicate(), pixels);
        } else {
            setConverter(converter);
        }
    }

    @Override
    public void writeSpan(int row, int left, int right) {
        throw new NotImplementedException();
    }

    /**
     * Fills the image region.
     *
     * @param region The region.
     */
    public void fillRegion(ByteSink region) {
        throw new NotImplementedException();
    }

    /**
     * Fills the image with the specified byte value.
     *
     * @param value The value.
     */
    public void fillWithByte(byte value) {
        throw new NotImplementedException();
    }

    /**
     * Clears the image cache.
     */
    public void clearCache() {
        throw new NotImplementedException();
    }

    /**
     * Clears the pixels loaded from the original source.
     */
    public void clearPixels() {
        throw new NotImplementedException();
    }

    /**
     * Sets number of the bits per pixel.
     *
     * @param bitDepth The new bit depth.
     */
    public void setBitDepth(int bitDepth) {
        throw new NotImplementedException();
    }

    /**
     * Applies gamma correction to the image colors.
     *
     * @param gamma The gamma value.
     */
    public void applyGamma(float gamma) {
        throw new NotImplementedException();
    }

    /**
     * Transforms image colors with coefficients.
     *
     * @param red The red coefficient.
     * @param green The green coefficient.
     * @param blue The blue coefficient.
     */
    public void applyColorTransform(float red, float green, float blue) {
        throw new NotImplementedException();
    }

    /**
     * Sets image opacity.
     *
     * @param opacity The opacity value.
     */
    public void setOpacity(float opacity) {
        throw new NotImplementedException();
    }

    /**
     * Applies {@link #fillRegion(ByteSink)} to the region inside the specified margins.
     *
     * @param left The left margin.
     * @param right The right margin.
     * @param top The top margin.
     * @param bottom The bottom margin.
     */
    public void cropRegion(int left, int right, int top, int bottom) {
        // Each margin is taken from its own edge. For example, width 100 with left 10 and right 20
        // gives a region at x 10 with width 70. Margins larger than the image give a negative
        // size, which is passed on unchecked.
        fillRegion(new ByteSink(
                left,
                top,
                getWidth() - left - right,
                getHeight() - top - bottom));
    }

    /**
     * Draws a spot offscreen.
     *
     * @param scaleFactor The scale factor.
     * @param flipVertically The flip flag.
     * @param rotation The rotation.
     */
    public void drawSpot(float scaleFactor, boolean flipVertically, int rotation) {
        throw new NotImplementedException();
    }

    public void setScale(float value) {
        // Scaling is a spot draw with vertical flip on and no rotation.
        drawSpot(value, true, 0);
    }

    /**
     * Performs the specified action on each region of the image.
     *
     * @param region The region.
     * @param callback The callback.
     */
    protected void requestPixels(ByteSink region, PixelSink callback) {
        // Reads go through the current source. With the default RasterSettingsProvider this leads
        // back to forEachRegion, so each region arrives as a new buffer filled with the background
        // color.
        RegionWriterAction action = new RegionWriterAction(source, callback);
        RegionProcessor.process(region.duplicate(), action);
    }

    /**
     * Writes the specified block of pixels to the image.
     *
     * @param region The region.
     * @param values The values.
     */
    protected abstract void writePixelBlock(ByteSink region, int[] values);

    @Override
    protected void disposeManaged() {
        // The source is disposed and cleared before the base class runs. After this getSource
        // returns null, so any method that checks throwIfDisposed must do it before touching
        // source.
        Disposable disposable = Arithmetic.castAs(source, Disposable.class);
        if (disposable != null) {
            disposable.dispose();
        }

        source = null;
        super.disposeManaged();
    }

    private int[] renderPixels(ByteSink region, boolean readOnly, PixelSink callback) {
        throwIfDisposed();

        // The result of checkReadRegion is written into region in place. Every caller passes a
        // duplicate, so the caller's own region object is never changed.
        checkReadRegion(region.duplicate()).copyTo(region);
        // With dithering settings set, the callback is wrapped in a ditherer that gets the clipped
        // region and the full image size. Only after that is region widened to the full bounds, so
        // the whole image is read and passed through the ditherer. Swapping these two steps would
        // give the ditherer the full bounds as its region.
        if (transform != null) {
            callback = Ditherer.createDitherer(
                    transform.getIndex(),
                    transform.getBitsPerPixel(),
                    transform.getPalette(),
                    getWidth(),
                    getHeight(),
                    region.duplicate(),
                    callback);

            getBounds().copyTo(region);
        }

        return processPixels(region.duplicate(), null, readOnly, callback);
    }

    private void storePixels(ByteSink region, int[] value, boolean readOnly) {
        throwIfDisposed();

        // The write region is replaced in place by the result of checkWriteRegion before the block
        // is written. The caller's region is a duplicate and stays unchanged.
        checkWriteRegion(region.duplicate(), value).copyTo(region);
        writePixelBlock(region.duplicate(), value);
    }

    private int[] processPixels(ByteSink region, int[] value, boolean readOnly, PixelSink callback) {
        int[] pixels = null;

        requestPixels(region.duplicate(), callback);
        return pixels;
    }

    private byte[] requestRawBytes(ByteSink region, boolean readOnly, FrameHeader settings, RawDataSink callback) {
        throwIfDisposed();

        checkReadRegion(region.duplicate()).copyTo(region);

        byte[] result = new byte[8];
        readRawBytesInternal(region.duplicate(), result, readOnly, settings, callback);
        return result;
    }

    private byte[] readRawBytesInternal(ByteSink region, byte[] result, boolean readOnly, FrameHeader settings, RawDataSink callback) {
        byte[] bytes = null;

        source.loadRawBytes(region.duplicate(), settings, callback);
        return bytes;
    }

    private static class ByteSinkAdapter implements RawDataSink {
        private RawDataSink callback;
        private ImageSession raster;
        private FrameHeader settings;

        /**
         * Initializes a new instance of the {@link ImageSession.ByteSinkAdapter} class.
         *
         * @param raster The raster.
         * @param settings The settings.
         * @param callback The callback.
         */
        public ByteSinkAdapter(ImageSession raster, FrameHeader settings, RawDataSink callback) {
            this.callback = callback;
            this.raster = raster;
            this.settings = settings;
        }

        @Override
        public void accept(ByteSink region, byte[] value, PixelBuffer size, PixelBuffer stride) {
            // The region and both PixelBuffer values are passed as copies, so the callback can
            // change them without affecting the sender. The byte array itself is shared.
            callback.accept(region.duplicate(), value, size.copy(), stride.copy());
        }

        @Override
        public void accept(ByteSink region, byte[] value, PixelBuffer size, PixelBuffer stride, ImageOptions compression) {
            throw new NotImplementedException();
        }
    }

    // Writes the received pixels back to the raster.
    private static class PixelWriterAdapter implements PixelSink {
        private final ImageSession raster;

        /**
         * Initializes a new instance of the {@link ImageSession.PixelWriterAdapter} class.
         *
         * @param raster The raster.
         */
        public PixelWriterAdapter(ImageSession raster) {
            this.raster = raster;
        }

        @Override
        public void accept(ByteSink region, int[] value, PixelBuffer size, PixelBuffer stride) {
            // Each received block goes straight to writePixelBlock and skips the checkWriteRegion
            // step done by storePixels.
            raster.writePixelBlock(region.duplicate(), value);
        }
    }

    // Forwards the received pixels to another pixel callback.
    private static class PixelForwarder implements PixelSink {
        private PixelSink callback;
        private ImageSession raster;

        /**
         * Initializes a new instance of the {@link ImageSession.PixelForwarder} class.
         *
         * @param raster The raster.
         * @param callback The callback.
         */
        public PixelForwarder(ImageSession raster, PixelSink callback) {
            this.callback = callback;
            this.raster = raster;
        }

        @Override
        public void accept(ByteSink region, int[] value, PixelBuffer size, PixelBuffer stride) {
            callback.accept(region.duplicate(), value, size.copy(), stride.copy());
        }
    }

    // Collects the pixel fragments for the requested region and assembles them into the big picture.
    private static class PixelCollector implements PixelSink {
        private ByteSink region;
        private int[] pixels;

        /**
         * Initializes a new instance of the {@link ImageSession.PixelCollector} class.
         *
         * @param region The target region.
         */
        public PixelCollector(ByteSink region) {
            // The target region is copied so that later changes to the caller's region can't shift
            // the assembly.
            this.region = new ByteSink();
            region.copyTo(this.region);
        }

        /**
         * Gets the collected pixels.
         */
        public int[] getPixels() {
            return pixels;
        }

        @Override
        public void accept(ByteSink region, int[] value, PixelBuffer size, PixelBuffer stride) {
            // When a fragment covers exactly the target region, its array becomes the result as
            // is, with no copy, so the caller shares that array with whoever produced it. Any
            // other fragment is clipped to the target and copied into a buffer of the target's
            // size.
            if (region.equals(Arithmetic.box(this.region))) {
                pixels = value;
            } else {
                ByteSink intersection = ByteSink.intersect(this.region.duplicate(), region.duplicate()).duplicate();
                if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                    if (pixels == null) {
                        try {
                            // The buffer is allocated once, on the first fragment that overlaps
                            // the target, and is sized for the whole target region. Fragments that
                            // miss the target never allocate. A failed allocation and an
                            // overflowing size are both reported as ImageDecodeException.
                            pixels = new int[Math.toIntExact(Arithmetic.convert(this.region.getWidth(), 9) * this.region.getHeight())];
                        } catch (OutOfMemoryError ex) {
                            throw new ImageDecodeException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (OverflowException ex) {
                            throw new ImageDecodeException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (ArithmeticException ex) {
                            throw new ImageDecodeException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        }
                    }

                    // A fragment with the same left and right edges as the target has the same row
                    // width, so the overlap is one contiguous run and is copied in a single call.
                    if (region.getLeft() == this.region.getLeft() && region.getRight() == this.region.getRight()) {
                        int start = 0;
                        // A fragment starting above the target gives a negative offset, and those
                        // leading values are skipped instead. Example: target top 10, fragment top
                        // 8, width 100 gives outputPos -200, so copying starts at value index 200
                        // and output index 0.
                        int outputPos = (region.getTop() - this.region.getTop()) * this.region.getWidth();
                        if (outputPos < 0) {
                            start = outputPos * -1;
                            outputPos = 0;
                        }

                        System.arraycopy(value, start, pixels, outputPos, intersection.getWidth() * intersection.getHeight());
                    } else {
                        // Otherwise rows are copied one at a time. Fragment rows above the target
                        // and columns left of it are skipped by advancing valueStart. Example: a
                        // fragment at left 5, top 8, width 20 and a target at left 8, top 10 give
                        // valueStart 2 * 20 + 3 = 43 and output column 0.
                        int outputRow = region.getTop() - this.region.getTop();
                        int valueStart = 0;
                        if (outputRow < 0) {
                            valueStart += (this.region.getTop() - region.getTop()) * region.getWidth();
                            outputRow = 0;
                        }

                        int outputPos = region.getLeft() - this.region.getLeft();
                        if (outputPos < 0) {
                            valueStart += outputPos * -1;
                            outputPos = 0;
                        }

                        for (int i = 0; i < intersection.getHeight(); ++i) {
                            // Source rows advance by the fragment width and destination rows by
                            // the target width.
                            int from = valueStart + (i * region.getWidth());
                            int to = (outputRow++ * this.region.getWidth()) + outputPos;
                            System.arraycopy(value, from, pixels, to, intersection.getWidth());
                        }
                    }
                }
            }
        }
    }

    // Passes a newly created pixel buffer for each region to the callback.
    private static class PixelRegionAction implements RegionAction {
        private final PixelSink callback;
        private final ImageSession raster;

        /**
         * Initializes a new instance of the {@link ImageSession.PixelRegionAction} class.
         *
         * @param raster The raster.
         * @param callback The callback.
         */
        public PixelRegionAction(ImageSession raster, PixelSink callback) {
            this.raster = raster;
            this.callback = callback;
        }

        /**
         * The third argument is the region's location and the fourth is its right-bottom corner,
         * both as PixelBuffer values.
         */
        @Override
        public void apply(ByteSink region) {
            // Create the pixel buffer.
            int[] values = raster.createPixelBuffer(region.duplicate());

            // Pass the pixels to the external callback.
            callback.accept(region.duplicate(), values, region.getLocation().copy(), new PixelBuffer(region.getRight(), region.getBottom()));
        }
    }

    // Passes a newly created raw data buffer for each region to the callback.
    private static class RawRegionAction implements RegionAction {
        private final RawDataSink callback;
        private final ImageSession raster;
        private final FrameHeader settings;

        /**
         * Initializes a new instance of the {@link ImageSession.RawRegionAction} class.
         *
         * @param raster The raster.
         * @param callback The callback.
         * @param settings The settings.
         */
        public RawRegionAction(ImageSession raster, RawDataSink callback, FrameHeader settings) {
            this.raster = raster;
            this.callback = callback;
            this.settings = settings;
        }

        /**
         * Each region gets a zero-filled buffer that readRawBytes sizes for the same settings.
         */
        @Override
        public void apply(ByteSink region) {
            // Create the pixel buffer.
            byte[] values = raster.readRawBytes(region.duplicate(), settings);

            // Pass the pixels to the external callback.
            callback.accept(region.duplicate(), values, region.getLocation().copy(), new PixelBuffer(region.getRight(), region.getBottom()));
        }
    }

    // Redirects currently processed region to the pixel callback.
    private static class RegionWriterAction implements RegionAction {
        private final PixelSink callback;
        private final PixelSource source;

        /**
         * Initializes a new instance of the {@link ImageSession.RegionWriterAction} class.
         *
         * @param source The pixel source.
         * @param callback The pixel callback.
         */
        public RegionWriterAction(PixelSource source, PixelSink callback) {
            this.source = source;
            this.callback = callback;
        }

        @Override
        public void apply(ByteSink region) {
            source.renderTo(region.duplicate(), callback);
        }
    }

    // Adapts a pixel writer to the pixel callback interface.
    private static class ColorCallbackAdapter implements PixelSink {
        private final PixelWriter callback;

        /**
         * Initializes a new instance of the {@link ImageSession.ColorCallbackAdapter} class.
         *
         * @param callback The callback.
         */
        public ColorCallbackAdapter(PixelWriter callback) {
            this.callback = callback;
        }

        @Override
        public void accept(ByteSink region, int[] value, PixelBuffer size, PixelBuffer stride) {
            callback.write(region.duplicate(), value, size.copy(), stride.copy());
        }
    }

    // Default pixel source that reads from the image itself.
    private static class RasterSettingsProvider implements PixelSource {
        /**
         * This class calls forEachRegion and forEachRawRegion, not renderTo and loadRawBytes.
         * Those two read through the source again and would loop back here.
         */
        private final ImageSession raster;

        /**
         * Initializes a new instance of the {@link ImageSession.RasterSettingsProvider} class.
         *
         * @param raster The raster.
         */
        public RasterSettingsProvider(ImageSession raster) {
            this.raster = raster;
        }

        @Override
        public boolean isReadable() {
            return true;
        }

        @Override
        public FrameHeader getFrameHeader() {
            FrameHeader settings = new FrameHeader();
            settings.setPixelFormat(ColorFormat.getArgb32());
            // The stride matches 32-bit ARGB at 4 bytes per pixel; for example, width 100 gives
            // 400.
            settings.setStride(raster.getWidth() * 4);
            return settings;
        }

        @Override
        public void renderTo(ByteSink region, PixelSink callback) {
            raster.forEachRegion(region.duplicate(), callback);
        }

        @Override
        public void loadRawBytes(ByteSink region, FrameHeader settings, RawDataSink callback) {
            raster.forEachRawRegion(region.duplicate(), callback, settings);
        }
    }
}
