/*
 * Resamples one block of int samples. The given rectangle is mapped through mapToSourceRect, the
 * matching rows are pulled from the sample array, and the source sampler runs on them over the
 * mapped rectangle's corners. The buffer factory's caches are purged afterwards.
 */
package com.belvovio.metadata.internal.c.a.i.internal.resampling;

import com.belvovio.metadata.internal.common.api.imaging.IntPixelSink;
import com.belvovio.metadata.internal.common.api.imaging.Point2;
import com.belvovio.metadata.internal.common.api.imaging.Rectangle2;
import com.belvovio.metadata.internal.common.api.imaging.internal.tools.Vector3;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;

public class IntRowProcessor extends ResamplerBase {
    public IntRowProcessor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, IntPixelSink integerSampleSink, ImageOptions options) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, integerSampleSink, options);
    }

    @Override
    public void resample(Rectangle2 sourceRect, int[] samples, Point2 upperLeft, Point2 bottomRight) {
        Rectangle2 rectangle = mapToSourceRect(sourceRect);
        int sourceRectWidth = sourceRect.getWidth();
        int computedRectWidth = rectangle.getWidth();
        int computedRectHeight = rectangle.getHeight();
        // An empty mapped area returns before sampling and before the cache purge.
        if (computedRectWidth <= 0 || computedRectHeight <= 0) {
            return;
        }

        // The corner arguments come from the mapped rectangle, so the passed-in upperLeft and
        // bottomRight are not used here.
        getSourceSampler().resample(rectangle, new Vector3().withOffset(0).extractRow(samples, sourceRectWidth, computedRectWidth, computedRectHeight), rectangle.toPoint(), new Point2(rectangle.getRight(), rectangle.getBottom()));
        getBufferFactory().purgeCaches();
    }
}
