/*
 * Adapts a RegionSink to the BlockListener callback. Each block forwards the region's rectangle
 * and copy() of both points to the sink, and passes null in place of the byte buffer, so buffer
 * contents never reach the sink.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegimageio;

import com.belvovio.metadata.internal.buffers.IntPoint;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.buffers.Region;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.sinks.BlockListener;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.sinks.RegionSink;

/**
 * The Class ImageSinkAdapter.
 */
class ImageSinkAdapter implements BlockListener {

    /**
     * The delegate.
     */
    private final RegionSink delegate;

    /**
     * Instantiates a new image sink adapter.
     *
     * @param delegate the delegate
     */
    public ImageSinkAdapter(RegionSink delegate) {
        // The delegate is fixed at construction and receives every block.
        this.delegate = delegate;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.belvovio.metadata.internal.core.imaging.raster2.internal.sinks.BlockListener
     * #apply(com.belvovio.metadata.internal.core.imaging.raster2.internal.buffers.Region, byte[],
     * com.belvovio.metadata.internal.buffers.IntPoint,
     * com.belvovio.metadata.internal.buffers.IntPoint)
     */
    @Override
    public void apply(Region region, byte[] buffer, IntPoint destination, IntPoint bounds) {
        // The buffer argument is ignored, and null is passed in its place.
        delegate.write(region.getRect(), null, destination.copy(), bounds.copy());
    }
}
