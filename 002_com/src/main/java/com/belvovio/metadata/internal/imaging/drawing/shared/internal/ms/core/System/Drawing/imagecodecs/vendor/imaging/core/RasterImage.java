/*
 * Serves pixel and raw-byte reads of an image through a replaceable PixelSource, which starts as a
 * built-in source that produces only fill data. Public reads check disposal and crop the request
 * to the image bounds. Pixel loads then go through PartialProcessor with a task that calls the
 * current source for each piece, while raw reads go to the source directly. readPixels gathers the
 * delivered pieces into one array, and writes go to the subclass's storePixels. The image disposes
 * its source, when that source is a CloseableIterator, on replacement and on release.
 */
package com.belvovio.metadata.internal.imaging.drawing.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.drawing.shared.internal.errors.ImageLoadException;
import com.belvovio.metadata.internal.imaging.drawing.shared.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.drawing.shared.internal.exceptions.OverflowException;
import com.belvovio.metadata.internal.imaging.drawing.shared.internal.exceptions.UnsupportedImageException;
import com.belvovio.metadata.internal.imaging.drawing.shared.internal.raster.ColorPalette;
import com.belvovio.metadata.internal.imaging.drawing.shared.internal.raster.PixelLoadOptions;
import com.belvovio.metadata.internal.imaging.drawing.shared.internal.raster.PixelSource;
import com.belvovio.metadata.internal.imaging.drawing.shared.internal.raster.PixelStoreOptions;
import com.belvovio.metadata.internal.imaging.drawing.shared.internal.raster.RectangleTask;
import com.belvovio.metadata.internal.imaging.drawing.shared.internal.raster.SettingsReference;
import com.belvovio.metadata.internal.imaging.drawing.shared.internal.raster.SourceCache;

public abstract class RasterImage extends ImageBase implements PixelSource {

    private PixelSource dataSource;
    private SourceCache sourceCache;
    private SettingsReference settingsRef;
    private int bitsPerPixel;

    protected RasterImage() {
        dataSource = new DefaultDataSource(this);
    }

    protected RasterImage(ColorPalette settings) {
        super(settings);
        dataSource = new DefaultDataSource(this);
    }

    /**
     * The settings object returned by the data source is stamped with this image's cache, bit
     * depth and settings reference before it is handed out, for those values this image has set;
     * the data source's own values are kept otherwise.
     */
    public ScalingAwareElement getRawDataSettings() {
        // With the default source this is a fresh object on every call, so stamping it here never
        // changes what the source returns next time.
        ScalingAwareElement lockBits = this.dataSource.getRawDataSettings();
        if (this.sourceCache != null) {
            lockBits.setSourceCache(this.sourceCache);
        }
        if (this.bitsPerPixel != 0) {
            lockBits.setBitsPerPixel(this.bitsPerPixel);
        }
        if (this.settingsRef != null) {
            lockBits.setSettingsReference(this.settingsRef);
        }
        return lockBits;
    }

    public boolean isRawDataAvailable() {
        verifyNotDisposed();
        return this.dataSource.isRawDataAvailable();
    }

    public boolean isReadOnly() {
        return false;
    }

    public void setAutoClear(boolean value) {
    }

    /**
     * Returns null once releaseManagedResources has run.
     */
    public PixelSource getDataSource() {
        return this.dataSource;
    }

