/*
 * Replaces each ARGB pixel with the palette index returned by a PaletteMapper built from the given
 * palette, one byte per pixel.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconv;

import com.belvovio.metadata.internal.codec.formats.psd.internal.pipeline.Palette;
import com.belvovio.metadata.internal.codec.formats.psd.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.codec.formats.psd.internal.buffers.PaletteMapper;

/**
 * Color -> Index converter.
 */
public class PaletteConverter extends PixelConverter {

    private final Palette palette;
    private final PaletteMapper paletteMapper;

    public PaletteConverter(PixelSink sink, Palette palette) {
        super(sink);
        this.palette = palette;
        // The mapper is built once here and reused for every convert call.
        this.paletteMapper = new PaletteMapper(palette);
    }

    @Override
    protected byte[] convert(int[] pixels) {
        byte[] bytes = new byte[pixels.length];

        for (int i = 0; i < pixels.length; i++) {
            // The cast keeps only the low 8 bits of the mapped index.
            bytes[i] = (byte) this.paletteMapper.map(pixels[i]);
        }

        return bytes;
    }
}
