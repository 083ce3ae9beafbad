/*
 * Implements compose as an empty method, so this context leaves dstOut exactly as it was. The
 * color models and hint flag set by the base constructor are never read here.
 */
package com.belvovio.metadata.internal.c.a.i.internal.blend;

import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class NoOpBlendContext extends AbstractBlendContext {
    public NoOpBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // leaves the destination unchanged
    }
}