    /**
     * Null is rejected. Passing the current instance again does nothing; without the identity
     * check the source being kept would be disposed. A different source makes the old one disposed
     * when it can be seen as a CloseableIterator, and this image then owns the new one.
     */
    public void setDataSource(PixelSource value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value != this.dataSource) {
            CloseableIterator disposable = ObjectConverter.coerce(this.dataSource, CloseableIterator.class);
            if (disposable != null) {
                disposable.dispose();
            }

            this.dataSource = value;
        }
    }

    /**
     * Bypasses the data source: PartialProcessor runs a PixelWriter for each rectangle it hands
     * over, and every piece is filled with the background colour rather than image content.
     */
    public void fetchPixels(ImageData rectangle, PixelLoadOptions options) {
        PixelWriter writer = new PixelWriter(this, options);
        PartialProcessor.process(rectangle.copy(), writer);
    }

    public void loadRawData(ImageData rectangle, PixelStoreOptions writer, ScalingAwareElement rawDataSettings) {
        RawDataWriter rawWriter = new RawDataWriter(this, writer, rawDataSettings);
        PartialProcessor.process(rectangle.copy(), rawWriter);
    }

    /**
     * The background is colour 0 of the settings palette, or 0 when the image has no settings.
     */
    public int[] createFilledPixels(ImageData rectangle) {
        int background = 0;
        if (this.getSettings() != null) {
            background = this.getSettings().getColor(0);
        }

        int[] pixels;
        try {
            // The size is multiplied as a long so that toIntExact can detect overflow; for example
            // 50000 x 50000 = 2.5e9 exceeds Integer.MAX_VALUE and becomes
            // UnsupportedImageException.
            pixels = new int[Math.toIntExact((long) rectangle.getWidth() * rectangle.getHeight())];
        } catch (OverflowException ex) {
            throw new UnsupportedImageException();
        } catch (ArithmeticException ex) {
            throw new UnsupportedImageException();
        }

        for (int index = 0; index < pixels.length; index++) {
            pixels[index] = background;
        }

        return pixels;
    }

    /**
     * Allocates a zero-filled buffer sized for the rectangle's packed rows; rawDataSettings must
     * not be null.
     */
    public byte[] createRawBuffer(ImageData rectangle, ScalingAwareElement rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        int sourceLeft = rectangle.getLeft();
        int rectangleRight = rectangle.getRight();
        long newStride;
        // Full-width rows reuse the source line size, which may include row padding.
        if (sourceLeft == 0 && rectangleRight == this.getWidth()) {
            newStride = rawDataSettings.getLineSize();
        } else {
            int bitsPerPixel = rawDataSettings.getPixelFormat().getBitsPerPixel();
            // Counts whole bytes from the byte holding the left pixel to the byte holding the last
            // pixel. For example, 4 bits per pixel with left 3 and right 10 gives offset 12/8 = 1
            // and stride (40 + 7)/8 - 1 = 4 bytes.
            int offset = bitsPerPixel * sourceLeft / 8;
            newStride = (bitsPerPixel * rectangleRight + 7) / 8 - offset;
        }

        // The byte total is computed as a long, and a value above Integer.MAX_VALUE becomes
        // UnsupportedImageException.
        long dataLength = newStride * rectangle.getHeight();
        try {
            return new byte[Math.toIntExact(dataLength)];
        } catch (OverflowException ex) {
            throw new UnsupportedImageException();
        } catch (ArithmeticException ex) {
            throw new UnsupportedImageException();
        }
    }

    /**
     * Pixels are delivered piece by piece to options; nothing is collected or returned.
     */
    public void loadPixels(ImageData rectangle, PixelLoadOptions options) {
        verifyNotDisposed();
        this.loadPartial(rectangle.copy(), true, options);
    }

    /**
     * The collector's target is the requested rectangle before cropping. Positions that lie
     * outside the image therefore stay 0, and the result is null if no delivered piece overlapped
     * the target.
     */
    public int[] readPixels(ImageData rectangle) {
        verifyNotDisposed();
        PixelCollector collector = new PixelCollector(rectangle.copy());
        this.loadPartial(rectangle.copy(), true, collector);
        return collector.getPixels();
    }

    public int[] readPixelsCopy(ImageData rectangle) {
        return this.readPixels(rectangle.copy());
    }

    /**
     * After cropping, the request goes to the current data source in a single call rather than
     * through PartialProcessor.
     */
    public void readRaw(ImageData rectangle, ScalingAwareElement rawDataSettings,
                        PixelStoreOptions packedRow) {
        verifyNotDisposed();
        this.loadRawInternal(rectangle.copy(), true, rawDataSettings, packedRow);
    }

    /**
     * Unlike reads, the rectangle is not cropped before it reaches storePixels.
     */
    public void savePixels(ImageData rectangle, int[] pixels) {
        verifyNotDisposed();
        this.storePixelsInternal(rectangle.copy(), pixels, true);
    }

    public void savePixelsCopy(ImageData rectangle, int[] pixels) {
        this.savePixels(rectangle.copy(), pixels);
    }

    /**
     * The task keeps the data source that is current at this moment, so a setDataSource call
     * during the fetch does not redirect it. With the default source, each piece comes back
     * through fetchPixels.
     */
    protected void fetchPixelsLazy(ImageData rectangle, PixelLoadOptions target) {
        PixelFetchTask task = new PixelFetchTask(this.dataSource, target);
        PartialProcessor.process(rectangle.copy(), task);
    }

    protected abstract void storePixels(ImageData rectangle, int[] pixels);

    /**
     * The source is disposed before the base class releases the settings and parent, and the field
     * is cleared so later access sees null.
     */
    @Override
    protected void releaseManagedResources() {
        CloseableIterator disposable = ObjectConverter.coerce(this.dataSource, CloseableIterator.class);
        if (disposable != null) {
            disposable.dispose();
        }

        this.dataSource = null;
        super.releaseManagedResources();
    }

    /**
     * A rectangle wholly outside the image makes cropToBounds throw ArgumentException. This method
     * always returns null because loadInto does.
     */
    private int[] loadPartial(ImageData rectangle, boolean cloneRows, PixelLoadOptions options) {
        this.verifyNotDisposed();
        // Clips the requested area to the image bounds in place.
        this.cropToBounds(rectangle.copy()).copyTo(rectangle);
        int[] fetchedData = new int[1];
        return this.loadInto(rectangle.copy(), fetchedData, cloneRows, options);
    }

    /**
     * Every caller shown here passes true, so the store is always forwarded.
     */
    private void storePixelsInternal(ImageData rectangle, int[] pixels, boolean selectiveChanging) {
        this.verifyNotDisposed();
        if (selectiveChanging) {
            this.storePixels(rectangle.copy(), pixels);
        }
    }

    // Pixels are delivered to the options callback; no array is returned.
    private int[] loadInto(ImageData rectangle, int[] pixels, boolean selectiveChanging, PixelLoadOptions options) {
        int[] fetchedData = null;
        this.fetchPixelsLazy(rectangle.copy(), options);
        return fetchedData;
    }

    private byte[] loadRawInternal(ImageData rectangle, boolean cloneRows, ScalingAwareElement rawDataSettings,
                                   PixelStoreOptions packedRow) {
        this.verifyNotDisposed();
        this.cropToBounds(rectangle.copy()).copyTo(rectangle);
        byte[] fetchedData = new byte[4];
        byte[] selection = new byte[8];
        this.loadRawBytes(rectangle.copy(), fetchedData, cloneRows, rawDataSettings, packedRow);
        return fetchedData;
    }

    // Raw data is delivered to the store options callback; no array is returned.
    private byte[] loadRawBytes(ImageData rectangle, byte[] fetchedData,
                                boolean cloneSelectively, ScalingAwareElement rawDataSettings,
                                PixelStoreOptions packedRow) {
        byte[] rawData = null;
        this.dataSource.readRaw(rectangle.copy(), rawDataSettings, packedRow);
        return rawData;
    }

    /**
     * Assembles the pieces delivered for one target rectangle into a single row-major array of
     * target width times target height.
     */
    private static class PixelCollector implements PixelLoadOptions {

        private int[] pixels;
        private ImageData target = new ImageData();

        public PixelCollector(ImageData target) {
            target.copyTo(this.target);
        }

        public int[] getPixels() {
            return this.pixels;
        }

        public void process(ImageData rectangle, int[] pixels, TableReader start, TableReader end) {
            // A piece that matches the target exactly is adopted as is, so the returned array is
            // the one the producer handed in.
            if (rectangle.equals(ObjectConverter.cloneIfCloneable(target))) {
                this.pixels = pixels;
                return;
            }

            ImageData sharedRectangle = ImageData
                    .intersect(this.target.copy(), rectangle.copy())
                    .copy();
            if (sharedRectangle.getWidth() <= 0 || sharedRectangle.getHeight() <= 0) {
                return;
            }

            // The array is allocated lazily on the first overlapping piece, and allocation
            // failures and size overflow are reported as ImageLoadException.
            if (this.pixels == null) {
                try {
                    this.pixels = new int[Math.toIntExact((long) this.target.getWidth() * this.target.getHeight())];
                } catch (OutOfMemoryError ex) {
                    throw new ImageLoadException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                } catch (OverflowException ex) {
                    throw new ImageLoadException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                } catch (ArithmeticException ex) {
                    throw new ImageLoadException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                }
            }

            // When the column span matches the target, rows are contiguous in both arrays and one
            // copy is enough. If the piece starts above the target (target top 10, width 100,
            // piece top 4), newLength is -600, so copying starts 600 pixels into the piece and at
            // index 0 of the target.
            if (rectangle.getLeft() == target.getLeft() && rectangle.getRight() == target.getRight()) {
                int newPixelOffset = 0;
                int newLength = (rectangle.getTop() - target.getTop()) * target.getWidth();
                if (newLength < 0) {
                    newPixelOffset = newLength * -1;
                    newLength = 0;
                }

                System.arraycopy(pixels, newPixelOffset, this.pixels, newLength,
                        sharedRectangle.getWidth() * sharedRectangle.getHeight());
                return;
            }

            // General case: the offset into the piece skips its rows above the target and its
            // columns left of it. For example, target left 5, top 5, width 20 and piece left 0,
            // top 8, width 10 give source offset 5, destination row 3 and column 0, with 5 shared
            // pixels copied per row.
            int newPixelOffset = 0;
            int newY = (rectangle.getTop() - target.getTop());
            if (newY < 0) {
                newPixelOffset = (target.getTop() - rectangle.getTop()) * rectangle.getWidth();
                newY = 0;
            }

            int newX = (rectangle.getLeft() - target.getLeft());
            if (newX < 0) {
                newPixelOffset += newX * -1;
                newX = 0;
            }

            for (int y = 0; y < sharedRectangle.getHeight(); y++) {
                int subOffset = newPixelOffset + y * rectangle.getWidth();
                int startIndex = (newY++) * target.getWidth() + newX;
                System.arraycopy(pixels, subOffset, this.pixels, startIndex, sharedRectangle.getWidth());
            }
        }
    }

    /**
     * Hands each piece a zero-filled raw buffer from createRawBuffer, together with the piece's
     * location and a TableReader built from its right and bottom edges.
     */
    private static class RawDataWriter implements RectangleTask {

        private final PixelStoreOptions writer;

        private final RasterImage owner;

        private final ScalingAwareElement rawDataSettings;

        public RawDataWriter(RasterImage owner, PixelStoreOptions writer, ScalingAwareElement rawDataSettings) {
            this.owner = owner;
            this.writer = writer;
            this.rawDataSettings = rawDataSettings;
        }

        @Override
        public void run(ImageData fetchRectangle) {
            byte[] rawBuffer = this.owner.createRawBuffer(fetchRectangle.copy(), this.rawDataSettings);
            this.writer.process(fetchRectangle.copy(), rawBuffer, fetchRectangle.getLocation().copy(),
                    new TableReader(fetchRectangle.getRight(), fetchRectangle.getBottom()));
        }
    }

    /**
     * Same as RawDataWriter, but with background-filled pixels from createFilledPixels.
     */
    private static class PixelWriter implements RectangleTask {

        private final PixelLoadOptions writer;

        private final RasterImage owner;

        public PixelWriter(RasterImage owner, PixelLoadOptions writer) {
            this.owner = owner;
            this.writer = writer;
        }

        @Override
        public void run(ImageData fetchRectangle) {
            int[] fetchedPixels = this.owner.createFilledPixels(fetchRectangle.copy());
            this.writer.process(fetchRectangle.copy(), fetchedPixels, fetchRectangle.getLocation().copy(),
                    new TableReader(fetchRectangle.getRight(), fetchRectangle.getBottom()));
        }
    }

    /**
     * The fallback source reports raw data as available and describes it as Argb32 rows of width
     * times 4 bytes (width 100 gives 400). It sends reads back to the owner's fetchPixels and
     * loadRawData, which build fill data without returning to the data source, so the calls cannot
     * loop.
     */
    private static class DefaultDataSource implements PixelSource {

        private final RasterImage owner;

        public DefaultDataSource(RasterImage owner) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            return true;
        }

        @Override
        public ScalingAwareElement getRawDataSettings() {
            ScalingAwareElement settings = new ScalingAwareElement();
            settings.setPixelFormat(ImageFormat.getArgb32());
            settings.setLineSize(owner.getWidth() * Integer.BYTES);
            return settings;
        }

        @Override
        public void loadPixels(ImageData rectangle, PixelLoadOptions target) {
            this.owner.fetchPixels(rectangle.copy(), target);
        }

        @Override
        public void readRaw(ImageData rectangle, ScalingAwareElement rawDataSettings, PixelStoreOptions writer) {
            this.owner.loadRawData(rectangle.copy(), writer, rawDataSettings);
        }
    }

    /**
     * Connects PartialProcessor to the source by asking it to load each piece into the given
     * target.
     */
    private static class PixelFetchTask implements RectangleTask {

        private final PixelSource source;

        private final PixelLoadOptions target;

        public PixelFetchTask(PixelSource source, PixelLoadOptions target) {
            this.source = source;
            this.target = target;
        }

        @Override
        public void run(ImageData fetchRectangle) {
            this.source.loadPixels(fetchRectangle.copy(), this.target);
        }
    }
}
