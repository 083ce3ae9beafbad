/*
 * Sits in front of a downstream pixel sink, so each batch first goes through the RenderHooks entry
 * for this renderer and then on to that sink. The constructor copies the bounds and registers the
 * hook with the source image. The hook stays registered until release is called.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.processing;

import com.belvovio.metadata.internal.imaging.core.psd.BoundsProvider;
import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.IndexedPalette;
import com.belvovio.metadata.internal.imaging.core.psd.IntImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.RasterImage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderHooks;

public class DeferredRenderer implements BoundsProvider, IntImageSink {

    /**
     * Private copy filled in the constructor, so later changes to the caller's canvas do not move
     * this renderer.
     */
    private final ImageCanvas bounds = new ImageCanvas();
    private IntImageSink source;
    private IndexedPalette options;

    @Override
    public ImageCanvas getBounds() {
        // Only the width and height are kept; the origin is always 0,0, whatever position the
        // copied bounds had.
        return new ImageCanvas(
                0,
                0,
                this.bounds.getWidth(),
                this.bounds.getHeight());
    }

    @Override public int getWidth() {
        return this.bounds.getWidth();
    }

    @Override public int getHeight() {
        return this.bounds.getHeight();
    }

    public DeferredRenderer(RasterImage source, ImageCanvas bounds, IntImageSink overlappingData, IndexedPalette options) {
        bounds.copyTo(this.bounds);
        this.options = options;

        this.attach(source, overlappingData);
    }

    @Override
    public void process(ImageCanvas canvas, int[] data, ImageRegion clippingBounds, ImageRegion clip) {
        // The hook runs before the next sink, on the same canvas and data array.
        RenderHooks.get(this).apply(this, canvas, data, this.options, null);

        this.source.process(canvas, data, clippingBounds, clip);
    }

    public void release() {
        RenderHooks.unregister(this);
    }

    private void attach(RasterImage source, IntImageSink next) {
        RenderHooks.register(this, source);
        this.source = next;
    }
}
