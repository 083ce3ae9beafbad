/*
 * Validates a block of raw bytes for a region against the raw data settings given at construction,
 * and lets the cache entry and this processor's registry observers work on it. It then forwards
 * the block to the innermost sink that is not itself a RawDataProcessor. The overload taking load
 * options ignores them and does the same work. The processor registers with ObservableRegistry in
 * the constructor and unregisters on release.
 */
package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.imaging.engine.core.ByteSink;
import com.belvovio.metadata.internal.imaging.engine.core.DataInfo;
import com.belvovio.metadata.internal.imaging.engine.core.LoadOptions2;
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

public class RawDataProcessor extends TextFormatBase implements ByteSink {
    private final ByteSink inner;
    private final RasterSource source;
    /**
     * Its pixel format and line size drive the per-line byte check in process.
     */
    private final DataInfo rawSettings;


    public RawDataProcessor(RasterSource image, DataInfo rawDataSettings,
                            ByteSink inner) {
        // Only the settings are checked here; image and inner are stored as given.
        if (rawDataSettings == null) throw new ArgumentNullException("rawDataSettings");

        this.inner = inner;
        this.source = image;
        this.rawSettings = rawDataSettings;
        register();
    }


    @Override
    public void process(Rectangle rect, byte[] data, Point start, Point end) {
        // The array's length is not compared with the region; only the line size in the settings
        // is checked.
        if (data == null) throw new ArgumentNullException("data");

        // isEqual is true when start differs from the rectangle's location, which is rejected.
        final boolean isEqual = Point.areNotEqual(start, rect.toPoint());
        if (isEqual) {
            throw new ArgumentException2("start",
                    "Start point should correspond to rectangle location. Other values currently not supported.");
        }

        // Only an end at (getRight(), getBottom()) is accepted.
        final boolean isNotEqual = Point.areNotEqual(end, new Point(rect.getRight(), rect.getBottom()));
        if (isNotEqual) {
            throw new ArgumentException2("end",
                    "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }


        // bytes needed per line for the region's columns
        int real = (rect.getLeft() * this.rawSettings.getPixelFormat().getBitsPerPixel()) / 8;
        // Counts bytes from the one holding the left column's first bit to the one holding the
        // last bit before bit getRight()*bpp; e.g. left 2, right 5 at 24 bpp gives real 6 and
        // expected (119/8) - 6 + 1 = 9, and left 3, right 10 at 1 bpp gives 0 and (9/8) + 1 = 2.
        int expected = (((rect.getRight() * this.rawSettings.getPixelFormat().getBitsPerPixel()) - 1) / 8) - real + 1;
        if (this.rawSettings.getLineSize() < expected)
            throw new ArgumentException2("rawDataSettings",
                    StringHelper.concatAll(new String[]{"The line size for raw data settings is incorrect. Expected ",
                            IntConverter.intToString(expected), " bytes at least."}));


        int salt = this.source.hashCode() ^ ProcessorCache.salt.hashCode();
        CacheEntry cache = ProcessorCache.getCache(this.source, salt);
        // The cache entry is prepared with a copy of the rectangle plus the settings.
        if (cache != null) {
            cache.prepare(data, rect.copy(), this.rawSettings);
        }


        // Observers receive the validated data with the same settings and the possibly null cache
        // entry.
        ObservableRegistry.forOwner(this).process(this.source, rect, data, this.rawSettings, cache);

        // skip nested processors and pass the data to the innermost sink
        ByteSink next = this.inner;
        // Nested RawDataProcessors are bypassed, so their own line-size check, cache and registry
        // steps do not run.
        while (ObjectConverter.isInstanceOf(next, RawDataProcessor.class)) {
            next = ObjectConverter.<RawDataProcessor>castTo(next, RawDataProcessor.class).inner;
        }

        next.process(rect, data, start, end);
    }


    @Override
    public void process(Rectangle rect, byte[] data, Point start, Point end,
                        LoadOptions2 loadOptions) {
        // loadOptions is dropped, so this overload behaves exactly like the four-argument one.
        process(rect, data, start, end);
    }

    @Override
    protected void releaseManagedResources() {
        // Pairs with register in the constructor so the registry drops this processor before the
        // base release.
        ObservableRegistry.unregister(this);
        super.releaseManagedResources();
    }


    private void register() {
        ObservableRegistry.register(this, this.source);
    }
}
