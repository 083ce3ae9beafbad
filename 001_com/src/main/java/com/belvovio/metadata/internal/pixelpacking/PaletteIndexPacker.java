package com.belvovio.metadata.internal.pixelpacking;

import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PaletteQuantizer;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.raster.Palette;

/**
 * Packs each ARGB int into one byte holding the index chosen by a quantizer built over the given
 * palette.
 */
public class PaletteIndexPacker extends PixelPacker {

    private final Palette palette;

    /**
     * Built once in the constructor, so every pixel of every write is matched against the same
     * palette.
     */
    private final PaletteQuantizer quantizer;

    public PaletteIndexPacker(com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.raster.RasterOutput output, Palette palette) {
        super(output);

        this.palette = palette;
        this.quantizer = new PaletteQuantizer(palette);
    }

    @Override
    protected byte[] packPixels(int[] pixels) {
        byte[] packed = new byte[pixels.length];

        for (int index = 0; index < pixels.length; index++) {
            // The int result is cast to byte, one output byte per input pixel.
            packed[index] = (byte) quantizer.quantize(pixels[index]);
        }

        return packed;
    }
}
