/*
 * Gives subclasses 32-bit pixel storage that is allocated lazily, on the first call to
 * getIntRaster or getByteBuffer. Allocation first asks the resample context for a flat int pixel
 * buffer. If that throws OutOfMemoryError, it falls back to a stream holding four bytes per pixel,
 * pre-filled with the fill colour. Subclasses check getIntRaster for null and otherwise write
 * through getByteBuffer. Because allocation runs only once, a context passed to setResampleContext
 * takes effect only if it is set before the first getter call.
 */
package com.belvovio.metadata.internal.imaging.internal.raster2;

import com.belvovio.metadata.internal.imaging.raster2.ByteRange;
import com.belvovio.metadata.internal.imaging.raster2.Color2;
import com.belvovio.metadata.internal.imaging.raster2.ImageBase;
import com.belvovio.metadata.internal.imaging.raster2.Int32PixelSink;
import com.belvovio.metadata.internal.imaging.raster2.Point2;
import com.belvovio.metadata.internal.imaging.raster2.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster2.SeekableStream;
import com.belvovio.metadata.internal.imaging.raster2.internal.Conversions.ByteConverter;
import com.belvovio.metadata.internal.imaging.raster2.internal.Storage;
import com.belvovio.metadata.internal.imaging.raster2.internal.pixels.IntPixelBuffer;
import com.belvovio.metadata.internal.imaging.raster2.internal.raster.RasterStreams;
import com.belvovio.metadata.internal.imaging.raster2.internal.resampling.IResampler;
import com.belvovio.metadata.internal.imaging.raster2.internal.resampling.ResampleContext;

/**
 * Base raster holding 32-bit ARGB pixels, either in a pixel buffer or, when that cannot be
 * allocated, in a byte stream.
 */
public abstract class AbstractIntRaster extends ImageBase implements Int32PixelSink, IResampler {

    /**
     * Raster width and height, taken from the constructor argument and used to size either kind of
     * storage.
     */
    private final ByteRange bounds = new ByteRange();
    private final int fillArgb;
    private SeekableStream byteBuffer;
    private IntPixelBuffer intRaster;
    private ResampleContext factory;
    /**
     * Guards initialize so that allocation is tried at most once.
     */
    private boolean initialized2;


    protected AbstractIntRaster(ByteRange size) {
        // Fills with the default Color2 converted to ARGB.
        this(size, Color2.getDefault().toArgb());
    }

    protected AbstractIntRaster(ByteRange size, int fillArgb) {
        size.copyTo(this.bounds);
        this.fillArgb = fillArgb;
    }

    public final IntPixelBuffer getIntRaster() {
        initialize(); // initialize on demand
        return this.intRaster;
    }

    public final SeekableStream getByteBuffer() {
        initialize(); // initialize on demand
        return this.byteBuffer;
    }

    public final ByteRange getBounds() {
        return this.bounds;
    }

    @Override
    public final ResampleContext getResampleContext() {
        ResampleContext factory = this.factory;
        // Falls back to ResampleContext.DEFAULT when none was set, including when null was passed
        // to the setter.
        return factory != null ? factory : ResampleContext.DEFAULT;
    }

    @Override
    public final void setResampleContext(ResampleContext factory) {
        this.factory = factory;
    }

    @Override
    protected void releaseManagedResources() {
        // Disposes whichever storage was allocated; both are null if neither getter was ever
        // called.
        if (this.intRaster != null) {
            this.intRaster.dispose();
        }

        if (this.byteBuffer != null) {
            this.byteBuffer.dispose();
        }
        super.releaseManagedResources();
    }

    protected static IntPixelBuffer createIntRaster(ByteRange size, int fillColor, final ResampleContext factory) {
        IntPixelBuffer result = null;
        try {
            // An origin-anchored rectangle of the raster size, in flat-array layout, filled with
            // the given colour.
            result = factory.createIntPixels(new Rectangle2(Point2.getEmpty(), size), false, fillColor, Storage.Layout.FlatArray);
        } catch (final OutOfMemoryError ignored) {
            // no buffer; the caller falls back to a byte stream
        }

        return result;
    }

    private static SeekableStream createIntBuffer(final int length, final int fillArgb) {
        // length is a pixel count, and each ARGB pixel takes 4 bytes. Example: a 10 x 20 raster
        // gives 200 pixels, an 800-byte stream and 200 four-byte writes. This is int arithmetic,
        // so width * height * 4 must fit in an int.
        SeekableStream result = RasterStreams.create(4 * length);
        result.seekBegin();
        // A zero fill skips the loop and leaves the stream's initial contents as they are.
        if (fillArgb != 0) {
            byte[] colorBytes = ByteConverter.getInt32Bytes(fillArgb);
            while (result.getPosition() < result.getLength()) {
                result.write(colorBytes, 0, 4);
            }

            // Rewinds so callers start at pixel 0 after the fill loop has moved to the end.
            result.seekBegin();
        }

        return result;
    }

    private void initialize() {
        if (this.initialized2) {
            return;
        }

        // Set before allocating, so an allocation that throws is not retried on the next getter
        // call.
        this.initialized2 = true;
        this.intRaster = createIntRaster(this.bounds, this.fillArgb, this.getResampleContext());

        if (this.intRaster == null) {
            this.byteBuffer = createIntBuffer(this.bounds.getWidth() * this.bounds.getHeight(), this.fillArgb);
        }
    }
}
