/*
 * A blend context whose compose writes nothing, so dstOut keeps whatever it already held. The base
 * constructor still stores the colour models and hints.
 */
package com.belvovio.metadata.internal.graphics.internal.blend;

import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class NullBlendContext extends BaseCompositeContext {
    public NullBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // leaves the destination unchanged
    }
}
