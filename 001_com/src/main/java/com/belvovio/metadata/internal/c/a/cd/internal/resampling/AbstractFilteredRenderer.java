/*
 * Runs an optional region filter over a source tile before a subclass resizes it. Subclasses call
 * applyFilter first in their draw method. applyFilter builds a filter from the stored
 * FilterOptions and runs it over the tile bounds. It then writes each filtered region back into
 * the caller's pixel array in place and returns that same array. When no options are set, or no
 * filter is created for the type, the array comes back untouched.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.resampling;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.FilterOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionResult;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.filters2.KernelFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.filters2.RegionFilter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerable;

import java.util.Iterator;

/**
 * Base renderer that can run a filter over a tile before it is resized.
 */
public abstract class AbstractFilteredRenderer extends ResizeProcessor {
    public AbstractFilteredRenderer(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, ImageDataSink sink, ArrayPool sampler) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, sink, sampler);
    }

    /**
     * A null value means applyFilter leaves tiles unchanged; the options are read on each
     * applyFilter call.
     */
    private FilterOptions filter;

    public final FilterOptions getFilter() {
        return this.filter;
    }

    public final void setFilter(FilterOptions value) {
        this.filter = value;
    }

    protected final int[] applyFilter(Rectangle sourceBounds, int[] source, Point topLeft, Point bottomRight) {
        if (filter == null) {
            return source;
        }

        // The created filter must be a RegionFilter, or the cast throws ClassCastException; a null
        // result skips filtering.
        RegionFilter regionFilter = (RegionFilter) KernelFilter.createForType(filter.getFilterType());
        if (regionFilter == null) {
            return source;
        }

        regionFilter.setBounds(sourceBounds);
        regionFilter.prepare();

        // When filterRegion yields no results directly, the filter's pending results are read
        // instead.
        IGenericEnumerable<RegionResult> enumerable = regionFilter.filterRegion(sourceBounds, source);
        if (enumerable == null) {
            enumerable = regionFilter.getPendingResults();
        }

        Iterator<RegionResult> it = enumerable.iterator();
        RegionResult result;

        try {
            // Copy every filtered region back into the source tile
            while (it.hasNext()) {
                result = it.next();
                int[] data = result.getPixels();
                Rectangle destRect = result.getBounds();

                int h = destRect.getHeight();
                int w = destRect.getWidth();
                int ys = destRect.getTop();
                int yt = sourceBounds.getTop();
                int s_stride = sourceBounds.getWidth();
                int xs = destRect.getLeft();
                int xt = sourceBounds.getLeft();

                // A region that starts at the tile's left edge and spans its full width is
                // contiguous in the tile, so one copy suffices. Example: tile top 20, width 100,
                // region top 25 full width, height 3, copies 300 pixels starting at index 500.
                if (xs == xt && w == s_stride) {
                    System.arraycopy(data, 0, source, (ys - yt) * s_stride, w * h);
                } else {
                    for (int i = 0; i < h; i++) {
                        // Row i of a narrower region lands at its tile row times the stride plus
                        // the column shift. Example: tile left 10, top 20, width 100, region left
                        // 30, top 25, gives destination (i + 5) * 100 + 20.
                        System.arraycopy(data, (i * w), source, ((i + ys - yt) * s_stride) + xs - xt, w);
                    }
                }
            }
        } finally {
            // The iterator is disposed even if a copy throws; regionFilter is disposed only after
            // the loop ends normally.
            if (TypeConverter.isIteratorOf(it, Disposable.class)) {
                ((Disposable)it).dispose();
            }
        }
        regionFilter.dispose();
        return source;

    }
}
