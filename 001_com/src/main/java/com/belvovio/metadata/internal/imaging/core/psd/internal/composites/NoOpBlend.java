/*
 * A blend context whose compose reads and writes no pixels.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.composites;

import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class NoOpBlend extends AbstractBlendContext
{
    public NoOpBlend(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
    {
        super(srcModel, dstModel, hints);
    }

    /**
     * All three rasters are ignored, so dstOut keeps whatever it already holds.
     */
    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut)
    {
    }
}
