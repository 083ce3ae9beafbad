/*
 * Validates a block of 32-bit pixels for a region and lets the cache entry and this processor's
 * registry observers work on it. It then passes the block to the innermost sink that is not itself
 * an IntPixelProcessor. The processor registers with ObservableRegistry for its source in the
 * constructor and unregisters when its managed resources are released.
 */
package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.imaging.engine.core.IntPixelSink;
import com.belvovio.metadata.internal.imaging.engine.core.Point;
import com.belvovio.metadata.internal.imaging.engine.core.RasterSource;
import com.belvovio.metadata.internal.imaging.engine.core.Rectangle;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.caching.CacheEntry;
import com.belvovio.metadata.internal.imaging.engine.core.internal.lang.IntConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.lang.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.processing.ObservableRegistry;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.ObjectConverter;

public class IntPixelProcessor extends TextFormatBase implements IntPixelSink {
    private final IntPixelSink inner;
    private final RasterSource source;


    public IntPixelProcessor(RasterSource image, IntPixelSink inner) {
        this.inner = inner;
        this.source = image;
        register();
    }

    public final IntPixelSink getInner() {
        return inner;
    }

    public final RasterSource getSource() {
        return source;
    }


    @Override
    public void process(Rectangle rect, int[] pixels, Point start, Point end) {
        if (pixels == null) throw new ArgumentNullException("pixels");

        // isEqual is true when start differs from the rectangle's location, so only a start at
        // that corner is accepted.
        final boolean isEqual = Point.areNotEqual(start, rect.toPoint());
        if (isEqual) {
            throw new ArgumentException2("start",
                    "Start point should correspond to rectangle location. Other values currently not supported.");
        }

        // The end must be (getRight(), getBottom()), so only requests covering the whole rectangle
        // pass.
        final boolean isNotEqual = Point.areNotEqual(end, new Point(rect.getRight(), rect.getBottom()));
        if (isNotEqual) {
            throw new ArgumentException2("end",
                    "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        // Counts pixels, not bytes; e.g. a 4x3 region needs at least 12 ints, and a longer array
        // is accepted.
        int size = rect.getWidth() * rect.getHeight();
        if (pixels.length < size)
            throw new ArgumentException2("pixels",
                    StringHelper.concatAll(new String[]{"The pixels array cannot have less values than specified rectangle. Expected at least ",
                            IntConverter.intToString(size), " integer values."}));


        // A missing cache entry only skips preparation; the null is still passed on to the
        // registry.
        int salt = this.source.hashCode() ^ ProcessorCache.salt.hashCode();
        CacheEntry cache = ProcessorCache.getCache(this.source, salt);
        if (cache != null)
            cache.prepare(rect, pixels);


        // Observers receive the validated, possibly cache-prepared pixels together with the
        // source's flags.
        ObservableRegistry.forOwner(this).process(this.source, rect, pixels, this.source.getFlags(), cache);

        // skip nested processors and pass the pixels to the innermost sink
        IntPixelSink next = this.inner;
        // Nested IntPixelProcessors in the chain are bypassed, so their own validation, cache and
        // registry steps do not run for this call.
        while (ObjectConverter.isInstanceOf(next, IntPixelProcessor.class)) {
            next = ObjectConverter.<IntPixelProcessor>castTo(next, IntPixelProcessor.class).inner;
        }

        next.process(rect, pixels, start, end);
    }


    @Override
    protected void releaseManagedResources() {
        // Pairs with register in the constructor, so the registry drops this processor before the
        // base release runs.
        ObservableRegistry.unregister(this);
        super.releaseManagedResources();
    }


    private void register() {
        ObservableRegistry.register(this, this.source);
    }
}
