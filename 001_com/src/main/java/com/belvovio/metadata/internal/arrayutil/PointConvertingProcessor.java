/*
 * Forwards both 32-bit and 64-bit pixel rows to an Int64PixelSink. The rectangle and points are
 * passed as copy() results instead of the caller's objects, while the pixel arrays pass through as
 * they are.
 */
package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.imaging.raster.core.Int64PixelSink;
import com.belvovio.metadata.internal.imaging.raster.core.Point2;
import com.belvovio.metadata.internal.imaging.raster.core.Rectangle2;

/**
 * Represents 64-bit row processor with copy points semantic.
 */
public class PointConvertingProcessor implements Int64PixelSink {

    private final Int64PixelSink inner;
    public PointConvertingProcessor(Int64PixelSink processor) {
        inner = processor;
    }

    public final void process(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
        inner.process(rect.copy(), pixels, start.copy(), end.copy());
    }

    public final void process(Rectangle2 rect, long[] pixels, Point2 start, Point2 end) {
        inner.process(rect.copy(), pixels, start.copy(), end.copy());
    }
}
