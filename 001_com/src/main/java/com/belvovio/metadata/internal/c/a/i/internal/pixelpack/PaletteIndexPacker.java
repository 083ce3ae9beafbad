/*
 * Maps each packed pixel to one byte holding its palette index, found through a lookup that the
 * constructor builds once from the given palette.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelpack;

import com.belvovio.metadata.internal.imaging.engine.raster.internal.buffers.PaletteLookup;
import com.belvovio.metadata.internal.imaging.engine.raster.internal.output.Palette;
import com.belvovio.metadata.internal.imaging.engine.raster.internal.output.RasterWriter;

public class PaletteIndexPacker extends PixelPacker {
    private final Palette palette;
    private final PaletteLookup paletteLookup;

    public PaletteIndexPacker(RasterWriter output, Palette palette) {
        super(output);
        this.palette = palette;
        paletteLookup = new PaletteLookup(palette);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] bytes = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            // The cast keeps only the low eight bits of the lookup result, so only indexes up to
            // 255 come through unchanged.
            bytes[i] = (byte)paletteLookup.lookup(pixels[i]);
        }
        return bytes;
    }
}
