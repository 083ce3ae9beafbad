/*
 * Wraps another Int32PixelSink and passes every process call to it with the same rectangle, pixel
 * array and points, adding no behavior of its own.
 */
package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.imaging.raster.core.Int32PixelSink;
import com.belvovio.metadata.internal.imaging.raster.core.Point2;
import com.belvovio.metadata.internal.imaging.raster.core.Rectangle2;

/**
 * Represents delegating row processor.
 */
public class ForwardingRowProcessor implements Int32PixelSink {
    /**
     * Set once in the constructor; a null processor makes process throw NullPointerException.
     */
    private final Int32PixelSink inner;

    public ForwardingRowProcessor(Int32PixelSink processor) {
        inner = processor;
    }

    public void process(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end) {
        inner.process(rectangle, pixels, start, end);
    }
}
