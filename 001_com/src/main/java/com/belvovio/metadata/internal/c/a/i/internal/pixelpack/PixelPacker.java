/*
 * Base for converters that turn packed int pixels into bytes and pass them to a RasterWriter given
 * at construction, together with the raster region and the two coordinate functions.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelpack;

import com.belvovio.metadata.internal.imaging.engine.raster.internal.buffers.AbsFunction;
import com.belvovio.metadata.internal.imaging.engine.raster.internal.buffers.RasterImage2;
import com.belvovio.metadata.internal.imaging.engine.raster.internal.output.PixelWriter;
import com.belvovio.metadata.internal.imaging.engine.raster.internal.output.RasterWriter;

public abstract class PixelPacker implements PixelWriter {

    private final RasterWriter output;

    public PixelPacker(RasterWriter output) {
        this.output = output;
    }

    @Override
    public void write(RasterImage2 raster, int[] pixels, AbsFunction xFunc, AbsFunction yFunc) {
        // Subclasses only supply toBytes; the region and both functions are passed on as copies.
        output.write(raster.copy(), toBytes(pixels), xFunc.copy(), yFunc.copy());
    }
    
    protected abstract byte[] toBytes(int[] pixels);
}
