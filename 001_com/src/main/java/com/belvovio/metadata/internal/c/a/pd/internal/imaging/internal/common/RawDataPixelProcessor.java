/*
 * Checks a block of packed raw pixel bytes against the rectangle it covers and the line layout
 * given in its RawDataSettings2. It then stores the block in the palette's cache when there is one
 * and runs the processor that LicenseHelper returns for this instance over it. Finally it forwards
 * the bytes to the next BytePixelProcessor in the chain, skipping any consecutive
 * RawDataPixelProcessor links. The instance is registered with LicenseHelper on construction and
 * unregistered when its managed resources are released.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes2.RasterCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing.LicenseHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

/// <summary>
/// Processes the raw data and saves to the processing pipeline
/// </summary>
public class RawDataPixelProcessor extends DisposableBase implements BytePixelProcessor {
    // Next pixel processor in the pipeline
    private final BytePixelProcessor nextProcessor;

    // Palette
    private final ImageSource palette;

    // Raw data settings
    private final RawDataSettings2 rawDataSettings;

    /**
     * rawDataSettings must not be null because every call reads its pixel format and line size;
     * palette and nextProcessor are stored as given.
     */
    public RawDataPixelProcessor(ImageSource palette, RawDataSettings2 rawDataSettings, BytePixelProcessor nextProcessor) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        this.nextProcessor = nextProcessor;
        this.palette = palette;
        this.rawDataSettings = rawDataSettings;

        registerWithPalette();
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 startPoint, Point2 endPoint, LoadOptions2 loadOptions)
    {
        // The load options are ignored, so this overload behaves exactly like the four-argument
        // one.
        process(rectangle, data, startPoint, endPoint);
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 startPoint, Point2 endPoint) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        if (Point2.op_Inequality(startPoint, rectangle.getLocation())) {
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }
        if (Point2.op_Inequality(endPoint, new Point2(rectangle.getRight(), rectangle.getBottom()))) {
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        // check line size and data size
        int rectangleShrinkedLeft = rectangle.getLeft() * rawDataSettings.getPixelDataFormat().getBitsPerPixel() / 8;
        // Bit offsets are turned into byte indices: the left index is the first byte of the left
        // edge, and the right index is the byte holding the last bit before the right edge. For
        // left 3, right 10 and 4 bits per pixel, the bytes run from 12/8 = 1 to 39/8 = 4, so
        // lineSizeNeeded is 4.
        int rectangleShrinkedRight = (rectangle.getRight() * rawDataSettings.getPixelDataFormat().getBitsPerPixel() - 1) / 8;
        int lineSizeNeeded = rectangleShrinkedRight - rectangleShrinkedLeft + 1;
        // The configured line size may be larger than the bytes the pixels need, but it may not be
        // smaller.
        if (rawDataSettings.getLineSize() < lineSizeNeeded) {
            throw new ArgumentOutOfRangeException("rawDataSettings", StringHelper.concatAll("The line size for raw data settings is incorrect. Expected ", IntFormatter.toText(lineSizeNeeded), " bytes at least."));
        }
        // Each row of a multi-row block takes a full line, so 3 rows with a line size of 8 need 24
        // bytes.
        final int expectedLength = rawDataSettings.getLineSize() * rectangle.getHeight();
        // a single line only needs the bytes it covers
        final int width = (rectangle.getHeight() == 1) ? lineSizeNeeded : expectedLength;
        // Here width holds a byte count, not a pixel width: with the figures above, one row needs
        // only 4 bytes, while three rows need 24.
        if (data.length < width) {
            throw new ArgumentOutOfRangeException("data", StringHelper.concatAll("The raw data array cannot have less values than specified rectangle. Expected at least ", IntFormatter.toText(width), " raw data values."));
        }

        // update cache
        RasterCache cache = CacheRegistry.getCache(palette, palette.hashCode() ^ CacheRegistry.cacheSeed.hashCode());
        if (cache != null) {
            // The cache is given the raw settings along with the bytes, because their layout
            // depends on the pixel format and line size.
            cache.storeBytes(data, rectangle.Clone(), rawDataSettings);
        }

        // process
        LicenseHelper.getProcessor(this).process(palette, rectangle, data, rawDataSettings, cache);

        // process next pixel processor
        BytePixelProcessor next = nextProcessor;
        // Chained RawDataPixelProcessor links are stepped over without being run, and the first
        // processor of another type gets the unchanged arguments.
        while (ValueConverter.isInstanceOf(next, RawDataPixelProcessor.class)) {
            next = ((RawDataPixelProcessor) ValueConverter.tryCast(next, RawDataPixelProcessor.class)).nextProcessor;
        }

        next.process(rectangle, data, startPoint, endPoint);
    }

    @Override
    protected void releaseManagedResources() {
        // Unregister before the base release, which undoes the constructor's registration.
        LicenseHelper.unregister(this);
        super.releaseManagedResources();
    }

    private void registerWithPalette() {
        LicenseHelper.register(this, palette);
    }
}
