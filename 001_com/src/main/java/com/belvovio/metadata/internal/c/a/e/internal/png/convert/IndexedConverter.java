/*
 * Maps each packed ARGB pixel to one index byte through a PaletteLookup that the constructor
 * builds once from the palette and reuses for every later call.
 */
package com.belvovio.metadata.internal.c.a.e.internal.png.convert;

import com.belvovio.metadata.internal.imaging.engine.elements.internal.support.PaletteLookup;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.pixels.Palette;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.pixels.PixelSink;

public class IndexedConverter extends PixelConverter {
    private final Palette palette;
    private final PaletteLookup paletteLookup;

    public IndexedConverter(PixelSink sink, Palette palette) {
        super(sink);
        this.palette = palette;

        this.paletteLookup = new PaletteLookup(palette);
    }

    @Override
    protected byte[] convertPixels(int[] pixels) {
        byte[] data = new byte[pixels.length];

        for (int i = 0; i < pixels.length; i++) {
            // The byte cast keeps only the low eight bits of the returned index, so only indices
            // 0..255 come through unchanged.
            data[i] = (byte) this.paletteLookup.lookup(pixels[i]);
        }

        return data;
    }
}
