/*
 * Converts rows of palette indices into packed ARGB by looking each index up in the image's color
 * table. When transparency data exists, alpha is also taken from it for each index.
 */
package com.belvovio.metadata.internal.c.a.n.internal.png;

import com.belvovio.metadata.internal.core.lib.imaging.internal.pngchunks.ColorTable;
import com.belvovio.metadata.internal.core.lib.imaging.internal.pngreader.PixelRow;
import com.belvovio.metadata.internal.core.lib.imaging.internal.pngreader.PixelSource;

import java.awt.image.BufferedImage;

/**
 * Indexed RGB row reader.
 */
class IndexedRgbRowReader extends PixelRowReader {

    /**
     * Indicates whether image has alpha table.
     */
    private boolean hasAlphaTable;
    /**
     * Alpha for each palette index, taken from the transparency data. It is read only when
     * hasAlphaTable is true, and it may be shorter than the palette.
     */
    private int[] alphaValues;

    IndexedRgbRowReader(PixelSource source, BufferedImage image) {
        super(source, image);
        hasAlphaTable = source.getImage().getTransparency() != null;
        if (hasAlphaTable) {
            alphaValues = source.getImage().getTransparency().getAlphaValues();
        }
    }

    @Override
    protected void convertRow(PixelRow rawRow, int[] pixels) {
        // A row that is not yet expanded is expanded first so each sample holds one whole index.
        // Byte samples are read unsigned, so a byte of -1 becomes index 255.
        PixelRow row = rawRow.expanded ? rawRow : rawRow.expand();
        int index;
        boolean byteSamples = row.sampleType == PixelRow.SampleType.BYTE;
        ColorTable colorTable = source.getImage().getPalette();
        int[] rgb = new int[3];

        for (int i = 0; i < pixels.length; i++) {
            index = byteSamples ? (row.byteValues[i] & 0xFF) : row.values[i];
            if (index >= colorTable.getEntryCount()) {
                // index outside the palette is painted black
                rgb[0] = rgb[1] = rgb[2] = 0;
            } else {
                colorTable.getEntry(index, rgb);
            }
            pixels[i] = (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
            if (hasAlphaTable) {
                int alpha;
                // Indices past the end of the alpha table are opaque: with three alpha entries,
                // index 5 gets 255.
                if (index < alphaValues.length) {
                    alpha = alphaValues[index];
                } else {
                    alpha = 255;
                }
                pixels[i] |= alpha << 24;
            } else {
                pixels[i] |= 0xff000000;
            }
        }
    }
}
