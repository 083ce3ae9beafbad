/*
 * Adapts a PixelFilter to the PixelBufferProcessor interface by pairing it with a fixed
 * IndexedPixelHandler.
 */
package com.belvovio.metadata.internal.conversion;

import com.belvovio.metadata.internal.core.imaging.engine.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.core.imaging.engine.internal.pixels.IndexedPixelHandler;
import com.belvovio.metadata.internal.core.imaging.engine.internal.pixels.PixelBufferProcessor;
import com.belvovio.metadata.internal.core.imaging.engine.internal.pixels.PixelFilter;

public class FilterBinding implements PixelBufferProcessor {
    private final IndexedPixelHandler options;
    private final PixelFilter filter;

    public FilterBinding(PixelFilter filter, IndexedPixelHandler options) {
        this.filter = filter;
        this.options = options;
    }

    /**
     * Each call passes the unwrapped buffer and the handler given at construction to the filter.
     */
    public final void process(PixelBuffer pixelBuffer) {
        this.filter.apply(pixelBuffer.unwrap(), this.options);
    }
}
