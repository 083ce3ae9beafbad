/*
 * Resolves palette indices to packed ARGB ints and takes alpha from the transparency table when
 * one exists. The base class decode supplies the row loop and setRGB.
 */
package com.belvovio.metadata.internal.c.a.b.internal.uup;

import com.belvovio.metadata.internal.c.a.b.internal.xxj.ImageDataSource;
import com.belvovio.metadata.internal.c.a.b.internal.xxj.ScanLine;
import com.belvovio.metadata.internal.c.a.b.internal.zzj.Palette;

import java.awt.image.BufferedImage;

public class IndexedPaletteRow extends PixelRowDecoder {
    private boolean hasTransparency;
    /**
     * Alpha value for each palette index; this array may be shorter than the palette.
     */
    private int[] alphaValues;

    public IndexedPaletteRow(ImageDataSource source, BufferedImage target) {
        super(source, target);

        hasTransparency = source.getMetadata().getTransparency() != null;
        if (hasTransparency) {
            alphaValues = source.getMetadata().getTransparency().getAlphaValues();
        }
    }

    @Override
    protected void decodeRow(ScanLine srcRow, int[] dest) {
        final ScanLine row = srcRow.unpacked ? srcRow : srcRow.unpackToNewLine();
        // Unpacked rows may hold byte or int samples, so the source of the index is chosen once
        // per row.
        final boolean byteMode = row.sampleType == ScanLine.SampleType.BYTE;
        final Palette palette = source.getMetadata().getPalette();
        int[] rgb = new int[3];
        for (int i = 0; i < dest.length; i++) {
            // Byte samples are masked so that index 200 is not read as -56.
            int index = byteMode ? row.byteSamples[i] & 0xFF : row.intSamples[i];
            // An index past the end of the palette renders as black instead of failing.
            if (index >= palette.getSize()) {
                rgb[0] = rgb[1] = rgb[2] = 0;
            } else {
                palette.getRgb(index, rgb);
            }
            dest[i] = (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
            if (hasTransparency) {
                // Indices beyond the alpha table stay opaque, e.g. index 5 with three alpha
                // entries gets 0xFF.
                final int alpha = index < alphaValues.length ? alphaValues[index] : 0xFF;
                dest[i] |= alpha << 24;
            } else dest[i] |= 0xFF000000;
        }
    }
}
