/*
 * Converts each ARGB pixel to a palette index byte with a PaletteLookup built from the given
 * palette, then forwards the bytes to a BytePixelSink.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PaletteLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.BytePixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.ColorPalette;

/**
 * Writes each pixel as the byte index of its palette entry.
 */
public class IndexedWriter extends PixelWriter {
    private final ColorPalette indexMap;
    private final PaletteLookup converter;

    public IndexedWriter(BytePixelSink sink, ColorPalette indexMap) {
        super(sink);
        this.indexMap = indexMap;
        // The lookup is built once here and reused on every write call.
        this.converter = new PaletteLookup(indexMap);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] bytes = new byte[pixels.length];
        for (int j = 0; j < pixels.length; j++) {
            int argb = pixels[j];
            // Only the low eight bits of the returned index survive the byte cast, so an index of
            // 256 is written as 0.
            bytes[j] = (byte) converter.indexOfArgb(argb);
        }
        return bytes;
    }
}
