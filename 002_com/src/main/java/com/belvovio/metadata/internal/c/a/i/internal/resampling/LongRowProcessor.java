/*
 * Long-sample counterpart of the int resampler. Int input is rejected. processRow maps the
 * rectangle, extracts the rows, hands them to the source sampler and then purges the buffer
 * caches.
 */
package com.belvovio.metadata.internal.c.a.i.internal.resampling;

import com.belvovio.metadata.internal.common.api.imaging.CellAddressFormatter;
import com.belvovio.metadata.internal.common.api.imaging.Point2;
import com.belvovio.metadata.internal.common.api.imaging.Rectangle2;
import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.common.api.imaging.internal.tools.Vector3;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;

public class LongRowProcessor extends ResamplerBase implements CellAddressFormatter
{
    public LongRowProcessor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, CellAddressFormatter longSampleSink, ImageOptions options)
    {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, longSampleSink, options);
    }

    @Override
    public void resample(Rectangle2 sourceRect, int[] samples, Point2 upperLeft, Point2 bottomRight)
    {
        // Int samples are not accepted here, so callers must go through processRow with long
        // samples.
        throw new NotSupportedException2();
    }

    @Override
    public final void processRow(Rectangle2 sourceRect, long[] samples, Point2 upperLeft, Point2 bottomRight)
    {
        Rectangle2 rectangle = mapToSourceRect(sourceRect.copy()).copy();
        int sourceRectWidth = sourceRect.getWidth();
        int computedRectWidth = rectangle.getWidth();
        int computedRectHeight = rectangle.getHeight();
        // If the mapped area has no width or height, nothing is sampled and the caches are left
        // untouched.
        if (computedRectWidth > 0 && computedRectHeight > 0)
        {
            // The cast requires the source sampler to implement CellAddressFormatter, and any
            // other sampler throws ClassCastException here.
            CellAddressFormatter sampler = (CellAddressFormatter) getSourceSampler();
            // Row extraction takes the width of the rectangle as given, together with the mapped
            // width and height.
            long[] longs = new Vector3().withLongOffset(0).extractLongRow(samples, sourceRectWidth, computedRectWidth, computedRectHeight);
            sampler.processRow(rectangle.copy(), longs, rectangle.toPoint().copy(), new Point2(rectangle.getRight(), rectangle.getBottom()));
            getBufferFactory().purgeCaches();
        }
    }
}
