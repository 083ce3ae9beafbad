package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.IntImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.RegionProcessor;

/**
 * Handles source means of decoding of the image.
 */
public class PixelSource implements IntImageSink {

    private RegionProcessor source;

    private PixelBuffer buffer;

    /**
     * Initializes a new instance of the {@link PixelSource} class.
     *
     * @param source The source used to decode data.
     */
    public PixelSource(RegionProcessor source) {
        this.source = source;
        // One buffer is reused for every fill call.
        this.buffer = new PixelBuffer();
    }

    @Override
    public final void fill(ImageCanvas bounds, int[] pixels, ImageRegion sourceSize, ImageRegion destSize) {
        // Only the bounds region is passed on, and sourceSize and destSize are ignored. The buffer
        // must end up with at least pixels.length values, or arraycopy throws.
        this.source.process(bounds.getRegion(), this.buffer);
        System.arraycopy(this.buffer.getPixels(), 0, pixels, 0, pixels.length);
    }
}
