/*
 * Passes every pixel batch, with its arguments unchanged, to the sink given at construction.
 * RenderCounter uses it as the wrapper when no tracking is wanted.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.processing;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.IntImageSink;

public class ForwardingHandler implements IntImageSink {
    private final IntImageSink delegate;

    public ForwardingHandler(IntImageSink action) {
        this.delegate = action;
    }

    @Override
    public void process(ImageCanvas canvas, int[] data, ImageRegion clippingBounds, ImageRegion pageRect) {
        delegate.process(canvas, data, clippingBounds, pageRect);
    }
}
