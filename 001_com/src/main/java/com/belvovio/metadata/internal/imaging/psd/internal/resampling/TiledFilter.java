/*
 * Provides an optional filtering pass that tiled resamplers run on the source pixels before
 * resampling. With no filter settings, or when the factory yields no processor, the pixel array is
 * returned untouched. Otherwise a processor of the configured type is initialised and prepared on
 * the source canvas, and its output segments are copied back into the same array at their offsets
 * relative to the source origin. The processor is closed and the segment iterator disposed even if
 * copying fails.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.resampling;

import com.belvovio.metadata.internal.imaging.core.psd.FilterSpec;
import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.IntImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.Layout;
import com.belvovio.metadata.internal.imaging.core.psd.internal.filtering.FilterFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.filtering.FilterProcessor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.ByteRounder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.segments.FilterSegment;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.SegmentList;

import java.util.Iterator;

public abstract class TiledFilter extends TileProcessor {
    /**
     * Null means no filtering.
     */
    private FilterSpec filterSettings;

    public TiledFilter(int x, int y, int width, int height, IntImageSink sink, Layout layout) {
        super(x, y, width, height, sink, layout);
    }

    protected final int[] applyFilter(ImageCanvas source, int[] pixels, ImageRegion srcRegion, ImageRegion dstRegion) {
        if (filterSettings == null)
            return pixels;

        FilterProcessor decoder = (FilterProcessor) FilterFactory.createFilter(filterSettings.getFilterType());
        if (decoder == null)
            return pixels;

        try {
            decoder.initialize(source);
            decoder.prepare();
            SegmentList segmentList = decoder.process(source, pixels);
            // A null result from process means the output is read from the processor's own segment
            // list instead.
            if (segmentList == null) {
                segmentList = decoder.getSegments();
            }

            Iterator iterator = segmentList.getIterator();
            try {
                while (iterator.hasNext()) {
                    FilterSegment segment = (FilterSegment) iterator.next();
                    int[] segmentPixels = segment.getPixels();
                    ImageCanvas canvas = segment.getBounds();

                    int h = canvas.getHeight();
                    int w = canvas.getWidth();
                    int newY = canvas.getTop();
                    int baseY = source.getTop();
                    int baseChannelWidth = source.getWidth();
                    int newX = canvas.getLeft();
                    int baseX = source.getLeft();

                    // copy the filtered segment back into the source pixels
                    if (newX == baseX && w == baseChannelWidth) {
                        System.arraycopy(segmentPixels, 0, pixels, (newY - baseY) * baseChannelWidth, w * h);
                    } else {
                        // Otherwise each row is copied separately to (row + segment top - source
                        // top) * source width + (segment left - source left).
                        for (int row = 0; row < h; row++) {
                            System.arraycopy(segmentPixels, row * w, pixels, (row + newY - baseY) * baseChannelWidth + newX - baseX, w);
                        }
                    }
                }
            } finally {
                // Only iterators that implement Disposable are disposed; others are left as they
                // are.
                if (ByteRounder.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            return pixels;
        } finally {
            decoder.close();
        }
    }
}
