/*
 * Resolves palette indices into ARGB ints through the image's color palette and optional per-index
 * alpha table. The base class's convertImage then writes the result with setRGB.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.s.internal.colors.ColorPalette;
import com.belvovio.metadata.internal.c.a.s.internal.ui.ImageRow;
import com.belvovio.metadata.internal.c.a.s.internal.ui.PngImageReader;

import java.awt.image.BufferedImage;

/// <summary>
/// Converts indexed (palette) image into ARGB format.
/// </summary>
public class PaletteRowDecoder extends ScanlineConverter {

    private boolean hasAlpha;
    private int[] alphaTable;

    public PaletteRowDecoder(PngImageReader source, BufferedImage target) {
        super(source, target);

        // Initialize alpha table
        this.hasAlpha = source.getMetadata().getTransparency() != null;

        if (this.hasAlpha)
            this.alphaTable = source.getMetadata().getTransparency().getPaletteAlpha();
    }

    @Override
    protected void decodeRow(ImageRow row, int[] outputScanline) {

        // A row flagged as not unpacked is replaced by its unpacked form before any sample is
        // read.
        if (!row.unpacked)
            row = row.unpack();

        boolean isByte = row.sampleType == ImageRow.SampleType.BYTE;

        ColorPalette palette = this.source.getMetadata().getPalette();
        int[] argb = new int[3];

        for (int i = 0; i < outputScanline.length; ++i) {
            // Byte samples are masked with 0xFF so that indices above 127 stay positive.
            int idx = isByte ? row.byteSamples[i] & 0xFF : row.samples[i];

            // An index past the palette's last entry gives black instead of a lookup.
            if (idx >= palette.getEntryCount()) {
                argb[0] = 0;
                argb[1] = 0;
                argb[2] = 0;
            } else {
                palette.getEntryRgb(idx, argb);
            }

            outputScanline[i] = (argb[0] << 16) | (argb[1] << 8) | argb[2];

            if (this.hasAlpha) {
                // Indices past the alpha table's end are opaque: with a 3-entry table, index 5
                // with palette color (10, 20, 30) gives 0xFF0A141E.
                int alpha =  idx < this.alphaTable.length ? this.alphaTable[idx] : 255;
                outputScanline[i] |= alpha << 24;
            } else {
                outputScanline[i] |= 0xFF << 24;
            }
        }
    }
}
