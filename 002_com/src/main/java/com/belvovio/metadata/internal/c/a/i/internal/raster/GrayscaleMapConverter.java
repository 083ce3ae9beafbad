/*
 * Maps palette-coded samples to ARGB ints. A PaletteDecoder yields one entry per pixel, and the
 * first byte of that entry indexes the ARGB palette. The decoder carries state across a row, so
 * onRowStart resets it and copyRun lets it skip pixels without output so that it stays aligned.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.core.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.core.api.imaging.internal.buffer.ByteSource;
import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.palette.PaletteDecoder;

public class GrayscaleMapConverter extends PackedPixelReader {
    private final int[] gmapPalette;

    private final PaletteDecoder decoder;

    public GrayscaleMapConverter(int indexStep, int runLength, int runStride, int[] argbPalette,
                                 DoubleIntPair compactArea, PaletteDecoder paletteDecoder) {
        super(indexStep, runLength, runStride, compactArea.copy());
        this.gmapPalette = argbPalette;
        this.decoder = paletteDecoder;
    }

    // -----------------------
    // Grayscale-specific pixel fill logic only.
    // -----------------------
    @Override
    protected void fillPixels(Object dest, int[] destPos, ByteSource src,
                              int srcPos, int startOffset, int count) {

        int[] destInts = ObjectConverter.coerceTo(dest, int[].class);
        // One-element holder through which decodeNext reads the source position and returns the
        // advanced one.
        int[] bref = new int[1];

        for (int i = 0; i < count; i++) {
            bref[0] = srcPos;
            byte[] result = decoder.decodeNext(src, bref);
            srcPos = bref[0];
            // Only the first decoded byte is used, taken unsigned, so the palette needs up to 256
            // entries.
            destInts[destPos[0]++] = gmapPalette[result[0] & 0xFF];
        }
    }

    @Override
    protected void onRowStart() {
        decoder.reset();
    }

    @Override
    protected void copyRun(ByteSource src, int indexBase, int indexStep, int pixelCount) {
        // Passing the skip to the decoder keeps its state in step with pixels that fillPixels
        // never sees.
        decoder.skipRun(src, indexBase, indexStep, pixelCount);
    }
}
