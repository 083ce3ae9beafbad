/*
 * Abstract resize stage with an optional prefilter chosen by a ResizeSettings value; the bilinear
 * subclass calls applyFilter before resampling. applyFilter builds a TiledFilter for the
 * configured filter type and has it split the source rectangle into segments, or falls back to its
 * cached result. It copies each segment's pixels back into the caller's array at the segment's
 * position, so the input array is changed in place and then returned. The filter is closed, and a
 * disposable iterator disposed, even when a step throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resampling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FilterSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters4.BaseFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters4.TiledFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public abstract class FilteredResampler extends ResizeProcessor {
    /**
     * Null means no prefilter; applyFilter then returns its input unchanged.
     */
    private ResizeSettings filter;

    public FilteredResampler(int destWidth, int destHeight, int sourceWidth, int sourceHeight, PixelProcessor next, MemoryScope context) {
        super(destWidth, destHeight, sourceWidth, sourceHeight, next, context);
    }

    public final ResizeSettings getFilter() {
        return this.filter;
    }

    public final void setFilter(ResizeSettings filter) {
        this.filter = filter;
    }

    protected final int[] applyFilter(Rectangle2 sourceRect, int[] pixels, Point2 srcPos, Point2 destPos) {
        if (this.filter == null) {
            return pixels;
        } else {
            // The created filter is cast to TiledFilter. A null result also leaves the pixels
            // unchanged.
            TiledFilter filter = (TiledFilter) BaseFilter.createFilter(this.filter.getFilterType());
            if (filter == null) {
                return pixels;
            } else {
                try {
                    filter.setRegion(sourceRect);
                    filter.onPrepare();
                    // splitTiles may return null, in which case the filter's cached segments are
                    // used instead.
                    ObjectList segments = filter.splitTiles(sourceRect, pixels);
                    if (segments == null) {
                        segments = filter.getCachedResult();
                    }

                    Iterator iterator = segments.iterator();

                    try {
                        while (iterator.hasNext()) {
                            FilterSegment segment = (FilterSegment) iterator.next();
                            int[] src = segment.getPixels();
                            Rectangle2 bounds = segment.getBounds();
                            int bh = bounds.getHeight();
                            int bw = bounds.getWidth();
                            int bt = bounds.getTop();
                            int st = sourceRect.getTop();
                            int sw = sourceRect.getWidth();
                            int bl = bounds.getLeft();
                            int sl = sourceRect.getLeft();
                            // A segment that spans the full source width is contiguous in the
                            // target, so one copy suffices. Otherwise each of its rows is copied
                            // at stride sw. Example: with source left 0, top 0 and width 100, a
                            // segment at left 10 and top 5 puts its row i at (i + 5) * 100 + 10.
                            if (bl == sl && bw == sw) {
                                System.arraycopy(src, 0, pixels, (bt - st) * sw, bw * bh);
                            } else {
                                for (int i = 0; i < bh; ++i) {
                                    System.arraycopy(src, i * bw, pixels, (i + bt - st) * sw + bl - sl, bw);
                                }
                            }
                        }
                    } finally {
                        if (TypeCast.isEnumeratorOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    return pixels;
                } finally {
                    filter.close();
                }
            }
        }
    }
}
