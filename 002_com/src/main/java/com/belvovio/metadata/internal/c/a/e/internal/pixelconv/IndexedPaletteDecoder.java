/*
 * Resolves palette indices into ARGB ints for the inherited setRGB render loop. Each sample is
 * looked up in the image palette for red, green and blue, and in the optional alpha table for
 * opacity.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconv;

import com.belvovio.metadata.internal.mime.internal.chunks.ScalingAwareElement;
import com.belvovio.metadata.internal.mime.internal.scanline.DecodeContext;
import com.belvovio.metadata.internal.mime.internal.scanline.ScanRow;

import java.awt.image.BufferedImage;

public class IndexedPaletteDecoder extends ModuleContext {
    private boolean hasAlphaTable;
    private int[] alphaTable;

    public IndexedPaletteDecoder(DecodeContext source, BufferedImage image) {
        super(source, image);
        hasAlphaTable = source.getInfo().getTransparency() != null;
        if (hasAlphaTable)
            alphaTable = source.getInfo().getTransparency().getAlphaTable();
    }

    @Override
    protected void decodeRow(ScanRow row, int[] line) {
        // Rows not already in byte form are converted first; byteSamples then decides whether the
        // indices are read from byteSamples or from samples.
        if (!row.isByteSamples)
            row = row.toByteSamples();
        boolean byteSamples = row.sampleType == ScanRow.SampleType.BYTE;
        ScalingAwareElement bufPalette = source.getInfo().getPalette();

        // rgb is reused for every pixel, and readEntry fills it with the three components.
        int[] rgb = new int[3];
        for (int i = 0; i < line.length; i++) {
            int lutIndex;
            // Byte samples are masked with 0xFF so that indices 128 to 255 stay positive.
            if (byteSamples)
                lutIndex = row.byteSamples[i] & 0xFF;
            else
                lutIndex = row.samples[i];
            /*
             * Indices outside the palette become black.
             */
            if (lutIndex >= bufPalette.size()) {
                rgb[0] = rgb[1] = rgb[2] = 0;
            } else {
                bufPalette.readEntry(lutIndex, rgb);
            }
            line[i] = rgb[0] << 16 | rgb[1] << 8 | rgb[2];
            /*
             * Apply transparency if present.
             */
            if (hasAlphaTable) {
                int alpha;
                // Indices past the end of the alpha table are opaque, so with an alpha table of
                // length 2, index 5 gets alpha 255.
                if (lutIndex < alphaTable.length)
                    alpha = alphaTable[lutIndex];
                else
                    alpha = 255;
                line[i] |= alpha << 24;
            } else {
                // Without an alpha table every pixel is opaque.
                line[i] |= 0xFF << 24;
            }
        }
    }
}
