/*
 * Handles 64-bit pixel data. process64 first checks that the call covers the whole rectangle and
 * that the long array is large enough. It then stores the pixels in the palette's cache when there
 * is one and runs the processor that LicenseHelper returns for this instance. Finally it forwards
 * the data to the first chained LongPixelProcessor that is not itself an Int64PixelProcessor. The
 * 32-bit entry point is rejected outright. The constructor registers with LicenseHelper and the
 * managed release unregisters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes2.RasterCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing.LicenseHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.LongPixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class Int64PixelProcessor extends DisposableBase implements LongPixelProcessor {
    private final LongPixelProcessor nextProcessor;
    private final ImageSource palette;

    public Int64PixelProcessor(ImageSource palette, LongPixelProcessor nextProcessor) {
        this.nextProcessor = nextProcessor;
        this.palette = palette;
        registerWithPalette();
    }

    @Override
    public void process(Rectangle2 rectangle, int[] pixels, Point2 startPoint, Point2 endPoint) {
        // Every 32-bit call fails with NotSupportedException naming this object's type, so callers
        // must use process64 instead.
        throw new NotSupportedException(
                StringHelper.concatAll("The processor ", ObjectUtils.getType(this).getName(), " doesn't work with 32-bit data."));
    }

    @Override
    public void process64(Rectangle2 rectangle, long[] pixels, Point2 startPoint, Point2 endPoint) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }
        // Only the rectangle's own top-left point and right-bottom point are accepted as the start
        // and end points.
        if (Point2.op_Inequality(startPoint, rectangle.getLocation())) {
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }
        if (Point2.op_Inequality(endPoint, new Point2(rectangle.getRight(), rectangle.getBottom()))) {
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }
        // Each pixel takes one long, so a 3 by 5 rectangle needs at least 15 entries.
        int expectedLength = rectangle.getWidth() * rectangle.getHeight();
        if (pixels.length < expectedLength)
            throw new ArgumentOutOfRangeException("pixels", StringHelper.concatAll("The pixels array cannot have less values than specified rectangle. Expected at least ", IntFormatter.toText(expectedLength), " integer values."));

        // The cache key is the palette hash XOR the seed hash. A null cache means nothing is
        // stored, but that null is still handed to the processing step.
        RasterCache cache = CacheRegistry.getCache(palette, palette.hashCode() ^ CacheRegistry.cacheSeed.hashCode());
        if (cache != null) {
            cache.storeLongs(rectangle, pixels);
        }
        // The colour argument here comes from palette.getPalette().
        LicenseHelper.getProcessor(this).process(palette, rectangle, pixels, palette.getPalette(), cache);
        LongPixelProcessor next = nextProcessor;
        // Chained Int64PixelProcessor links are stepped over without being run; process64 is
        // called only on the first link of another type.
        while (ValueConverter.isInstanceOf(next, Int64PixelProcessor.class)) {
            next = ((Int64PixelProcessor) ValueConverter.tryCast(next, Int64PixelProcessor.class)).nextProcessor;
        }
        next.process64(rectangle, pixels, startPoint, endPoint);
    }

    @Override
    protected void releaseManagedResources() {
        // Unregistration comes before the base release, mirroring the registration done in the
        // constructor.
        LicenseHelper.unregister(this);
        super.releaseManagedResources();
    }

    private void registerWithPalette() {
        LicenseHelper.register(this, palette);
    }
}
