/*
 * Maps one-byte palette indices to ARGB ints through a ColorPalette. The plain path looks up every
 * index. The path that takes PaletteDecodeOptions first checks each index against the palette's
 * colour count and treats indices beyond it according to the option mode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PaletteDecodeOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.ColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.IntPixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageformat.PixelFormatInfo;

/**
 * Reads palette indices into ARGB pixels.
 */
public class IndexedReader extends PixelReader {
    /**
     * Both decoding paths share this palette. Indices are read as unsigned bytes, so byte 0xFF
     * selects entry 255 rather than -1.
     */
    private final ColorPalette indexMap;

    public IndexedReader(IntPixelSink sink, ColorPalette indexMap, PixelFormatInfo formatInfo) {
        super(sink, formatInfo);
        this.indexMap = indexMap;
    }

    @Override
    protected int[] toPixels(byte[] bytes) {
        int[] pixels = new int[bytes.length];
        for (int j = 0; j < bytes.length; j++) {
            pixels[j] = indexMap.getColor(bytes[j] & 255);
        }
        return pixels;
    }

    /**
     * Mode 1 stops at the first index outside the palette; mode 2 puts the
     * transparent colour in place of such indices. Other modes leave all pixels zero.
     */
    @Override
    protected int[] toPixels(byte[] bytes, PaletteDecodeOptions progress) {
        int c;
        int[] pixels = new int[bytes.length];
        // A nonzero transparent index is stored as the pixel value itself rather than looked up in
        // the palette; zero falls back to palette entry 0.
        int transparentPixel = progress.getTransparentIndex() != 0 ? progress.getTransparentIndex() : indexMap.getColor(0);
        int colorTableSize = indexMap.getColorCount();
        switch (progress.getMode()) {
            case 1:
                // With a four-entry palette, bytes 1, 7, 2 give colour 1, then 0, then 0: the loop
                // ends at index 7 and later pixels keep the array's zero fill.
                for (c = 0; c < bytes.length && (bytes[c] & 255) < colorTableSize; c++) {
                    pixels[c] = indexMap.getColor(bytes[c] & 255);
                }
                break;
            case 2:
                for (c = 0; c < bytes.length; c++) {
                    if ((bytes[c] & 255) < colorTableSize) {
                        pixels[c] = indexMap.getColor(bytes[c] & 255);
                    } else {
                        // Under mode 2 the same bytes 1, 7, 2 give colour 1, the transparent
                        // value, then colour 2.
                        pixels[c] = transparentPixel;
                    }
                }
                break;
        }
        return pixels;
    }
}
