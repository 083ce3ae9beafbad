/*
 * Fans one pixel callback out to several sinks in array order, all sharing the same buffer.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.IntImageSink;

public class ProcessorChain implements IntImageSink {
    private final IntImageSink[] processors;

    public ProcessorChain(IntImageSink[] processors) {
        this.processors = processors;
    }

    @Override
    public final void process(ImageCanvas imageCanvas, int[] srcRect, ImageRegion destRect, ImageRegion args) {
        // Each sink sees the buffer as the previous one left it; an empty array does nothing.
        for (IntImageSink processor : processors) {
            processor.process(imageCanvas, srcRect, destRect, args);
        }
    }
}
