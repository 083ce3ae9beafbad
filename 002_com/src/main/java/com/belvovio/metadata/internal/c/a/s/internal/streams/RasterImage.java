/*
 * Raster image base whose pixel and raw-data reads go through a replaceable PixelSource. A read
 * clips the requested rectangle to the image, then RegionProcessor.processWhole hands it to a
 * handler that asks the current source for that part. The default source turns back to this image,
 * which answers with buffers filled with the palette's first colour, or zero without a palette,
 * and with zeroed byte arrays sized from the row layout. PixelCollector joins delivered parts into
 * one array for loadPixels, while writes go straight to the subclass's storePixels. The image owns
 * its source and disposes it on replacement and release.
 */
package com.belvovio.metadata.internal.c.a.s.internal.streams;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ImageTooLargeException;
import com.belvovio.metadata.internal.tablestyles.exceptions.OverflowException;
import com.belvovio.metadata.internal.tablestyles.internal.casting.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.errors.CodedException;
import com.belvovio.metadata.internal.tablestyles.internal.pixels.ColorPalette;
import com.belvovio.metadata.internal.tablestyles.internal.pixels.PixelConsumer;
import com.belvovio.metadata.internal.tablestyles.internal.pixels.PixelFormat;
import com.belvovio.metadata.internal.tablestyles.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.tablestyles.internal.pixels.RawDataConsumer;
import com.belvovio.metadata.internal.tablestyles.internal.pixels.RegionHandler;
import com.belvovio.metadata.internal.tablestyles.internal.pixels.StorageFormat;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;

public abstract class RasterImage extends ImageBase implements PixelSource {
    /**
     * Starts as a source that routes back into this image's readPixels and writeRawData.
     */
    private PixelSource pixelSource = new DefaultPixelSource(this);
    private PixelFormat pixelFormat;
    private StorageFormat storageFormat;
    private int bitsPerPixel;

    protected RasterImage() {
    }

    protected RasterImage(ColorPalette dataSource) {
        super(dataSource);
    }

    @Override
    public RawDataSettings getRawDataSettings() {
        // Takes the source's settings and overwrites pixel format, bits per pixel and storage
        // format with this image's fields, so those three always come from here.
        RawDataSettings rawDataSettings = pixelSource.getRawDataSettings();
        rawDataSettings.setPixelFormat(pixelFormat);
        rawDataSettings.setBitsPerPixel(bitsPerPixel);
        rawDataSettings.setStorageFormat(storageFormat);
        return rawDataSettings;
    }

    @Override
    public boolean isRawDataAvailable() {
        verifyNotDisposed();
        return pixelSource.isRawDataAvailable();
    }

    public boolean isDirectAccess() {
        return false;
    }

    public void setDirectAccess(boolean value) {
    }

    public PixelSource getPixelSource() {
        return pixelSource;
    }

