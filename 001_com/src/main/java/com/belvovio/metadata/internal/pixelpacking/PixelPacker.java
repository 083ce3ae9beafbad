/*
 * Base for writers that turn ARGB int pixels into a packed byte layout and hand them to a
 * RasterOutput. writePixels calls the subclass's packPixels, then forwards the bytes with the
 * source raster and both bounds as rectangles.
 */
package com.belvovio.metadata.internal.pixelpacking;

import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Bounds;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelSource;

public abstract class PixelPacker implements com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.raster.PixelWriter {

    private final com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.raster.RasterOutput output;

    public PixelPacker(com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.raster.RasterOutput output) {
        this.output = output;
    }

    @Override
    public void writePixels(PixelSource source, int[] pixels, Bounds rect, Bounds originalPoint) {
        // Packing happens before the write, so the output receives only the subclass's byte
        // layout, never the int pixels.
        output.write(source.getRaster(), packPixels(pixels), rect.toRectangle(), originalPoint.toRectangle());
    }

    /**
     * Returns the packed bytes for the given pixels in the subclass's layout.
     */
    protected abstract byte[] packPixels(int[] pixels);
}
