package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CachedPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;

/**
 * Maps each ARGB pixel to the index of its nearest palette colour, one byte per pixel.
 */
public class Indexed8Encoder extends PixelEncoderBase {
    private final CachedPalette palette;

    public Indexed8Encoder(BytePixelProcessor sink, Palette palette) {
        super(sink);
        // Wraps the palette once here so every encode call reuses the same lookup.
        this.palette = new CachedPalette(palette);
    }

    @Override
    protected byte[] encodeToBytes(int[] pixels) {
        byte[] indexes = new byte[pixels.length];

        final CachedPalette palette = this.palette;
        for (int i = 0; i < pixels.length; i++) {
            // The cast keeps only the low 8 bits, so indexes above 255 would wrap around.
            indexes[i] = (byte)palette.getNearestColorIndex(pixels[i]);
        }
        
        return indexes;
    }
}