    /**
     * The old source is disposed only if it implements Disposable; passing the current source
     * again does nothing, so it is not disposed while still in use.
     */
    public void setPixelSource(PixelSource value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value != pixelSource) {
            Disposable disposable = TypeConverter.castTo(pixelSource, Disposable.class);
            if (disposable != null) {
                disposable.dispose();
            }
            pixelSource = value;
        }
    }

    public void readPixels(IntRect region, PixelConsumer pixelConsumer) {
        PixelDeliverer pixelDeliverer = new PixelDeliverer(this, pixelConsumer);
        // PixelDeliverer handles each region that RegionProcessor.processWhole passes to it.
        RegionProcessor.processWhole(region.copy(), pixelDeliverer);
    }

    public void writeRawData(IntRect region, RawDataConsumer rawDataConsumer, RawDataSettings settings) {
        RawDataWriter rawDataWriter = new RawDataWriter(this, rawDataConsumer, settings);
        RegionProcessor.processWhole(region.copy(), rawDataWriter);
    }

    public int[] createFilledPixels(IntRect region) {
        // Fill colour is the palette's entry at index 0, or 0 when there is no palette.
        int defaultArgbValue = 0;
        if (getDataSource() != null) {
            int index = 0;
            defaultArgbValue = getDataSource().getArgbColor(index);
        }

        int[] defaultPixels;
        try {
            // The area is multiplied in long; Math.toIntExact throws ArithmeticException above
            // Integer.MAX_VALUE, reported as ImageTooLargeException. A 3x2 region yields six
            // entries.
            defaultPixels = new int[Math.toIntExact((long) region.getWidth() * region.getHeight())];
            for (int i = 0; i < defaultPixels.length; i++) {
                defaultPixels[i] = defaultArgbValue;
            }
        } catch (OverflowException e) {
            throw new ImageTooLargeException();
        } catch (ArithmeticException e) {
            throw new ImageTooLargeException();
        }

        return defaultPixels;
    }

    public byte[] createRawBytes(IntRect region, RawDataSettings rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        long length = 0;
        if (region.getLeft() == 0 && region.getRight() == getWidth()) {
            length = rawDataSettings.getRowStride();
        } else {
            // Bytes of one row that cover the columns from left to right
            int bpp = rawDataSettings.getPalette().getBitsPerPixel();
            // Start rounds down and end rounds up to whole bytes. Example: 4 bits per pixel, left
            // 3, right 10: start 12 / 8 = 1, end (40 + 7) / 8 = 5, so 4 bytes per row. The
            // settings must carry a palette on this path.
            long startOffset = bpp * region.getLeft() / 8;
            long endOffset = (bpp * region.getRight() + 7) / 8;
            length = endOffset - startOffset;
        }

        // Per-row length times height, range-checked by Math.toIntExact just below.
        length = length * region.getHeight();
        byte[] rawBytes;
        try {
            rawBytes = new byte[Math.toIntExact(length)];
        } catch (OverflowException e) {
            throw new ImageTooLargeException();
        } catch (ArithmeticException e) {
            throw new ImageTooLargeException();
        }

        return rawBytes;
    }

    @Override
    public void loadPartialPixels(IntRect rectangle, PixelConsumer writer) {
        verifyNotDisposed();
        fetchPixels(rectangle.copy(), true, writer);
    }

    public int[] loadPixels(IntRect rectangle) {
        verifyNotDisposed();
        // The collector targets the requested rectangle, not the clipped one, so its array size
        // follows the request.
        PixelCollector collector = new PixelCollector(rectangle.copy());
        fetchPixels(rectangle.copy(), true, collector);
        // Null if no delivered part overlapped the rectangle.
        return collector.getCollectedPixels();
    }

    public int[] getPixels(IntRect rectangle) {
        return loadPixels(rectangle.copy());
    }

    @Override
    public void loadPartialRawData(IntRect rectangle, RawDataSettings rawDataSettings, RawDataConsumer writer) {
        verifyNotDisposed();
        encodeRawData(rectangle.copy(), true, rawDataSettings, writer);
    }

    public void setPixels(IntRect rectangle, int[] pixels) {
        verifyNotDisposed();
        // The rectangle reaches storePixels unclipped.
        commitPixels(rectangle.copy(), pixels, true);
    }

    public void setPixelsForRect(IntRect rectangle, int[] pixels) {
        setPixels(rectangle.copy(), pixels);
    }

    protected void decodePixels(IntRect rectangle, PixelConsumer writer) {
        // Routes every region through the current pixelSource; with the default source this comes
        // back to readPixels.
        SourceCallback sourceWriter = new SourceCallback(pixelSource, writer);
        RegionProcessor.processWhole(rectangle.copy(), sourceWriter);
    }

    protected abstract void storePixels(IntRect rectangle, int[] pixels);

    @Override
    protected void releaseManagedResources() {
        // Disposes the owned source before clearing it, then lets ImageBase release its
        // references.
        Disposable disposable = TypeConverter.castTo(pixelSource, Disposable.class);
        if (disposable != null) {
            disposable.dispose();
        }

        pixelSource = null;
        super.releaseManagedResources();
    }

    private int[] fetchPixels(IntRect region, boolean lockImage, PixelConsumer pixelConsumer) {
        verifyNotDisposed();
        // Clip the requested region to the image bounds
        IntRect processingArea = getProcessingArea(region.copy());
        // Writes the clipped bounds into region, which callers pass as a copy, so their own
        // rectangle stays unchanged.
        processingArea.copyTo(region);

        int[] pixels = new int[1];

        return transferPixels(region.copy(), pixels, lockImage, pixelConsumer);
    }

    private void commitPixels(IntRect region, int[] pixels, boolean lockImage) {
        verifyNotDisposed();
        // Nothing is stored when lockImage is false.
        if (lockImage) {
            storePixels(region.copy(), pixels);
        }
    }

    private int[] transferPixels(IntRect region, int[] pixels, boolean lockImage, PixelConsumer pixelConsumer) {
        // Returns null; pixels reach the caller only through pixelConsumer.
        decodePixels(region.copy(), pixelConsumer);
        return null;
    }

    private byte[] encodeRawData(IntRect region, boolean lockImage, RawDataSettings rawDataSettings, RawDataConsumer rawDataConsumer) {
        verifyNotDisposed();
        // Clip the requested region to the image bounds
        IntRect processingArea = getProcessingArea(region.copy());
        processingArea.copyTo(region);

        byte[] processedRawBytes = new byte[4];
        byte[] bytes = new byte[8];

        transferRawData(region.copy(), processedRawBytes, lockImage, rawDataSettings, rawDataConsumer);
        return processedRawBytes;
    }

    private byte[] transferRawData(IntRect region, byte[] rawBytes, boolean lockImage, RawDataSettings rawDataSettings, RawDataConsumer rawDataConsumer) {
        // Raw data goes to the current source without RegionProcessor; with the default source
        // that lands in writeRawData.
        pixelSource.loadPartialRawData(region.copy(), rawDataSettings, rawDataConsumer);
        return null;
    }

    private static class SourceCallback implements RegionHandler {
        private final PixelSource source;
        private final PixelConsumer consumer;

        public SourceCallback(PixelSource source, PixelConsumer consumer) {
            this.source = source;
            this.consumer = consumer;
        }

        @Override
        public void handle(IntRect region) {
            source.loadPartialPixels(region.copy(), consumer);
        }
    }

    private static class PixelDeliverer implements RegionHandler {
        private final RasterImage owner;
        private final PixelConsumer consumer;

        public PixelDeliverer(RasterImage owner, PixelConsumer consumer) {
            this.owner = owner;
            this.consumer = consumer;
        }

        @Override
        public void handle(IntRect region) {
            // Each region is delivered as one filled buffer, with its top-left corner and its
            // right/bottom edge passed as the two points.
            int[] pixels = owner.createFilledPixels(region.copy());
            consumer.process(region.copy(), pixels, region.getLocation().copy(), new Point2(region.getRight(), region.getBottom()));
        }
    }

    private static class RawDataWriter implements RegionHandler {
        private final RasterImage owner;
        private final RawDataConsumer rawWriter;
        private final RawDataSettings rawSettings;

        public RawDataWriter(RasterImage owner, RawDataConsumer rawWriter, RawDataSettings rawSettings) {
            this.owner = owner;
            this.rawWriter = rawWriter;
            this.rawSettings = rawSettings;
        }

        @Override
        public void handle(IntRect region) {
            // The array length follows the settings' row stride or, for partial width, the
            // palette's bit depth.
            byte[] bytes = owner.createRawBytes(region.copy(), rawSettings);
            rawWriter.process(region.copy(), bytes, region.getLocation().copy(), new Point2(region.getRight(), region.getBottom()));
        }
    }

    private static class DefaultPixelSource implements PixelSource {
        private final RasterImage owner;

        public DefaultPixelSource(RasterImage owner) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            return true;
        }

        @Override
        public RawDataSettings getRawDataSettings() {
            RawDataSettings rawDataSettings = new RawDataSettings();
            // createRawBytes reads this palette's bits per pixel for partial-width regions.
            rawDataSettings.setPalette(CodecTypes.getDefaultFormat());
            // Four bytes per pixel
            rawDataSettings.setRowStride(owner.getWidth() * 4);
            return rawDataSettings;
        }

        @Override
        public void loadPartialPixels(IntRect region, PixelConsumer pixelConsumer) {
            owner.readPixels(region.copy(), pixelConsumer);
        }

        @Override
        public void loadPartialRawData(IntRect region, RawDataSettings rawDataSettings, RawDataConsumer rawDataConsumer) {
            owner.writeRawData(region.copy(), rawDataConsumer, rawDataSettings);
        }
    }

    // Assembles the pixels of the delivered parts into one array for the target rectangle
    private static class PixelCollector implements PixelConsumer {
        /**
         * Stays null until a part overlaps the target; a part equal to the target is adopted as
         * is, without copying.
         */
        private int[] collectedPixels;
        private IntRect targetRect = new IntRect();

        public PixelCollector(IntRect rectangle) {
            rectangle.copyTo(targetRect);
        }

        public int[] getCollectedPixels() {
            return collectedPixels;
        }

        @Override
        public void process(IntRect rectangle, int[] pixels, Point2 size, Point2 alignment) {
            if (rectangle.equals(TypeConverter.cloneValue(targetRect))) {
                collectedPixels = pixels;
            } else {
                IntRect rectangleObj = IntRect.intersect(targetRect.copy(), rectangle.copy()).copy();
                if (rectangleObj.getWidth() > 0 && rectangleObj.getHeight() > 0) {
                    if (collectedPixels == null) {
                        int requiredBytes;
                        try {
                            // Allocated on the first overlapping part at the full target size;
                            // overflow and out-of-memory both become CodedException.
                            requiredBytes = Math.toIntExact((long) targetRect.getWidth() * targetRect.getHeight());
                            collectedPixels = new int[requiredBytes];
                        } catch (OutOfMemoryError e) {
                            throw new CodedException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (OverflowException e) {
                            throw new CodedException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (ArithmeticException e) {
                            throw new CodedException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        }
                    }

                    // Same columns means rows are contiguous in both arrays, so one copy suffices.
                    // Example: target top 10, width 100, part top 5: tempIndex is -500, so the
                    // copy starts 500 entries into the part and at 0 in the target.
                    if (rectangle.getLeft() == targetRect.getLeft() && rectangle.getRight() == targetRect.getRight()) {
                        int startIndex = 0;
                        int tempIndex = (rectangle.getTop() - targetRect.getTop()) * targetRect.getWidth();
                        if (tempIndex < 0) {
                            startIndex = tempIndex * -1;
                            tempIndex = 0;
                        }

                        System.arraycopy(pixels, startIndex, collectedPixels, tempIndex, rectangleObj.getWidth() * rectangleObj.getHeight());
                    } else {
                        int startIndex = 0;
                        // Row-by-row path: tempIndex is the first target row, and startIndex skips
                        // part rows lying above the target.
                        int tempIndex = rectangle.getTop() - targetRect.getTop();
                        if (tempIndex < 0) {
                            startIndex = (targetRect.getTop() - rectangle.getTop()) * rectangle.getWidth();
                            tempIndex = 0;
                        }

                        // Example: target left 10, width 50, part left 5, width 20, both top 0:
                        // xOffset -5 makes startIndex 5 and xOffset 0, and each row copies the 15
                        // overlapping entries from 5 + i * 20 to i * 50.
                        int xOffset = rectangle.getLeft() - targetRect.getLeft();
                        if (xOffset < 0) {
                            startIndex += xOffset * -1;
                            xOffset = 0;
                        }

                        for (int i = 0; i < rectangleObj.getHeight(); i++) {
                            int sourceIndex = startIndex + i * rectangle.getWidth();
                            // tempIndex++ advances one target row per copied source row.
                            int targetIndex = tempIndex++ * targetRect.getWidth() + xOffset;
                            System.arraycopy(pixels, sourceIndex, collectedPixels, targetIndex, rectangleObj.getWidth());
                        }
                    }
                }
            }
        }
    }
}
