/*
 * Checks a block of 32-bit pixels that covers a whole rectangle, stores it in the palette's cache
 * when there is one, and runs the processor that LicenseHelper returns for this instance. It then
 * forwards the pixels along a chain of PixelProcessor objects. Any chained Int32PixelProcessor is
 * skipped, so only the first processor of another type receives them. The constructor registers
 * the instance with LicenseHelper together with its palette, and releasing managed resources
 * unregisters it, so these two calls bracket the object's life.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes2.RasterCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing.LicenseHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class Int32PixelProcessor extends DisposableBase implements PixelProcessor {
    private final PixelProcessor nextProcessor;
    private final ImageSource palette;

    public final PixelProcessor getNextProcessor() {
        return nextProcessor;
    }

    public final ImageSource getPalette() {
        return palette;
    }

    public Int32PixelProcessor(ImageSource palette, PixelProcessor nextProcessor) {
        this.nextProcessor = nextProcessor;
        this.palette = palette;
        registerWithPalette();
    }

    @Override
    public void process(Rectangle2 rectangle, int[] pixels, Point2 startPoint, Point2 endPoint) {
        if (pixels == null)
            throw new ArgumentNullException("pixels");
        // Only whole-rectangle requests are accepted: the start point must equal the rectangle's
        // location and the end point must equal its right-bottom point.
        if (Point2.op_Inequality(startPoint, rectangle.getLocation()))
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        if (Point2.op_Inequality(endPoint, new Point2(rectangle.getRight(), rectangle.getBottom())))
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");

        // Each pixel takes one int, so a 10 by 4 rectangle needs at least 40 values; a longer
        // array is also accepted.
        int expectedLength = rectangle.getWidth() * rectangle.getHeight();
        if (pixels.length < expectedLength)
            throw new ArgumentOutOfRangeException("pixels", StringHelper.concatAll("The pixels array cannot have less values than specified rectangle. Expected at least ", IntFormatter.toText(expectedLength), " integer values."));

        // update cache
        RasterCache cache = CacheRegistry.getCache(palette, palette.hashCode() ^ CacheRegistry.cacheSeed.hashCode());
        if (cache != null)
            cache.storeInts(rectangle, pixels);

        // process
        LicenseHelper.getProcessor(this).process(palette, rectangle, pixels, palette.getPaletteColors(), cache);

        // process next pixel processor
        PixelProcessor next = nextProcessor;
        // This steps over consecutive Int32PixelProcessor links by reading their nextProcessor
        // field directly, so their own process method is not run for this call.
        while (ValueConverter.isInstanceOf(next, Int32PixelProcessor.class))
        {
            next = ((Int32PixelProcessor) ValueConverter.tryCast(next, Int32PixelProcessor.class)).nextProcessor;
        }
        next.process(rectangle, pixels, startPoint, endPoint);
    }

    @Override
    protected void releaseManagedResources() {
        // Unregister from LicenseHelper before the base class releases its resources, which undoes
        // the registration made in the constructor.
        LicenseHelper.unregister(this);
        super.releaseManagedResources();
    }

    private void registerWithPalette() {
        LicenseHelper.register(this, palette);
    }
}
