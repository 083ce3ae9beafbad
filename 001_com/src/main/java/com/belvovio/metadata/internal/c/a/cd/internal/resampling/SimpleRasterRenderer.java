package com.belvovio.metadata.internal.c.a.cd.internal.resampling;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ResamplerFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;

/**
 * Resizes tiles with the resampler that the factory creates for type 0.
 */
public class SimpleRasterRenderer extends ResizeProcessor {
    /**
     * Sizes and the sampler pool are held by the base class; this renderer adds no state of its
     * own.
     */
    public SimpleRasterRenderer(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, ImageDataSink sink, ArrayPool sampler) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, sink, sampler);
    }

    @Override
    public void draw(Rectangle sourceBounds, int[] source, Point topLeft, Point bottomRight) {
        Rectangle targetRect = scaleRectangle(sourceBounds);
        int stride = sourceBounds.getWidth(); // the width of the input image
        int width = targetRect.getWidth(); // the width of the output image
        int height = targetRect.getHeight(); // the height of the output image

        // A tile that scales to zero width or height is skipped, so nothing is drawn and the
        // sampler is not released.
        if(width > 0 && height > 0) {
            int[] resampledData = new ResamplerFactory().createResampler(0).resample(source, stride, width, height);
            getSink().draw(targetRect, resampledData, targetRect.getLocation(), new Point(targetRect.getRight(), targetRect.getBottom()));
            // The sampler is released only after the sink has taken the resampled tile.
            getSampler().release();
        }
    }
}
