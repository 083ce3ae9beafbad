/*
 * Adds lazily allocated 64-bit pixel storage on top of the 32-bit storage from AbstractIntRaster.
 * It follows the same pattern: ask the resample context for a long pixel buffer, and on
 * OutOfMemoryError fall back to a stream of eight bytes per pixel. The parent's 32-bit fill is
 * derived from the 64-bit fill value through ArgbUtils.fromRgba64. The 64-bit storage has its own
 * initialization flag and is allocated only by getLongRaster, independently of the 32-bit storage.
 */
package com.belvovio.metadata.internal.imaging.internal.raster2;

import com.belvovio.metadata.internal.imaging.raster2.ByteRange;
import com.belvovio.metadata.internal.imaging.raster2.Color2;
import com.belvovio.metadata.internal.imaging.raster2.Int64PixelSink;
import com.belvovio.metadata.internal.imaging.raster2.Point2;
import com.belvovio.metadata.internal.imaging.raster2.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster2.SeekableStream;
import com.belvovio.metadata.internal.imaging.raster2.internal.Conversions.ByteConverter;
import com.belvovio.metadata.internal.imaging.raster2.internal.DefaultValues.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.internal.pixels.LongPixelBuffer;
import com.belvovio.metadata.internal.imaging.raster2.internal.raster.ArgbUtils;
import com.belvovio.metadata.internal.imaging.raster2.internal.raster.RasterStreams;
import com.belvovio.metadata.internal.imaging.raster2.internal.resampling.ResampleContext;

/**
 * Raster that additionally holds 64-bit pixels, either in a pixel buffer or, when that cannot be
 * allocated, in a byte stream.
 */
public abstract class AbstractLongRaster extends AbstractIntRaster implements Int64PixelSink {

    private final long fillValue;
    private SeekableStream longBuffer;
    private LongPixelBuffer longRaster;
    /**
     * Separate from the parent's private flag of the same name; it tracks only the 64-bit storage.
     */
    private boolean initialized2;

    protected AbstractLongRaster(ByteRange size) {
        // Converts the default ARGB colour to 64 bits; the other constructor then converts it back
        // for the parent's fill.
        this(size.copy(), ArgbUtils.toRgba64(Color2.getDefault().toArgb()));
    }

    protected AbstractLongRaster(ByteRange size, long fillValue) {
        super(size, ArgbUtils.fromRgba64(fillValue));
        this.fillValue = fillValue;
    }

    public final LongPixelBuffer getLongRaster() {
        initialize2(); // initialize on demand
        return this.longRaster;
    }

    @Override
    protected void releaseManagedResources() {
        // Releases the 64-bit storage first, then the parent releases the 32-bit storage.
        if (this.longRaster != null) {
            this.longRaster.dispose();
        }

        if (this.longBuffer != null) {
            this.longBuffer.dispose();
        }

        super.releaseManagedResources();
    }

    private static LongPixelBuffer createLongRaster(ByteRange size, long fillColor, final ResampleContext factory) {
        LongPixelBuffer result = null;
        try {
            result = factory.createLongPixels(new Rectangle2(Point2.getEmpty(), size), false, fillColor);
        } catch (final OutOfMemoryError ignored) {
            // no buffer; the caller falls back to a byte stream
        }

        return result;
    }

    private static SeekableStream createLongBuffer(final int length, final long fillColor) {
        // Eight bytes per pixel, so a 10 x 20 raster needs a 1600-byte stream filled by 200
        // writes. The int product 8 * length must not overflow.
        SeekableStream result = RasterStreams.create(8 * length);
        result.seekBegin();
        // The long fill is compared with the int default from ColorMath; when they match, the loop
        // is skipped and the stream keeps its initial contents.
        if (fillColor != (int) ColorMath.defaultValue(Integer.TYPE)) {
            byte[] colorBytes = ByteConverter.getInt64Bytes(fillColor);
            while (result.getPosition() < result.getLength()) {
                result.write(colorBytes, 0, 8);
            }

            result.seekBegin();
        }

        return result;
    }

    private void initialize2() {
        if (this.initialized2) {
            return;
        }

        // Set before allocating, so allocation is attempted at most once.
        this.initialized2 = true;
        // Uses the parent's bounds, so both storages cover the same width and height.
        ByteRange size = this.getBounds();
        this.longRaster = createLongRaster(size, this.fillValue, this.getResampleContext());

        if (this.longRaster == null) {
            this.longBuffer = createLongBuffer(size.getWidth() * size.getHeight(), this.fillValue);
        }
    }
}
